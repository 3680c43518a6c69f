/*
 * Bundles x-axis labels, chart entries, a value range and a marker type for one line chart; EMPTY
 * has no labels or entries, the range 0 to 0 and the default marker.
 */
package app.ui.chart

import com.github.mikephil.charting.data.Entry
import net.obsavan.android.view.ChartMarkerView

data class LineChartData(
    val xVals: List<String>,
    val vals: List<Entry>,
    val minVal: Long,
    val maxVal: Long,
    val markerType: ChartMarkerView.MakerType,
) {
    companion object {
        val EMPTY = LineChartData(emptyList(), emptyList(), 0, 0, ChartMarkerView.MakerType.DEFAULT_MARKER)
    }
}
