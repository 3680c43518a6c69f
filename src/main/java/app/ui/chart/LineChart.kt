/*
 * Builds Compose line charts by wrapping an MPAndroidChart LineChart view in AndroidView.
 * BalanceLineChart, PointLineChart and SecurityLineChart turn a caller's map of date keys to
 * amounts into a LineChartData of per-day x labels, entries and a min and max, remembered per
 * input map; SampleLineChart builds the same kind of data from a fixed sample map. The private
 * LineChart composable creates and styles the view once through createLineChart and styleChart. On
 * each update it optionally animates and calls configureChart, which sets the y range, line
 * colors, axis formatters and the marker. Touch state reaches callers through onTouchToggle, and
 * read-only charts get muted colors and no touch.
 */
package app.ui.chart

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import app.res.AppResourceIds
import app.storage.UiUtils
import app.theme.ColorPalette
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import net.obsavan.android.view.ChartMarkerView
import kotlin.math.abs
import androidx.compose.ui.graphics.Color

/**
 * Fixed sample amounts used only by SampleLineChart, which looks values up by the date string
 * built with dateKeyFormat, so a key here counts only if it matches that pattern's output.
 */
private val exampleData = mapOf(
    "2025-10-30" to 3000L,
    "2025-10-31" to 4000L,
    "2025-11-01" to 1000L,
    "2025-11-02" to 7000L,
    "2025-11-03" to 8500L,
    "2025-11-04" to 7800L,
    "2025-11-05" to 7600L,
    "2025-11-06" to 7600L,
    "2025-11-07" to 7600L,
    "2025-11-08" to 7700L,
    "2025-11-09" to 8000L,
    "2025-11-10" to 9000L,
    "2025-11-11" to 9500L,
    "2025-11-12" to 10000L,
    "2025-11-13" to 10500L,
    "2025-11-14" to 11000L,
    "2025-11-15" to 10800L,
    "2025-11-16" to 10900L,
    "2025-11-17" to 11000L,
    "2025-11-18" to 11100L,
    "2025-11-19" to 11200L,
    "2025-11-20" to 11300L,
    "2025-11-21" to 11400L,
    "2025-11-22" to 11500L,
    "2025-11-23" to 11600L,
    "2025-11-24" to 11700L,
    "2025-11-25" to 11800L,
    "2025-11-26" to 11900L,
    "2025-11-27" to 12000L,
    "2025-11-28" to 2000L,
    "2025-11-29" to 11000L,
    "2025-11-30" to 15000L,
    "2025-12-01" to 15000L,
)

/**
 * Applies data and colors to an already styled chart, and runs on every AndroidView update. The y
 * range is padded by a tenth of the data span on each side: min 3000 and max 15000 give a padding
 * of 1200 and an axis of 1800 to 16200. A flat series with span 0 falls back to a padding of 1000,
 * so min and max both 5000 give 4000 to 6000 instead of a zero-height axis.
 */
private fun configureChart(chart: LineChart, data: LineChartData, isReadOnly: Boolean) {
    val yAxis = chart.axisLeft
    val max = data.maxVal
    val min = data.minVal
    val padding = abs((max - min) * 0.1f).let { if (it == 0f) 1000f else it }
    yAxis.axisMinimum = min - padding
    yAxis.axisMaximum = max + padding

    val dataSet = LineDataSet(data.vals, "DataSet 1").apply {
        setDrawCircles(true)
        circleRadius = 1.5f
        setDrawCircleHole(false)
        lineWidth = 3f
        highlightLineWidth = 2f
        enableDashedHighlightLine(10f, 10f, 0f)

        val colorPrimary =
            ContextCompat.getColor(chart.context, UiUtils.getThemeResourceId(chart.context, AppResourceIds.ColorIds.chartColor))
        // Read-only charts draw the line, circles and highlight in the muted read-only color;
        // otherwise all three use the themed chart color.
        val localHighlightColor = if (!isReadOnly) colorPrimary else ColorPalette.readOnlyColor().toArgb()
        setHighLightColor(localHighlightColor)
        color = localHighlightColor
        setCircleColor(localHighlightColor)

        setDrawHorizontalHighlightIndicator(false)
        setDrawFilled(false)
    }

    val dataSets = listOf<ILineDataSet>(dataSet)
    val lineData = LineData(dataSets)
    lineData.setValueTextSize(9f)
    lineData.setDrawValues(false)
    lineData.isHighlightEnabled = true

    chart.data = lineData

    // Starting the x axis at -1 leaves one index of space before the first entry, which sits at x
    // 0.
    chart.xAxis.axisMinimum = -1f

    val amountAxisFormatter = AmountAxisFormatter(chart.context)
    yAxis.valueFormatter = amountAxisFormatter

    // The label formatter gets the per-day label list, whose indices line up with the entry x
    // values the callers build from day offsets.
    val labelAxisFormatter = LabelAxisFormatter(data.xVals)
    chart.xAxis.valueFormatter = labelAxisFormatter

    // The marker reads each entry's data object, which the callers set to either MarkerData or a
    // plain date string.
    val markerView = ChartMarkerView(chart.context, AppResourceIds.LayoutIds.chartMarker, data.markerType)
    chart.marker = markerView

    chart.visibility = View.VISIBLE
    // Clearing the highlight drops any selection left over from earlier data, whose index might
    // not exist in the new set.
    chart.highlightValue(null)
    chart.invalidate()
}

/**
 * Days from [start] to the latest of [keys] (ISO dates), so a day-by-day walk from the earliest key
 * reaches every key even when days are missing in between.
 */
private fun daysToLastKey(start: org.joda.time.DateTime, keys: Set<String>): Int =
    org.joda.time.Days.daysBetween(start.toLocalDate(), org.joda.time.DateTime.parse(keys.max()).toLocalDate()).days

@Composable
fun BalanceLineChart(
    data: Map<String, Long>,
    modifier: Modifier = Modifier,
    animate: Boolean = false
) {
    val context = LocalContext.current
    // remember(data) rebuilds the series only when a different map is passed, not on every
    // recomposition. An empty map returns LineChartData.EMPTY before keys.min(), which would throw
    // on an empty set. The smallest key is the earliest day only because ISO dates sort the same
    // as text.
    val chartData = remember(data) {
        if (data.isEmpty()) return@remember LineChartData.EMPTY
        val xVals = mutableListOf<String>()
        val vals = mutableListOf<Entry>()
        val minDay = data.keys.min()
        val date = org.joda.time.DateTime.parse(minDay)
        val pattern = context.getString(AppResourceIds.StringIds.dateKeyFormat)
        val label = context.getString(AppResourceIds.StringIds.axisLabelFormat)
        var value = 0L
        var endValue = Long.MIN_VALUE
        var startValue = Long.MAX_VALUE
        // Walks one calendar day at a time from the earliest key to the latest key, so the x
        // index equals the day offset. A missing day repeats the last value, and value starts
        // at 0 until the first hit.
        for (i in 0..daysToLastKey(date, data.keys)) {
            val currentDate = date.plusDays(i)
            val fullDate = currentDate.toString(pattern)
            // The lookup needs keys written exactly in the dateKeyFormat pattern; a key in any
            // other form is never matched, and its day carries the previous value.
            val dineroValue = data[fullDate]
            if (dineroValue != null) value = dineroValue
            xVals.add(currentDate.toString(label))
            val entry = Entry(i.toFloat(), value.toFloat())
            // Balance entries carry MarkerData holding the date key and amount for the marker.
            entry.data = ChartMarkerView.MarkerData(fullDate, value)
            vals.add(entry)
            // startValue and endValue track the plotted values, carried ones included: day 0 at
            // 500 and day 3 at 200 give entries 500, 500, 500, 200, so the range is 200 to 500.
            if (endValue < value) endValue = value
            if (startValue > value) startValue = value
        }
        LineChartData(xVals, vals, startValue, endValue, ChartMarkerView.MakerType.DEFAULT_MARKER)
    }
    LineChart(chartData, modifier, animate)
}

@Composable
fun PointLineChart(
    data: Map<String, Long>,
    modifier: Modifier = Modifier,
    animate: Boolean = false,
    onTouch: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // Same day-by-day walk and carry-forward as BalanceLineChart: each day from the earliest to
    // the latest key gets one entry at x equal to its day offset.
    val chartData = remember(data) {
        if (data.isEmpty()) return@remember LineChartData.EMPTY
        val xVals = mutableListOf<String>()
        val vals = mutableListOf<Entry>()
        val minDay = data.keys.min()
        val date = org.joda.time.DateTime.parse(minDay)
        val pattern = context.getString(AppResourceIds.StringIds.dateKeyFormat)
        val label = context.getString(AppResourceIds.StringIds.axisLabelFormat)
        var value = 0L
        var endValue = Long.MIN_VALUE
        var startValue = Long.MAX_VALUE
        for (i in 0..daysToLastKey(date, data.keys)) {
            val currentDate = date.plusDays(i)
            val fullDate = currentDate.toString(pattern)
            val pointValue = data[fullDate]
            if (pointValue != null) value = pointValue
            xVals.add(currentDate.toString(label))
            val entry = Entry(i.toFloat(), value.toFloat())
            // Here the entry data is only the date key string, for the point transition marker.
            entry.data = fullDate
            vals.add(entry)
            if (endValue < value) endValue = value
            if (startValue > value) startValue = value
        }
        LineChartData(xVals, vals, startValue, endValue, ChartMarkerView.MakerType.POINT_TRANSITION_MARKER)
    }
    // Only this chart forwards onTouch, so its caller learns when the user is pressing it.
    LineChart(chartData, modifier, animate, onTouch = onTouch)
}

@Composable
fun SampleLineChart(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // remember without keys builds the sample series once for the life of this composable.
    val chartData = remember {
        val xVals = mutableListOf<String>()
        val vals = mutableListOf<Entry>()
        val startDate = org.joda.time.DateTime(2025, 10, 31, 0, 0)
        val pattern = context.getString(AppResourceIds.StringIds.dateKeyFormat)
        val label = context.getString(AppResourceIds.StringIds.axisLabelFormat)
        var value = 0L
        var endValue = Long.MIN_VALUE
        var startValue = Long.MAX_VALUE
        // The walk covers as many days as exampleData has entries, counted from startDate, so the
        // x range is set by the map size rather than by its latest key.
        for (i in 0 until exampleData.size) {
            val currentDate = startDate.plusDays(i)
            val fullDate = currentDate.toString(pattern)
            val dataValue = exampleData[fullDate]
            if (dataValue != null) value = dataValue
            xVals.add(currentDate.toString(label))
            val entry = Entry(i.toFloat(), value.toFloat())
            entry.data = ChartMarkerView.MarkerData(fullDate, value)
            vals.add(entry)
            if (endValue < value) endValue = value
            if (startValue > value) startValue = value
        }
        LineChartData(xVals, vals, startValue, endValue, ChartMarkerView.MakerType.DEFAULT_MARKER)
    }
    // Passes animate false and readOnly true, so the sample shows muted colors and ignores touch.
    LineChart(chartData, modifier, false, true)
}

@Composable
fun SecurityLineChart(
    data: Map<String, Long>,
    modifier: Modifier = Modifier,
    animate: Boolean = false
) {
    val context = LocalContext.current
    val chartData = remember(data) {
        if (data.isEmpty()) return@remember LineChartData.EMPTY
        val xVals = mutableListOf<String>()
        val vals = mutableListOf<Entry>()

        val minDay = data.keys.min()
        val date = org.joda.time.DateTime.parse(minDay)
        val pattern = context.getString(AppResourceIds.StringIds.dateKeyFormat)
        val label = context.getString(AppResourceIds.StringIds.axisLabelFormat)

        // Every day gets an x label, but only days present in data get an entry, so a gap leaves
        // no point and the line joins the neighbouring days while keeping their day offsets.
        for (i in 0..daysToLastKey(date, data.keys)) {
            val currentDate = date.plusDays(i)
            val fullDate = currentDate.toString(pattern)
            xVals.add(currentDate.toString(label))

            val dataValue = data[fullDate]
            if (dataValue != null) {
                val entry = Entry(i.toFloat(), dataValue.toFloat())
                entry.data = fullDate
                vals.add(entry)
            }
        }

        // The lower bound ignores zero values
        val startValue = data.values.filter { it != 0L }.minOrNull() ?: 0L
        // Unlike the other charts, the range comes from the raw map values rather than the plotted
        // series: values 0, 400 and 900 give a start of 400 and an end of 900, and a map of only
        // zeros gives 0 for both.
        val endValue = data.values.maxOrNull() ?: 0L

        LineChartData(xVals, vals, startValue, endValue, ChartMarkerView.MakerType.DEFAULT_MARKER)
    }
    LineChart(chartData, modifier, animate)
}

@Composable
private fun LineChart(
    data: LineChartData,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
    readOnly: Boolean = false,
    onTouch: (Boolean) -> Unit = {}
) {
    // factory runs once per view, so readOnly and onTouch are fixed when the chart is created;
    // update runs after that and again on recomposition, reapplying data and animation.
    AndroidView(
        factory = { context ->
            createLineChart(readOnly, onTouch, context)
        },
        modifier = modifier.fillMaxWidth(),
        update = { lineChart ->
            updateLineChart(animate, data, readOnly, lineChart)
        }
    )
}

private fun createLineChart(
    readOnly: Boolean,
    onTouch: (Boolean) -> Unit,
    context: Context
) = styleChart(LineChart(context), readOnly, onTouch)

private fun updateLineChart(animate: Boolean, data: LineChartData, readOnly: Boolean, lineChart: LineChart) {
    // The x animation lasts 350 ms with no y animation, and it is started before configureChart
    // swaps in the new data.
    if (animate) lineChart.animateXY(350, 0)
    configureChart(lineChart, data, readOnly)
}

private fun styleChart(chart: LineChart, isReadOnly: Boolean, onTouch: (Boolean) -> Unit): LineChart {
    // An empty description hides the chart's default description text.
    val description = Description()
    description.text = ""
    chart.description = description
    // Read-only turns off tapping, touch and dragging together; scaling and pinch zoom stay off
    // for every chart.
    chart.setHighlightPerTapEnabled(!isReadOnly)
    chart.setTouchEnabled(!isReadOnly)
    chart.isDragEnabled = !isReadOnly
    chart.setScaleEnabled(false)
    chart.setPinchZoom(false)
    chart.setDrawGridBackground(false)
    chart.setExtraRightOffset(36f)
    val localLabelColor = if (!isReadOnly) ColorPalette.axisColor().toArgb()
    else ColorPalette.readOnlyColor().toArgb()
    chart.xAxis.apply {
        setLabelCount(5)
        isEnabled = true
        position = XAxis.XAxisPosition.BOTTOM
        textColor = localLabelColor
        // The x axis hides its grid and axis line, so only the dashed horizontal grid of the left
        // axis is drawn.
        gridColor = Color.Transparent.toArgb()
        axisLineColor = Color.Transparent.toArgb()
    }
    chart.axisLeft.apply {
        setLabelCount(4)
        isEnabled = true
        enableGridDashedLine(10f, 10f, 0f)
        textColor = localLabelColor
        gridColor = ColorPalette.axisColor().toArgb()
        axisLineColor = Color.Transparent.toArgb()
    }
    chart.axisLeft.isEnabled = true
    chart.axisLeft.xOffset = 10f
    chart.axisRight.isEnabled = false
    chart.legend.isEnabled = false
    // The listener only reports touch state; onTouchToggle leaves the gesture to the chart's own
    // handling.
    chart.setOnTouchListener { v, event -> onTouchToggle(onTouch, v, event) }
    return chart
}

/**
 * Maps pointer actions to a pressed flag: down and move report true, up and cancel report false,
 * and other actions report nothing. Returning false leaves the event unconsumed, so the view's own
 * touch handling still highlights and drags.
 */
private fun onTouchToggle(onTouch: (Boolean) -> Unit, v: View, event: MotionEvent): Boolean {
    when (event.action) {
        MotionEvent.ACTION_DOWN -> onTouch(true)
        MotionEvent.ACTION_UP -> onTouch(false)
        MotionEvent.ACTION_MOVE -> onTouch(true)
        MotionEvent.ACTION_CANCEL -> onTouch(false)
    }
    return false
}
