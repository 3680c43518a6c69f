package net.obsavan.android.ui.share.top

import x1.k1_2

/**
 * Suspends until source.i() completes; its exceptions propagate to the caller unchanged.
 */
suspend fun shareTopCoroutineI(
    source: k1_2
) {
    source.i()
}
