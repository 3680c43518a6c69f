/*
 * Shows a confirmation dialog for cancelling the cover icon. The confirm button runs
 * onConfirmClick and then closes the dialog. The dismiss button and a tap outside only close it.
 * The dialog holds no visible state of its own, so the caller decides when it shows.
 */
package profile.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

@Composable
fun CoverIconCancelConfirmDialog(onDismissRequest: () -> Unit, onConfirmClick: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirmClick()
                    onDismissRequest()
                },
                content = CoverIconCancelDialogSingletons.firstButtonLambda,
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismissRequest,
                content = CoverIconCancelDialogSingletons.secondButtonLambda,
            )
        },
        title = CoverIconCancelDialogSingletons.titleLambda,
    )
}
