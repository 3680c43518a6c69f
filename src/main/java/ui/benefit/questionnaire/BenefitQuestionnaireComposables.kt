/*
 * Holds prebuilt composable lambdas for the benefit questionnaire dialog's modal title, send
 * button label and example text, plus a private lambda that renders the dialog with no-op
 * callbacks. The title comes from a string resource, while the button label and the example are
 * fixed literals, so those two do not change with the device locale.
 */
package ui.benefit.questionnaire

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor

// Composable content lambdas used by the benefit questionnaire dialog.
object BenefitQuestionnaireComposables {

    internal val helpButtonLambda: @Composable RowScope.() -> Unit = { helpButton() }

    internal val submitButtonLambda: @Composable RowScope.() -> Unit = { submitButton() }

    private val rememberedDialogLambda: @Composable () -> Unit = { rememberedDialog() }

    internal val exampleTextLambda: @Composable () -> Unit = { exampleText() }

    @Composable
    private fun rememberedDialog() {
        // Both callbacks ignore their input, so sending or dismissing here changes no state.
        BenefitQuestionnaireDialog(
            onSendClick = ::onInputChanged,
            onDismissRequest = ::doNothing,
        )
    }

    /**
     * Accepts the sent text and discards it.
     */
    private fun onInputChanged(string: String) {}

    private fun doNothing() {}

    @Composable
    private fun RowScope.helpButton() {
        Text(stringResource(ResourceIds2.benefit_questionnaire_modal_title))
    }

    @Composable
    private fun RowScope.submitButton() {
        Text("送信する")
    }

    @Composable
    private fun exampleText() {
        // Uses the theme's body typography, like the colored label on the simple input screen.
        Text(
            text = "例：見逃していた育児関連の給付金の情報に気づけてよかった",
            style = ThemeAccessor.typography.body
        )
    }
}
