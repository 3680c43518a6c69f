/*
 * Holds the composable text blocks used by the discard warning dialog: themed close and cancel
 * labels for its buttons, and a plain title. Each is exposed as a val, so one lambda instance
 * serves every composition, and the private functions behind them are defined once here.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds
import app.theme.ThemeAccessor

/**
 * Singleton holder for composable lambdas in [DiscardedWarningDialog].
 *
 * The lambdas are stateless composable content.
 */
object DiscardedWarningDialogSingletons {
    private fun noOpAction() = Unit
    private fun noOpCancelAction() = Unit

    @Composable
    private fun RowScope.confirmButtonLabel() {
        Text(
            text = stringResource(AppResourceIds.ResourceIds2.close),
            style = ThemeAccessor.typography.buttonStd,
        )
    }

    @Composable
    private fun RowScope.cancelButtonLabel() {
        Text(
            text = stringResource(AppResourceIds.ResourceIds2.cancel),
            style = ThemeAccessor.typography.buttonStd,
        )
    }

    @Composable
    private fun warningText() {
        Text(text = stringResource(AppResourceIds.ResourceIds2.discardedWarningTitle))
    }

    /**
     * The type is a RowScope extension because TextButton calls its content inside a RowScope.
     */
    val confirmButtonLambda: @Composable RowScope.() -> Unit =
        @Composable { confirmButtonLabel() }
    val cancelButtonLambda: @Composable RowScope.() -> Unit =
        @Composable { cancelButtonLabel() }
    val warningTextLambda: @Composable () -> Unit = @Composable { warningText() }

    @Composable
    private fun dialogContent() {
        // Builds the dialog with no-op actions, so pressing its buttons changes nothing.
        DiscardedWarningDialog(
            onCloseClicked = ::noOpAction,
            onCancelClicked = ::noOpCancelAction,
        )
    }

    private val dialogContentLambda: @Composable () -> Unit = @Composable { dialogContent() }
}
