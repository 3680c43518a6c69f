/*
 * Static helpers that set up MPAndroidChart line and pie charts and prepare the data they show. A
 * line chart is styled first with styleLineChart. It is then filled by setupLineChartData, which
 * sets the y bounds, the data set, the axis formatters and a marker. mapToDateSeries and
 * mapToDateLabels each map the same Rx stream of date-keyed totals. One turns it into entries
 * placed by days from a start date, the other into one formatted label per day, so an entry's x
 * value indexes its label. The pie helpers style and clear a pie chart, and isAboveThreshold
 * compares one value to a share of a total.
 */
package app.storage

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import net.obsavan.android.R
import net.obsavan.android.view.ChartMarkerView
import org.joda.time.DateTime
import app.preferences.DateUtils
import app.money.CurrencyFormatter
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import io.reactivex.Observable as RxObservable
import java.util.TreeMap
import kotlin.math.abs

object ChartHelper {

    @JvmStatic
    fun truncateLabel(label: String): String {
        // Empty input gives "", labels of up to 9 characters pass through unchanged, and labels of
        // 10 or more keep their first 8 characters plus "...", so a 10-character label grows to 11
        // characters.
        return if (label.isNotEmpty()) {
            if (label.length >= 10) {
                // 按 8 字符截断，后续追加 "..."
                label.substring(0, 8) + "..."
            } else {
                label
            }
        } else ""
    }

    @JvmStatic
    fun styleLineChart(context: Context, chart: LineChart, animate: Boolean): LineChart {
        // An empty Description hides the library's default description text.
        val desc = Description().apply { text = "" }
        chart.description = desc

        chart.apply {
            isHighlightPerTapEnabled = true // 触屏上的点是否被提供
            // Taps and drags stay on so points can be highlighted and show the marker set in
            // setupLineChartData, while zoom stays off.
            setTouchEnabled(true)  // 是否可以触摸
            setDragEnabled(true)  // 是否可以拖拽
            setScaleEnabled(false) // 是否可以缩放
            setPinchZoom(false) // 缩放
            setDrawGridBackground(false)  // 背景绘制
        }

        chart.xAxis.apply {
            labelCount = 5
            isEnabled = true
            position = XAxis.XAxisPosition.BOTTOM
            textColor = context.resources.getColor(R.color.line_chart_secondary_text_color)
            // The x axis line and grid are transparent so only its labels show; the left axis
            // keeps a dashed grid (10 px dash, 10 px gap) in the secondary text colour.
            gridColor = Color.TRANSPARENT
            axisLineColor = Color.TRANSPARENT
        }

        chart.axisLeft.apply {
            labelCount = 4
            isEnabled = true
            enableGridDashedLine(10f, 10f, 0f)
            textColor = context.resources.getColor(R.color.line_chart_secondary_text_color)
            gridColor = context.resources.getColor(R.color.line_chart_secondary_text_color)
            axisLineColor = Color.TRANSPARENT
        }

        chart.axisLeft.isEnabled = true
        chart.axisLeft.xOffset = 10f
        // Only the left axis carries values; the right axis and the legend are hidden.
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false

        if (animate) {
            // Animates along x over 350 ms with no y animation.
            chart.animateXY(350, 0)
        }

        return chart
    }

    @JvmStatic
    fun stylePieChart(context: Context, pieChart: PieChart): PieChart {
        pieChart.description = Description().apply { text = "" }

        pieChart.apply {
            // Touch and highlight are both off, so the pie is display-only; the no-data text shows
            // until data is set.
            setTouchEnabled(false) // 触屏上的点是否被提供
            isHighlightPerTapEnabled = false
            setTransparentCircleRadius(0f)
            legend.isEnabled = false
            // A hole of 50 percent of the radius draws a ring, and a transparent circle radius of
            // 0 leaves no translucent band around the hole.
            holeRadius = 50f
            animateXY(1000, 1000)
            setDrawEntryLabels(true)
            setEntryLabelTextSize(11f)
            setNoDataText(context.getString(R.string.common_no_data_available))
        }

        return pieChart
    }

    @JvmStatic
    fun buildPriceLabel(context: Context, mode: String, localPrice: String): SpannableString {
        val allString = "${mode}\n${localPrice}"
        val spannableTitle = SpannableString(allString)
        // The first span covers the mode plus its newline and the second covers the price: mode
        // "Avg" and price "100" give "Avg\n100", with [0,4) at 1.2x and [4,7) at 1.4x, while bold
        // and colour span the whole text.
        val lengthLabel = (mode + "\n").length
        spannableTitle.setSpan(RelativeSizeSpan(1.2f), 0, lengthLabel, 0)
        spannableTitle.setSpan(RelativeSizeSpan(1.4f), lengthLabel, spannableTitle.length, 0)
        spannableTitle.setSpan(StyleSpan(Typeface.BOLD), 0, spannableTitle.length, 0)
        spannableTitle.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.text_secondary)), 0, spannableTitle.length, 0)
        return spannableTitle
    }

    @JvmStatic
    fun setupLineChartData(context: Context, chart: LineChart, xVals: List<String?>, yVals: List<Entry>, walletFirst: Long, walletEnd: Long) {
        // The y range is padded by 10% of the walletFirst-to-walletEnd span on both sides, with
        // walletEnd taken as the top: first 2000 and end 12000 give padding 1000 and an axis of
        // 1000..13000. Equal values would give 0 padding, so 1000 is used to keep a non-empty
        // range.
        val bottomPadding = abs((walletEnd - walletFirst) * 0.1f).let { if (it == 0f) 1000f else it }
        chart.axisLeft.axisMaximum = walletEnd + bottomPadding
        chart.axisLeft.axisMinimum = walletFirst - bottomPadding

        val lineDataSet = LineDataSet(yVals, "DataSet 1").apply {
            setDrawCircles(true)
            circleRadius = 1.5f
            setDrawCircleHole(false)
            lineWidth = 3f
            highlightLineWidth = 2f
            enableDashedHighlightLine(10f, 10f, 0f)
            // One theme colorPrimary colour is shared by the line, its circles and the highlight
            // line, and only the vertical highlight line is drawn.
            val color = ContextCompat.getColor(context, UiUtils.getThemeResourceId(context, R.attr.colorPrimary))
            highLightColor = color
            setColor(color)
            setCircleColor(color)
            setDrawHorizontalHighlightIndicator(false)
            setDrawFilled(false)
        }

        val data = LineData(lineDataSet).apply {
            setValueTextSize(9f)
            // Values are not drawn at the points; amounts appear only through the marker when a
            // point is highlighted.
            setDrawValues(false)
            isHighlightEnabled = true
        }

        chart.data = data
        // A minimum of -1 leaves one slot of space before the first entry at x = 0.
        chart.xAxis.axisMinimum = -1f
        chart.axisLeft.valueFormatter = AmountAxisFormatter(context)
        // Null labels become "" so the formatter receives a list of non-null strings indexed by x
        // position.
        chart.xAxis.valueFormatter = LabelAxisFormatter(xVals.map { it.orEmpty() })

        val markerType = ChartMarkerView.MakerType.DEFAULT_MARKER
        val marker = ChartMarkerView(context, R.layout.layout_chart_marker_view_card, markerType)
        chart.marker = marker

        chart.visibility = View.VISIBLE
        // Clearing the highlight drops any marker left from earlier data before the redraw.
        chart.highlightValue(null)
        chart.invalidate()
    }

    @JvmStatic
    fun mapToDateSeries(chartBaseVals: RxObservable<TreeMap<String, Long>>, dateFormat: String, startDate: String): RxObservable<ArrayList<Entry>> {
        return chartBaseVals.map { stringLongTreeMap: TreeMap<String, Long> -> buildDateEntries(startDate, dateFormat, stringLongTreeMap) }
    }

    /**
     * Expects a non-empty map, since firstEntry() is read without a check. It first adds value-0
     * entries for each day from startDate up to, but not including, the day of the first key. It
     * then adds one entry per map item at x = days since startDate, in key order. If the first key
     * is 3 days after startDate, x = 0, 1 and 2 get 0, and the keys start at x = 3.
     */
    private fun buildDateEntries(startDate: String, pattern: String, map: TreeMap<String, Long>): ArrayList<Entry> {
        val start = DateTime.parse(startDate)
        val entries = ArrayList<Entry>()
        val firstKey = map.firstEntry().key
        val count = DateUtils.daysBetween(start.toDate(), DateTime.parse(firstKey).toDate())
        for (i in 0 until count) {
            val entry = Entry(i.toFloat(), 0f)
            val dateStr =
                    start.plusDays(i).toString(pattern)
            // Padding entries carry the date formatted with pattern, while the map entries below
            // carry the raw key.
            entry.data = ChartMarkerView.MarkerData(dateStr, 0L)
            entries.add(entry)
        }

        for ((key, value) in map) {
            val date = DateTime.parse(key)
            val count2i =
                    DateUtils.daysBetween(start.toDate(), date.toDate()).toFloat()
            val entry = Entry(count2i, value.toFloat())
            entry.data = ChartMarkerView.MarkerData(key, value)
            entries.add(entry)
        }

        return entries
    }

    @JvmStatic
    fun mapToDateLabels(chartBaseVals: RxObservable<TreeMap<String, Long>>, dateFormat: String, startDate: String, endDate: String): RxObservable<ArrayList<String>> {
        return chartBaseVals.map { buildDateLabels(startDate, endDate, dateFormat, it) }
    }

    /**
     * Builds one label per day with both ends included, so dates 6 days apart give 7 labels. Label
     * i is the day at x = i in buildDateEntries when both use the same startDate.
     */
    private fun buildDateLabels(startDate: String, endDate: String, pattern: String, map: TreeMap<String, Long>): ArrayList<String> {
        val start = DateTime.parse(startDate)
        val end = DateTime.parse(endDate)
        val diff = DateUtils.daysBetween(start.toDate(), end.toDate())
        val beforeArray = ArrayList<String>()
        for (i in 0..diff) {
            val dateStr =
                    start.plusDays(i).toString(pattern)
            beforeArray.add(dateStr)
        }
        return beforeArray
    }

    @JvmStatic
    fun formatCurrency(context: Context, amount: Double): String {
        return CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(amount)
    }

    @JvmStatic
    fun isAboveThreshold(total: Double, value: Double): Boolean {
        // Returns true only when value exceeds 8% of total: with total 1000, 81 passes and 80 does
        // not.
        return value > total * 0.08f
    }

    @JvmStatic
    fun clearPieChart(pieChart: PieChart) {
        if (pieChart.data != null) {
            pieChart.data.clearValues()
        }
        if (pieChart.legend != null) {
            pieChart.legend.resetCustom()
        }
    }
}
