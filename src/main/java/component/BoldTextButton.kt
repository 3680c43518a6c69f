/*
 * Two thin wrappers over Material's TextButton that pass click, modifier and colours straight
 * through; the bold one differs only in the text style its content is given.
 */
package component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/** A text button (NormalTextButton) whose label is bold. */
@Composable
fun BoldTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(onClick = onClick, modifier = modifier, colors = colors) {
        // Copying LocalTextStyle.current keeps the inherited size, colour and font and changes
        // only the weight, so label text that sets no weight of its own is drawn bold.
        ProvideTextStyle(LocalTextStyle.current.copy(fontWeight = FontWeight.Bold)) { content() }
    }
}

/** A plain text button: Material's TextButton. */
@Composable
fun NormalTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(onClick = onClick, modifier = modifier, colors = colors, content = content)
}
