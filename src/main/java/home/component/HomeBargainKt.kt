/*
 * Draws a white rounded card of bargains with a title and then either an empty state or a short
 * clickable list. With no bargains it shows a message and the current time in the date_format
 * pattern. Otherwise it lists the first three through HomeBargainItem with dividers between them,
 * and adds a link to the full list when there are more than three. Every tap goes through the
 * single onClick callback, with either the bargain's url or Constants.bargainsUrl.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.preferences.DateUtils
import app.res.R
import theme.DividerColor as DividerGray
import theme.TextSecondary as GrayText
import theme.IconTintColor as IconGray
import app.theme.ThemeAccessor
import net.obsavan.android.Constants
import net.obsavan.android.data.model.BargainModel
import org.joda.time.DateTime

@Composable
fun HomeBargain(
    bargains: List<BargainModel>,
    modifier: Modifier = Modifier,
    onClick: (url: String) -> Unit,
) {
    // The rounded background does not clip children, so the items and the more link clip their own
    // bottom corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Color.White,
                RoundedCornerShape(10.dp),
            ),
    ) {
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.home_bargain_title),
                style = ThemeAccessor.typography.title,
            )
        }
        Spacer(Modifier.height(8.dp))
        if (bargains.isEmpty()) {
            Text(
                text = stringResource(R.string.home_bargain_empty),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = ThemeAccessor.typography.body,
            )
            Spacer(Modifier.height(8.dp))
            // DateTime.now() is read on each composition, so the shown time is when the card was
            // last composed.
            val text = DateTime.now().toString(stringResource(R.string.date_format))
            Text(
                text = stringResource(R.string.home_bargain_checked_at, text),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = GrayText,
                style = ThemeAccessor.typography.caption,
            )
            Spacer(Modifier.height(16.dp))
        } else {
            // At most three bargains are listed
            val list = bargains.take(3)
            for (index in list.indices) {
                val bargain: BargainModel = list[index]
                // Without the "more" link below, the last item closes the card's rounded bottom
                val itemModifier = if ((index == bargains.lastIndex || index == 2) && bargains.size <= 3) {
                    Modifier.clip(RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp))
                } else {
                    Modifier
                }
                // clickable comes after the clip and before the padding, so the ripple is clipped
                // and covers the padded width.
                HomeBargainItem(
                    model = bargain,
                    modifier = itemModifier
                        .clickable {
                            onClick(bargain.url)
                        }
                        .padding(horizontal = 16.dp),
                )
                // Dividers go only between shown items: with two bargains there is one after index
                // 0; with five there are dividers after indices 0 and 1 but not after 2, since the
                // more link follows.
                if (!((index == bargains.lastIndex) || index == 2)) {
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = DividerGray,
                    )
                }
            }
            if (bargains.size > 3) {
                Text(
                    text = stringResource(R.string.home_bargain_more),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp))
                        .clickable {
                            onClick(Constants.bargainsUrl)
                        }
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                    color = ThemeAccessor.colors.primary,
                    textAlign = TextAlign.End,
                    style = ThemeAccessor.typography.headlineSub,
                )
            }
        }
    }
}

/**
 * Draws one bargain as a row with its name and refresh date on the left and an arrow at the end;
 * click handling and horizontal padding come from the caller's modifier.
 */
@Composable
private fun HomeBargainItem(
    model: BargainModel,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column all the width left beside the icon, so a long name is cut
        // to one ellipsized line instead of pushing the arrow out.
        Column(
            modifier = Modifier
                .weight(1.0f)
                .padding(vertical = 16.dp),
        ) {
            Text(
                text = model.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeAccessor.typography.headlineSub,
            )
            Spacer(Modifier.height(4.dp))
            // model.refreshed is parsed by DateUtils.parse, wrapped in a Joda DateTime and printed
            // with the same date_format pattern as the empty-state time.
            val text = DateTime(DateUtils.parse(model.refreshed)).toString(
                stringResource(R.string.date_format),
            )
            Text(
                text = stringResource(R.string.bargain_refreshed_at, text),
                color = GrayText,
                style = ThemeAccessor.typography.caption,
            )
        }
        // The arrow has no content description because the whole row carries the click.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = IconGray,
        )
    }
}
