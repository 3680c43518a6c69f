/*
 * Restyles Material's OutlinedButton with a 1 dp border and label in the theme's primary colour on
 * a palette01 background. It is at least 160 dp wide, has 48 dp side padding and 12 dp top and
 * bottom, and sets the caller's content in the theme's buttonStd text style.
 */
package components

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
 * Wide outlined text button (the secondary action beside a TextStdButton): white surface, primary
 * outline and label, wide horizontal padding and the theme's button text style.
 */
@Composable
fun TextWideNormalButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // defaultMinSize applies only when the caller's modifier leaves the width unconstrained, so a
    // fixed or fillMaxWidth width overrides the 160 dp floor.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 160.dp),
        enabled = enabled,
        border = BorderStroke(1.dp, ThemeAccessor.colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = ColorPalette.palette01,
            contentColor = ThemeAccessor.colors.primary,
        ),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 12.dp),
        content = {
            ProvideTextStyle(value = ThemeAccessor.typography.buttonStd) {
                // ProvideTextStyle here replaces the text style the button gives its content, so
                // label text uses buttonStd instead of Material's button style.
                content()
            }
        }
    )
}
