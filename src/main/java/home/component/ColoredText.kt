/*
 * Builds an AnnotatedString from the receiver text and recolors only the first occurrence of the
 * given substring in palette06 at normal weight, leaving the rest of the text unstyled.
 */
package home.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette

@Composable
fun String.getColoredText(
    replace: String,
): AnnotatedString {
    val target = this
    return buildAnnotatedString {
        append(target)
        val version = replace
        val startIndex = target.indexOf(version)
        val endIndex = startIndex + version.length
        // indexOf returns -1 when the substring is absent, so the start check skips styling; for
        // example "v2.1 ready" with "2.1" styles indices 1 to 4.
        if (startIndex >= 0 && endIndex <= target.length) {
            val style =
                SpanStyle(
                    color = ColorPalette.palette06,
                    fontWeight = FontWeight.Normal,
                )
            addStyle(style, startIndex, endIndex)
        }
    }
}
