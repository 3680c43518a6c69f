/*
 * Each case names one action for the screen to take: close, ask to confirm a save, report the save
 * result (SaveFailed carries the exception), or open one of four pickers.
 */
package app.homesetting.trend

/** One-off events MoneyTrendViewModel sends to the trend setting screen. */
sealed interface MoneyTrendEvent {
    data object Close : MoneyTrendEvent
    data object ConfirmSave : MoneyTrendEvent
    data object Saved : MoneyTrendEvent
    data class SaveFailed(val cause: Exception) : MoneyTrendEvent
    data object ShowCategoryPicker : MoneyTrendEvent
    data object ShowDatePicker : MoneyTrendEvent
    data object ShowPaydayPicker : MoneyTrendEvent
    data object ShowPaymentCountPicker : MoneyTrendEvent
}
