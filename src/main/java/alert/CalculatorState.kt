/*
 * Holds the state of a small four-function calculator and turns key strings into changes to that
 * state. inputKey is the single entry point: digit, "00" and "dot" keys edit the display string,
 * "backspace" goes to evaluate, and any other string is treated as an operator by applyOperator.
 * applyOperator folds the typed operand into the accumulator and then shows the result rounded by
 * formatDouble. useBigDecimal chooses between plain double arithmetic and BigDecimal arithmetic.
 * Once a decimal point has been entered, it stays set until clearOperator runs.
 */
package alert

import android.content.Context
import app.money.CurrencyFormatter
import app.res.AppResourceIds
import app.storage.AppLogger
import java.io.Serializable
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

class CalculatorState() : Serializable {

    /**
     * Becomes false only when divide meets a zero operand. While it is false, applyOperator leaves
     * the display and the operator as they are. Any non-operator key in inputKey sets it back to
     * true.
     */
    private var isValid = true
    private var display = "0"
    private var accumulator = 0.0
    /**
     * When true, the next appendDigit replaces the display instead of extending it. This is how
     * the first digit after an operator starts a new operand.
     */
    private var replaceDisplay = false
    /**
     * Set by appendInput while an operator is waiting, meaning a second operand has been typed. It
     * tells applyOperator to compute before storing the next operator.
     */
    private var operatorPending = false

    /**
     * Holds the operator key string, such as "plus", waiting for its right-hand operand. It is
     * null when no operator is waiting.
     */
    private var pendingOperator: String? = null
    private var useBigDecimal = false

    /**
     * Seeds the display with d rounded to three decimals. For example, 12.5 gives "12.5" and turns
     * BigDecimal arithmetic on, while 3.0 gives "3" and leaves it off.
     */
    constructor(d: Double) : this() {
        val s: String = formatDouble(d)
        display = s
        useBigDecimal = s.contains(".")
    }

    private fun add(operand: Double) {
        if (!useBigDecimal) {
            accumulator += operand
        } else {
            accumulator = BigDecimal(accumulator).add(BigDecimal(operand)).toDouble()
            AppLogger.logDebug(
                CalculatorState::class.java,
                "BigDecimal add: + $operand = $accumulator"
            )
        }
    }

    private fun appendDecimal() {
        // After an operator, the dot starts a fresh operand. appendInput("0") replaces the old
        // display with "0" and marks the operand as pending, then the dot is appended, giving
        // "0.".
        if (this.replaceDisplay) {
            appendInput("0")
            appendDigit(".")
            this.useBigDecimal = true
            return
        }
        if (!this.display.contains(".")) {
            appendDigit(".")
            this.useBigDecimal = true
        }
    }

    private fun appendDigit(digit: String) {
        if (this.replaceDisplay) {
            display = digit
            replaceDisplay = false
            return
        }
        // The length is checked before appending, so the display can reach MAX_DIGITS + 1
        // characters. With 8, "12345678" still takes a ninth digit, and nothing more is accepted
        // after that.
        if (display.length <= MAX_DIGITS) {
            display += digit
        }
    }

    private fun appendDoubleZero() {
        appendInput("0")
        appendInput("0")
    }

    private fun appendInput(input: String) {
        // A lone "0" is replaced rather than extended, so "0" followed by "7" gives "7" and not
        // "07". A "0" typed onto "0" keeps it as "0".
        if (this.display == "0") {
            display = input
        } else {
            appendDigit(input)
        }
        if (this.pendingOperator != null) {
            this.operatorPending = true
        }
    }

    private fun applyOperator(operator: String?) {
        // Completes the waiting operation first. For example, after 8, plus and 2, pressing minus
        // adds 2, shows "10", and then stores minus.
        if (this.operatorPending) {
            val num = parseNumber(display)
            pendingOperator?.let {
                when (it) {
                    "plus" -> add(num)
                    "minus" -> subtract(num)
                    "multiply" -> multiply(num)
                    "divide" -> divide(num)
                }
            }
            // The flag is cleared even on division by zero, so the failed operation is not run
            // again on the next operator key.
            this.operatorPending = false
            if (isValid) {
                this.display = formatDouble(this.accumulator)
            }
        }
        if (isValid) {
            pendingOperator = operator
            // The accumulator is reloaded from the rounded display text, so chained results carry
            // only three decimals. For example, 1 ÷ 3 shows "0.333", and 0.333 is the value used
            // next.
            this.accumulator = parseNumber(display)
            // With a display of "0", replaceDisplay stays false, and appendInput's own "0"
            // replacement covers the next digit.
            if (display != "0") {
                replaceDisplay = true
                return
            }
            return
        }
        return
    }

    private fun clearOperator() {
        pendingOperator = null
        this.operatorPending = false
        this.replaceDisplay = false
        this.useBigDecimal = false
    }

    private fun deleteLastDigit() {
        if (this.display.length > 1) {
            val str = this.display
            display = str.substring(0, str.length - 1)
            if (display == "-") {
                display = "0"
                return
            }
            return
        }
        this.display = "0"
    }

    private fun divide(operand: Double) {
        // Division by zero leaves the accumulator unchanged and only marks the state invalid.
        if (operand == 0.0) {
            isValid = false
            return
        }
        isValid = true
        if (!useBigDecimal) {
            accumulator /= operand
        } else {
            // The quotient is computed to 34 significant digits before conversion to double.
            accumulator = BigDecimal(accumulator).divide(BigDecimal(operand), MathContext.DECIMAL128).toDouble()
            AppLogger.logDebug(
                CalculatorState::class.java,
                "BigDecimal divide: / $operand = $accumulator"
            )
        }
    }

    /**
     * Runs on backspace and handles three cases. When the accumulator is zero, it cancels a
     * waiting operator or deletes a digit. When an operator was just pressed and no operand has
     * been typed, it cancels that operator. Otherwise it deletes a digit and, once the operand is
     * empty, brings back the earlier result.
     */
    private fun evaluate() {
        if (accumulator == 0.0) {
            if (pendingOperator != null) {
                clearOperator()
                return
            }
            deleteLastDigit()
            return
        }
        // The display still equals the formatted accumulator, which means the operator was pressed
        // and no new operand has been typed yet. The operator is dropped, and the shown value
        // remains.
        if (display != "0" && display == formatDouble(accumulator) && pendingOperator != null) {
            clearOperator()
            accumulator = 0.0
            return
        }
        // Example: 12, plus, 3, backspace. The display "3" becomes "0", so "12" is shown again,
        // the accumulator is reset to 0, and plus is cleared.
        deleteLastDigit()
        if (display == "0") {
            display = formatDouble(accumulator)
            accumulator = 0.0
            clearOperator()
        }

    }

    private fun formatNumber(text: String): String {
        return CurrencyFormatter().formatIntegerPart(text)
    }

    private fun formatDouble(d: Double): String {
        // Round to 3 decimal places for display
        val bigDecimal = BigDecimal(d).setScale(3, RoundingMode.HALF_UP)
        val roundedDouble = bigDecimal.toDouble()
        // Use rounded value for formatting
        return when {
            // Whole values print without a fraction, while others use Double.toString. For
            // example, 2.0004 rounds to 2.000 and prints "2", and 1.23456 prints "1.235".
            // BigDecimal(Double) throws for NaN or infinite input.
            Math.rint(roundedDouble) == roundedDouble && !roundedDouble.isInfinite() -> {
                val longValue = java.lang.Double.doubleToLongBits(roundedDouble)
                if (longValue == Long.MIN_VALUE) "-0" else Math.round(roundedDouble).toString()
            }
            else -> roundedDouble.toString()
        }
    }

    private fun multiply(operand: Double) {
        if (!useBigDecimal) {
            accumulator *= operand
        } else {
            accumulator = BigDecimal(accumulator).multiply(BigDecimal(operand)).toDouble()
            AppLogger.logDebug(
                CalculatorState::class.java,
                "BigDecimal multiply: * $operand = $accumulator"
            )
        }
    }

    private fun parseNumber(text: String): Double {
        return try {
            // Partial entries such as "0." still parse, giving 0.0. Text that does not parse
            // counts as 0.0.
            text.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    private fun subtract(operand: Double) {
        if (!useBigDecimal) {
            accumulator -= operand
        } else {
            accumulator = BigDecimal(accumulator).subtract(BigDecimal(operand)).toDouble()
            AppLogger.logDebug(
                CalculatorState::class.java,
                "BigDecimal subtract: - $operand = $accumulator"
            )
        }
    }


    fun clearEntry() {
        // Repeated deletion always ends at "0". The accumulator and the waiting operator are left
        // as they are.
        while (this.display != "0") {
            deleteLastDigit()
        }
        this.replaceDisplay = false
    }

    fun getFormattedDisplay(): String {
        return formatNumber(display)
    }

    fun getPendingOperator(): String? {
        return pendingOperator
    }

    fun getOperatorSymbol(context: Context): String? {
        // An operator string without a resource, such as an unrecognised key, is returned
        // unchanged.
        return when (pendingOperator) {
            "plus" -> context.resources.getString(AppResourceIds.ResourceIds2.calculatorPlus)
            "minus" -> context.resources.getString(AppResourceIds.ResourceIds2.calculatorMinus)
            "multiply" -> context.resources.getString(AppResourceIds.ResourceIds2.calculatorMultiply)
            "divide" -> context.resources.getString(AppResourceIds.ResourceIds2.calculatorDivide)
            else -> pendingOperator
        }
    }

    fun getDisplay(): String {
        return this.display
    }

    fun isValid(): Boolean {
        return this.isValid
    }

    fun inputKey(input: String) {
        // Any single-character key counts as a digit. Non-operator keys reset isValid, which
        // clears a divide-by-zero state.
        if (input.length == 1) {
            appendInput(input)
            isValid = true
            return
        }
        if (input == "00") {
            appendDoubleZero()
            isValid = true
            return
        }
        if (input == "dot") {
            appendDecimal()
            isValid = true
            return
        }
        if (input == "backspace") {
            evaluate()
            isValid = true
            return
        }
        // Operator keys do not reset isValid, so after dividing by zero only a non-operator key
        // makes the state valid again.
        applyOperator(input)
    }


    companion object {
        private const val serialVersionUID = 705989531334632123L
        private const val MAX_DIGITS = 8
    }
}
