/*
 * Checks the outputs of SecurityValueMapper: the profit rate string, the profit row, and the share
 * summary that bindSecValue puts into a four-row panel.
 */
package portfolio

import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import app.binding.FourRowPanelBinding
import net.obsavan.android.data.model.SecurityValuesModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.Layouts
import ui.share.binding.bindSecValue

/** The securities valuation rules the securities detail rows rest on. */
@RunWith(RobolectricTestRunner::class)
class SecurityValueMapperTest {
    /**
     * Only value and profit vary here, with no acquisition cost given.
     */
    private fun security(value: Long, profit: String?) =
        SecurityValuesModel(value = value, averageAcquisitionCost = null, profit = profit, name = "Fund", values = emptyList())

    @Test
    fun theRateIsTheProfitAgainstWhatWasPaid() {
        // 110 now for 100 paid: +10 %; 90 now for 100 paid: -10 %; nothing paid: 100 %.
        assertEquals("10.0", SecurityValueMapper.profitRate(110.0, 10.0))
        assertEquals("-10.0", SecurityValueMapper.profitRate(90.0, -10.0))
        assertEquals("100.0", SecurityValueMapper.profitRate(50.0, 50.0))
    }

    @Test
    fun aGainPointsUpInGreenALossDownInGreyAndNoProfitHidesTheRow() {
        // A value of 1100 with a profit of 100 means 1000 was paid, and 100/1000 gives (+10.0%). A
        // visibility of 0 is View.VISIBLE.
        val gain = SecurityValueMapper.toProfitRow(security(1100, "100"))
        assertEquals(listOf(-45, 100L, 0, "(+10.0%)"), listOf(gain.icon, gain.profit, gain.visibility, gain.profitRate))
        val loss = SecurityValueMapper.toProfitRow(security(900, "-100"))
        assertEquals(listOf(45, -100L, 0, "(-10.0%)"), listOf(loss.icon, loss.profit, loss.visibility, loss.profitRate))
        // 8 is View.GONE: a zero profit hides the row, and so does a null profit.
        assertEquals(8, SecurityValueMapper.toProfitRow(security(500, "0")).visibility)
        assertEquals(8, SecurityValueMapper.toProfitRow(security(500, null)).visibility)
    }

    @Test
    fun theSharesHeldShowInTheThirdRowOfTheFundPanel() {
        val panel = FourRowPanelBinding.bind(
            LayoutInflater.from(ApplicationProvider.getApplicationContext()).inflate(Layouts.four_row_panel, null))
        // The 12 shares held are what the third row's label must read after binding.
        val latest = SecurityValuesModel.SecurityValueModel(date = "2026-03-02", value = 126000, shares = 12, unitValue = 10500)

        panel.bindSecValue(SecurityValueMapper.toShareSummary(latest))

        assertEquals("12", panel.thirdRowLabel.text.toString())
    }
}
