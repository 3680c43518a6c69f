package components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

private const val LINK_TAG = "link"

/**
 * Text in which each key of [links] (a word inside [text]) is underlined and, tapped, hands its
 * URL to [onLinkClick]. A key that does not occur in the text gets no link.
 */
@Composable
fun LinkText(
    text: String,
    style: TextStyle,
    links: Map<String, String>,
    onLinkClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val annotated = remember(text, links) {
        buildAnnotatedString {
            append(text)
            links.forEach { (word, url) ->
                val start = text.indexOf(word)
                if (start >= 0) {
                    addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, start + word.length)
                    addStringAnnotation(LINK_TAG, url, start, start + word.length)
                }
            }
        }
    }
    ClickableText(
        text = annotated,
        style = style.copy(textAlign = TextAlign.Center),
        modifier = modifier,
        onClick = { offset ->
            annotated.getStringAnnotations(LINK_TAG, offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
        },
    )
}
