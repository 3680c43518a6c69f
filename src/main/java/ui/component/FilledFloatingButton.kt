/*
 * Wraps a Material Button into a pill-shaped filled button at least 40 dp tall. By default it uses
 * the theme's primary color as background and palette06 for content. The caller's content is
 * rendered with the theme's labelStd text style.
 */
package ui.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * The colors default is evaluated at composition, so it follows the current theme's primary color
 * unless the caller passes other ButtonColors.
 */
@Composable
fun FilledFloatingButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = ThemeAccessor.colors.primary,
        contentColor = ColorPalette.palette06,
    ),
    content: @Composable RowScope.() -> Unit,
) {
    // A 50 percent corner radius rounds each end into a full semicircle, whatever the button's
    // width.
    val shape = RoundedCornerShape(50)
    // heightIn adds only a minimum to the caller's modifier, so taller content still grows the
    // button.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 40.dp),
        shape = shape,
        enabled = enabled,
        colors = colors,
        contentPadding = PaddingValues(horizontal = 16.dp),
        content = {
            ProvideTextStyle(
                value = ThemeAccessor.typography.labelStd,
                content = { content() }
            )
        }
    )
}
