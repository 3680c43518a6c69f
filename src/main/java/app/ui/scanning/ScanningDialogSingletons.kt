/*
 * Holds the composable text blocks used with ScanningDialog, and each val keeps one lambda
 * instance for all compositions. The button label shows the cancel string in the themed button
 * style. cancelLabelLambda shows the scanning title and confirmLabelLambda shows the scanning
 * message, both in the default text style.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds
import app.theme.ThemeAccessor

/**
 * Singleton holder for composable lambdas in [ScanningDialog].
 *
 * The lambdas are stateless composable content.
 */
object ScanningDialogSingletons {
    private fun noOpAction() = Unit

    @Composable
    private fun ScanningContent() {
        // Shows the scanning dialog with a cancel action that does nothing.
        ScanningDialog(onCancelClicked = ::noOpAction)
    }

    private val scanningContentLambda: @Composable () -> Unit = @Composable { ScanningContent() }
    /**
     * A RowScope extension, so it fits a TextButton's content slot.
     */
    val scanButtonLambda: @Composable RowScope.() -> Unit =
        @Composable { scanButtonLabel() }
    val cancelLabelLambda: @Composable () -> Unit = @Composable { cancelLabel() }
    val confirmLabelLambda: @Composable () -> Unit = @Composable { confirmLabel() }

    @Composable
    private fun RowScope.scanButtonLabel() {
        Text(
            text = stringResource(AppResourceIds.ResourceIds2.cancel),
            style = ThemeAccessor.typography.buttonStd,
        )
    }

    @Composable
    private fun cancelLabel() {
        Text(text = stringResource(AppResourceIds.ResourceIds2.scanningTitle))
    }

    @Composable
    private fun confirmLabel() {
        Text(text = stringResource(AppResourceIds.ResourceIds2.scanningMessage))
    }
}
