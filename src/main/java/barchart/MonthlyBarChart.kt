/*
 * Draws a simple monthly bar chart: bars on a canvas, a row of labels below them and a caption
 * naming the month range. The bars and labels follow entries in list order. startMonth and
 * endMonth only fill the caption.
 */
package barchart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor
import org.joda.time.YearMonth

/** One bar of [MonthlyBarChart]: its month label and amount. */
data class MonthlyBarChartEntry(val label: String, val value: Double)

/**
 * The months from [startMonth] to [endMonth] as bars of their amounts (the tallest bar fills the
 * height), each labelled below.
 */
@Composable
fun MonthlyBarChart(
    startMonth: YearMonth,
    endMonth: YearMonth,
    entries: List<MonthlyBarChartEntry>,
    modifier: Modifier = Modifier,
) {
    val barColor = ThemeAccessor.colors.primary
    /**
     * Heights are scaled against the largest value. With no entries, or no positive value, the
     * divisor falls back to 1.0, so there is no division by zero.
     */
    val max = entries.maxOfOrNull { it.value }?.takeIf { it > 0 } ?: 1.0
    Column(modifier = modifier.fillMaxWidth().padding(16.dp)) {
        Canvas(modifier = Modifier.fillMaxWidth().height(160.dp)) {
            if (entries.isEmpty()) return@Canvas
            // Each entry gets an equal slot. The bar is half the slot wide and starts a quarter of
            // the way in, so it sits centred. With a 400 px width and 4 entries, each slot is 100
            // px and the second bar spans 125 to 175.
            val slot = size.width / entries.size
            entries.forEachIndexed { index, entry ->
                val height = (entry.value / max * size.height).toFloat().coerceAtLeast(0f)
                drawRect(
                    color = barColor,
                    topLeft = Offset(index * slot + slot / 4, size.height - height),
                    size = Size(slot / 2, height),
                )
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
            entries.forEach { Text(text = it.label, style = ThemeAccessor.typography.caption) }
        }
        Text(
            text = startMonth.toString("yyyy/MM") + " - " + endMonth.toString("yyyy/MM"),
            style = ThemeAccessor.typography.caption,
        )
    }
}
