package app.preferences

import android.content.Context
import androidx.preference.PreferenceManager
import app.settings.PeriodCalendar
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.MutableDateTime
import org.joda.time.ReadableInstant
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date helpers shared by the whole app.
 *
 * Text forms: dates are "yyyy-MM-dd", timestamps "yyyy-MM-dd HH:mm:ss", months "yyyy-MM" (the forms
 * the server and the local tables use). The parsers accept any of these and ISO-8601.
 *
 * The "month" of the app is a period that starts on the user's first day of month (settings "day",
 * "week", "month", "diff": first day of month, first weekday, first month of year, weekend/holiday
 * shift), so a month labelled (year, month) may begin in the month before. The functions that take
 * a context compute those periods with [PeriodCalendar].
 */
object DateUtils {

    const val FORMAT_DATE = "yyyy-MM-dd"
    const val FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_MONTH = "yyyy-MM"

    private val PARSE_PATTERNS = arrayOf(FORMAT_DATE_TIME, "yyyy-MM-dd HH:mm", FORMAT_DATE, FORMAT_MONTH)

    // ---------------------------------------------------------------- parsing

    /** Parses [text] in the device zone, or in UTC when [useGmt]; null when it is no date. */
    private fun parseOrNull(text: String?, useGmt: Boolean): DateTime? {
        if (text.isNullOrBlank()) return null
        val zone = if (useGmt) DateTimeZone.UTC else DateTimeZone.getDefault()
        val value = text.trim()
        for (pattern in PARSE_PATTERNS) {
            try {
                return DateTimeFormat.forPattern(pattern).withZone(zone).parseDateTime(value)
            } catch (ignore: IllegalArgumentException) {
            }
        }
        return try {
            DateTime.parse(value).withZone(zone)
        } catch (ignore: IllegalArgumentException) {
            null
        }
    }

    private fun parseOrThrow(text: String?, useGmt: Boolean): DateTime =
        parseOrNull(text, useGmt) ?: throw IllegalArgumentException("Not a date: $text")

    /** Milliseconds of [text], 0 when it is null, empty or no date. */
    @JvmStatic
    fun parseDate(text: String?): Long = parseOrNull(text, false)?.millis ?: 0L

    @JvmStatic
    fun parseDate(text: String?, useGmt: Boolean): DateTime = parseOrThrow(text, useGmt)

    /** Milliseconds of [text] read with [format]; throws IllegalArgumentException on a mismatch. */
    @JvmStatic
    fun parseDate(text: String, format: String): Long =
        DateTimeFormat.forPattern(format).parseDateTime(text).millis

    @JvmStatic
    fun parseDateTime(text: String?): DateTime = parseOrThrow(text, false)

    @JvmStatic
    fun parseDateTime(text: String?, useGmt: Boolean): DateTime = parseOrThrow(text, useGmt)

    @JvmStatic
    fun toDateTime(text: String?): DateTime = parseOrThrow(text, false)

    @JvmStatic
    fun toDateTime(text: String?, useGmt: Boolean): DateTime = parseOrThrow(text, useGmt)

    @JvmStatic
    fun toDateTime(millis: Long): DateTime = DateTime(millis)

    /** The first day (00:00) of the calendar month of [text] ("yyyy-MM" or a date). */
    @JvmStatic
    fun parseMonth(text: String?, useGmt: Boolean): DateTime =
        parseOrThrow(text, useGmt).withDayOfMonth(1).withTimeAtStartOfDay()

    @JvmStatic
    fun parseYearMonth(month: String?, useGmt: Boolean): DateTime = parseMonth(month, useGmt)

    @JvmStatic
    fun getDateTimeFromString(text: String?): DateTime? = parseOrNull(text, false)

    @JvmStatic
    fun getDateTimeFromString(text: String?, useGmt: Boolean): DateTime? = parseOrNull(text, useGmt)

    @JvmStatic
    fun toMillis(text: String?): Long = parseDate(text)

    @JvmStatic
    fun parseMillis(text: String?): Long = parseDate(text)

    @JvmStatic
    fun parseMillis(text: String, format: String): Long = parseDate(text, format)

    @JvmStatic
    fun parseToMillis(text: String?): Long = parseDate(text)

    @JvmStatic
    fun parseToMillis(text: String, format: String): Long = parseDate(text, format)

    @JvmStatic
    fun parse(text: String?): Long = parseDate(text)

    /** Milliseconds of [text] read with [format]; 0 when it is null, empty or does not match. */
    @JvmStatic
    fun parse(text: String?, format: String): Long =
        if (text.isNullOrBlank()) 0L else runCatching { parseDate(text, format) }.getOrDefault(0L)

    @JvmStatic
    fun parseShortString(text: String?): Long = parseDate(text)

    @JvmStatic
    fun parseTimestamp(text: String?): Long = parseDate(text)

    @JvmStatic
    fun convertShortStringToTime(text: String?): Long = parseDate(text)

    @JvmStatic
    fun toTimestamp(text: String?): Long = parseDate(text)

    @JvmStatic
    fun getDateTimeZone(text: String?): Long = parseDate(text)

    /** Reads the form Date.toString() writes ("EEE MMM dd HH:mm:ss zzz yyyy") or any form above. */
    @JvmStatic
    fun javaDateToJodaDate(text: String): Long =
        try {
            SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text)!!.time
        } catch (e: ParseException) {
            parseDate(text)
        }

    // ---------------------------------------------------------------- formatting

    private fun print(millis: Long, pattern: String): String =
        DateTimeFormat.forPattern(pattern).print(millis)

    @JvmStatic
    fun convertTimeToShortString(millis: Long): String = print(millis, FORMAT_DATE)

    @JvmStatic
    fun convertTimeToFullString(millis: Long): String = print(millis, FORMAT_DATE_TIME)

    @JvmStatic
    fun formatDate(millis: Long): String? = print(millis, FORMAT_DATE)

    @JvmStatic
    fun formatMillis(millis: Long): String = print(millis, FORMAT_DATE)

    @JvmStatic
    fun toDateString(millis: Long): String = print(millis, FORMAT_DATE)

    @JvmStatic
    fun formatDateTime(millis: Long): String = print(millis, FORMAT_DATE_TIME)

    @JvmStatic
    fun format(millis: Long): String? = print(millis, FORMAT_DATE)

    @JvmStatic
    fun format(millis: Long, pattern: String): String? = print(millis, pattern)

    @JvmStatic
    fun format(instant: ReadableInstant): String? = print(instant.millis, FORMAT_DATE_TIME)

    @JvmStatic
    fun toMonthKey(millis: Long): String = print(millis, FORMAT_MONTH)

    /** Today's date ("yyyy-MM-dd"), the upper bound for rows dated up to today. */
    @JvmStatic
    fun currentDate(): String = convertTimeToShortString(System.currentTimeMillis())

    /** The date and time as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text in the user's locale. */
    @JvmStatic
    fun getLocaleDateLabel(context: Context, text: String?): String {
        val date = parseOrNull(text, false) ?: return text ?: ""
        val locale = context.resources.configuration.locales[0]
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date.toDate())
    }

    /** "H:00" for an hour of 0..23; [fallback] when there is no hour. */
    @JvmStatic
    fun getHourText(context: Context, hour: Int?, fallback: String): String =
        if (hour == null || hour !in 0..23) fallback else String.format(Locale.US, "%d:00", hour)

    // ---------------------------------------------------------------- plain days and months

    @JvmStatic
    fun now(): DateTime = DateTime.now()

    @JvmStatic
    fun todayMillis(): Long = DateTime.now().withTimeAtStartOfDay().millis

    @JvmStatic
    fun toDayStart(millis: Long): Long = DateTime(millis).withTimeAtStartOfDay().millis

    @JvmStatic
    fun toStartOfDay(dateTime: DateTime): DateTime = dateTime.withTimeAtStartOfDay()

    /** 00:00 of the first calendar day of [dateTime]'s month, in milliseconds. */
    @JvmStatic
    fun toStartOfMonth(dateTime: DateTime): Long = getFirstDayOfMonth(dateTime).millis

    @JvmStatic
    fun getFirstDayOfMonth(dateTime: DateTime): DateTime =
        dateTime.withDayOfMonth(1).withTimeAtStartOfDay()

    /** [dateTime] moved by [months] calendar months. */
    @JvmStatic
    fun shift(dateTime: DateTime, months: Int): DateTime = dateTime.plusMonths(months)

    /** Whole calendar days from [from] to [to] (negative when [to] is earlier). */
    @JvmStatic
    fun daysBetween(from: Date, to: Date): Int =
        Days.daysBetween(DateTime(from).withTimeAtStartOfDay(), DateTime(to).withTimeAtStartOfDay()).days

    /** Calendar days from [previous] to [today]: 0 on the same day, 1 on the next day. */
    @JvmStatic
    fun compareDays(today: Date, previous: Date): Int = daysBetween(previous, today)

    /** Compares the days of two instants: 0 on the same day, else the sign of their order. */
    @JvmStatic
    fun compareDate(first: Long, second: Long): Int = toDayStart(first).compareTo(toDayStart(second))

    /** Full years from [birthDate] to today. */
    @JvmStatic
    fun getAge(birthDate: DateTime): Int =
        Years.yearsBetween(birthDate.withTimeAtStartOfDay(), DateTime.now().withTimeAtStartOfDay()).years

    @JvmStatic
    fun calculateAge(birthDate: DateTime): Int = getAge(birthDate)

    // ---------------------------------------------------------------- the user's periods

    /** The period settings, read from the stored account settings on every call. */
    @JvmStatic
    fun periodCalendar(context: Context): PeriodCalendar {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        fun positive(key: String, fallback: Int): Int =
            prefs.getString(key, null)?.toIntOrNull()?.takeIf { it > 0 } ?: fallback
        return PeriodCalendar(
            firstOfWeek = positive("week", 7),
            firstOfMonth = positive("day", 1),
            firstOfYear = positive("month", 1),
            diff = prefs.getString("diff", null)?.toIntOrNull() ?: 0,
            holidayUtils = HolidayCache.fromContext(context)
        )
    }

    /** The first day of the period labelled ([year], [month]). */
    @JvmStatic
    fun getPeriodStart(context: Context, year: Int, month: Int): DateTime =
        periodCalendar(context).startOfPeriod(year, month)

    /** The last day of the period labelled ([year], [month]). */
    @JvmStatic
    fun getPeriodEnd(context: Context, year: Int, month: Int): DateTime =
        periodCalendar(context).endOfPeriod(year, month)

    @JvmStatic
    fun getStartOfMonth(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getMonthStart(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun periodStart(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun monthStart(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getPeriodStartDate(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getMonthStartDate(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun monthOf(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getDateTime(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getStartDate(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getStartDateTime(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getTargetDateTime(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getOpeningDay(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun firstDayOfMonth(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun toDate(context: Context, year: Int, month: Int): DateTime = getPeriodStart(context, year, month)

    @JvmStatic
    fun getEndOfMonth(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun getMonthEnd(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun periodEnd(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun monthEnd(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun getPeriodEndDate(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun getMonthEndDate(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun getEndDate(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun getClosingDay(context: Context, year: Int, month: Int): DateTime = getPeriodEnd(context, year, month)

    @JvmStatic
    fun formatPeriodStart(context: Context, year: Int, month: Int): String =
        getPeriodStart(context, year, month).toString(FORMAT_DATE)

    @JvmStatic
    fun formatPeriodEnd(context: Context, year: Int, month: Int): String =
        getPeriodEnd(context, year, month).toString(FORMAT_DATE)

    /** The first day of the current period. */
    @JvmStatic
    fun getMonthStart(context: Context): DateTime =
        getCurrentYearMonth(context).let { getPeriodStart(context, it[0], it[1]) }

    /** The last day of the current period. */
    @JvmStatic
    fun getMonthEnd(context: Context): DateTime =
        getCurrentYearMonth(context).let { getPeriodEnd(context, it[0], it[1]) }

    /** The period start as milliseconds (the start already lies on a working day if so set). */
    @JvmStatic
    fun resolveMonthStart(context: Context, monthStart: MutableDateTime): Long = monthStart.millis

    /** The label (year, month) of the period that holds [dateTime]. */
    @JvmStatic
    fun getYearMonth(context: Context, dateTime: DateTime): IntArray =
        periodCalendar(context).periodOf(dateTime).let { intArrayOf(it.year, it.monthOfYear) }

    /** The label (year, month) of the period that holds today. */
    @JvmStatic
    fun getYearMonth(context: Context): IntArray = getYearMonth(context, DateTime.now())

    @JvmStatic
    fun getCurrentYearMonth(context: Context): IntArray = getYearMonth(context)

    @JvmStatic
    fun currentYearMonth(context: Context): IntArray = getYearMonth(context)

    @JvmStatic
    fun getThisMonth(context: Context): IntArray = getYearMonth(context)

    @JvmStatic
    fun getYearAndMonth(context: Context): IntArray = getYearMonth(context)

    @JvmStatic
    fun getStartYearMonth(context: Context): IntArray = getYearMonth(context)

    @JvmStatic
    fun toYearMonth(context: Context, dateTime: DateTime): IntArray = getYearMonth(context, dateTime)

    @JvmStatic
    fun getPeriodYearMonth(context: Context, dateTime: DateTime): IntArray = getYearMonth(context, dateTime)

    /** Which day of the current period today is (1 on its first day). */
    @JvmStatic
    fun getDayOfMonth(context: Context): Int =
        Days.daysBetween(getMonthStart(context).withTimeAtStartOfDay(), DateTime.now().withTimeAtStartOfDay()).days + 1

    /** The week (1..6) of its period that [dateTime] falls in. */
    @JvmStatic
    fun getWeekOfMonth(context: Context, dateTime: DateTime): Int = periodCalendar(context).weekOfPeriod(dateTime)

    @JvmStatic
    fun getWeekStartDay(context: Context, dateTime: DateTime): Int = getWeekOfMonth(context, dateTime)

    /** The first day of week [week] of the period labelled ([year], [month]). */
    @JvmStatic
    fun getStartOfWeek(context: Context, year: Int, month: Int, week: Int): DateTime =
        periodCalendar(context).nthWeekStart(year, month, week)

    /** The last day of week [week], never after the period's end. */
    @JvmStatic
    fun getEndOfWeek(context: Context, year: Int, month: Int, week: Int): DateTime =
        periodCalendar(context).endOfWeekInMonth(year, month, week)

    /** The day after week [week] ends: the start of the next week. */
    @JvmStatic
    fun getWeekEndDate(context: Context, year: Int, month: Int, week: Int): DateTime =
        periodCalendar(context).nthWeekStart(year, month, week + 1)

    /** The first day of the year period [year] (it starts with the user's first month of year). */
    @JvmStatic
    fun getStartOfYear(context: Context, year: Int): DateTime = periodCalendar(context).startOfYearPeriod(year)

    @JvmStatic
    fun getEndOfYear(context: Context, year: Int): DateTime = periodCalendar(context).endOfMonth(year)

    /** Hour and minute at which the start-of-week and start-of-month reminders fire (20:00). */
    @JvmStatic
    fun getNotificationTime(): IntArray = intArrayOf(20, 0)
}
