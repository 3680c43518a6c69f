/*
 * Maps dates onto periods labelled by year and month that begin on a configured day of month. With
 * firstOfMonth above 15, period (Y, M) starts in month M - 1, otherwise in M. Each period ends the
 * day before the next one starts. Starts are moved off weekends and then to holiday substitute
 * dates, both steered by the sign of diff. Weeks are counted from the period start.
 */
package app.settings

import app.preferences.DateUtils
import app.preferences.HolidayCache
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import org.joda.time.YearMonth

class PeriodCalendar(
    private val firstOfWeek: Int,
    private val firstOfMonth: Int,
    private val firstOfYear: Int,
    private val diff: Int,
    private val holidayUtils: HolidayCache
) {

    /**
     * A day of 31 in a 30-day month gives 30.
     */
    private fun clampDay(time: DateTime, day: Int): Int =
        time.dayOfMonth().maximumValue.let { if (day > it) it else day }

    // Replaces the date by the holiday's substitute date, chosen by the sign of shift.
    private fun shiftByHoliday(time: DateTime, shift: Int): Long =
        time.toString(FORMAT_DATE)
            .let { formatted ->
                holidayUtils
                    .run { findHoliday(date = formatted) }
                    ?.run {
                        when {
                            shift > 0 -> after
                            shift < 0 -> before
                            else -> date
                        }
                    }
                    ?: formatted
            }
            .let { DateUtils.parseDate(it, FORMAT_DATE) }

    // Moves a Saturday or Sunday forwards or backwards depending on the sign of diff.
    private fun skipWeekend(time: MutableDateTime): Long {
        // With diff > 0, Saturday +2 and Sunday +1 reach Monday; with diff < 0, -1 and -2 reach
        // Friday; 0 leaves them. The holiday shift runs after this.
        when (time.dayOfWeek) {
            6 -> time.addDays(if (diff > 0) 2 else if (diff < 0) -1 else 0)
            7 -> time.addDays(if (diff > 0) 1 else if (diff < 0) -2 else 0)
        }
        return shiftByHoliday(time = time.toDateTime(), shift = diff)
    }

    fun endOfPeriod(year: Int, month: Int): DateTime =
        DateTime(endOfPeriodMillis(year, month))

    fun endOfPeriod(yearMonth: YearMonth): DateTime =
        endOfPeriod(yearMonth.year, yearMonth.monthOfYear)

    /**
     * The day before week + 1 starts, capped at the period's end so a final partial week stops
     * there.
     */
    fun endOfWeekInMonth(year: Int, month: Int, week: Int): DateTime =
        nthWeekStart(year, month, week + 1).minusDays(1)
            .let { endOfPeriod(year, month).run { if (this.isBefore(it)) this else it } }

    /**
     * Takes its argument as the year: that year ends the day before the next year's first period
     * starts.
     */
    fun endOfMonth(month: Int): DateTime =
        startOfPeriod(month + 1, firstOfYear).minusDays(1)

    /**
     * Steps back one day from the next period's adjusted start, so this end lies just before that
     * start.
     */
    fun endOfPeriodMillis(year: Int, month: Int): Long =
        DateTime().withYear(year).withMonthOfYear(month).toMutableDateTime()
            .also {
                if (firstOfMonth <= 15) {
                    it.addMonths(1)
                }
            }
            .let { it.setDayOfMonth(clampDay(time = it.toDateTime(), day = firstOfMonth)); it }
            .run { skipWeekend(time = this) }
            .let { DateTime(it).minusDays(1).millis }

    fun startOfPeriod(year: Int, month: Int): DateTime =
        DateTime(startOfPeriodMillis(year, month))

    fun startOfPeriod(yearMonth: YearMonth): DateTime =
        startOfPeriod(yearMonth.year, yearMonth.monthOfYear)

    /**
     * Period start Wednesday, Monday first: week 2 starts 5 days later, week 3 seven days after
     * that; a start already on Monday puts week 2 seven days later.
     */
    fun nthWeekStart(year: Int, month: Int, week: Int): DateTime {
        val firstDayOfWeek = if (firstOfWeek == 0) 7 else firstOfWeek
        var time = startOfPeriod(year = year, month = month)
        if (week == 1) return time
        var shift = 0
        when {
            time.dayOfWeek < firstDayOfWeek -> {
                time = time.plusDays(firstDayOfWeek - time.dayOfWeek)
                shift = 1
            }

            time.dayOfWeek > firstDayOfWeek -> {
                time = time.plusDays(firstDayOfWeek - time.dayOfWeek + 7)
                shift = 1
            }
        }
        return time.plusDays((week - shift - 1) * 7)
    }

    fun startOfYearPeriod(month: Int): DateTime = startOfPeriod(month, firstOfYear)

    /**
     * DateTime() brings the current time of day, which the yyyy-MM-dd text in shiftByHoliday
     * drops.
     */
    fun startOfPeriodMillis(year: Int, month: Int): Long =
        DateTime().withYear(year).withMonthOfYear(month).toMutableDateTime()
            .also {
                if (firstOfMonth > 15) {
                    it.addMonths(-1)
                }
            }
            .let { it.setDayOfMonth(clampDay(time = it.toDateTime(), day = firstOfMonth)); it }
            .let { skipWeekend(time = it) }

    /**
     * With firstOfMonth 25, day 27 of month 5 is on or after the start of (Y, 6), so it gets that
     * label.
     */
    fun periodOf(targetDateTime: DateTime): YearMonth =
        targetDateTime.toMutableDateTime().also { current ->
            val nextMonth = targetDateTime.plusMonths(1)
            val currentStart =
                startOfPeriodMillis(year = targetDateTime.year, month = targetDateTime.monthOfYear)
            val nextStart =
                startOfPeriodMillis(year = nextMonth.year, month = nextMonth.monthOfYear)
            when {
                currentStart > targetDateTime.millis -> current.addMonths(-1)
                nextStart <= targetDateTime.millis -> current.addMonths(1)
            }
        }.run {
            YearMonth(
                year,
                monthOfYear
            )
        }

    /**
     * Returns the first of weeks 1 to 6 whose end is on or after the date's midnight, else 1.
     */
    fun weekOfPeriod(dateTime: DateTime): Int {
        val period = periodOf(dateTime)
        for (index in 1..6) {
            val end = endOfWeekInMonth(year = period.year, month = period.monthOfYear, index)
            if (dateTime.withTimeAtStartOfDay()
                    .isBefore(end) || dateTime.withTimeAtStartOfDay()
                    .isEqual(end)
            ) return index
        }
        return 1
    }

    companion object {
        private const val FORMAT_DATE = "yyyy-MM-dd"
    }
}
