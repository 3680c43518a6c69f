/*
 * Screen states: Loading until the group exists, then Loaded with goal, busy flag and optional
 * color.
 */
package net.obsavan.android.ui.share.create.complete

sealed interface ShareGroupCreateCompleteUiState {
    data object Loading : ShareGroupCreateCompleteUiState
    data class Loaded(val isLoading: Boolean, val goal: String, val myColor: String?) : ShareGroupCreateCompleteUiState
}
