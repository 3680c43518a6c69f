/*
 * Wraps the Material Button in the app's standard look: no elevation in any state, the theme's
 * primary background, palette content and disabled colors, fixed padding and the theme's standard
 * button text style. Callers can replace elevation and colors, but padding, minimum width and text
 * style are always set here.
 */
package ui.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun TextStdButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        disabledElevation = 0.dp,
        hoveredElevation = 0.dp,
        focusedElevation = 0.dp
    ),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = ThemeAccessor.colors.primary,
        contentColor = ColorPalette.getPalette06(),
        disabledBackgroundColor = ColorPalette.getDisabledBackground(),
        disabledContentColor = ColorPalette.getPalette06()
    ),
    content: @Composable RowScope.() -> Unit
) {
    // defaultMinSize applies the 44 dp width only when the caller's modifier leaves width
    // unconstrained, so an explicit width from the caller takes precedence.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 44.dp),
        enabled = enabled,
        elevation = elevation,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
        colors = colors,
        content = {
            ProvideTextStyle(value = ThemeAccessor.typography.buttonStd) {
               // Any Text in the content inherits the buttonStd style without passing it itself.
               content()
            }
        }
    )
}
