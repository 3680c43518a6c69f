/*
 * Asks whether to delete a manual withdrawal, using texts from StringId. The caller keeps the
 * dialog's visibility and clears it in onDismissRequest.
 */
package app.manualwithdrawal

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ManualWithdrawalDeleteConfirmDialog(
  onDismissRequest: () -> Unit,
  onConfirm: () -> Unit,
) {
  // Confirm calls onConfirm and then onDismissRequest, so the dialog closes after deleting.
  // Cancel, back and outside taps call only onDismissRequest.
  AlertDialog(
    onDismissRequest = onDismissRequest,
    confirmButton = {
      TextButton(
        onClick = {
          onConfirm()
          onDismissRequest()
        },
      ) {
        Text(text = stringResource(StringId.MANUAL_WITHDRAWAL_LABEL_DELETE))
      }
    },
    dismissButton = {
      TextButton(
        onClick = onDismissRequest,
      ) {
        Text(text = stringResource(StringId.LABEL_CANCEL))
      }
    },
    title = {
      Text(text = stringResource(StringId.MANUAL_WITHDRAWAL_TITLE_DELETE))
    },
    text = {
      Text(stringResource(id = StringId.MANUAL_WITHDRAWAL_MESSAGE_DELETE))
    },
  )
}
