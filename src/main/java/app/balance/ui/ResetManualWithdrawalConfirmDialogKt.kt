/*
 * Asks the user to confirm resetting the manual withdrawals, offering a delete button and a cancel
 * button.
 */
package app.balance.ui

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

@Composable
fun ResetManualWithdrawalConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Confirming runs onConfirm and then onDismissRequest, so a caller never has to close the
    // dialog itself after a confirm; cancel, and taps outside the dialog, only dismiss it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm()
                    onDismissRequest()
                },
            ) {
                Text(stringResource(R.string.balance_screen_delete))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismissRequest,
            ) {
                Text(stringResource(R.string.balance_screen_cancel))
            }
        },
        title = { Text(stringResource(R.string.balance_screen_reset_manual_withdrawal_title)) },
        text = { Text(stringResource(R.string.balance_screen_reset_manual_withdrawal_message)) },
    )
}
