/*
 * Closed set of one-shot UI events; each subclass is either a payload-free object or a data class
 * carrying what the receiver needs, so a `when` over InputEvent can be exhaustive without an else
 * branch.
 */
package app.input.viewmodel

import net.obsavan.android.data.network.entity.Currency

sealed class InputEvent {
    data class ShowCalculator(
        val amount: Double,
        val currencyCode: String
    ) : InputEvent()

    data object ShowOverMemoLimitMessage : InputEvent()

    data object ShowCompleteSnackbar : InputEvent()

    /**
     * Form values travel mostly as strings, with only the ids and currency typed, so the receiving
     * screen gets the input as entered.
     */
    data class LaunchManualInput(
        val inputMode: String,
        val categoryId: Long,
        val genreId: Long,
        val amount: String,
        val currency: Currency,
        val date: String,
        val memo: String
    ) : InputEvent()

    data class Complete(
        val historyId: Long
    ) : InputEvent()

    data object DoubleSubmit : InputEvent()
}
