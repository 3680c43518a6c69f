/*
 * Shows one license's name and terms on a screen with a top bar and a close button, and turns web
 * URLs in the terms into tappable links. The stateful overload collects the license list from the
 * view model and copies the entry at the given index into local title and description state once
 * the list is non-empty. It then hands those strings to the stateless overload, which lays out the
 * Scaffold and passes the terms to LinkifyText. LinkifyText builds a link-annotated string through
 * addLinkSpans and rebuilds it only when the terms change.
 */
package unnamed

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ColorPalette
import licenses.LicensesViewModel

/**
 * The index must be within the loaded list's bounds, because the list is indexed directly once it
 * is non-empty.
 */
@Composable
fun LicenseDetailScreen(
    index: Int,
    modifier: Modifier = Modifier,
    viewModel: LicensesViewModel = viewModel(factory = LicensesViewModel.FACTORY),
    onCloseClick: () -> Unit
) {
    val itemsList by viewModel.licenses.collectAsStateWithLifecycle()
    // Title and description start empty, so the first frames show a blank bar and body until the
    // list arrives.
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }

    // Keyed on the collected list, so the effect reruns whenever a new list is emitted, and the
    // emptiness check skips the lookup before data loads.
    LaunchedEffect(key1 = itemsList, block = {
        if (itemsList.isNotEmpty()) {
            title = itemsList[index].name
            description = itemsList[index].terms
        }
    })

    // Delegates to the stateless overload with the current state values.
    LicenseDetailScreen(
        modifier = modifier,
        titleState = title,
        descriptionState = description,
        onCloseClick = { onCloseClick() }
    )
}

/**
 * Stateless overload that only takes plain strings and a close callback.
 */
@Composable
fun LicenseDetailScreen(
    modifier: Modifier = Modifier,
    titleState: String,
    descriptionState: String,
    onCloseClick: () -> Unit
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            val topBarColor = ColorPalette.getPalette06()
            val topBarElevation = 4.dp
            TopAppBar(
                title = { Text(text = titleState) },
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                navigationIcon = {
                    IconButton(onClick = { onCloseClick() }) {
                        Icon(imageVector = Icons.Outlined.Close, contentDescription = null)
                    }
                },
                backgroundColor = topBarColor,
                elevation = topBarElevation
            )
        },
        content = { innerPadding ->
            val horizontalPadding = 16.dp
            val verticalPadding = 8.dp

            LinkifyText(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                    .verticalScroll(rememberScrollState()),
                description = descriptionState
            )
        }
    )
}

// Finds web URLs in the text and attaches them to the builder as underlined, clickable links.
private fun addLinkSpans(builder: AnnotatedString.Builder, spannableString: SpannableString) {
    // Linkify adds URLSpans to the SpannableString in place, and the builder is not touched here.
    Linkify.addLinks(spannableString, Linkify.WEB_URLS)
    // These span offsets are valid in the builder because both hold the same text starting at
    // position 0.
    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
    urlSpans.forEach { urlSpan ->
        val start = spannableString.getSpanStart(urlSpan)
        // For example, text "abc " followed by a 10-character URL gives start 4 and end 14.
        val end = spannableString.getSpanEnd(urlSpan)
        // The span's URL can differ from the visible text, since Linkify may prepend a scheme.
        val url = urlSpan.url
        builder.addLink(
            url = androidx.compose.ui.text.LinkAnnotation.Url(
                url = url,
                styles = androidx.compose.ui.text.TextLinkStyles(
                    style = SpanStyle(
                        color = ColorPalette.getLinkColor(),
                        textDecoration = TextDecoration.Underline
                    )
                )
            ),
            start = start,
            end = end
        )
    }
}

@Composable
private fun LinkifyText(modifier: Modifier, description: String) {
    // Keyed on description, so the Linkify pass runs again only when the text changes, not on
    // every recomposition.
    val annotatedString = remember(description) {
        val spannableString = SpannableString(description)
        val builder = AnnotatedString.Builder()
        // Appending the whole description to an empty builder keeps its indices identical to the
        // SpannableString's.
        builder.append(description)
        addLinkSpans(builder, spannableString)
        builder.toAnnotatedString()
    }

    // Text renders each LinkAnnotation.Url range as a clickable link with the underline style set
    // in addLinkSpans.
    Text(
        text = annotatedString,
        modifier = modifier
    )
}
