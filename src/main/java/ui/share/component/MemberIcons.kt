/*
 * Draws one MemberIcon per member, all at the same size, and gives them to MemberIconLayoutPolicy
 * so they form one overlapping row in list order.
 */
package ui.share.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.obsavan.android.data.model.ShareGroupMemberModel

@Composable
fun MemberIcons(
    modifier: Modifier = Modifier,
    members: List<ShareGroupMemberModel>,
    size: Dp = 32.dp
) {
    // An empty member list gives a zero-size layout.
    Layout(
        modifier = modifier,
        content = {
            members.forEach { model ->
                MemberIcon(
                    member = model,
                    size = size
                )
            }
        },
        measurePolicy = MemberIconLayoutPolicy
    )
}
