package app.ixbevel

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceStrings

/**
 * Asks whether to discard the manual withdrawal being entered; no choice here clears anything
 * itself.
 */
@Composable
fun IxbeVelInputCancelConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = {
                onConfirm()
                onDismissRequest()
            }) {
                Text(text = stringResource(ResourceStrings.ixbeVelInputCancelConfirmPositive))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(ResourceStrings.ixbeVelInputCancelConfirmNegative))
            }
        },
        title = {
            Text(text = stringResource(ResourceStrings.ixbeVelInputCancelConfirmTitle))
        },
        text = {
            Text(text = stringResource(ResourceStrings.ixbeVelInputCancelConfirmMessage))
        }
    )
}
