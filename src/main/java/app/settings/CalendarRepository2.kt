/*
 * Answers period and calendar questions by building a new PeriodCalendar on each call from the
 * stored first weekday, first day of month and first month of year, plus a signed diff read from
 * the account bundle. Changed settings therefore apply on the next call. Period bounds, week
 * numbers and year labels come from that calendar. This class adds a selectable window, which runs
 * from the current week's start to its last day and is kept inside the current period, and day
 * ranges counted back from today.
 */
package app.settings

import app.preferences.DateUtils
import app.preferences.HolidayCache
import net.obsavan.android.data.repository.StorageSettingRepository
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Days

class CalendarRepository2(
    private val repository: StorageSettingRepository,
    private val holidayUtils: HolidayCache
) {

    private fun createCalendar(): PeriodCalendar =
        PeriodCalendar(
            firstOfWeek = repository.getFirstOfWeek(),
            firstOfMonth = repository.getFirstOfMonth(),
            firstOfYear = repository.getFirstOfYear(),
            diff = readDiff(repository = repository),
            holidayUtils = holidayUtils
        )

    /**
     * A missing key, empty text or a non-integer all give 0; a stored "-1" gives -1, which makes
     * PeriodCalendar move dates backwards.
     */
    private fun readDiff(repository: StorageSettingRepository): Int =
        repository
            .getAccountBundle().getString(KEY_DIFF)?.let { source ->
                try {
                    if (source.isEmpty()) null else source.toInt()
                } catch (ignore: NumberFormatException) {
                    null
                }
            } ?: 0

    /**
     * Goes back to the most recent configured first weekday, today included. A stored 0 is
     * taken as Sunday, as in weekRange.
     */
    private fun startOfWeek(time: DateTime): DateTime =
        repository.getFirstOfWeek().let { if (it == 0) DateTimeConstants.SUNDAY else it }.let { firstOfWeek ->
            DateTime().withMillis(
                time.minusWeeks(if (time.dayOfWeek < firstOfWeek) 1 else 0).millis
            ).withDayOfWeek(firstOfWeek)
        }

    /**
     * Counts both ends: a window from a Monday to the next Sunday gives daysBetween 6, returned as
     * 7.
     */
    fun periodDayCount(): Int =
        Days.daysBetween(
            DateTime(minSelectableMillis()),
            DateTime(maxSelectableMillis())
        ).days + 1

    /**
     * The date `days` ago goes out as yyyy-MM-dd text and back, so only its date part remains; the
     * pair runs from that day's start to one second before the next day.
     */
    fun lastDaysRange(days: Int): Pair<DateTime, DateTime> =
        DateTime(
            DateUtils.parseDate(DateTime.now().minusDays(days).toString(FORMAT_DATE), FORMAT_DATE)
        )
            .let {
                Pair(it, DateTime(it).plusDays(1).minusSeconds(1))
            }

    fun endOfPeriod(year: Int, month: Int): DateTime =
        createCalendar().endOfPeriod(year, month)

    fun endOfWeekInMonth(year: Int, month: Int, week: Int): DateTime =
        createCalendar().endOfWeekInMonth(year, month, week)

    fun endOfMonth(year: Int): DateTime =
        createCalendar().endOfMonth(year)

    fun currentPeriodEndMillis(): Long =
        currentYearMonth().run {
            createCalendar().endOfPeriodMillis(this[0], this[1])
        }

    /**
     * One week ahead, back to that week's first day, then one day less gives the current week's
     * last day: on a Thursday with Monday first, this Sunday at midnight. Never later than the
     * period's end.
     */
    fun maxSelectableMillis(): Long =
        DateTime()
            .plusWeeks(1).withTimeAtStartOfDay()
            .run {
                startOfWeek(time = this).minusDays(1).withTimeAtStartOfDay().millis
            }
            .let {
                val currentEnd = currentPeriodEndMillis()
                if (it > currentEnd) currentEnd else it
            }

    /**
     * Inclusive day count from today to the period's last day, so on that last day it returns 1.
     */
    fun remainingDays(): Int = Days
        .daysBetween(
            DateTime().withTimeAtStartOfDay(),
            DateTime(currentPeriodEndMillis()).withTimeAtStartOfDay()
        ).days + 1

    /**
     * Now keeps its time of day and daysBetween counts whole days only: Thursday 10:00 against
     * Sunday midnight gives 2, returned as 4.
     */
    fun maxDaysAhead(): Int {
        val maxMillis = maxSelectableMillis()
        return Days.daysBetween(
            DateTime(),
            DateTime(maxMillis)
        ).days + 2
    }

    fun startOfPeriod(year: Int, month: Int): DateTime =
        createCalendar().startOfPeriod(year, month)

    fun startOfWeekInMonth(year: Int, month: Int, week: Int): DateTime =
        createCalendar().nthWeekStart(year, month, week)

    fun startOfMonth(year: Int): DateTime =
        createCalendar().startOfYearPeriod(year)

    fun currentPeriodStartMillis(): Long =
        currentYearMonth().run {
            createCalendar().startOfPeriodMillis(this[0], this[1])
        }

    fun minSelectableMillis(): Long =
        DateTime().withTimeAtStartOfDay().run {
            startOfWeek(time = this).withTimeAtStartOfDay().millis
        }
            .let {
                val currentStart = currentPeriodStartMillis()
                if (it < currentStart) currentStart else it
            }

    fun periodYearMonthOf(targetDateTime: DateTime): IntArray =
        createCalendar().periodOf(targetDateTime).let { intArrayOf(it.year, it.monthOfYear) }

    /**
     * With the year starting in month 4, a date in month 1 of Y lies before that year's start and
     * gets Y - 1.
     */
    fun fiscalYearOf(targetDateTime: DateTime): Int {
        val dateTime = targetDateTime.withTimeAtStartOfDay()
        val startOfYear = startOfMonth(year = dateTime.year)
        val endOfYear = endOfMonth(year = dateTime.year)
        return when {
            dateTime.isBefore(startOfYear) -> dateTime.year - 1
            dateTime.isAfter(endOfYear) -> dateTime.year + 1
            else -> dateTime.year
        }
    }

    fun currentYearMonth(): IntArray =
        createCalendar().periodOf(DateTime.now()).let { intArrayOf(it.year, it.monthOfYear) }

    fun weekOfPeriod(dateTime: DateTime): Int =
        createCalendar().weekOfPeriod(dateTime)

    /**
     * offset is the number of days since the most recent first weekday, 0 to 6: with Sunday first
     * and today Tuesday, today becomes 9 and offset 2.
     */
    fun weekRange(days: Int): Pair<DateTime, DateTime> {
        val firstDayOfWeek =
            repository.getFirstOfWeek().let { if (it == 0) DateTimeConstants.SUNDAY else it }
        var today = DateTime.now().dayOfWeek
        if (firstDayOfWeek > today) {
            today += DateTimeConstants.DAYS_PER_WEEK
        }
        val offset = today - firstDayOfWeek
        val rangeStart =
            DateTime(
                DateUtils.parseDate(
                    DateTime.now().minusDays(days).minusDays(offset).toString(FORMAT_DATE),
                    FORMAT_DATE
                )
            )
        // The end adds 7 days when days is 0, one second short of next week's start, else offset +
        // 8 days after subtracting `days`: days 7 and offset 2 give start + 3 days minus one
        // second.
        return Pair(
            rangeStart,
            DateTime(rangeStart).minusDays(days)
                .plusDays(
                    if (days != 0)
                        offset + DateTimeConstants.DAYS_PER_WEEK + 1
                    else DateTimeConstants.DAYS_PER_WEEK
                )
                .minusSeconds(1)
        )
    }

    companion object {
        private const val KEY_DIFF = "diff"
        private const val FORMAT_DATE = "yyyy-MM-dd"
    }
}
