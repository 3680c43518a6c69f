/*
 * Draws 40 dots falling down a 400 dp canvas over 2.5 seconds at constant speed, after which
 * nothing is drawn. Every dot's position comes from one shared progress value animated from 0 to
 * 1.
 */
package component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import ui.share.component.meepleColors
import kotlin.random.Random

/** Confetti in the meeple colours falling once over the content, celebrating a finished step. */
@Composable
fun CelebrationAnimation(modifier: Modifier = Modifier) {
    val progress = remember { Animatable(0f) }
    val pieces = remember {
        // Each triple holds a horizontal fraction (0 to 1), a start offset as a fraction of the
        // height (0 to 0.5) and a colour cycling through meepleColors. It is remembered so dots
        // keep their places across recompositions.
        List(40) { Triple(Random.nextFloat(), Random.nextFloat() * 0.5f, meepleColors[it % meepleColors.size]) }
    }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(durationMillis = 2500, easing = LinearEasing))
    }
    if (progress.value >= 1f) return
    // The y position is (start + progress) × height. A dot starting at 0.3 is at 30% of the height
    // at first and at 130%, below the canvas, at the end.
    Canvas(modifier = modifier.height(400.dp)) {
        pieces.forEach { (x, start, color) ->
            val y = (start + progress.value) * size.height
            drawCircle(color = color, radius = 4.dp.toPx(), center = Offset(x * size.width, y))
        }
    }
}
