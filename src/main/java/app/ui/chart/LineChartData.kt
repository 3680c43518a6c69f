package app.ui.chart

import net.obsavan.android.view.ChartMarkerView

data class LineChartData(
    val xVals: List<String>,
    val vals: List<Float>,
    val minVal: Long,
    val maxVal: Long,
    val markerType: ChartMarkerView.MakerType,
) {
    companion object {
        /**
         * Empty series with zero bounds and the default marker.
         */
        val EMPTY = LineChartData(emptyList(), emptyList(), 0, 0, ChartMarkerView.MakerType.DEFAULT_MARKER)
    }
}
