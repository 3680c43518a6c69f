/*
 * Progress signals for one action: a start, then an end carrying a success flag.
 */
package net.obsavan.android.ui.place.setting

sealed class ProgressState {
    data object ProgressStart : ProgressState()
    data class ProgressEnd(val isSuccess: Boolean) : ProgressState()
}
