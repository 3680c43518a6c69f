/*
 * Drives a calculator-style amount entry screen. Each button callback from the view feeds a key
 * into a CalculatorState, then pushes the formatted display and the state of the equal and clear
 * buttons back to the view. The calculator field is replaced on clear, on assignment, on the first
 * digit after an assignment and after equals. Each replacement is handed to pasteHelper so that
 * pasted amounts act on the same state. The equalPending, firstEntered and negativePrefixNeeded
 * flags are shared across callbacks and round-trip through the Bundle.
 */
package calculator2

import alert.CalculatorState

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import app.money.CurrencyFormatter
import app.res.IdIds
import app.res.ResourceIds2
import app.storage.GdprCurrencies
import app.storage.LocaleChecker

import net.obsavan.android.data.network.entity.Currency
import net.obsavan.android.helper.PasteHelper
import net.obsavan.android.presentation.view.contract.CalculatorContract

class CalculatorPresenter(private val view: CalculatorContract.View) : CalculatorContract.Presenter {

    companion object

    private val context: Context = view.context
    private val currencyManager: CurrencyFormatter = CurrencyFormatter.getInstance(context)
    private var calculator = CalculatorState()
    /**
     * PasteHelper keeps its own reference to the state, so every place that replaces calculator
     * must call setCalculator as well.
     */
    private val pasteHelper: PasteHelper = PasteHelper(context, calculator, ::pastedAmount)
    /**
     * Set only by updateEqualButton. It is true while an operator is pending, so the equal button
     * evaluates instead of sending the amount.
     */
    private var equalPending: Boolean = false
    /**
     * While false, the next digit discards the current state and starts from zero instead of
     * appending to an assigned amount.
     */
    private var firstEntered: Boolean = false
    /**
     * Set when minus is pressed while the display reads "0". getDisplayAmount then shows a leading
     * minus that is not part of the calculator state.
     */
    private var negativePrefixNeeded: Boolean = false
    /**
     * Label shown on the equal button when no operator is pending. onViewBuilt may swap it for the
     * save variant.
     */
    private var equalButtonLabel: Int = android.R.string.ok

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("calculator", calculator)
        outState.putBoolean("is_equal", equalPending)
        outState.putBoolean("is_first_entered", firstEntered)
        outState.putBoolean("negative_prefix_needed", negativePrefixNeeded)
    }

    override fun onGetSavedInstanceState(savedInstanceState: Bundle) {
        // Nothing is restored without the calculator key, so the defaults set in onViewBuilt stay
        // in place.
        if (savedInstanceState.containsKey("calculator")) {
            equalPending = savedInstanceState.getBoolean("is_equal")
            firstEntered = savedInstanceState.getBoolean("is_first_entered")
            negativePrefixNeeded = savedInstanceState.getBoolean("negative_prefix_needed")
            // From API 33 the typed getSerializable overload is used; older versions use the
            // untyped one and cast.
            calculator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable("calculator", CalculatorState::class.java) as CalculatorState
            else savedInstanceState.getSerializable("calculator") as CalculatorState
            pasteHelper.setCalculator(calculator)
            view.setAmount(getDisplayAmount())

            val lastOperator = calculator.getOperatorSymbol(context)
            updateEqualButton()
            // The operator button is highlighted only when a non-empty operator symbol is pending.
            if (!TextUtils.isEmpty(lastOperator)) {
                view.setOperatorButtonSelected(calculator.getPendingOperator())
            }
            updateClearButton()
        }
    }

    override fun onViewBuilt(showCustomLabel: Boolean) {
        if (showCustomLabel) {
            equalButtonLabel = ResourceIds2.ok_and_save
        }

        view.setAmount("0")
        val currency: Currency = currencyManager.currency
        view.setCurrency(currency.unitSymbol, currency.code)
        updateEqualButton()
        updateClearButton()
    }

    override fun onAmountAndCurrencyAssigned(amountString: Double, currencyCode: String?) {
        firstEntered = false
        // Replaces the whole state with the assigned amount. firstEntered is false, so typing a
        // digit next overwrites it rather than extending it.
        calculator = CalculatorState(amountString)
        pasteHelper.setCalculator(calculator)
        view.setAmount(calculator.getFormattedDisplay())
        view.setCurrency(currencyManager.getCurrencyName(currencyCode), currencyCode)
        updateEqualButton()
        updateClearButton()
    }

    /* === ボタン押下 === */
    override fun onNumberClick(number: String) {
        if (!firstEntered) {
            calculator = CalculatorState()
            pasteHelper.setCalculator(calculator)
            firstEntered = true
        }

        calculator.inputKey(number)
        view.setAmount(getDisplayAmount())
        updateClearButton()
    }

    override fun onOperatorClick(operator: String) {
        firstEntered = true
        calculator.inputKey(operator)
        // On an invalid state the error is shown and the view is left without further updates.
        if (checkDivideByZero()) return
        // Pressing minus on a fresh zero turns it into a sign prefix. Any other operator, or minus
        // on a non-zero display, clears the flag.
        negativePrefixNeeded = operator == "minus" && calculator.getDisplay() == "0"
        view.setAmount(getDisplayAmount())
        view.setOperatorButtonSelected(operator)
        updateEqualButton()
        updateClearButton()
    }

    override fun onEqualButtonClick() {
        if (equalPending) {
            calculator.inputKey("equal")
            if (negativePrefixNeeded) negativePrefixNeeded = false

            if (checkDivideByZero()) return

            // The evaluated display is parsed to a Double and a fresh state is built from it. This
            // drops the pending operator, so updateEqualButton falls back to the OK label.
            calculator = CalculatorState(calculator.getDisplay().toDouble())
            pasteHelper.setCalculator(calculator)
            view.setAmount(calculator.getFormattedDisplay())
            updateEqualButton()
            updateClearButton()

        } else {
            // With no operator pending, the raw, unformatted display string is sent with the
            // view's current currency code.
            view.sendAmount(calculator.getDisplay(), view.currencyCode)
        }
    }

    override fun onSpecialButtonClick() {
        view.sendSpecialButtonClick(view.specialButtonType, calculator.getDisplay(), view.currencyCode)
    }

    override fun onCurrencyButtonClick() {
        if (view.showWarningForCurrencySelector()) return
        val currencyCodes = currencyManager.currencyCodes
        val currencyCode = view.currencyCode
        // When the code is not found the index ends up past the last entry
        var selectedIndex = 0
        for (code in currencyCodes) {
            if (code == currencyCode) break
            selectedIndex++
        }
        view.showCurrencySelector(currencyManager.currencyNames, selectedIndex)
    }

    override fun onCurrencySelected(which: Int) {
        val currencyCode = currencyManager.currencyCodes[which]

        // Outside a Japanese locale, a currency in the GDPR list only triggers a warning dialog
        // and the current currency stays unchanged.
        if (!LocaleChecker.isJapanese() && GdprCurrencies.isInCurrencyList(currencyCode)) {
            view.showGdprWarningDialog()
        } else {
            view.setCurrency(currencyManager.getCurrencyName(currencyCode), currencyCode)
        }
    }

    override fun onBackspaceButtonClick() {
        // While only the sign prefix is shown, backspace is routed through onEqualButtonClick.
        // When an operator is pending, that clears the flag and rebuilds the state from the
        // display.
        if (negativePrefixNeeded) {
            onEqualButtonClick()

        } else {
            firstEntered = true
            calculator.inputKey("backspace")
            view.setAmount(getDisplayAmount())
            updateEqualButton()
            updateClearButton()
        }
    }

    override fun onClearButtonClick() {
        negativePrefixNeeded = false
        calculator = CalculatorState()
        pasteHelper.setCalculator(calculator)
        view.setAmount("0")
        updateEqualButton()
        updateClearButton()
    }

    override fun onAmountLongClick() {
        pasteHelper.pasteFromClipboard()
    }

    /* === ヘルパー === */
    private fun getDisplayAmount(): String {
        val displayAmount: String = calculator.getFormattedDisplay()
        return if (negativePrefixNeeded) "-$displayAmount" else displayAmount
    }

    /**
     * Callback passed to PasteHelper. The pasted string is shown as given, and the calculator is
     * not replaced here because PasteHelper holds the state.
     */
    private fun pastedAmount(pastedString: String) {
        view.setAmount(pastedString)
        updateEqualButton()
        updateClearButton()
    }

    private fun updateEqualButton() {
        // A non-null operator symbol means an operator is pending.
        if (calculator.getOperatorSymbol(context) != null) {
            view.setEqualButton(ResourceIds2.equal, IdIds.equal_button)
            equalPending = true
        } else {
            view.setEqualButton(equalButtonLabel, IdIds.ok_button)
            view.resetAllOperatorButton()
            equalPending = false
        }
    }

    private fun updateClearButton() {
        // The clear button is disabled only when the raw display is exactly "0".
        if (TextUtils.equals(calculator.getDisplay(), "0")) {
            view.setClearButtonEnable(false)
        } else {
            view.setClearButtonEnable(true)
        }
    }

    private fun checkDivideByZero(): Boolean {
        // An invalid state is reported as division by zero. Callers return early on true, leaving
        // the display as it was.
        return if (!calculator.isValid()) {
            view.showDivideByZeroError()
            true
        } else false
    }
}
