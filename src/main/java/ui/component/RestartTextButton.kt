package ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * The start button of a course the user already had a trial of: a [TextStdButton] in the accent
 * colour, so it reads as "start again" beside the first-time buttons.
 */
@Composable
fun RestartTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    TextStdButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ThemeAccessor.colors.secondary,
            contentColor = ColorPalette.getPalette06(),
            disabledBackgroundColor = ColorPalette.getDisabledBackground(),
            disabledContentColor = ColorPalette.getPalette06(),
        ),
        content = content,
    )
}

/** A [TextStdButton] whose content is the one line [text]. */
@Composable
fun TextStdButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    TextStdButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        androidx.compose.material.Text(text = text)
    }
}
