/*
 * Shows the group-delete confirmation as an AlertDialog whose texts and button labels come from
 * ShareGroupDeleteConfirmDialogComposables. Confirming first closes the dialog through
 * onDismissRequest and then runs onConfirm. The dismiss button, like the dialog's own dismiss
 * request, only calls onDismissRequest.
 */
package app.share.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import components.TextWideNormalButton

@Composable
fun ShareGroupDeleteConfirmDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { ConfirmButton(onDismissRequest, onConfirm) },
        dismissButton = { DismissButton(onDismissRequest) },
        title = ShareGroupDeleteConfirmDialogComposables.titleLambda,
        text = ShareGroupDeleteConfirmDialogComposables.messageLambda
    )
}

@Composable
private fun ConfirmButton(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Keyed on both callbacks, so the click lambda is rebuilt only when either one changes and is
    // otherwise reused across recompositions.
    val onClick: () -> Unit = remember(onDismissRequest, onConfirm) {
        {
            onDismissRequest()
            onConfirm()
        }
    }

    TextWideNormalButton(
        onClick = onClick,
        content = ShareGroupDeleteConfirmDialogComposables.confirmButtonLambda
    )
}

@Composable
private fun DismissButton(
    onDismissRequest: () -> Unit
) {
    TextWideNormalButton(
        onClick = onDismissRequest,
        content = ShareGroupDeleteConfirmDialogComposables.dismissButtonLambda
    )
}
