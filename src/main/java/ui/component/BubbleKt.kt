/*
 * Draws a speech bubble. The Bubble composable fills its box with a BubbleShape background and
 * pads the content away from the arrow, and BubbleShape.createOutline calls one of the append
 * functions here for the chosen position. Each append function hands off to a private builder that
 * traces one closed outline onto the given Path: a rounded rectangle plus a triangular arrow,
 * walked clockwise from just right of the top-left corner. The builders expect the arrow to fit
 * between the corner arcs, with radius <= the arrow's left edge and its right edge <= width -
 * radius, or the arrow cuts into a corner.
 */
package ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp
import net.obsavan.android.ui.component.BubblePosition

val ArrowSize = 12.dp

/**
 * Wraps content in a bubble whose background outline comes from BubbleShape with a corner value of
 * 10f; the content is centered in what remains after the arrow padding.
 */
@Composable
fun Bubble(
    bubble: Bubble,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Leave room for the arrow on the edge it points out of
    val paddingValues = when (bubble.position) {
        // The arrow height bubble.size is reused as padding, so a 12.dp arrow on top gives 12.dp
        // of top padding and the content starts below the arrow's base.
        BubblePosition.TopStart, BubblePosition.TopCenter -> PaddingValues(top = bubble.size)
        BubblePosition.BottomStart -> PaddingValues(bottom = bubble.size)
    }
    // background comes before padding in the chain, so the shape is drawn over the full box
    // including the arrow strip, and only the content is inset.
    Box(
        modifier = modifier
            .background(bubble.color, BubbleShape(bubble, 10f))
            .padding(paddingValues),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Thin entry points that forward unchanged to the private builders; BubbleShape picks one by
 * position and passes radius, arrow height and xPosition, all in pixels.
 */
fun appendTopStart (path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float): Unit = buildTopStartPath(path, size, radius, arrowHeight, xPosition)
fun appendBottomStart (path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float): Unit = buildBottomStartPath(path, size, radius, arrowHeight, xPosition)
internal fun appendTopCenter(path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float): Unit = buildTopCenterPath(path, size, radius, arrowHeight, xPosition)

// Rounded box below a right-angled arrow on the top edge whose vertical side is at xPosition.
private fun buildTopStartPath(path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float) = path.let {
    val width = size.width
    val height = size.height

    // The arrow is a right triangle with both legs arrowHeight long: with arrowHeight 30 and
    // xPosition 60 the path goes from (60,30) up to the tip (60,0) and down the slope to (90,30),
    // so the base spans 60..90.
    val arrowStartX = xPosition
    val arrowCenterY = 0f
    // The box top sits at y = arrowHeight, leaving the strip above it for the arrow alone.
    it.moveTo(radius, arrowHeight)
    it.lineTo(arrowStartX, arrowHeight)
    it.lineTo(arrowStartX, arrowCenterY)
    it.lineTo(arrowStartX + arrowHeight, arrowHeight)
    it.lineTo(width - radius, arrowHeight)
    // Each corner rect is radius by radius, so the quarter arcs have radius radius/2; with
    // forceMoveTo false, arcTo draws a straight line from the current point to the arc start,
    // which keeps the outline one connected contour.
    it.arcTo(
        rect = Rect(
            left = width - radius,
            top = arrowHeight,
            right = width,
            bottom = arrowHeight + radius
        ),
        startAngleDegrees = 270f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(width, height - radius)
    it.arcTo(
        rect = Rect(
            left = width - radius,
            top = height - radius,
            right = width,
            bottom = height
        ),
        startAngleDegrees = 0f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(radius, height)
    it.arcTo(
        rect = Rect(
            left = 0f, top = height - radius,
            right = radius, bottom = height
        ),
        startAngleDegrees = 90f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(0f, arrowHeight + radius)
    it.arcTo(
        rect = Rect(
            left = 0f, top = arrowHeight,
            right = radius, bottom = arrowHeight + radius
        ),
        startAngleDegrees = 180f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    // close joins the last arc end back to the moveTo point, sealing the contour for
    // Outline.Generic.
    it.close()
}
// Rounded box above a right-angled arrow on the bottom edge whose vertical side is at xPosition.
private fun buildBottomStartPath(path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float) = path.let {
    val width = size.width
    val height = size.height
    val arrowStartX = xPosition

    // The box fills y from 0 to height - arrowHeight; the strip below it holds only the arrow.
    it.moveTo(radius, 0f)
    it.lineTo(width - radius, 0f)
    it.arcTo(
        rect = Rect(
            left = width - radius,
            top = 0f,
            right = width,
            bottom = radius
        ),
        startAngleDegrees = 270f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(width, height - radius - arrowHeight)
    it.arcTo(
        rect = Rect(
            left = width - radius,
            top = height - radius - arrowHeight,
            right = width,
            bottom = height - arrowHeight
        ),
        startAngleDegrees = 0f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    // Walking right to left along the bottom edge: with height 100, arrowHeight 30 and xPosition
    // 60, the path goes from (90,70) down the slope to the tip (60,100) and straight up to
    // (60,70), mirroring the top-start arrow.
    it.lineTo(arrowStartX + arrowHeight, height - arrowHeight)
    it.lineTo(arrowStartX, height)
    it.lineTo(arrowStartX, height - arrowHeight)
    it.lineTo(radius, height - arrowHeight)
    it.arcTo(
        rect = Rect(
            left = 0f,
            top = height - radius - arrowHeight,
            right = radius,
            bottom = height - arrowHeight
        ),
        startAngleDegrees = 90f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(0f, radius)
    it.arcTo(
        rect = Rect(
            left = 0f, top = 0f,
            right = radius, bottom = radius
        ),
        startAngleDegrees = 180f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.close()
}

// Rounded box below an isosceles arrow on the top edge whose tip is at xPosition.
private fun buildTopCenterPath(path: Path, size: Size, radius: Float, arrowHeight: Float, xPosition: Float) = path.let {
    // Half the height is used as half the base, so the base is as wide as the arrow is tall:
    // arrowHeight 24 at xPosition 100 gives a base from 88 to 112 at y 24 and the tip at (100,0).
    val halfHeight = arrowHeight / 2

    val width = size.width
    val height = size.height

    val arrowStartX = xPosition
    val arrowCenterY = 0f
    it.moveTo(radius, arrowHeight)
    it.lineTo(arrowStartX - halfHeight, arrowHeight)
    it.lineTo(arrowStartX, arrowCenterY)
    it.lineTo(arrowStartX + halfHeight, arrowHeight)
    it.lineTo(width - radius, arrowHeight)
    it.arcTo(
        rect = Rect(
            topLeft = Offset(width - radius, arrowHeight),
            bottomRight = Offset(width, radius + arrowHeight)
        ),
        startAngleDegrees = 270f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    // Below the arrow, this builder traces the same right, bottom and left edges as
    // buildTopStartPath.
    it.lineTo(width, height - radius)
    it.arcTo(
        rect = Rect(
            left = width - radius,
            top = height - radius,
            right = width,
            bottom = height
        ),
        startAngleDegrees = 0f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(radius, height)
    it.arcTo(
        rect = Rect(
            left = 0f, top = height - radius,
            right = radius, bottom = height
        ),
        startAngleDegrees = 90f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.lineTo(0f, arrowHeight + radius)
    it.arcTo(
        rect = Rect(
            left = 0f, top = arrowHeight,
            right = radius, bottom = arrowHeight + radius
        ),
        startAngleDegrees = 180f, sweepAngleDegrees = 90f, forceMoveTo = false
    )
    it.close()
}
