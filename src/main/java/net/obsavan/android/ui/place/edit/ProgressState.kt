/*
 * Progress events: a start marker, then an end event reporting success.
 */
package net.obsavan.android.ui.place.edit

sealed class ProgressState {
    data object ProgressStart : ProgressState()
    data class ProgressEnd(val isSuccess: Boolean) : ProgressState()
}
