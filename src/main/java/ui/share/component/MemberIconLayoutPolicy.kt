/*
 * Lays children out in one row where each child overlaps the previous one by 8dp and earlier
 * children are drawn on top.
 */
package ui.share.component

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal object MemberIconLayoutPolicy : MeasurePolicy {
    /**
     * With three 32dp icons the width is 96 − 2×8 = 80dp. With no children the overlap count is
     * clamped to zero, so the layout is 0×0.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // This is an overlap, not a gap: each child starts this many pixels before the previous
        // one ends.
        val spacingPx = 8.dp.roundToPx()
        val placeables = measurables.map { it.measure(constraints) }

        // 合計幅
        val totalWidth =
            placeables.sumOf { it.width } -
                    (spacingPx * (placeables.size - 1).coerceAtLeast(0))

        val maxHeight = placeables.maxOfOrNull { it.height } ?: 0

        return layout(totalWidth, maxHeight) {
            var x = 0
            // With three children the zIndex values are 3, 2 and 1, so the leftmost icon covers
            // the one to its right.
            placeables.forEachIndexed { index, placeable ->
                placeable.placeRelative(
                    x = x,
                    y = 0,
                    zIndex = placeables.size - index.toFloat() // 左が前面
                )
                x += placeable.width - spacingPx
            }
        }
    }
}
