/*
 * Shows a confetti image that pops in once: its scale and opacity both rise from 0 to 1 over one
 * second, then the opacity fades back to 0 over another second. A saved flag records that the run
 * has finished, so later compositions skip the effect.
 */
package ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.res.IdIds

@Composable
fun AnimatedConfetti(modifier: Modifier = Modifier) {

    // rememberSaveable keeps this flag across configuration changes and saved-state restores, so
    // once it is true the effect below is not started again.
    var animated by rememberSaveable { mutableStateOf(false) }

    // Despite the names, scaleX drives the uniform scale and scaleY the alpha; both start at 0, so
    // the image is invisible until the effect runs.
    val scaleX = remember { Animatable(0f) }
    val scaleY = remember { Animatable(0f) }

    if (!animated) {
        LaunchedEffect(Unit) {
            delay(50) // Animation delay

            // The two children run concurrently in the effect's scope, so growth and fade-in
            // happen together.
            launch { scaleX.animateTo(1f, animationSpec = tween(1000)) }
            launch { scaleY.animateTo(1f, animationSpec = tween(1000)) }

            // Waits out the parallel tweens before fading: growth ends near 1050 ms, the fade-out
            // near 2050 ms.
            delay(1000)
            scaleY.animateTo(0f, animationSpec = tween(1000))

            // Set only after the fade completes, so an effect cancelled by leaving composition
            // early leaves the flag false and replays on return.
            animated = true
        }
    }

    Image(
        painter          = painterResource(IdIds.confetti),
        contentDescription = null,
        modifier           = modifier
            .scale(scaleX.value)
            .alpha(scaleY.value),
        contentScale     = ContentScale.Fit,
    )
}
