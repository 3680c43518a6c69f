package ui.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette.palette06 as Palette06
import app.theme.ColorPalette.palette10 as Palette10
import app.theme.ThemeAccessor

/**
 * A standardized button component with fixed styling parameters.
 * 
 * This button uses:
 * - no elevation (shadow)
 * - zero corner radius
 * - a default minimum size of 48dp
 * - palette06 color for the text
 * - the theme's button background color for the background
 * - palette10 color for the disabled background
 * - palette06 color for the disabled text
 * 
 * @param onClick The callback to be called when the button is clicked.
 * @param modifier Optional modifier for the button.
 * @param enabled Controls the enabled state of the button. When false, the button will not respond to user input.
 * @param colors Optional custom colors for the button.
 * @param content The composable content to be displayed inside the button.
 */
@Composable
public fun FixedStdButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = ThemeAccessor.colors.primary,
        contentColor = Palette06,
        disabledBackgroundColor = Palette10,
        disabledContentColor = Palette06
    ),
    content: @Composable RowScope.() -> Unit
) {
    // All five elevation states are zero, so the button never casts a shadow, even when pressed,
    // hovered or focused. The 48dp minimum width applies only when the incoming constraints set no
    // larger minimum.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 48.dp),
        enabled = enabled,
        shape = RectangleShape,
        colors = colors,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
            hoveredElevation = 0.dp,
            focusedElevation = 0.dp
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // Because the theme's button typography is provided here, a plain Text passed as content
        // takes that style without setting its own.
        ProvideTextStyle(
            value = ThemeAccessor.typography.buttonStd,
        ) {
            content()
        }
    }
}
