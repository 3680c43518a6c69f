package net.obsavan.android.ui.share.top

import `as`.v0_2

/**
 * Suspends until source.e() completes; its exceptions propagate to the caller unchanged.
 */
suspend fun shareTopCoroutineE(
    source: v0_2
) {
    source.e()
}
