/*
 * Supplies the bubble outline to Compose: createOutline converts the corner value and bubble.size
 * to pixels, picks the arrow x from bubble.position, and traces a new Path through the matching
 * append function, returned as Outline.Generic.
 */
package ui.component

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import net.obsavan.android.ui.component.BubblePosition

internal class BubbleShape(
    private val bubble: Bubble,
    private val radius: Float
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // Converting the float to Dp and back divides and multiplies by the same density, so the
        // corner value stays in pixels, and the 10f from Bubble stays 10 px.
        val radius = with(density) { radius.toDp().toPx() }
        val arrowHeight = with(density) { bubble.size.toPx() }
        val xPosition = when(bubble.position) {
            // Start positions place the arrow's vertical side a fixed 20.dp from the left edge,
            // for example 60 px at density 3.
            BubblePosition.TopStart, BubblePosition.BottomStart -> with(density) { 20.dp.toPx() }
            // The tip goes at width / 2. For example, width 200 gives 100.
            BubblePosition.TopCenter -> size.width / 2
        }

        val path = androidx.compose.ui.graphics.Path()

        when(bubble.position) {
            BubblePosition.TopStart -> appendTopStart(path, size, radius, arrowHeight, xPosition)
            BubblePosition.BottomStart -> appendBottomStart(path, size, radius, arrowHeight, xPosition)
            BubblePosition.TopCenter -> {
                appendTopCenter(path, size, radius, arrowHeight, xPosition)
            }
        }

        return Outline.Generic(path)
    }
}
