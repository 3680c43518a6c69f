/*
 * Shows a banner explaining how to use the account: a full-width illustration, a title, a
 * description and an underlined link. Only the link text reacts to taps, and its handling is left
 * to LinkableText, which receives the caller's onClick together with a map tying the link text to
 * Constants.ideasArticlesUrl. The Column itself has no click handler, so taps on the image or the
 * other texts do nothing.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.Constants
import ui.component.LinkableText

@Composable
fun HowToUseAccountBanner(
    modifier: Modifier = Modifier,
    onClick: (String) -> Unit,
) {
    // The same string is both the displayed link text and the key in wordMap, so the whole visible
    // text is what maps to the URL; the two must stay the same value.
    val title = stringResource(ResourceIds.howToUseAccountLink)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // FillWidth scales the image to the banner's inner width while keeping its aspect ratio,
        // so its height follows the available width.
        Image(
            painter = painterResource(IdIds.howToUseAccountImage),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.howToUseAccountTitle),
            style = ThemeAccessor.typography.sectionTitle,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.howToUseAccountDescription),
            style = ThemeAccessor.typography.body,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The style is the theme's link label with the link color and an underline added by copy,
        // leaving the rest of that typography unchanged.
        LinkableText(
            text = title,
            style = ThemeAccessor.typography.linkLabel().copy(
                color = ColorPalette.linkText(),
                textDecoration = TextDecoration.Underline,
            ),
            wordMap = mapOf(
                title to Constants.ideasArticlesUrl,
            ),
            onClick = onClick,
        )
    }
}
