/*
 * Checks that a period view model set to monthly periods turns the label just before the middle of
 * its list into the first and last day of the previous month, as a pair of yyyy-MM-dd strings.
 */
package analyze.period

import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.ZaimApplication
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeriodViewModelTest {

    @Test
    fun monthBeforeTheCurrentOneGivesThePreviousMonthsRange() {
        val viewModel = ApplicationProvider.getApplicationContext<ZaimApplication>().periodViewModel
        viewModel.setPeriodType("month")
        // the middle label is the current month; the one before it is the previous month
        val label = viewModel.getItemAt(viewModel.itemCount / 2 - 1)

        val previous = DateTime.now().minusMonths(1)
        // withMinimumValue and withMaximumValue on dayOfMonth give the month's first and last day,
        // such as 1 and 30 for a 30-day month.
        val start = previous.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
        val end = previous.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd")
        assertEquals(start to end, viewModel.parseRange(label))
    }
}
