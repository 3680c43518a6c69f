/*
 * Shows a modal warning with a title line and two stacked buttons, close above cancel, both
 * right-aligned. The caller supplies both actions. The title and button labels are fixed lambdas
 * held in DiscardedWarningDialogSingletons, so the same instances are passed on every composition.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DiscardedWarningDialog(
    onCloseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onCancelClicked,
        buttons = {
            DiscardedWarningDialogContent(
                onCloseClicked = onCloseClicked,
                onCancelClicked = onCancelClicked,
            )
        },
        title = DiscardedWarningDialogSingletons.warningTextLambda,
    )
}

@Composable
private fun DiscardedWarningDialogContent(
    onCloseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        TextButton(
            onClick = onCloseClicked,
            content = DiscardedWarningDialogSingletons.confirmButtonLambda,
        )
        TextButton(
            onClick = onCancelClicked,
            content = DiscardedWarningDialogSingletons.cancelButtonLambda,
        )
    }
}
