/*
 * Dims the whole area except one rectangle and places a speech bubble of help text just above that
 * rectangle. The Canvas draws the dark overlay with clipRect cut out, then the Bubble is laid out
 * on top of it with its bottom edge on clipRect.top. clipRect must therefore be in this Box's
 * pixel coordinates.
 */
package ui.share.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import ui.component.Bubble
import ui.component.Bubble as BubbleStyle

/**
 * 成員資訊教學提示介面
 *
 * 高亮顯示目標區域（矩形挖空），並在上方顯示提示文字。
 *
 * @param clipRect 高亮區域的矩形（其他區域會變暗）
 * @param modifier Compose Modifier
 */
@Composable
fun MemberInfoCoachMark(
    clipRect: Rect,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val path = Path().apply {
                addRect(clipRect)
            }
            // Difference clips the rectangle out, so the 70% alpha fill covers everything except
            // clipRect, which stays undimmed.
            clipPath(path, clipOp = ClipOp.Difference) {
                drawRect(color = ColorPalette.overlayBase().copy(alpha = 0.7f))
            }
        }

        Bubble(
            BubbleStyle(),
            Modifier.layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                val padding = 21.dp.toPx().toInt()
                val x: Int = padding
                // Example: clipRect.top 400px and a 120px-tall bubble give y = 280, so the bubble
                // ends exactly at the highlight; a top smaller than the bubble height makes y
                // negative.
                val y: Int = (clipRect.top - placeable.height).toInt()

                layout(constraints.maxWidth, constraints.maxHeight) {
                    placeable.place(x, y)
                }
            },
            MemberInfoCoachMarkSingletons.coachMarkLambda,
        )
    }
}
