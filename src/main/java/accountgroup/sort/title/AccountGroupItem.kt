/*
 * Draws one row of a sortable account group list: the group's name on the left and a drag handle
 * icon on the right, over the background colour with 16dp side padding. The row does no reordering
 * itself; touching the handle only calls onDragHandleClicked, and the caller decides what a drag
 * means.
 */
package accountgroup.sort.title

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AppTheme as AppThemeValues
import theme.ColorBackground
import theme.TextPrimary as ColorTextPrimary
import app.res.AppResourceIds
import net.obsavan.android.data.model.AccountGroupModel

@Composable
fun AccountGroupItem(
    account: AccountGroupModel,
    onDragHandleClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorBackground)
            .padding(horizontal = 16.dp),
    ) {
        Row(
            modifier = Modifier
                .height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1 gives the name all the width the handle leaves over, so the icon stays
            // at the right edge. wrapContentWidth keeps short names at the start, and long names
            // are cut to one line with an ellipsis.
            Text(
                text = account.name,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentWidth(Alignment.Start),
                color = ColorTextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppThemeValues.typography.body
            )
            Image(
                painter = painterResource(AppResourceIds.ic_drag_handle),
                null,
                modifier = Modifier.pointerInput(Unit) {
                    // onPress fires as soon as the finger touches the handle, before any release,
                    // so a drag can begin on contact instead of after a finished tap.
                    detectTapGestures(
                        onPress = {
                            onDragHandleClicked()
                        },
                    )
                },
                alignment = Alignment.Center
            )
        }
    }
}
