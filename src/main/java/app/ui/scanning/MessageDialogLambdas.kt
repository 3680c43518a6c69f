/*
 * Provides the message dialog's button label as one stored RowScope lambda, using the shared
 * cancel string and the theme's labelLarge style.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppResourceIds
import app.theme.ThemeAccessor

internal object MessageDialogLambdas {

    internal val buttonLambda: @Composable RowScope.() -> Unit = { buttonContent() }

    @Composable
    private fun RowScope.buttonContent() {
        Text(
            text = stringResource(AppResourceIds.cancel),
            style = ThemeAccessor.typography.labelLarge
        )
    }
}
