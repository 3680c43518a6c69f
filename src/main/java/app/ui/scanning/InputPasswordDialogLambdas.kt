/*
 * Holds the composable content used around the password dialog: two button labels drawn in the
 * theme's labelLarge style, a title text, and a lambda that composes InputPasswordDialog. Each
 * lambda is stored once as a val on the object, so every caller passes that one instance rather
 * than building a new lambda at the call site.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds
import app.theme.ThemeAccessor

internal object InputPasswordDialogLambdas {

    /**
     * Typed with a RowScope receiver so it fits a button content slot, which is what Material
     * TextButton takes as content.
     */
    internal val cancelButtonLambda: @Composable RowScope.() -> Unit = { cancelButtonContent() }

    @Composable
    private fun RowScope.cancelButtonContent() {
        Text(
            text = stringResource(AppResourceIds.cancel),
            style = ThemeAccessor.typography.labelLarge
        )
    }

    internal val confirmButtonLambda: @Composable RowScope.() -> Unit = { confirmButtonContent() }

    @Composable
    private fun RowScope.confirmButtonContent() {
        Text(
            text = stringResource(AppResourceIds.confirm),
            style = ThemeAccessor.typography.labelLarge
        )
    }

    internal val inputPasswordLambda = @Composable { inputPasswordContent() }

    @Composable
    private fun inputPasswordContent() {
        // The password from onOkClicked is handed to onPasswordChange, and cancel is routed to
        // onDismiss.
        InputPasswordDialog(
            onOkClicked = { password ->
                onPasswordChange(password)
            },
            onCancelClicked = { onDismiss() }
        )
    }

    private fun onPasswordChange(
        password: String
    ) {
    }

    private fun onDismiss() {
    }

    /**
     * Unlike the button labels, the title sets no style, so Text uses its default typography.
     */
    internal val titleLambda = @Composable { titleContent() }

    @Composable
    private fun titleContent() {
        Text(
            text = stringResource(AppResourceIds.inputPasswordTitle)
        )
    }
}
