/*
 * Draws an oval board with a soft shadow and places two tilted meeples on it. The Box centres the
 * board and both meeples. graphicsLayer offsets then shift each meeple from that centre, which
 * changes only where it is drawn and not the layout.
 */
package jr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import ui.share.component.Meeple
import app.theme.BoardColor

/**
 * The meeple offsets are fractions of these sizes, so changing them also moves the meeples.
 */
private val BoardWidth = 200.dp
private val BoardHeight = 80.dp

@Composable
private fun Board(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(width = BoardWidth, height = BoardHeight)) {
        // 影を描く
        val canvas = drawContext.canvas
        val paint = Paint()
            .apply {
                color = Color
                    .Black
                    .copy(alpha = .15f)
                isAntiAlias = true
            }
        // The shadow is the same oval shifted 7dp down, so the board drawn over it leaves only a
        // darker lower rim showing.
        val height = 7.dp.toPx()
        // The translate applies only inside drawBlock, so the board oval drawn afterwards stays
        // unshifted.
        withTransform(
            transformBlock = {
                translate(top = height)
            },
            drawBlock = {
                canvas.drawOval(
                    0f,
                    0f,
                    size.width,
                    size.height,
                    paint,
                )
            },
        )
        // ボード
        drawOval(
            color = BoardColor,
            style = Fill,
        )
    }
}

@Composable
fun ShareGroupMeepleBoard(
    modifier: Modifier = Modifier,
    leftMeepleColor: Color,
    rightMeepleColor: Color,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Board is drawn first, so the meeples that follow paint on top of it.
        Board()
        Meeple(
            modifier = Modifier.graphicsLayer {
                // ボードの中央を軸に 横 200.dp, 縦 80.dp のボード上に収まるように移動する
                translationX = -(BoardWidth / 5).toPx()
                translationY = -(BoardHeight / 3).toPx()
                // 左前方に傾ける
                rotationZ = -10f
            },
            color = leftMeepleColor,
        )
        Meeple(
            modifier = Modifier.graphicsLayer {
                // ボードの中央を軸に 横 200.dp, 縦 80.dp のボード上に収まるように移動する
                translationX = (BoardWidth / 5).toPx()
                // 80dp / 4 = 20dp up, which sits this meeple slightly lower than the left one.
                // Both are 40dp from the centre.
                translationY = -(BoardHeight / 4).toPx()
                // Mirrors the left meeple's -10° tilt.
                rotationZ = 10f
            },
            color = rightMeepleColor,
        )
    }
}
