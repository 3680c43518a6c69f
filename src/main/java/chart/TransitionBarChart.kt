/*
 * Draws monthly amounts as bars by hosting an MPAndroidChart BarChart inside Compose. The
 * composable turns the TransitionData list into remembered entries, a data set and BarData, then
 * hands them to AndroidView. createChart styles the view once in the factory, and updateChart
 * pushes the current data, month labels and axis floor on each update. Each bar's x position is
 * its list index, and buildMonthLabels yields names in that same order starting at startDate.
 */
package chart

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import app.res.DrawableIds
import app.res.LayoutIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import androidx.compose.ui.graphics.toArgb
import org.joda.time.Months
import org.joda.time.YearMonth
import kotlin.math.min

/**
 * The same padding raises the minimum height and becomes the chart's extra top offset.
 */
private val chartPadding = 24.dp

@Composable
fun TransitionBarChart(
    startDate: YearMonth,
    endDate: YearMonth,
    data: List<TransitionData>,
    modifier: Modifier = Modifier,
) {

    // Entries are remembered by the transitions list and the data set by the entries, so unchanged
    // input keeps newData from being rebuilt.
    val barEntrySet = generateBarDataSet(generateBarEntries(data))
    val newData = remember(barEntrySet) {
        BarData(barEntrySet).apply { barWidth = 0.8f }
    }

    val density = LocalDensity.current
    val topPaddingPx = with(density) { chartPadding.toPx() }

    AndroidView(
        factory = { context -> createChart(topPaddingPx, context) },
        modifier = modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .heightIn(min = 200.dp + chartPadding),
        update = { chart -> updateChart(newData, startDate, endDate, data, chart) },
    )
}

private fun updateChart(
    newData: BarData,
    startDate: YearMonth,
    endDate: YearMonth,
    data: List<TransitionData>,
    chart: BarChart,
) {
    chart.data = newData

    chart.xAxis.apply {
        // Label i names startDate plus i months, which lines up with bar x = i when data holds one
        // entry per month from startDate.
        val monthValues = buildMonthLabels(chart.context, startDate, endDate)
        valueFormatter = LabelAxisFormatter(monthValues)
    }

    chart.axisLeft.apply {
        // An empty list gives a floor of zero. The axis floor is at most zero, so bars grow from zero and
        // negative amounts extend below it.
        val minValue = data.minOfOrNull { it.amount } ?: 0.0
        // For amounts 120 and -40 the floor is -40; for 50 and 80 it stays 0.
        axisMinimum = min(minValue, 0.0).toFloat()
    }

    // Clears any tapped selection, so a marker from the previous data is not left showing.
    chart.highlightValues(null)

    chart.invalidate()
}

private fun createChart(topPaddingPx: Float, context: Context): BarChart = BarChart(context).apply chart@{
    description = Description().apply { text = "" }

    marker = ChartMarkerView2(context).apply { chartView = this@chart }

    setTouchEnabled(true)
    isHighlightPerTapEnabled = true
    isHighlightPerDragEnabled = false

    setDrawGridBackground(false)
    setDrawBarShadow(false)

    legend.isEnabled = false

    setScaleEnabled(false)
    setPinchZoom(false)
    setDragEnabled(false)
    setFitBars(true)

    extraTopOffset = topPaddingPx

    axisRight.isEnabled = false

    axisLeft.run {
        textColor = ContextCompat.getColor(context, DrawableIds.axisText)
        setDrawGridLines(true)
        gridColor = ContextCompat.getColor(context, DrawableIds.gridLine)
        enableGridDashedLine(12f, 8f, 0f)
        gridLineWidth = 1f
        setDrawAxisLine(false)
        labelCount = 5
    }

    xAxis.run {
        position = XAxis.XAxisPosition.BOTTOM
        textColor = ContextCompat.getColor(context, DrawableIds.axisText)
        setDrawAxisLine(false)
        setDrawGridLines(false)
    }

    axisLeft.valueFormatter = AmountAxisFormatter(context)
    // With granularity on, x labels fall only on whole-number steps, one per bar index rather than
    // between bars.
    xAxis.isGranularityEnabled = true
}

// Transition Bar Chart
// -------------------------------------------------------------------------------------------
@Composable
private fun generateBarDataSet(entries: List<BarEntry>): BarDataSet {
    // Separate out last entry
    val lastIndex = entries.lastIndex
    // Set bar entry color of the last entry to be different to the rest
    val lastEntryColor = ThemeAccessor.colors.accentDark.toArgb()
    // For three entries the colors are default, default, accent; an empty list gives lastIndex -1
    // and no colors.
    val colors: List<Int> = entries.mapIndexed { i, _ ->
        if (i == lastIndex) {
            lastEntryColor
        } else {
            ColorPalette.defaultBar().toArgb()
        }
    }

    return remember(entries) {
        BarDataSet(entries, "").apply {
            setDrawValues(false)
            valueTextSize = 10f
            valueTextColor = lastEntryColor
            this.colors = colors
            // Alpha zero leaves a tapped bar unshaded, so a selection shows only through the
            // marker.
            highLightAlpha = 0
            axisDependency = YAxis.AxisDependency.LEFT
        }
    }
}

@Composable
private fun generateBarEntries(transitions: List<TransitionData>): List<BarEntry> = remember(transitions) {
    transitions.mapIndexed { i, transition ->
        BarEntry(i.toFloat(), transition.amount.toFloat()).apply {
            // The source TransitionData rides along on the entry, so anything holding the BarEntry
            // can get back its date and amount.
            data = transition
        }
    }
}

private fun buildMonthLabels(
    context: Context,
    startDate: YearMonth,
    endDate: YearMonth,
): List<String> {
    val monthNamesEnum = context.resources.getStringArray(LayoutIds.monthNames)
    // The loop is inclusive, so January to March gives a count of 2 and three labels; an end
    // before the start gives a negative count and no labels.
    val numMonths = Months.monthsBetween(startDate, endDate).months
    return buildList {
        for (i in 0..numMonths) {
            // monthOfYear runs 1 to 12, so subtracting one indexes a twelve-name array, wrapping
            // across year ends.
            val monthIndex = startDate.plusMonths(i).monthOfYear - 1
            add(monthNamesEnum[monthIndex])
        }
    }
}
