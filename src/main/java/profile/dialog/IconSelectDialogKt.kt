/*
 * Shows a Material AlertDialog whose button area holds two full-width tappable text options, album
 * and camera, plus a cancel button. The public IconSelectDialog supplies the title and passes its
 * three callbacks to the private IconSelectDialogContent, which lays them out in a top-aligned
 * column.
 */
package profile.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds

/**
 * Dismissing by tapping outside or pressing back calls only onDismissRequest, never either
 * selection callback.
 */
@Composable
fun IconSelectDialog(
    onDismissRequest: () -> Unit,
    onAlbumClick: () -> Unit,
    onCameraClick: () -> Unit
) = AlertDialog(
    onDismissRequest = onDismissRequest,
    buttons = {
        IconSelectDialogContent(
            onAlbumClick = onAlbumClick,
            onDismissRequest = onDismissRequest,
            onCameraClick = onCameraClick
        )
    },
    title = {
        Text(stringResource(AppResourceIds.iconSelectTitle))
    }
)

@Composable
private fun IconSelectDialogContent(
    onAlbumClick: () -> Unit,
    onDismissRequest: () -> Unit,
    onCameraClick: () -> Unit
) = Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The same 8dp value sets the top spacer, each option's vertical padding and the cancel
    // button's horizontal inset, so changing it shifts all three together.
    val padding = 8.dp
    Spacer(
        modifier = Modifier.height(padding)
    )
    // Each option runs its action and then closes the dialog
    Text(
        text = stringResource(AppResourceIds.selectFromAlbum),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {
                onAlbumClick()
                onDismissRequest()
            })
            .padding(
                horizontal = 24.dp,
                vertical = padding
            )
    )
    Text(
        text = stringResource(AppResourceIds.takePhoto),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {
                onCameraClick()
                onDismissRequest()
            })
            .padding(
                horizontal = 24.dp,
                vertical = padding
            )
    )
    // Cancel only dismisses, and align(Alignment.End) pushes it to the right inside the otherwise
    // start-aligned column.
    TextButton(
        onClick = onDismissRequest,
        modifier = Modifier
            .padding(horizontal = padding)
            .align(Alignment.End)
    ) {
        // Uses the platform's built-in cancel string rather than an app resource.
        Text(stringResource(android.R.string.cancel))
    }
}
