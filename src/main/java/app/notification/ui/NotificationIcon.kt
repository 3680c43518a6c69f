/*
 * Shows a notification icon at 48dp, clipped to the theme's icon shape and outlined with a 1dp
 * border brush. The URL overload only picks a painter. It then hands off to the painter overload,
 * which does all the drawing.
 */
package app.notification.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import app.res.R
import app.theme.ColorPalette
import app.theme.iconShape

@Composable
internal fun NotificationIcon(
    url: String,
    modifier: Modifier = Modifier
) {

    // A non-empty URL is loaded through Coil's remembered async painter. An empty string falls
    // back to the bundled placeholder drawable.
    val painter = if (url.isNotEmpty()) {
        rememberAsyncImagePainter(url)
    } else {
        painterResource(id = R.drawable.notification_icon_placeholder)
    }

    NotificationIcon(
        painter = painter,
        modifier = modifier
    )
}


@Composable
internal fun NotificationIcon(
    painter: Painter,
    modifier: Modifier = Modifier
) {
    // The null contentDescription marks the icon as decorative. The clip and the border take the
    // same iconShape(), so the outline follows the clipped edge.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(48.dp)
            .clip(iconShape())
            .border(1.dp, ColorPalette.borderBrush(), iconShape())
    )
}
