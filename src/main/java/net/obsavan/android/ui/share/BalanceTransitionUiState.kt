package net.obsavan.android.ui.share

/**
 * The group's balance transition as its card draws it: loading, or the balance on each
 * "yyyy-MM-dd" day (see balance.BalanceTransition).
 */
sealed interface BalanceTransitionUiState {
    data object Loading : BalanceTransitionUiState

    data class Content(val data: Map<String, Long>) : BalanceTransitionUiState
}
