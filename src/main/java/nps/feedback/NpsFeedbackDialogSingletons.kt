/*
 * Holds three composable lambdas, each showing one button label from string resources. Only
 * buttonLambda applies the theme's button typography. The two RowScope-receiver lambdas pass their
 * scope to render functions that lay out a single Text.
 */
package nps.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor

object NpsFeedbackDialogSingletons {

    @Composable
    private fun renderWideButton(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.wideButtonLabel)
        )
    }

    @Composable
    private fun renderButton() {
        Text(
            text = stringResource(ResourceIds2.styledLabel),
            style = ThemeAccessor.typography.button
        )
    }

    @Composable
    private fun renderStdButton(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.stdButtonLabel)
        )
    }

    /**
     * Stored as properties of an object, so callers get the same lambda instance each time.
     */
    val buttonLambda: @Composable () -> Unit = { renderButton() }

    val stdButtonLambda: @Composable RowScope.() -> Unit = { renderStdButton(this) }

    val wideButtonLambda: @Composable RowScope.() -> Unit = { renderWideButton(this) }
}
