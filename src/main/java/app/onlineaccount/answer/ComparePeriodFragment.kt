/*
 * Shows a bar chart and a list comparing amounts over consecutive periods (13 months, 5 weeks or 5
 * years) counted back from a start date, plus a title with the date range and a total. onCreate
 * reads the arguments that newInstance packs and logs an analytics event. onCreateView builds the
 * chart, the list, the ViewModel and, for non-premium users, a banner ad. onViewCreated fills
 * periodDates through initPeriod before it asks the ViewModel to load and starts observing,
 * because every key and label is built from periodDates. Each result goes through onDataLoaded to
 * the chart, the list and the summary, and tapping a list row opens the history list for that
 * row's period.
 */
package app.onlineaccount.answer

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ad.BannerAdView
import ads.AdLoader2
import ads.reloadAd
import app.preferences.DateUtils
import app.money.CurrencyFormatter
import app.binding.ChartBinding2
import provider.ViewModelFactoryProvider
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import livedata.observeValue
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.view.adapter.ComparePeriodAdapter
import net.obsavan.android.viewmodel.ChartViewModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds2
import res.ViewIds
import app.storage.InsetsUtils
import app.storage.UiUtils

@StabilityInferred(parameters = 0)
class ComparePeriodFragment : Fragment(), ComparePeriodAdapter.OnPeriodItemClickListener {
    /**
     * A value of 0 means no category; onClickItem opens the genre history only when this or
     * genreId is above 0.
     */
    private var categoryId: Long = 0
    private var genreId: Long = 0
    private var startDateString: String? = null
    /**
     * Parsed from startDateString in onCreate; for all but weekly it is moved to the start of its
     * month, and it anchors every period date.
     */
    private var startDateTime: DateTime? = null
    private lateinit var chart: CombinedChart
    private lateinit var adapter: ComparePeriodAdapter
    /**
     * Read from the arguments with "month" as the default, and any value other than "year" or
     * "week" falls to the month branches of the when blocks. The if chains in updateSummary and
     * onClickItem, however, act only on the exact string "month".
     */
    private var periodType: String? = null
    /**
     * Set by initPeriod to 13 for months and to 5 for weeks and years; the key loops in
     * buildBarEntries and updateList run this many times.
     */
    private var periodCount = 0
    /**
     * Defaults to -1 when absent. onCreate logs 0, 1 and 2 as payment, income and balance, and
     * onClickItem turns only 0 and 1 into a payment type.
     */
    private var transactionType = 0
    private var mode: String = ""
    /**
     * Index 0 holds the period that contains the start date, and each later index is one period
     * further back.
     */
    private var periodDates = ArrayList<DateTime>()
    private lateinit var viewModel: ChartViewModel
    private lateinit var binding: ChartBinding2
    /**
     * Stays null for premium users and is reset to null in onDestroyView.
     */
    private var adView: AdView? = null

    companion object {
        /**
         * The Bundle keys written here must match the ones onCreate reads back.
         */
        fun newInstance(
            transactionType: Int,
            categoryId: Long,
            genreId: Long,
            startString: String,
            periodType: String,
            mode: String?
        ): ComparePeriodFragment {
            val args = Bundle().apply {
                putString("period_type", periodType)
                putLong("category_id", categoryId)
                putLong("genre_id", genreId)
                putString("start_date", startString)
                putInt("type", transactionType)
                // A null mode is still stored under the key, and onCreate's getString with a
                // default returns "payment" for a null value as well as for a missing one.
                putString("mode", mode)
            }
            return ComparePeriodFragment().apply {
                arguments = args
            }
        }
    }

    private fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            applyListInsets(v, insets)
        }
    }

    /**
     * Pads the list on the left, right and bottom by the system bar insets and keeps its own top
     * padding. The insets are returned unconsumed, so other views in the hierarchy still receive
     * them.
     */
    private fun applyListInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val listInsets = InsetsUtils.getSystemBarInsets(insets)
        val recyclerView = binding.recyclerView
        recyclerView.setPadding(listInsets.left, recyclerView.paddingTop, listInsets.right, listInsets.bottom)
        return insets
    }

    /**
     * Sets the fixed look of the chart and hides it; updateChart fills in the data and makes it
     * visible.
     */
    private fun setupChart(view: View) {
        chart = view.findViewById(ViewIds.chart)

        // no description text
        val description = Description()
        description.text = ""
        chart.setDescription(description)

        // disable interaction
        chart.setTouchEnabled(false)
        chart.setHighlightPerTapEnabled(false)
        chart.setHighlightPerDragEnabled(false)

        chart.setDrawGridBackground(false)
        chart.setDrawBarShadow(false)
        chart.legend.isEnabled = false
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.setDragEnabled(false)

        // bars are drawn first
        chart.drawOrder = arrayOf(
            CombinedChart.DrawOrder.BAR,
            CombinedChart.DrawOrder.BUBBLE,
            CombinedChart.DrawOrder.CANDLE,
            CombinedChart.DrawOrder.SCATTER
        )
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false
        val leftAxis = chart.axisLeft
        leftAxis.textColor = resources.getColor(DrawableIds.chart_axis_text)
        leftAxis.setDrawGridLines(true)
        leftAxis.gridColor = resources.getColor(DrawableIds.chart_grid)
        // Dashes are 12 long with gaps of 8, starting at phase 0.
        leftAxis.enableGridDashedLine(12f, 8f, 0f)
        leftAxis.gridLineWidth = 1f
        leftAxis.setDrawAxisLine(false)
        // Five labels that are not forced; updateChart asks for 6 when any amount is negative.
        leftAxis.setLabelCount(5, false)

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = resources.getColor(DrawableIds.chart_axis_text)
        // Bars are 0.5 wide and centred on integer x values, so each reaches 0.25 past its x; 0.3
        // of extra space keeps the first and last bars inside the axis range.
        xAxis.spaceMin = 0.3f
        xAxis.spaceMax = 0.3f
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)

        chart.animateXY(1000, 1400)
        chart.setNoDataText(getString(ResourceIds2.chart_no_data))
        chart.visibility = View.GONE
    }

    private fun setupList(view: View) {
        val activity = activity ?: return
        val layoutManager = LinearLayoutManager(getActivity())
        // The fragment is the click listener, and periodType is already set because onCreate runs
        // before onCreateView.
        adapter = ComparePeriodAdapter(this, activity, periodType)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.compare_list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Builds one bar for each period whose key is not empty. It looks the key up in data and uses
     * 0 when the key is missing or its value is not a Double. The x value is reversed, so the
     * newest period sits on the right. For months, i = 0 gives x = 12 and i = 12 gives x = 0.
     */
    private fun buildBarEntries(data: Map<String, Any>?): List<BarEntry> {
        val entries: MutableList<BarEntry> = ArrayList()
        for (i in 0..<periodCount) {
            var key = ""
            key = when (periodType) {
                "year" -> formatYearKey(i)
                "week" -> formatWeekKey(i)
                else -> formatMonthKey(i)
            }
            if (!TextUtils.isEmpty(key)) {
                var value = 0f
                val amount = data?.get(key)
                if (amount is Double) {
                    value = amount.toFloat()
                }
                entries.add(BarEntry((periodCount - i - 1).toFloat(), value))
            }
        }
        return entries
    }

    /**
     * Each builder below prepends its labels, so label index n names the bar at x = n.
     */
    private fun buildAxisLabels(): List<String> {
        return when (periodType) {
            "year" -> buildYearLabels()
            "week" -> buildWeekLabels()
            else -> buildMonthLabels()
        }
    }

    /**
     * Loops over a fixed 13 entries, matching the month periodCount. Month numbers 1 to 12 index
     * the name array at 0 to 11, and inserting at 0 puts the oldest month first.
     */
    private fun buildMonthLabels(): List<String> {
        val monthLabels: MutableList<String> = ArrayList()
        val monthText = resources.getStringArray(LayoutIds.month_names)
        for (i in 0..12) {
            val dateArray = DateUtils.getYearMonth(
                requireActivity(), periodDates[i]
            )
            monthLabels.add(0, monthText[dateArray[1] - 1])
        }
        return monthLabels
    }

    /**
     * Loops over a fixed 5 entries, matching the week periodCount. Each label fills
     * format_week_axis_label with the month name and the week number from DateUtils.
     */
    private fun buildWeekLabels(): List<String> {
        val weekLabels: MutableList<String> = ArrayList()
        val monthText = resources.getStringArray(LayoutIds.month_names)
        for (i in 0..4) {
            val date = periodDates[i]
            val week = DateUtils.getWeekOfMonth(requireActivity(), date)
            val dateArray = DateUtils.getYearMonth(requireActivity(), date)
            val weekLabel =
                String.format(getString(ResourceIds2.format_week_axis_label), monthText[dateArray[1] - 1], week.toString())
            weekLabels.add(0, weekLabel)
        }
        return weekLabels
    }

    /**
     * Loops over a fixed 5 entries, matching the year periodCount, and puts the four-digit year
     * into format_year_axis_label.
     */
    private fun buildYearLabels(): List<String> {
        val yearLabels: MutableList<String> = ArrayList()
        for (i in 0..4) {
            val dateArray = DateUtils.getYearMonth(
                requireActivity(), periodDates[i]
            )
            val yearLabel = String.format(getString(ResourceIds2.format_year_axis_label), dateArray[0])
            yearLabels.add(0, yearLabel)
        }
        return yearLabels
    }

    /**
     * Builds a map key such as year-04 for month 4, with the year as four digits and the month
     * padded to two.
     */
    private fun formatMonthKey(index: Int): String {
        val dateArray = DateUtils.getYearMonth(
            requireActivity(), periodDates[index]
        )
        return java.lang.String.format("%4d-%02d", dateArray[0], dateArray[1])
    }

    /**
     * The key is the month key, an underscore, then the week number, for example year-04_2.
     * formatWeekLabel and buildWeekQueryParams split it on that underscore.
     */
    private fun formatWeekKey(index: Int): String {
        val date = periodDates[index]
        val week = DateUtils.getWeekOfMonth(requireActivity(), date)
        val dateArray = DateUtils.getYearMonth(requireActivity(), date)
        return java.lang.String.format("%4d-%02d_%d", dateArray[0], dateArray[1], week)
    }

    /**
     * The key is the bare four-digit year.
     */
    private fun formatYearKey(index: Int): String {
        val dateArray = DateUtils.getYearMonth(
            requireActivity(), periodDates[index]
        )
        return java.lang.String.format("%4d", dateArray[0])
    }

    /**
     * The chart, list and summary all read periodDates, which initPeriod has filled before
     * observation starts.
     */
    private fun onDataLoaded(data: LinkedHashMap<String, Any>?) {
        updateChart(data)
        updateList(data)
        updateSummary(data)
    }

    /**
     * The period count must be set before the date loaders run, because they loop periodCount
     * times.
     */
    private fun initPeriod() {
        when (periodType) {
            "year" -> {
                periodCount = 5
                loadYearDates()
            }

            "week" -> {
                periodCount = 5
                loadWeekDates()
            }

            else -> {
                periodCount = 13
                loadMonthDates()
            }
        }
    }

    /**
     * From the second pass on, it steps back one day from the previous month's start, which lands
     * in the month before, and then snaps to that month's start. Starting from the start of month
     * M, this gives the starts of M, M-1, M-2 and so on. A null start date leaves periodDates
     * untouched.
     */
    private fun loadMonthDates() { // periodCount months, going back from the start date
        var anchorDate = startDateTime ?: return
        periodDates = ArrayList()
        for (i in 0..<periodCount) {
            if (i != 0) {
                anchorDate = anchorDate.minusDays(1)
            }
            val dateArray = DateUtils.getYearMonth(requireActivity(), anchorDate)
            anchorDate = DateUtils.getStartOfMonth(requireActivity(), dateArray[0], dateArray[1])
            periodDates.add(anchorDate)
        }
    }

    /**
     * Works the same way as the month loop. One day before a week's start falls in the previous
     * week, and getStartOfWeek snaps to it through the year, month and week-of-month of that day.
     */
    private fun loadWeekDates() { // periodCount weeks, going back from the start date
        var anchorDate = startDateTime ?: return
        periodDates = ArrayList()
        for (i in 0..<periodCount) {
            if (i != 0) {
                anchorDate = anchorDate.minusDays(1)
            }
            val week = DateUtils.getWeekOfMonth(requireActivity(), anchorDate)
            val dateArray = DateUtils.getYearMonth(requireActivity(), anchorDate)
            anchorDate = DateUtils.getStartOfWeek(
                requireActivity(), dateArray[0], dateArray[1], week
            )
            periodDates.add(anchorDate)
        }
    }

    /**
     * Counts the year down by one on each pass after the first and stores the start of each year.
     */
    private fun loadYearDates() { // periodCount years, going back from the start date
        val anchorDate = startDateTime ?: return
        periodDates = ArrayList()
        val dateArray = DateUtils.getYearMonth(requireActivity(), anchorDate)
        var year = dateArray[0]
        for (i in 0..<periodCount) {
            if (i != 0) {
                year -= 1
            }
            periodDates.add(DateUtils.getStartOfYear(requireActivity(), year))
        }
    }

    /**
     * The range title takes its start from the last map entry and its end from the first, so it
     * relies on the map's insertion order. For months the start comes from entry 11 rather than
     * entry 12, leaving the thirteenth, oldest month out of the range. The same month is left out
     * of the total and drawn in the grid colour on the chart.
     */
    private fun updateSummary(data: LinkedHashMap<String, Any>?) {
        if (data == null) return
        val entries = data.toList()
        var startKey = entries.last().first
        var endKey = entries.first().first
        if ("year" == periodType) {
            startKey = formatYearLabel(startKey)
            endKey = formatYearLabel(endKey)
        } else if ("week" == periodType) {
            startKey = formatWeekLabel(startKey)
            endKey = formatWeekLabel(endKey)
        } else if ("month" == periodType) {
            val prevMonthKey = entries[11].first
            startKey = formatMonthLabel(prevMonthKey)
            endKey = formatMonthLabel(endKey)
        }
        // The two labels are joined with a wave dash (U+301C) and put into the title string.
        val summaryTitle = getString(ResourceIds2.compare_period_title, startKey + " \u301C " + endKey)
        binding.titleView.text = summaryTitle
        var total = 0.0
        for (i in entries.indices) { // for months, the last entry is not counted
            if ("month" == periodType && i == entries.size - 1) {
                break
            }
            val amount = entries[i].second
            // Values that are not Double are skipped, so they add nothing to the total.
            if (amount is Double) {
                total += amount
            }
        }
        val summarySubTitle = CurrencyFormatter.getInstance(getContext())
            .formatWithSymbolScaled(total)
        binding.subtitleView.text = summarySubTitle
    }

    /**
     * Returns without drawing when the fragment is detached, because resolving the themed bar
     * colour needs a context.
     */
    private fun updateChart(data: LinkedHashMap<String, Any>?) {
        val ctx = context ?: return
        val accentColor = ContextCompat.getColor(
            ctx, UiUtils.getThemeResourceId(
                ctx, ColorIds.barColor
            )
        )

        // build data set
        val yVals = buildBarEntries(data)
        val set1 = BarDataSet(yVals, null)
        set1.setDrawValues(false)
        set1.valueTextColor = accentColor
        set1.valueTextSize = 10f

        // for months, the last bar gets the grid color
        if ("month" == periodType) {
            // Colour index n belongs to the nth entry built, that is i = n. Index 12 is therefore
            // the oldest month, drawn at x = 0 in the grid colour, which matches the month left
            // out of the summary.
            val colors = arrayOfNulls<Int>(13)
            for (i in 0..11) {
                colors[i] = accentColor
            }
            colors[12] = resources.getColor(DrawableIds.chart_grid)
            set1.colors = colors.toList()
        } else {
            set1.color = accentColor
        }
        val barData = BarData()
        // Half an x unit wide, which the 0.3 axis spacing in setupChart allows for.
        barData.barWidth = 0.5f
        barData.addDataSet(set1)
        set1.axisDependency = YAxis.AxisDependency.LEFT
        val combinedData = CombinedData()
        combinedData.setData(barData)

        // update y axis
        if (data != null) {
            // Only Double values are counted. A negative minimum leaves the axis minimum automatic
            // so bars can go below zero, and otherwise the baseline is pinned at 0.
            val minimumAmount = data.values.mapNotNull { (it as? Double)?.toFloat() }.minOrNull()
            if (minimumAmount != null && minimumAmount < 0f) { // negative amounts: the scale does
                // not start from 0
                chart.axisLeft.setLabelCount(6, false)
            } else {
                chart.axisLeft.axisMinimum = 0F
            }
        }
        chart.axisLeft.valueFormatter = AmountAxisFormatter(ctx)

        // set the data
        chart.data = combinedData

        // update x axis
        chart.xAxis.valueFormatter = LabelAxisFormatter(buildAxisLabels())
        chart.xAxis.isGranularityEnabled = true
        chart.visibility = View.VISIBLE
        chart.invalidate()
    }

    /**
     * Gives the adapter one row for each non-empty key, newest first. A missing value, or a null
     * map, becomes 0L rather than a Double.
     */
    private fun updateList(data: LinkedHashMap<String, Any>?) {
        val items = ArrayList<ComparePeriodAdapter.PeriodData>()
        for (i in 0..<periodCount) {
            var key = ""
            key = when (periodType) {
                "year" -> formatYearKey(i)
                "week" -> formatWeekKey(i)
                else -> formatMonthKey(i)
            }
            if (!TextUtils.isEmpty(key)) {
                var value: Any = 0L
                if (data != null) {
                    value = data[key] ?: 0L
                }
                items.add(ComparePeriodAdapter.PeriodData(key, value))
            }
        }
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Position 0 opens nothing. Any other row is turned into a start and end date for its period,
     * and then into an intent for the history screen.
     */
    override fun onClickItem(position: Int) {
        if (position == 0) {
            return
        }
        val item = adapter.getItemAt(position)
        if (item != null) {
            var params: Map<String?, String?>? = null
            // The date format for the query comes from the format_history_query_date resource.
            val path = getString(ResourceIds2.format_history_query_date)
            if ("year" == periodType) {
                params = buildYearQueryParams(item.date, path)
            } else if ("week" == periodType) {
                params = buildWeekQueryParams(item.date, path)
            } else if ("month" == periodType) {
                params = buildMonthQueryParams(item.date, path)
            }
            if (params != null) {
                var intent: Intent? = null
                // Balance (2) and the default -1 give a null payment type.
                val paymentType = when (transactionType) {
                    0 -> "payment"
                    1 -> "income"
                    else -> null
                }
                // A category or genre id above 0 opens the genre-filtered history. Otherwise the
                // history is filtered only by payment type and dates.
                if (categoryId > 0 || genreId > 0) {
                    intent = HistoryListActivity.createGenreIntent(
                        getActivity(),
                        categoryId,
                        genreId,
                        paymentType,
                        params["start_date"],
                        params["end_date"],
                        periodType,
                        HistoryListActivity.AdType.ANALYZE_PERIOD_GENRE
                    )
                } else {
                    intent = HistoryListActivity.createModeIntent(
                        getActivity(),
                        paymentType,
                        params["start_date"],
                        params["end_date"],
                        periodType
                    )
                }
                startActivity(intent)
            }
        }
    }


    /**
     * Parses a month key with the format_month_key pattern and writes it out with the
     * format_month_label pattern.
     */
    private fun formatMonthLabel(monthKey: String): String {
        return DateTime
            .parse(
                monthKey,
                DateTimeFormat.forPattern(
                    getContext()?.getString(ResourceIds2.format_month_key)
                )
            ).toString(context?.getString(ResourceIds2.format_month_label))
    }

    /**
     * The part before the underscore is parsed as a month key and written with
     * format_week_label_date. The part after it is the week number, put into
     * format_week_label_number after a space.
     */
    private fun formatWeekLabel(weekKey: String): String {
        val p = context?.getString(ResourceIds2.format_month_key)
        val weekParts = weekKey.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return DateTime
            .parse(
                weekParts[0],
                DateTimeFormat.forPattern(p)
            ).toString(context?.getString(ResourceIds2.format_week_label_date)) +
                " " +
                context?.getString(ResourceIds2.format_week_label_number)
                    ?.let { java.lang.String.format(it, weekParts[1]) }
    }

    /**
     * Parses a year key with the format_year_key pattern and writes it out with the
     * format_year_label pattern.
     */
    private fun formatYearLabel(yearKey: String): String {
        return DateTime
            .parse(
                yearKey,
                DateTimeFormat.forPattern(
                    context?.getString(ResourceIds2.format_year_key)
                )
            ).toString(context?.getString(ResourceIds2.format_year_label))
    }

    /**
     * Parses the row's month key and fills start_date and end_date with that month's first and
     * last dates from DateUtils, written in the given format.
     */
    private fun buildMonthQueryParams(date: String, format: String): MutableMap<String?, String?> {
        val queryParams = HashMap<String?, String?>()
        val dateTime = DateTime.parse(
            date,
            DateTimeFormat.forPattern(getString(ResourceIds2.format_month_key))
        )
        val y = dateTime.year
        val m = dateTime.monthOfYear
        queryParams["start_date"] = DateUtils.getStartOfMonth(
            requireActivity(), y, m
        ).toString(format)
        queryParams["end_date"] = DateUtils.getEndOfMonth(
            requireActivity(), y, m
        ).toString(format)
        return queryParams
    }

    private fun buildWeekQueryParams(date: String, format: String): MutableMap<String?, String?> {
        val queryParams = HashMap<String?, String?>()
        // The part after the underscore is the week number. It is stored in the variable named day
        // and passed as the week argument to getStartOfWeek and getEndOfWeek.
        val weekParts = date.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val dateTime = DateTime.parse(
            weekParts[0],
            DateTimeFormat.forPattern(getString(ResourceIds2.format_month_key))
        )
        val y = dateTime.year
        val m = dateTime.monthOfYear
        var day = 1
        // When the number does not parse, it falls back to 1.
        try {
            day = weekParts[1].toInt()
        } catch (e: NumberFormatException) {
        }
        queryParams["start_date"] = DateUtils.getStartOfWeek(
            requireActivity(), y, m, day
        ).toString(format)
        queryParams["end_date"] = DateUtils.getEndOfWeek(
            requireActivity(), y, m, day
        ).toString(format)
        return queryParams
    }

    /**
     * Parses with a fixed "yyyy" pattern, which matches the four-digit key built by formatYearKey.
     */
    private fun buildYearQueryParams(date: String, format: String): MutableMap<String?, String?> {
        val queryParams = HashMap<String?, String?>()
        val dateTime = DateTime.parse(
            date,
            DateTimeFormat.forPattern("yyyy")
        )
        val y = dateTime.year
        queryParams["start_date"] = DateUtils.getStartOfYear(requireActivity(), y).toString(format)
        queryParams["end_date"] = DateUtils.getEndOfYear(
            requireActivity(), y
        ).toString(format)
        return queryParams
    }

    /**
     * DateTime.parse reads the string as ISO 8601. Weekly mode keeps the exact day so the first
     * week found is the one containing it, while the other modes move to the start of the month.
     */
    private fun parseStartDate(startDate: String?): DateTime {
        val dateTime = DateTime.parse(startDate)
        return if ("week" == periodType) { // weekly keeps the given date, others use the start of its month
            dateTime
        } else {
            val dateArray = DateUtils.getYearMonth(
                requireActivity(),
                dateTime
            )
            DateUtils.getStartOfMonth(
                requireActivity(),
                dateArray[0],
                dateArray[1]
            )
        }
    }

    /**
     * The cast keeps the map type whose ordering updateSummary depends on. Observation is tied to
     * the fragment itself, not to its view lifecycle.
     */
    private fun observeViewModel() {
        viewModel.getChartData().observeValue(this) { data: Map<String, Any>? ->
            onDataLoaded(
                data as LinkedHashMap<String, Any>?
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Leaves a breadcrumb in crash reports.
        FirebaseCrashlytics.getInstance().log("D/ComparePeriodFragment onCreate")
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            periodType = bundle.getString("period_type", "month")
            categoryId = bundle.getLong("category_id", 0L)
            genreId = bundle.getLong("genre_id", 0L)
            startDateString = bundle.getString("start_date")
            startDateTime = parseStartDate(startDateString)
            // A missing type gives -1, which selects the category and genre analytics branch
            // below.
            transactionType = bundle.getInt("type", -1)
            mode = bundle.getString("mode", "payment")
        }
        // When detached, it returns before any analytics is logged; the arguments above are read
        // in either case.
        val ctx = context ?: return
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)
        when (transactionType) {
            -1 -> {
                // Looks up the category and genre by remote id synchronously, on the calling
                // thread, using the current user's repositories.
                val application = activity?.applicationContext as ZaimApplication
                val userId = application.getUserId()
                val categoryRepository = CategoryRepositoryHolder.getRepository(ctx, userId)
                val category = categoryRepository.findByRemoteIdSync(categoryId)
                val genreRepository = GenreRepositoryProvider.get(ctx, userId)
                val genre = genreRepository.findByRemoteIdSync(genreId)

                // use the genre name, else the category name
                val contentName: String = genre?.name ?: category?.name ?: ""
                AnalyticsHelper.logAnalysisBarChartShow(mFirebaseAnalytics, contentName)
            }
            0 -> AnalyticsHelper.logAnalysisBarChartShowPayment(mFirebaseAnalytics)
            1 -> AnalyticsHelper.logAnalysisBarChartShowIncome(mFirebaseAnalytics)
            2 -> AnalyticsHelper.logAnalysisBarChartShowBalance(mFirebaseAnalytics)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChartBinding2.inflate(inflater, container, false)
        setupChart(binding.root)
        setupList(binding.root)
        // The ViewModel must exist here, because onViewCreated calls loadChart on it straight
        // away.
        viewModel = ViewModelFactoryProvider.of(this)
            .get(ChartViewModel::class.java)
        // Non-premium users get a banner. It is created, wrapped in a BannerAdView, added to the
        // frame, and then loaded.
        if (!viewModel.isPremium5) {
            // set ads
            adView = AdLoader2.createBanner(
                requireContext(),
                getString(ResourceIds2.banner_ad_unit_id)
            )
            binding.frame.addView(
                BannerAdView(
                    requireContext()
                ).apply {
                    setAdView(this@ComparePeriodFragment.adView!!)
                }
            )
            adView?.let { it.reloadAd() }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the banner from the layout and from any parent, and destroys it before the view
        // goes away. Setting it to null lets the next onCreateView create a fresh banner.
        binding.frame.removeAllViews()
        (adView?.parent as? ViewGroup)?.removeAllViews()
        adView?.destroy()
        adView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        // Must run before loadChart and observeViewModel, so that periodDates is ready when data
        // arrives.
        initPeriod()
        val params = Bundle()
        // The ViewModel receives the period under the key "period", not "period_type".
        params.putString("period", periodType)
        params.putLong("category_id", categoryId)
        params.putLong("genre_id", genreId)
        params.putString("start_date", startDateString)
        params.putInt("type", transactionType)
        params.putString("mode", mode)
        viewModel.loadChart(params)
        observeViewModel()
    }
}
