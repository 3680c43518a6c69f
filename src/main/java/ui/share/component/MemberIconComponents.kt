/*
 * Shows a group member's profile image in a circle with a 1dp ring in the member's own color. The
 * image is loaded from member.profileImageUrl by Coil, and a local placeholder shows until it
 * arrives.
 */
package ui.share.component

import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape
import app.res.AppResourceIds
import app.storage.UiUtils
import coil.compose.rememberAsyncImagePainter
import net.obsavan.android.data.model.ShareGroupMemberModel

/**
 * メンバのアイコン画像
 * @param member メンバのデータモデル
 * @param size アイコンのサイズ
 */
@Composable
fun MemberIcon(
  modifier: Modifier = Modifier,
  member: ShareGroupMemberModel,
  size: Dp = 32.dp
) {
  // Keyed on member, so UiUtils.toColorInt runs again only when a different member value is passed
  // in; its int becomes the ring color.
  val color = remember(member) {
    Color(UiUtils.toColorInt(member.color))
  }
  // The border comes before the clip in the modifier chain, so the ring is drawn with its own
  // CircleShape and the clip then rounds the image inside it.
  Image(
    painter = rememberAsyncImagePainter(
      model = member.profileImageUrl,
      placeholder = painterResource(AppResourceIds.IdIds.ic_member_placeholder)
    ),
    modifier = modifier
      .size(size)
      .border(1.dp, color, CircleShape)
      .clip(CircleShape),
    contentDescription = null
  )
}
