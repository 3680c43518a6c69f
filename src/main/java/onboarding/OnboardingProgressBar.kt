package onboarding

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import theme.Accent
import theme.UnselectedBorder

/** How far through onboarding the user is: [progress] from 0 to 1, as a thin rounded bar. */
@Composable
fun OnboardingProgressBar(modifier: Modifier = Modifier, progress: Float) {
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier.height(8.dp).clip(RoundedCornerShape(4.dp)),
        color = Accent,
        backgroundColor = UnselectedBorder,
    )
}
