/*
 * Shows a header row: the given name in a full-width Text, styled with the theme's account-item
 * typography and big default text color.
 */
package app.ui.accountsort

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import app.res.StringIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun HeaderItem(name: String) {
    val accountItemTextStyle = ThemeAccessor.typography.accountItem
    val BigDefaultTextColor = ColorPalette.bigDefaultTextColor()
    // Padding order is start, top, end, bottom: header padding on three sides and a separate top
    // padding.
    Text(
        text = name,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                dimensionResource(StringIds.headerPadding),
                dimensionResource(StringIds.headerTopPadding),
                dimensionResource(StringIds.headerPadding),
                dimensionResource(StringIds.headerPadding)
            ),
        color = BigDefaultTextColor,
        style = accountItemTextStyle
    )
}
