/*
 * Shows a scan-status AlertDialog that lets the user continue or finish scanning. The finished
 * flag only switches the body text between two string resources; both buttons are shown in either
 * case. Dismissing the dialog calls onFinishScanClicked, so leaving it counts as finishing, not
 * continuing.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds

@Composable
internal fun showScannedDialog(
    onContinueScanClicked: () -> Unit,
    onFinishScanClicked: () -> Unit,
    finished: Boolean
) {
    AlertDialog(
        onDismissRequest = onFinishScanClicked,
        buttons = { scanButtons(
            onContinueScanClicked = onContinueScanClicked,
            onFinishScanClicked = onFinishScanClicked
        ) },
        text = { scanStatusText(
            finished = finished
        ) }
    )
}

@Composable
private fun scanButtons(
    onContinueScanClicked: () -> Unit,
    onFinishScanClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Column stacks top to bottom, so Continue appears above Finish. Both labels come from
        // ScannedDialogLambdas.
        TextButton(
            onClick = onContinueScanClicked,
            content = ScannedDialogLambdas.continueButtonLambda
        )
        TextButton(
            onClick = onFinishScanClicked,
            content = ScannedDialogLambdas.finishButtonLambda
        )
    }
}

@Composable
private fun scanStatusText(
    finished: Boolean
) {
    // For example, finished = true shows scannedFinishedMessage, and false shows scannedMessage.
    if (finished) {
        Text(
            text = stringResource(AppResourceIds.scannedFinishedMessage)
        )
    } else {
        Text(
            text = stringResource(AppResourceIds.scannedMessage)
        )
    }
}
