/*
 * Outlined button whose border and text both use the theme's primary colour, with fixed padding
 * and the theme's buttonStd text style. The caller supplies the label, the click action and the
 * enabled state.
 */
package app.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor

/** Outlined text button: the theme's primary colour for its border and one-line label [text]. */
@Composable
fun TextOutlineButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // defaultMinSize follows the caller's modifier and only applies when the incoming constraints
    // leave the width open, so the button is at least 44dp wide unless a smaller size is forced.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 44.dp),
        enabled = enabled,
        border = BorderStroke(1.dp, ThemeAccessor.colors.primary),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = ThemeAccessor.colors.primary),
    ) {
        // Only the text style comes from buttonStd; the label's colour comes from the contentColor
        // set above.
        ProvideTextStyle(value = ThemeAccessor.typography.buttonStd) {
            Text(text = text)
        }
    }
}
