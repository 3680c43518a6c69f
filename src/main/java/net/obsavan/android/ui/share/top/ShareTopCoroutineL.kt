package net.obsavan.android.ui.share.top

import x1.k1_2

/**
 * Suspends until source.l() completes; its exceptions propagate to the caller unchanged.
 */
suspend fun shareTopCoroutineL(
    source: k1_2
) {
    source.l()
}
