/*
 * Alert whose four texts come from ResourceStrings. The caller shows it and hides it through
 * onDismissRequest, and performs the discard in onConfirm.
 */
package app.manualwithdrawal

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
fun ManualWithdrawalInputCancelConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // The confirm button runs onConfirm before onDismissRequest, so the discard happens first and
    // then the dialog is hidden. The negative button, back and outside taps only dismiss.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = {
                onConfirm()
                onDismissRequest()
            }) {
                Text(text = stringResource(ResourceStrings.manualWithdrawalInputCancelConfirmPositive))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(ResourceStrings.manualWithdrawalInputCancelConfirmNegative))
            }
        },
        title = {
            Text(text = stringResource(ResourceStrings.manualWithdrawalInputCancelConfirmTitle))
        },
        text = {
            Text(text = stringResource(ResourceStrings.manualWithdrawalInputCancelConfirmMessage))
        }
    )
}
