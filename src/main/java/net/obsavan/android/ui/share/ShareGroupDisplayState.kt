/*
 * Chooses which total the share group view shows; toggle swaps between the two values.
 */
package net.obsavan.android.ui.share

internal enum class ShareGroupDisplayState {
    TOTAL_BALANCE,
    TOTAL_TRANSITION;

    fun toggle(): ShareGroupDisplayState = when (this) {
        TOTAL_BALANCE -> TOTAL_TRANSITION
        TOTAL_TRANSITION -> TOTAL_BALANCE
    }
}
