package net.obsavan.android.ui.balance.calculation.manualinput

/**
 * One-off actions for the modal to carry out, kept separate from the state it renders.
 */
sealed interface ManualWithdrawalInputEvent {
    data class ShowCalculator(val amount: Double, val currencyCode: String) : ManualWithdrawalInputEvent

    data object ShowCancelConfirm : ManualWithdrawalInputEvent

    data object Dismiss : ManualWithdrawalInputEvent
}
