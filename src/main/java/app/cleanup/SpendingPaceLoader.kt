/*
 * Compares this period's payment total with an equally placed earlier one for a day, week or month
 * view. loadSpendingPace runs entirely on the IO dispatcher. Each branch of the when sets the
 * current and previous start and end dates, their nullable totals, and modalAmount. modalAmount is
 * never below the current total and serves as the shared scale. The result is packed into one
 * SpendingPaceItem.
 */
package app.cleanup

import home.component.SpendingPaceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.ui.home.component.SpendingPaceType
import org.joda.time.DateTime
import org.joda.time.Duration
import app.preferences.DateUtils
import app.settings.CalendarRepository2

class SpendingPaceLoader(private val moneyRepository: MoneyRepository, private val settingDateUtils: CalendarRepository2) {
    suspend fun loadSpendingPace(type: SpendingPaceType): SpendingPaceItem {
        return withContext(Dispatchers.IO) {
            var currentStartDate: DateTime
            var currentEndDate: DateTime?
            var previousStartDate: DateTime
            var previousEndDate: DateTime?
            var currentAmount: Double?
            var previousAmount: Double?
            var modalAmount: Double
            // The when covers every SpendingPaceType, and each branch assigns all seven vars,
            // which the final constructor call needs.
            when (type) {
                SpendingPaceType.DAY -> {
                    val currentPeriod = settingDateUtils.lastDaysRange(0)
                    currentStartDate = currentPeriod.first
                    // The day ranges are queried with their own ends, but the item reports null
                    // end dates for both days.
                    currentEndDate = null
                    currentAmount = moneyRepository.getNullableTotalAmount(
                        currentStartDate.millis,
                        currentPeriod.second.millis,
                        "payment",
                        3
                    )
                    val previousPeriod = settingDateUtils.lastDaysRange(1)
                    previousStartDate = previousPeriod.first
                    previousEndDate = null
                    previousAmount = moneyRepository.getNullableTotalAmount(
                        previousStartDate.millis,
                        previousPeriod.second.millis,
                        "payment",
                        3
                    )
                    // Takes the larger of the two totals, counting a missing total as 0; e.g. a
                    // null current total and a previous total of 800 give 800, and a tie keeps the
                    // current value.
                    modalAmount = if ((currentAmount ?: 0.0) < (previousAmount ?: 0.0)) previousAmount ?: 0.0 else currentAmount ?: 0.0
                }
                SpendingPaceType.WEEK -> {
                    val currentPeriod = settingDateUtils.weekRange(0)
                    currentStartDate = currentPeriod.first
                    // Today's date is formatted and parsed back, so only the date part reaches
                    // DateUtils.toMillis; the result ends the week-to-date range.
                    currentEndDate = DateUtils.toMillis(DateTime().toString("yyyy-MM-dd")).let { DateTime(it) }
                    currentAmount = moneyRepository.getNullableTotalAmount(
                        currentStartDate.millis,
                        currentEndDate.millis,
                        "payment",
                        3
                    )
                    val previousPeriod = settingDateUtils.weekRange(7)
                    previousStartDate = previousPeriod.first
                    previousEndDate = previousPeriod.second
                    previousAmount = moneyRepository.getNullableTotalAmount(
                        previousStartDate.millis,
                        previousEndDate.millis,
                        "payment",
                        3
                    )
                    // The total for the full previous week, from its start to seven days later
                    // minus one second, sets the scale before it is raised to the current total
                    // when that is larger.
                    modalAmount = moneyRepository.getTotalAmountDeprecated(
                        previousPeriod.first.millis,
                        DateTime(previousPeriod.first).plusDays(7).minusSeconds(1).millis,
                        "payment",
                        3
                    )
                    modalAmount = if ((currentAmount ?: 0.0) > modalAmount) currentAmount ?: 0.0 else modalAmount
                }
                SpendingPaceType.MONTH -> {
                    val yearMonth = settingDateUtils.currentYearMonth()
                    // Takes today with the settings year and month swapped in; Joda clamps the day
                    // when the month is shorter, e.g. day 31 in a 30-day month becomes 30.
                    val periodDate = DateUtils.toMillis(DateTime().withYear(yearMonth[0]).withMonthOfYear(yearMonth[1]).toString("yyyy-MM-dd")).let { DateTime(it) }
                    currentEndDate = DateUtils.toMillis(DateTime().toString("yyyy-MM-dd")).let { DateTime(it) }
                    currentStartDate = settingDateUtils.startOfPeriod(periodDate.year, periodDate.monthOfYear)
                    currentAmount = moneyRepository.getNullableTotalAmount(
                        currentStartDate.millis,
                        currentEndDate.millis,
                        "payment",
                        3
                    )
                    val previousMonthDate = periodDate.minusMonths(1)
                    previousStartDate = settingDateUtils.startOfPeriod(previousMonthDate.year, previousMonthDate.monthOfYear)
                    // The previous end is the previous start plus the current elapsed span, so
                    // both totals cover the same length; e.g. 12 days into this period compare
                    // with the first 12 days of the last one.
                    previousEndDate = previousStartDate.plus(Duration(currentStartDate, currentEndDate).millis)
                    previousAmount = moneyRepository.getNullableTotalAmount(
                        previousStartDate.millis,
                        previousEndDate.millis,
                        "payment",
                        3
                    )
                    // The scale is the whole previous period, raised to the current total below if
                    // spending has already passed it.
                    modalAmount = moneyRepository.getTotalAmountDeprecated(
                        previousStartDate.millis,
                        settingDateUtils.endOfPeriod(previousMonthDate.year, previousMonthDate.monthOfYear).millis,
                        "payment",
                        3
                    )
                    modalAmount = if ((currentAmount ?: 0.0) > modalAmount) currentAmount ?: 0.0 else modalAmount
                }
            }
            return@withContext SpendingPaceItem(type, previousStartDate, previousEndDate, currentStartDate, currentEndDate, currentAmount, previousAmount, modalAmount)
        }
    }
}
