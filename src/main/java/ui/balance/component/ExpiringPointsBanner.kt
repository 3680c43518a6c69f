/*
 * Shows a rounded, tappable banner warning that points will expire: an icon on the left and,
 * beside it, a title and a message naming the expiring amount and its formatted expiry date. The
 * date string is computed once per entry and cached across recompositions, and the whole banner
 * calls onClick when tapped.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pointsummary.model.PointAccountEntry
import app.res.IdIds
import app.res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun ExpiringPointsBanner(
    expiringPoint: PointAccountEntry,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Formatted with the date pattern from resources
    val time = remember(expiringPoint) {
        // The remember key is the entry, so the formatted date is rebuilt only when a different
        // PointAccountEntry is passed; otherwise the cached string is reused on recomposition.
        expiringPoint.expirationDate.toString(context.getString(ResourceIds.expiringPointDatePattern))
    }

    // Background comes before clip so the fill is drawn with the same rounded shape, and clip
    // comes before clickable so the press ripple stays inside the rounded corners; padding comes
    // after clickable so the padded margin is part of the tap target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and read only the texts.
        Image(
            painter = painterResource(IdIds.expiringPointIcon),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Weight 1f gives the texts all width left after the icon and the 8dp spacer, so long
        // messages wrap instead of pushing the row wider.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = stringResource(ResourceIds.expiringPointTitle),
                color = ColorPalette.bannerTitleText,
                style = ThemeAccessor.typography.sectionTitle,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The resource string takes the point amount and the formatted date as its two
            // arguments, and longer results are cut off after two lines.
            Text(
                text = stringResource(ResourceIds.expiringPointMessage, expiringPoint.expirationPoint, time),
                maxLines = 2,
                style = ThemeAccessor.typography.body,
            )
        }
    }
}
