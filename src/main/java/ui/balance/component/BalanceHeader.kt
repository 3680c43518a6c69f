/*
 * Draws a balance header row with a tappable refresh control at the start and a tappable mask
 * toggle pushed to the far end. The public composable only lays out the two private pieces and
 * passes them its flags and click callbacks. It holds no state, so the caller owns isMasked and
 * isRefreshing and must change them in response to the callbacks for the icons and colours to
 * update. Each piece is a padded, clickable row at least 44dp wide.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.ResourceIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun BalanceHeader(
    isMasked: Boolean,
    isRefreshing: Boolean,
    onRefreshClick: () -> Unit,
    onMaskClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RefreshLabel(isRefreshing, onRefreshClick)
        // The weighted spacer takes all leftover width, so the refresh label stays at the start
        // and the mask switch sits at the far end.
        Spacer(modifier = Modifier.weight(1f))
        MaskSwitch(isMasked, onMaskClick)
    }
}

@Composable
private fun MaskSwitch(
    isMasked: Boolean,
    onMaskClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Click is applied before padding, so the 8dp side margins also respond to taps. The label
    // text stays the same in both states and only the icon changes.
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 44.dp)
            .clickable { onMaskClick() }
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = stringResource(ResourceIds2.maskText),
                style = ThemeAccessor.typography.caption,
            )

            Spacer(modifier = Modifier.width(8.dp))

            // アイコンの出し分け
            val iconId = if (isMasked) {
                ResourceIds.maskedIcon
            } else {
                ResourceIds.unmaskedIcon
            }
            Image(painterResource(iconId), contentDescription = null)

        },
    )
}

@Composable
private fun RefreshLabel(
    isRefreshing: Boolean,
    onRefreshClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 44.dp)
            .clickable { onRefreshClick() }
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconResId = if (isRefreshing) {
            ResourceIds.refreshingIcon
        } else {
            ResourceIds.refreshIcon
        }
        // A null colour while idle gives a null filter below, so the icon draws untinted. While
        // refreshing, both the icon and the text use the theme primary colour.
        val iconColor = if (isRefreshing) {
            ThemeAccessor.colors.primary
        } else {
            null
        }
        val iconTintFilter = iconColor?.let { ColorFilter.tint(it) }
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            colorFilter = iconTintFilter,
        )

        val textColor = if (isRefreshing) {
            ThemeAccessor.colors.primary
        } else {
            ColorPalette.palette06
        }

        Text(
            text = stringResource(ResourceIds2.refreshText),
            color = textColor,
            style = ThemeAccessor.typography.label,
        )
    }
}
