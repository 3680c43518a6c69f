/*
 * Draws one full-width line of text using the theme's title typography and primary text color.
 * Padding comes from dimension resources: start, end and bottom share one value, while top reads
 * its own resource, so the top gap can differ from the other three.
 */
package accountgroup.sort.title

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import resources.R
import theme.AppThemeTokens
import theme.PrimaryTextColor

@Composable
fun TitleItem(text: String) {
    val typography = AppThemeTokens.typography.title
    val color = PrimaryTextColor
    Text(
        text = text,
        style = typography,
        color = color,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.title_item_padding),
                top = dimensionResource(R.dimen.title_item_padding_top),
                end = dimensionResource(R.dimen.title_item_padding),
                bottom = dimensionResource(R.dimen.title_item_padding)
            )
    )
}
