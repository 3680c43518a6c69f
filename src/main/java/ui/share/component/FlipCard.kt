package ui.share.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * A card that turns over around its vertical axis: [front] while not flipped, [back] once flipped.
 */
@Composable
fun FlipCard(
    isFlipped: Boolean,
    front: @Composable () -> Unit,
    back: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    val rotation by animateFloatAsState(targetValue = if (isFlipped) 180f else 0f, label = "flip")
    Box(
        modifier = modifier.graphicsLayer {
            rotationY = rotation
            cameraDistance = 12f * density
        },
    ) {
        if (rotation <= 90f) {
            front()
        } else {
            // The back face is turned once more so it does not show mirrored.
            Box(Modifier.graphicsLayer { rotationY = 180f }) { back() }
        }
    }
}
