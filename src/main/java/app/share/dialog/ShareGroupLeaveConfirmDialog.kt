/*
 * Shows a confirmation dialog for leaving a share group, with a title, a message, a confirm button
 * and a cancel button. It keeps no state: the caller decides when it is shown, and through the two
 * callbacks what closing and leaving do.
 */
package app.share.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds.IdStrings
import components.TextWideNormalButton

@Composable
fun ShareGroupLeaveConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Confirm calls onDismissRequest before onConfirm, so the close request comes first and the
    // leave action follows; cancel, back or a tap outside only call onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextWideNormalButton(
                content = { Text(text = stringResource(id = IdStrings.shareGroupLeaveConfirm)) },
                onClick = {
                    onDismissRequest()
                    onConfirm()
                },
            )
        },
        dismissButton = {
            TextWideNormalButton(
                content = { Text(text = stringResource(id = IdStrings.cancel)) },
                onClick = onDismissRequest,
            )
        },
        title = {
            Text(
                text = stringResource(
                    id = IdStrings.shareGroupLeaveConfirmTitle,
                ),
            )
        },
        text = {
            Text(
                text = stringResource(
                    id = IdStrings.shareGroupLeaveConfirmMessage,
                ),
            )
        },
    )
}
