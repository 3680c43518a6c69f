package ui.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

/**
 * A composable that renders selected words within a text as hyperlinks.
 *
 * Only the first occurrence of each word in [text] is linked.
 *
 * @param text The complete text string.
 * @param modifier Modifier for the Text composable.
 * @param style Text style to apply.
 * @param wordMap Maps words in [text] to link tags.
 *   The key is what appears in [text], the value is passed to [onClick].
 * @param onClick Called with the tag of the tapped link.
 */
@Composable
fun LinkableText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    wordMap: Map<String, String> = emptyMap(),
    onClick: (String) -> Unit
) {
    val annotatedText = buildAnnotatedString {
        append(text)
        wordMap.entries.forEach { (displayWord, originalWord) ->
            val searchFrom = 0
            val start = text.indexOf(displayWord, searchFrom)
            // Words in wordMap that are not in the text are skipped and get no link.
            if (start < 0) return@forEach
            val end = start + displayWord.length
            if (end > text.length) return@forEach
            val annotation = LinkAnnotation.Clickable(
                tag = originalWord,
                linkInteractionListener = remember(onClick) {
                    LinkInteractionListener { link ->
                        onClick((link as LinkAnnotation.Clickable).tag)
                    }
                },
                styles = TextLinkStyles(
                    style = SpanStyle(textDecoration = TextDecoration.Underline)
                )
            )
            addLink(annotation, start, end)
        }
    }
    Text(
        text = annotatedText,
        modifier = modifier,
        style = style
    )
}
