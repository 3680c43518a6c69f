/*
 * Draws one tappable list row: a circular framed icon, a label that takes the remaining width, and
 * a trailing indicator icon, all on the item background. The only input is the click callback,
 * which the row calls on a tap with no arguments, so the caller decides what a tap does.
 */
package questionnaire.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.Drawables
import app.res.Strings
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun OpinionsAndRequestsItem(onClicked: () -> Unit) {
    // The background comes before clickable and padding is applied last, so the fill and the touch
    // area both cover the padded space. The inner padding is 16dp on three sides and 8dp at the
    // end, next to the trailing icon.
    Box(modifier = Modifier
                .background(ColorPalette.itemBackground())
                .clickable(onClick = { onClicked() })
                .padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)) {
        Row {
            // Clipping to a circle before the white background keeps the fill round. The border
            // then draws a 1dp ring inside the 48dp bounds. With a null contentDescription,
            // accessibility services treat the image as decorative.
            Image(
                painter = painterResource(Drawables.ic_opinions_and_requests),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                                .border(width = 1.dp, color = ColorPalette.iconBorder(),
                    shape = CircleShape)
            )
            Spacer(Modifier.width(16.dp))
            // The weight of 1f gives the label all width left after the fixed 48dp image, the 16dp
            // and 8dp spacers and the 24dp icon, which pushes the icon to the end.
            Text(
                text = stringResource(Strings.opinions_and_requests),
                modifier = Modifier.weight(weight = 1f),
                style = ThemeAccessor.typography.body.copy(
                    color = ColorPalette.textPrimary()
                )
            )
            Spacer(Modifier.width(8.dp))
            // Only this icon is centred vertically, so it stays in the middle when the label wraps
            // to several lines.
            Icon(
                painter = painterResource(Drawables.ic_list_item_trailing),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
                                .align(Alignment.CenterVertically),
                tint = ColorPalette.iconTint()
            )
        }
    }
}
