/*
 * Draws the home screen's profile header: a cover strip, a circular avatar and, when the user has
 * neither a profile image nor a cover image set, a small pencil badge. Images load from the user's
 * URLs through Coil, with bundled drawables as placeholder or fallback. The children are tagged
 * with layout ids and handed to ProfileLayoutPolicy, which positions them. Tapping the cover or
 * the avatar calls onProfileClick.
 */
package home.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import net.obsavan.android.R
import net.obsavan.android.data.model.UserModel

@Composable
fun HomeProfile(
    user: UserModel,
    onProfileClick: () -> Unit,
) {
    // Flags below 1 mean the image is not set, and the badge appears only when both flags are
    // below 1. The value is recomputed only when a different user object arrives.
    val isDefaultIcon =
        remember(key1 = user) {
            user.profileImageFlag < 1 && user.coverImageFlag < 1
        }
    // The avatar always loads from profileImageUrl regardless of profileImageFlag, and shows the
    // bundled top icon as its placeholder while loading.
    val userIconPreviewPainter =
        rememberAsyncImagePainter(
            model = user.profileImageUrl,
            placeholder = painterResource(id = R.drawable.ic_home_top_icon),
        )
    // Unlike the avatar, the cover skips network loading entirely when its flag is below 1 and
    // uses the bundled cover drawable instead.
    val coverPreviewPainter =
        if (user.coverImageFlag < 1) {
            painterResource(id = R.drawable.bg_home_top_cover)
        } else {
            rememberAsyncImagePainter(
                model =
                    ImageRequest
                        .Builder(LocalContext.current)
                        .data(data = user.coverImageUrl)
                        .build(),
            )
        }
    // Child order does not matter to the policy, because it finds children by layoutId. The ids
    // "cover", "icon" and "addIcon" must match the strings it looks up.
    Layout(
        modifier = Modifier,
        content = {
            Image(
                modifier =
                    Modifier
                        .layoutId("cover")
                        .fillMaxWidth()
                        .height(80.dp)
                        .background(ColorPalette.profileFrame)
                        .clickable {
                            onProfileClick()
                        },
                painter = coverPreviewPainter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
            Image(
                modifier =
                    Modifier
                        .layoutId("icon")
                        .size(64.dp)
                        .clip(shape = CircleShape)
                        .border(
                            BorderStroke(
                                width = 1.dp,
                                color = ColorPalette.profileFrame,
                            ),
                            shape = CircleShape,
                        ).clickable {
                            onProfileClick()
                        },
                painter = userIconPreviewPainter,
                contentDescription = null,
            )
            if (isDefaultIcon) {
                Image(
                    modifier =
                        Modifier
                            .layoutId("addIcon")
                            .size(24.dp),
                    painter = painterResource(id = R.drawable.ic_pencil_blue),
                    contentDescription = null,
                )
            }
        },
        measurePolicy = ProfileLayoutPolicy,
    )
}
