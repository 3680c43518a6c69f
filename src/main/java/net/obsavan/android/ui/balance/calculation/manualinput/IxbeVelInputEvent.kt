package net.obsavan.android.ui.balance.calculation.manualinput

/**
 * One-off actions for the modal to carry out, kept separate from the state it renders.
 */
sealed interface IxbeVelInputEvent {
    data class ShowCalculator(val amount: Double, val currencyCode: String) : IxbeVelInputEvent

    data object ShowCancelConfirm : IxbeVelInputEvent

    data object Dismiss : IxbeVelInputEvent
}
