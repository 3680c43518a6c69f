/*
 * Builds an outlined Material button whose border, padding, colours and text style are fixed here.
 * Callers set only the click handler, modifier, enabled flag and content.
 */
package ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * The wide secondary button: outlined in the border colour on the screen background, with the
 * primary colour's text; beside [TextStdButton], the filled one.
 */
@Composable
fun TextWideNormalButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // The 44dp width is only a default minimum, so a width the caller sets in modifier still wins.
    // The 24 by 12 dp padding matches TextWideButton.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 44.dp),
        enabled = enabled,
        border = BorderStroke(1.dp, ColorPalette.palette10),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = ColorPalette.background(),
            contentColor = ThemeAccessor.colors.primary,
        ),
        content = {
            ProvideTextStyle(value = ThemeAccessor.typography.buttonStd) {
                // Content is drawn inside the theme's button text style, so a plain Text picks it
                // up without setting its own style.
                content()
            }
        }
    )
}
