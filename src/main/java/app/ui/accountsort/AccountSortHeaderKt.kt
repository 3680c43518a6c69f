package app.ui.accountsort

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.res.StringIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import resources.PageSaveInfo
import widget.Text

/**
 * Renders one section header row in the account sort list, spanning the full width with the header
 * text style and colour.
 */
@Composable
fun HeaderItem(name: String) {
    val accountItemTextStyle = ThemeAccessor.getTypography().accountItem
    val BigDefaultTextColor = ColorPalette.bigDefaultTextColor()
    Text(
        text = name,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                PageSaveInfo.dimension(StringIds.headerPadding),
                PageSaveInfo.dimension(StringIds.headerTopPadding),
                PageSaveInfo.dimension(StringIds.headerPadding),
                PageSaveInfo.dimension(StringIds.headerPadding)
            ),
        color = BigDefaultTextColor,
        style = accountItemTextStyle
    )
}
