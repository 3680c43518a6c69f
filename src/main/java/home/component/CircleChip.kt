/*
 * Draws a 32dp round, tappable chip with its label centred inside. The selected flag chooses the
 * fill and text colours together: the theme primary colour with white text when selected, or the
 * palette's unselected chip colours otherwise.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun CircleChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val backgroundColor = if (selected) ThemeAccessor.colors.primary else ColorPalette.chipUnselectedBackground()

    val textColor = if (selected) Color.White else ColorPalette.chipUnselectedText()

    // The clip comes before clickable, so the press indication is cut to the circle rather than
    // the square bounds.
    Box(
        modifier = Modifier
            .size(32.dp)
            .background(
                color = backgroundColor,
                shape = CircleShape,
            )
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = textColor,
            style = ThemeAccessor.typography.labelLarge,
        )
    }
}
