/*
 * Groups a bubble's size, position and color, defaulting to ArrowSize, BubblePosition.BottomStart
 * and ColorPalette.palette01.
 */
package ui.component

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import net.obsavan.android.ui.component.BubblePosition

data class Bubble(
    val size: Dp = ArrowSize,
    val position: BubblePosition = BubblePosition.BottomStart,
    val color: Color = ColorPalette.palette01,
)
