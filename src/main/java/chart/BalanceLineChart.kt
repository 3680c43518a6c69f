package chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor

/**
 * A balance over days as one line: [data] maps "yyyy-MM-dd" days to balances, drawn in day order
 * from the lowest balance at the bottom to the highest at the top. No data draws nothing.
 */
@Composable
fun BalanceLineChart(data: Map<String, Long>, modifier: Modifier = Modifier) {
    val color = ThemeAccessor.colors.primary
    val points = data.toSortedMap().values.toList()
    Canvas(modifier = modifier.fillMaxWidth()) {
        if (points.isEmpty()) return@Canvas
        val min = points.min()
        val range = (points.max() - min).takeIf { it > 0 } ?: 1L
        val step = if (points.size > 1) size.width / (points.size - 1) else 0f
        val path = Path()
        points.forEachIndexed { index, value ->
            val point = Offset(index * step, size.height - (value - min).toFloat() / range * size.height)
            if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        drawPath(path, color = color, style = Stroke(width = 2.dp.toPx()))
    }
}
