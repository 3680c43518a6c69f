/*
 * Shows a Material alert dialog in Compose whose only button and outside dismissal both call
 * onCancelClicked. The button text and the dismissButton and title slots are filled by lambdas
 * held in ScanningDialogSingletons.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ScanningDialog(
    onCancelClicked: () -> Unit,
) {
    // Tapping outside or pressing back calls onCancelClicked, the same as the button, so both
    // paths share one handler.
    AlertDialog(
        onDismissRequest = onCancelClicked,
        confirmButton = {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
            ) {
                // The button fills the width of a column with 8 dp padding, and scanButtonLambda
                // draws its content with the RowScope receiver passed explicitly.
                TextButton(onClick = onCancelClicked) {
                    ScanningDialogSingletons.scanButtonLambda(this)
                }
            }
        },
        dismissButton = ScanningDialogSingletons.confirmLabelLambda,
        title = ScanningDialogSingletons.cancelLabelLambda,
    )
}
