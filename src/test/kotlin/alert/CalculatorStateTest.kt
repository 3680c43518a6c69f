package alert

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The amount calculator's arithmetic: keys go in as the keypad sends them, the display is read back. */
class CalculatorStateTest {

    private fun keys(vararg input: String) = CalculatorState().apply { input.forEach { inputKey(it) } }

    @Test
    fun operationsChainLeftToRightAndDecimalsRoundToThreePlaces() {
        // 5 + 3 - 2 = : the minus first computes 8, equal then gives 6.
        assertEquals("6", keys("5", "plus", "3", "minus", "2", "equal").getDisplay())
        assertEquals("0.333", keys("1", "divide", "3", "equal").getDisplay())
        assertEquals("3", keys("1", "dot", "5", "multiply", "2", "equal").getDisplay())
        assertEquals("1200", keys("1", "2", "00").getDisplay())
    }

    @Test
    fun divisionByZeroIsRefusedAndBackspaceCancelsAPendingOperator() {
        val state = keys("7", "divide", "0", "equal")
        assertFalse(state.isValid())
        // Backspace right after an operator drops the operator and keeps the left operand.
        val cancelled = keys("4", "5", "plus", "backspace")
        assertEquals(listOf("45", null), listOf(cancelled.getDisplay(), cancelled.getPendingOperator()))
        // An entry stops growing at nine characters.
        assertEquals("123456789", keys("1", "2", "3", "4", "5", "6", "7", "8", "9", "1", "2").getDisplay())
    }

    @Test
    fun aDecimalEntryKeepsTheFractionOfAQuotient() {
        // 10 / 4.0 = : the point switches on BigDecimal arithmetic; the quotient is 2.5, not 3.
        assertEquals("2.5", keys("1", "0", "divide", "4", "dot", "0", "equal").getDisplay())
    }
}
