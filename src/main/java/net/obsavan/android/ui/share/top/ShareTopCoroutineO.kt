package net.obsavan.android.ui.share.top

import x1.k1_2

/**
 * Delegates to source.i(); its exceptions propagate to the caller unchanged.
 */
suspend fun shareTopCoroutineO(
    source: k1_2
) {
    source.i()
}
