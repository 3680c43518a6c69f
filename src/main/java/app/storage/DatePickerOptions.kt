/*
 * Builds month, week and year label lists once at construction, each counting forward from the
 * date ten years before now and formatted with string resources. Week counts per month come from
 * CalendarRepository2, and the getters return the stored lists.
 */
package app.storage

import android.content.Context
import app.res.ResourceIds2
import org.joda.time.DateTime
import app.settings.CalendarRepository2

class DatePickerOptions(
    private var context: Context,
    private var dateUtils: CalendarRepository2,
) {
    private lateinit var months: ArrayList<String>
    private lateinit var weeks: ArrayList<String>
    private lateinit var years: ArrayList<String>

    init {
        // Each builder makes its own mutable date, so the call order doesn't change the results.
        buildWeeks()
        buildMonths()
        buildYears()
    }

    private fun buildMonths() {
        val date = DateTime().minusYears(10).toMutableDateTime()
        // 0..240 gives 241 labels; the first pass skips addMonths so the start month is included,
        // and the last label is 240 months later.
        this.months = (0..240).mapTo(ArrayList()) {
            if (it != 0) date.addMonths(1)
            date.toString(context.getString(ResourceIds2.monthFormat))
        }
    }

    private fun buildWeeks() {
        val yearDate = DateTime().minusYears(10).toMutableDateTime()
        // 1..240 walks 240 months from ten years back and adds one label per week of each month.
        this.weeks = (1..240).flatMapTo(ArrayList()) {
            if (it != 1) yearDate.addMonths(1)
            // Number of week labels for this month; e.g. 5 yields labels for weeks 1 to 5.
            val weeksInMonth = getDaysInMonth(yearDate.year, yearDate.monthOfYear)

            val monthName = yearDate.toString(context.getString(ResourceIds2.monthFormat))
            // Each label is the month text, a space, the week number and the weekSuffix string.
            return@flatMapTo (1..weeksInMonth).mapTo(ArrayList()) {
                "$monthName $it${context.getString(ResourceIds2.weekSuffix)}"
            }
        }
    }

    private fun buildYears() {
        val date = DateTime().minusYears(10).toMutableDateTime()
        // 0..20 gives 21 labels, from ten years back through ten years ahead.
        this.years = (0..20).mapTo(ArrayList()) {
            if (it != 0) date.addYears(1)
            date.toString(context.getString(ResourceIds2.yearFormat))
        }
    }

    private fun getDaysInMonth(
        year: Int,
        month: Int,
    ): Int {
        // The count is the week that weekOfPeriod reports for the period endOfPeriod returns for
        // this year and month.
        val period = dateUtils.endOfPeriod(year, month)
        return dateUtils.weekOfPeriod(period)
    }

    fun getMonths(): List<String> = months

    fun getWeeks(): List<String> = weeks

    fun getYears(): List<String> = years

    companion object
}
