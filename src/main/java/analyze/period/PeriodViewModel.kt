package analyze.period

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.res.R
import app.settings.CalendarRepository2
import app.storage.DatePickerOptions
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Job
import io.reactivex.Single
import net.obsavan.android.viewmodel.ZaimViewModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PeriodViewModel(
    private val context: Context,
    private val periodListUtils: DatePickerOptions,
    private val dateUtils: CalendarRepository2
) : ZaimViewModel() {

    // ==================== LiveData exposed to UI ====================

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    private val _dateText = MutableLiveData<String>()
    val dateText: LiveData<String> get() = _dateText

    /** Currently selected period type: "month" / "year" / "week". */
    private val _periodType = MutableLiveData<String>()
    val periodType: LiveData<String> get() = _periodType

    /** Display label of the current period type. */
    private val _periodLabel = MutableLiveData<String>()
    val periodLabel: LiveData<String> get() = _periodLabel

    /** Index of the selected item in the current period list. */
    private val _selectedIndex = MutableLiveData<Int>()
    val selectedIndex: LiveData<Int> get() = _selectedIndex

    /** Formatted "start 〜 end" range of the selected period. */
    private val _rangeText = MutableLiveData<String>()
    val rangeText: LiveData<String> get() = _rangeText

    // ---- Internal ----
    private val queryText = MutableLiveData<String>()
    private val loadCount = AtomicInteger(0)

    /**
     * Builds the label of the period that contains today, for the current [periodType].
     */
    private fun buildCurrentLabel(): String {
        val dt      = DateTime.now()
        // A null or unknown type falls back to the month label, the same fallback that
        // getPeriodList uses.
        return when (periodType.value) {
            "week"  -> {
                // The week number is appended after the year-month of the period that contains
                // today.
                val woy = dateUtils.weekOfPeriod(dt)
                "${startOfMonth(dt).toString(context.getString(R.string.date_format_yearweek))} " +
                "$woy${context.getString(R.string.format_week)}"
            }
            "year"  -> {
                // Uses the fiscal year number, which may differ from dt's calendar year, and
                // formats it via January 1 of that year.
                val fy  = dateUtils.fiscalYearOf(dt)
                DateTime().withDate(fy, 1, 1).toString(context.getString(R.string.date_format_year))
            }
            else    -> startOfMonth(dt).toString(context.getString(R.string.date_format_yearweek))
        }
    }

    val queryTextProperty: LiveData<String> get() = queryText

    // ================================================================
    // Actions called from Fragment
    // ================================================================

    fun showLoading() { _loading.value = true }

    /** Publishes [dateText] as the query once no newer call arrives within 500 ms. */
    fun debounceQuery(dateText: String) {
        // 17201 is passed through as given. Each call starts its own job, and the shared counter
        // settles which one publishes.
        launchOnIO(17201) {
            loadCount.incrementAndGet()
            Single.timer(500L, TimeUnit.MILLISECONDS).await()
            // Each call bumps the counter before its 500 ms wait and drops it afterwards, so only
            // the call that finds no other call still waiting (count at most 1) publishes.
            // Example: calls at 0 ms and 200 ms; the first wakes at 500 ms, reads 2 and skips; the
            // second wakes at 700 ms, reads 1 and publishes.
            if (loadCount.getAndDecrement() <= 1) queryText.postValue(dateText)
        }
    }

    /**
     * Updates the range text (start 〜 end) for [dateString].
     * Only computes and formats the date range — does NOT touch the PeriodList selection.
     */
    fun updateRangeText(dateString: String) {
        val pattern = patternFor(dateString)
        var text    = dateString
        var weekNo  = 0

        if (periodType.value == "week") {
            // The last space-separated part carries the week number.
            val parts        = text.split(" ")
            val dtfPart      = parts.last()
            // Drops the last part and the space before it, leaving the date part for the parser.
            // This throws if the text has no space before that part, since the length goes
            // negative.
            val head         = text.substring(0, text.length - dtfPart.length - 1)
            // Only the first character of the last part is read as the week number, so "3週" gives
            // 3 and a two-digit number keeps only its first digit. A non-digit falls back to week
            // 0.
            weekNo           = try { dtfPart.substring(0, 1).toInt() } catch (_: NumberFormatException) { 0 }
            text             = head
        }
        // Throws when the text does not fit the chosen pattern, so callers must pass labels built
        // in the same format as the period lists.
        val dt = DateTimeFormat.forPattern(pattern).parseDateTime(text)
        val y = dt.year;  val m = dt.monthOfYear

        _rangeText.value = when (periodType.value) {
            "month" -> {
                val start = dateUtils.startOfPeriod(y, m)
                val end   = dateUtils.endOfPeriod(y, m)
                formatDateRange(start, end)
            }
            "year"  -> formatYearRange(dateUtils.startOfMonth(y), dateUtils.endOfMonth(y))
            "week"  -> formatDateRangeCompact(
                dateUtils.startOfWeekInMonth(y, m, weekNo),
                dateUtils.endOfWeekInMonth(y, m, weekNo))
            else    -> ""
        }
    }

    /** Sets [periodType] without touching the selected index. */
    fun setPeriodType(periodType: String) {
        _periodType.value = periodType
    }

    /** Sets [periodType] and clears the selected index. */
    fun resetAndSetPeriodType(periodType: String) {
        // The index is cleared before the type changes, so observers of the type never see an old
        // index paired with the new list.
        _selectedIndex.value = null  // clear first
        _periodType.value = periodType
    }

    /**
     * Resolves the index of [datePickText] in the current list and writes it to [selectedIndex].
     * Falls back to the current period if [datePickText] is not found in the list.
     */
    fun syncSelectedIndex(datePickText: String?): Job? = launchExclusive(17200) {
        val list = getPeriodList()
        // An empty or null text, or one missing from the list, falls back to the label of today's
        // period. If that label is missing too, the index becomes -1.
        val idx = if (!datePickText.isNullOrEmpty() && list.indexOf(datePickText) != -1)
            list.indexOf(datePickText)
        else{
            list.indexOf(buildCurrentLabel())
        }
        _selectedIndex.postValue(idx)
    }



    /** Updates [periodLabel] based on the current [periodType]. */
    fun updatePeriodLabel() {
        _periodLabel.value = when (periodType.value) {
            "month" -> context.getString(R.string.label_period_type_month)
            "year"  -> context.getString(R.string.label_period_type_year)
            "week"  -> context.getString(R.string.label_period_type_week)
            else    -> ""
        }
    }

    // ================================================================
    // ViewPager integration
    // ================================================================

    /**
     * Returns the item at [index] from the correct period-type list.
     * Falls back to the middle item when [index] is out of bounds.
     */
    fun getItemAt(index: Int): String {
        val list = getPeriodList()
        // Out-of-range indexes, including -1, map to the middle item. An empty list would still
        // throw here.
        return if (index in 0 until list.size) list[index] else list[list.size / 2]
    }

    /** Returns the total number of items in the current period-type list. */
    val itemCount: Int get() = getPeriodList().size

    /** Advances [selectedIndex] by one, clamped to the last item. */
    fun selectNext() {
        // A null index becomes -1 here, so "next" from no selection stays -1 rather than moving to
        // the first item.
        _selectedIndex.value = (selectedIndex.value?.plus(1) ?: -1).coerceAtMost(itemCount - 1)
    }

    /** Moves [selectedIndex] back by one, clamped to zero. */
    fun selectPrevious() {
        // A null index gives -2 here, which the clamp turns into 0, the first item.
        _selectedIndex.value = ((selectedIndex.value ?: -1) - 1).coerceAtLeast(0)
    }

    /** Returns the correct list for the current [periodType]. */
    private fun getPeriodList(): List<String> = when (periodType.value) {
        "week"  -> periodListUtils.getWeeks()
        "month" -> periodListUtils.getMonths()
        "year"  -> periodListUtils.getYears()
        else    -> periodListUtils.getMonths()
    }

    /**
     * Formats the last day of the period containing [baseDateTime];
     * [weekNo] selects the week in week mode.
     */
    fun formatPeriodEnd(baseDateTime: DateTime, weekNo: Int): String? {
        val y = baseDateTime.year; val m = baseDateTime.monthOfYear
        return when (periodType.value) {
            "week"  -> dateUtils.endOfWeekInMonth(y, m, weekNo).toString(context.getString(R.string.date_format_ym))
            "month" -> dateUtils.endOfPeriod(y, m).toString(context.getString(R.string.date_format_ym))
            "year"  -> dateUtils.endOfMonth(y).toString(context.getString(R.string.date_format_ym))
            else    -> null
        }
    }

    /**
     * Formats the first day of the period containing [baseDateTime].
     */
    fun formatPeriodStart(baseDateTime: DateTime, weekNo: Int): String? {
        val y = baseDateTime.year; val m = baseDateTime.monthOfYear
        return when (periodType.value) {
            "week"  -> dateUtils.startOfWeekInMonth(y, m, weekNo).toString(context.getString(R.string.date_format_ym))
            "month" -> dateUtils.startOfPeriod(y, m).toString(context.getString(R.string.date_format_ym))
            "year"  -> dateUtils.startOfMonth(y).toString(context.getString(R.string.date_format_ym))
            else    -> null
        }
    }

    /**
     * Returns null only for a null input. Otherwise it returns the formatted start and end, each
     * null when the type is unset or unknown.
     */
    fun parseRange(dateString: String?): Pair<String?,String?>?{
        dateString?.let {
            val pattern = patternFor(dateString)
            var text: String = dateString
            var weekNo  = 0

            if (periodType.value == "week") {
                val parts        = text.split(" ")
                val dtfPart      = parts.last()
                val head         = text.substring(0, text.length - dtfPart.length - 1)
                weekNo           = try { dtfPart.substring(0, 1).toInt() } catch (_: NumberFormatException) { 0 }
                text             = head
            }
            val dt = DateTimeFormat.forPattern(pattern).parseDateTime(text)

            val start = formatPeriodStart(dt, weekNo)
            val end = formatPeriodEnd(dt, weekNo)
            return Pair(start,end)
        }
        return null
    }

    // ================================================================
    // Private helpers
    // ================================================================

    /** Returns the date-format pattern that fits [dateString]. */
    private fun patternFor(dateString: String): String = when {
        // Any "月" or "," means a month label. "年" then picks the year-first form, and otherwise
        // the comma form "MM, yyyy" is used. A plain "年" label is a year, and anything else is
        // read as a bare four-digit year.
        dateString.contains("月") ||
        dateString.contains(",")  -> if (dateString.contains("年")) "yyyy年MM月" else "MM, yyyy"
        dateString.contains("年")  -> "yyyy年"
        else                       -> "yyyy"
    }

    private fun startOfMonth(dt: DateTime): DateTime {
        val ym = dateUtils.periodYearMonthOf(dt)
        // The day is always 1, taken from the year and month the period calendar assigns to dt,
        // which may differ from dt's own calendar month.
        return DateTime().withDate(ym[0], ym[1], 1)
    }

    private fun formatDateRange(start: DateTime, end: DateTime): String {
        // The year is shown on the start date only when the period does not start in the current
        // calendar year.
        val fmt = if (start.year != DateTime.now().year)
            context.getString(R.string.date_format_ymd)
        else
            context.getString(R.string.date_format_md)
        return when {
            // A range that crosses a year boundary shows the full date on both ends. Within one
            // month, the end shows only the day, as in "3/25 〜 4/24" versus "4/1 〜 30".
            start.year != end.year -> "${start.toString(context.getString(R.string.date_format_ymd))} 〜 ${end.toString(context.getString(R.string.date_format_ymd))}"
            start.monthOfYear != end.monthOfYear -> "${start.toString(fmt)} 〜 ${end.toString(context.getString(R.string.date_format_md))}"
            else -> "${start.toString(fmt)} 〜 ${end.toString(context.getString(R.string.date_format_d))}"
        }
    }

    /** Range label used for week mode. */
    private fun formatDateRangeCompact(start: DateTime, end: DateTime): String {
        val fmt = if (start.year != DateTime.now().year)
            context.getString(R.string.date_format_ymd)
        else
            context.getString(R.string.date_format_md)
        return when {
            start.year != end.year -> "${start.toString(context.getString(R.string.date_format_ymd))} 〜 ${end.toString(context.getString(R.string.date_format_ymd))}"
            start.monthOfYear != end.monthOfYear -> "${start.toString(fmt)} 〜 ${end.toString(context.getString(R.string.date_format_md))}"
            else -> "${start.toString(fmt)} 〜 ${end.toString(context.getString(R.string.date_format_d))}"
        }
    }

    private fun formatYearRange(start: DateTime, end: DateTime): String = when {
        // A year range shows the end without its year unless it ends in a different calendar year
        // than it starts.
        start.year != end.year ->
            "${start.toString(context.getString(R.string.date_format_ymd))} 〜 ${end.toString(context.getString(R.string.date_format_ymd))}"
        else ->
            "${start.toString(context.getString(R.string.date_format_ymd))} 〜 ${end.toString(context.getString(R.string.date_format_md))}"
    }

    companion object {
        private const val WEEK_LIMIT  = 20
        private const val MONTH_LIMIT = 240
    }
}
