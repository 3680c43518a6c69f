/*
 * Shows a fixed-height, rounded card prompting about an empty group, with an image and a message
 * in a row and a small close icon in the top-right corner. Because a Box stacks its children, the
 * close icon is drawn over the row. Tapping the card calls onClick, while tapping the close icon
 * calls onCloseClick.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * The two callbacks are kept separate so that dismissing the card is distinct from acting on it.
 */
@Composable
fun EmptyGroupItem(
    onClick:()->Unit,
    onCloseClick:()->Unit,
    modifier: Modifier = Modifier
) {
    // The card is 64dp tall with 8dp padding on every side, leaving 48dp of inner height, which
    // fits the 44dp image.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(
                color = ColorPalette.palette06,
                shape = RoundedCornerShape(10.dp),
            )
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(8.dp),
    ) {

        // The message takes its weight of the width left after the 44dp image and the 8dp spacer.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                modifier = Modifier.size(44.dp),
                painter = painterResource(AppResourceIds.emptyGroupIcon),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(ResourceIds2.emptyGroupMessage),
                modifier = Modifier.weight(1f),
                style = ThemeAccessor.typography.body
            )
        }

        // The icon is declared after the row, so it sits on top. Its own clickable handles taps
        // inside its 16dp area, so those taps call onCloseClick instead of the card's onClick.
        // Being aligned inside the padded area, it sits 8dp from the top and end edges.
        Icon(
            painter = painterResource(AppResourceIds.closeIcon),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .clickable { onCloseClick() }
                .align(Alignment.TopEnd),
            tint = ColorPalette.closeIconTint,
        )
    }
}
