/*
 * Draws a full-width bar with a cancel text button on the left and an optional delete icon button
 * on the right. Passing null for onDeleteClick removes the delete button entirely rather than
 * disabling it, so the same bar serves screens with and without something to delete.
 */
package app.manualwithdrawal

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.res.IdIds
import app.res.ResourceIds2
import components.TextWideNormalButton

@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    onCancelClick: () -> Unit,
    onDeleteClick: (() -> Unit)?,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextWideNormalButton(
            onClick = onCancelClick,
        ) { Text(text = stringResource(ResourceIds2.cancel)) }
        // The weighted spacer takes all free width, which pushes the delete button to the far end.
        Spacer(Modifier.weight(1f))
        // The smart cast lets the non-null handler be passed straight to onClick.
        if (onDeleteClick != null) {
            IconButton(
                onClick = onDeleteClick,
            ) {
                Icon(
                    painter = painterResource(IdIds.ic_delete),
                    contentDescription = stringResource(ResourceIds2.content_description_delete),
                    tint = ColorPalette.topBarContent(),
                )
            }
        }
    }
}
