/*
 * Shows an alert dialog whose body text is chosen by isUpdate: true picks the update message
 * resource, false the plain confirm message. Confirm runs onConfirm and then onDismissRequest, so
 * the caller does not have to close the dialog itself. Cancel, back press and outside taps call
 * only onDismissRequest. The title and button labels come from
 * UpdateOnlineAccountConfirmSingletons lambdas.
 */
package ui.balance.component

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds

@Composable
fun UpdateOnlineAccountConfirmDialog(
    isUpdate: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    val message = if (isUpdate) {
        stringResource(id = ResourceIds.updateOnlineAccountConfirmUpdateMessage)
    } else {
        stringResource(id = ResourceIds.updateOnlineAccountConfirmMessage)
    }

    AlertDialog(
        title = UpdateOnlineAccountConfirmSingletons.textLambda,
        text = { DialogText(message) },
        onDismissRequest = onDismissRequest,
        confirmButton = { ConfirmButton(onConfirm, onDismissRequest) },
        dismissButton = { DismissButton(onDismissRequest) },
    )
}

// Runs the confirm action, then closes the dialog.
private fun onConfirmClick(onConfirm: () -> Unit, onDismissRequest: () -> Unit) {
    onConfirm.invoke()
    onDismissRequest.invoke()
}

@Composable
private fun ConfirmButton(onConfirm: () -> Unit, onDismissRequest: () -> Unit) {
    // remember is keyed on both callbacks, so recomposition reuses one click lambda and builds a
    // new one only when either callback instance changes.
    val onClick = remember(onConfirm, onDismissRequest) { { onConfirmClick(onConfirm, onDismissRequest) } }
    TextButton(
        onClick = onClick,
        content = UpdateOnlineAccountConfirmSingletons.confirmButtonLambda,
    )
}

@Composable
private fun DismissButton(onDismissRequest: () -> Unit) {
    TextButton(onClick = onDismissRequest, content = UpdateOnlineAccountConfirmSingletons.cancelButtonLambda)
}

@Composable
private fun DialogText(message: String) {
    Text(message)
}
