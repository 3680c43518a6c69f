/*
 * Shows a dialog with two choices, picking the cover from an album or resetting it to the default,
 * plus a dismiss button. Each choice row runs its own callback and then onDismissRequest, so any
 * pick also closes the dialog. Because the buttons slot replaces the standard button row, this
 * code lays out the column itself.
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
import app.res.ResourceIds2

@Composable
fun CoverSelectDialog(onDismissRequest: () -> Unit, onAlbumClick: () -> Unit, onDefaultClick: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // This gap separates the title from the first choice row.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(ResourceIds2.cover_select_album),
                    modifier = Modifier.fillMaxWidth().clickable {
                        onAlbumClick()
                        // Closing runs after the choice callback, so the choice is handled before
                        // the caller hides the dialog.
                        onDismissRequest()
                    }.padding(horizontal = 24.dp, vertical = 8.dp),
                )
                Text(
                    text = stringResource(ResourceIds2.cover_select_default),
                    modifier = Modifier.fillMaxWidth().clickable {
                        onDefaultClick()
                        onDismissRequest()
                    }.padding(horizontal = 24.dp, vertical = 8.dp),
                )
                // The horizontal padding here is narrower than the rows' 24dp.
                // align(Alignment.End) moves only this button to the right edge of the Column.
                TextButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.padding(horizontal = 8.dp).align(Alignment.End),
                    content = CoverSelectDialogSingletons.textButtonLambda,
                )
            }
        },
        title = CoverSelectDialogSingletons.titleLambda,
    )
}
