/*
 * Supplies the continue and finish button labels for the scanned dialog in the theme's labelLarge
 * style. It also holds previewLambda, which composes showScannedDialog and routes its two buttons
 * to private handlers in this object.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds
import app.theme.ThemeAccessor

internal object ScannedDialogLambdas {

    internal val continueButtonLambda: @Composable RowScope.() -> Unit = { continueButtonContent() }

    @Composable
    private fun RowScope.continueButtonContent() {
        Text(
            text = stringResource(AppResourceIds.continueScan),
            style = ThemeAccessor.typography.labelLarge
        )
    }

    internal val finishButtonLambda: @Composable RowScope.() -> Unit = { finishButtonContent() }

    @Composable
    private fun RowScope.finishButtonContent() {
        Text(
            text = stringResource(AppResourceIds.finishScan),
            style = ThemeAccessor.typography.labelLarge
        )
    }

    internal val previewLambda = @Composable { previewContent() }

    @Composable
    private fun previewContent() {
        // finished is fixed to false, so this always renders the scannedMessage text rather than
        // the finished one.
        showScannedDialog(
            onContinueScanClicked = { onContinueScan() },
            onFinishScanClicked = { onFinishScan() },
            finished = false
        )
    }

    private fun onContinueScan() {
    }

    private fun onFinishScan() {
    }
}
