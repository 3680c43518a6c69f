/*
 * Receives the amount and special-button results delivered for one request key.
 */
package net.obsavan.android.ui.onboarding.calculator

interface CalculatorResultCallback {
    fun onSendAmount(amount: String?, currencyCode: String?)
    fun onSendSpecialButtonClick(type: Int, amount: String?, currencyCode: String?)
}
