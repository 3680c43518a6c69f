/*
 * Shrinks text step by step until it fits, with one overload for AnnotatedString with inline
 * content and one for plain String. Each overload keeps a font size and a settled flag as Compose
 * state. Every layout that reports visual overflow lowers the size by the TextSpacing step, and
 * that state change triggers another layout. This repeats until the text fits or the minimum is
 * reached. Drawing is skipped until the flag is set, so intermediate sizes are never painted.
 */
package ui.component

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun AutoSizeText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = 1,
    textAlign: TextAlign? = null,
    size: TextSpacing,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
) {
    // Starts at the maximum size and goes back to it only when the text changes; a change of size
    // alone resets the flag but keeps the current font size.
    var currFontSize by remember(text) {
        mutableFloatStateOf(size.maxFontSize().value)
    }
    // Becomes true once the text fits or the minimum size is reached; drawing waits for it
    var overflowing by remember(text, size) {
        mutableStateOf(false)
    }

    // Clip cuts overflowing text instead of adding an ellipsis, and onTextLayout feeds each layout
    // result back into the size state.
    Text(
        text = text,
        modifier = modifier
            .drawWithContent {
                if (overflowing) drawContent()
            },
        color = color,
        fontSize = currFontSize.sp,
        textAlign = textAlign,
        overflow = TextOverflow.Clip,
        maxLines = maxLines,
        inlineContent = inlineContent,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && !overflowing) {
                // With max 20, step 2 and min 12 the sizes go 20, 18, 16, 14; the next value, 12,
                // reaches the minimum, is clamped and stops the loop even if the text still
                // overflows.
                val newSize = currFontSize - size.fontSizeStep().value
                if (newSize <= size.minFontSize().value) {
                    currFontSize = size.minFontSize().value
                    overflowing = true
                } else currFontSize = newSize
            } else overflowing = true

        },
        style = style,
    )

}

/**
 * Runs the same stepping loop as the AnnotatedString overload, for a plain String and without
 * inline content.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = 1,
    textAlign: TextAlign? = null,
    size: TextSpacing
){
    var currFontSize by remember(text) {
        mutableFloatStateOf(size.maxFontSize().value)
    }
    // Becomes true once the text fits or the minimum size is reached; drawing waits for it
    var overflowing by remember(text, size) {
        mutableStateOf(false)
    }

    Text(
        text = text,
        modifier =
        modifier
            .drawWithContent {
                if (overflowing) drawContent()
            },
        color = color,
        fontSize = currFontSize.sp,
        textAlign = textAlign,
        overflow = TextOverflow.Clip,
        maxLines = maxLines,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && !overflowing) {
                val newSize = currFontSize - size.fontSizeStep().value
                if (newSize <= size.minFontSize().value) {
                    currFontSize = size.minFontSize().value
                    overflowing = true
                } else currFontSize = newSize
            } else overflowing = true
        },
        style = style,
    )
}
