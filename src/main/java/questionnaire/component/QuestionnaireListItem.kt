/*
 * Renders one questionnaire row: a round icon with an optional badge dot, an optional tag chip,
 * the title, a localized date label and a trailing chevron. The whole row is one click target that
 * hands the model's transitionUrl to the caller's onClicked callback, so navigation stays with the
 * caller. Whether the badge shows depends on lastShowDate, which the caller supplies, and on the
 * current time.
 */
package questionnaire.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import net.obsavan.android.R
import net.obsavan.android.data.model.NotificationModel
import org.joda.time.DateTime
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import theme.ThemeColors
import app.preferences.DateUtils

/**
 * Because clickable comes before padding in the modifier chain, taps on the padded border also
 * count as clicks.
 */
@Composable
internal fun renderListItem(model: NotificationModel, lastShowDate: String, onClicked: (String) -> Unit) {
    Box(
        modifier = Modifier
            .background(ColorPalette.itemBackground())
            .clickable {
                // Routes through the file-private openTransitionUrl, which passes
                // model.transitionUrl unchanged to onClicked.
                openTransitionUrl(onClicked, model)
            }
            .padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
    ) {
        Row {
            Box {
                // Blank icon URL falls back to the bundled default icon
                val painter = if (model.iconUrl.isBlank()) {
                    painterResource(R.drawable.questionnaire_list_default_icon)
                } else {
                    // The bundled default icon is the placeholder while Coil loads the remote
                    // image, so the slot is never empty during loading.
                    rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(model.iconUrl)
                            .placeholder(R.drawable.questionnaire_list_default_icon)
                            .build()
                    )
                }
                // The white background sits under the image inside the circular clip, so
                // transparent parts of a remote icon show white rather than the row color.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .border(1.dp, ColorPalette.iconBorder(), CircleShape)
                )
                // Both dates are parsed with DateUtils.toDateTime, so model.targetDate and
                // lastShowDate must be in whatever format that helper accepts.
                val dateTime = DateUtils.toDateTime(model.targetDate)
                // The badge shows if the target date is later than lastShowDate, or if the current
                // local time is still within 24 hours after the target date. For example, with a
                // target of 10:00 and lastShowDate later than that, the badge shows at 09:00 the
                // next day and is gone at 10:01.
                if (dateTime.isAfter(DateUtils.toDateTime(lastShowDate)) || DateTime().isBefore(dateTime.plusHours(24))) {
                    // TopEnd alignment inside the icon's Box puts the 12dp dot over the icon's
                    // upper-right corner.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .clip(CircleShape)
                            .background(ColorPalette.badge())
                            .align(Alignment.TopEnd)
                    )
                }
            }
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) gives the text column all the width left over, which keeps the chevron
            // pinned to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                // タグ
                model.subtitle?.let { subtitle ->
                    if (subtitle.isNotEmpty()) {
                        // The tag chip and its spacer both appear only when subtitle is non-null
                        // and non-empty; otherwise the title starts at the top of the column.
                        Text(
                            text = subtitle,
                            modifier = Modifier
                                .background(ThemeColors.paletteLight.accent().copy(alpha = 0.1f), RoundedCornerShape(24.dp))
                                .padding(10.dp, 4.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = ThemeAccessor.typography.tagStyle().copy(color = ThemeColors.paletteLight.accent())
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                // タイトル
                Text(
                    text = model.title,
                    maxLines = 3,
                    style = ThemeAccessor.typography.titleStyle().copy(color = ColorPalette.textPrimary())
                )
                Spacer(modifier = Modifier.height(8.dp))
                // 日付
                Text(
                    text = DateUtils.getLocaleDateLabel(LocalContext.current, model.targetDate),
                    style = ThemeAccessor.typography.dateStyle().copy(color = ColorPalette.textSecondary())
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The chevron is decorative, with no content description, and is vertically centered
            // against the whole text column.
            Icon(
                modifier = Modifier
                    .size(24.dp)
                    .align(alignment = Alignment.CenterVertically),
                painter = painterResource(R.drawable.angle_right),
                contentDescription = null,
                tint = ColorPalette.textSecondary()
            )
        }
    }
}

/**
 * Kotlin scopes a private top-level function to its file, so the same-named helper in the result
 * item file does not clash with this one.
 */
private fun openTransitionUrl(onClicked: (String) -> Unit, model: NotificationModel) {
    onClicked.invoke(model.transitionUrl)
}
