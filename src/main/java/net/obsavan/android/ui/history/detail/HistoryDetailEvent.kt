/*
 * One-shot events for the history detail screen, kept in a sealed interface so a `when` over them
 * can be exhaustive; all are data objects except ShowReceiptReplacedScreen, which carries a money
 * id.
 */
package net.obsavan.android.ui.history.detail

sealed interface HistoryDetailEvent {
    data object Finish : HistoryDetailEvent
    data object ShowReceiptReplaceTutorial : HistoryDetailEvent

    // Add Favorite
    data object ShowAddFavoriteLoading : HistoryDetailEvent
    data object HideAddFavoriteLoading : HistoryDetailEvent
    data object ShowAddFavoriteMessage : HistoryDetailEvent
    data object ShowAlreadyExistsMessage : HistoryDetailEvent
    data object ShowFailedAddFavoriteMessage : HistoryDetailEvent

    data class ShowReceiptReplacedScreen(val moneyId: Long) : HistoryDetailEvent
    data object CancelTransferFinish : HistoryDetailEvent
}
