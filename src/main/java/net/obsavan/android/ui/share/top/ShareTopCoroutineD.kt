package net.obsavan.android.ui.share.top

import `as`.v0_2

/**
 * Suspends until source.d() completes; its exceptions propagate to the caller unchanged.
 */
suspend fun shareTopCoroutineD(
    source: v0_2
) {
    source.d()
}
