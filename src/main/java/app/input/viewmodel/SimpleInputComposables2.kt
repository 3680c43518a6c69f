/*
 * Holds prebuilt composable lambdas that supply the text labels for the simple input screen's
 * buttons, each resolving a string resource at composition time. Because each lambda is stored in
 * a val of a singleton object, callers pass the same lambda instance on every recomposition
 * instead of creating a new one. Three lambdas take a RowScope receiver so they fit slot
 * parameters that expect row content, and the other three take no receiver.
 */
package app.input.viewmodel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor

// Composable content lambdas used by the simple input screen.
object SimpleInputComposables2 {

    /**
     * The RowScope receiver is not used by the body; it only makes the lambda match a row content
     * slot.
     */
    internal val wideNormalButtonOneLambda: @Composable RowScope.() -> Unit = { wideNormalButtonOne() }

    internal val wideNormalButtonTwoLambda: @Composable RowScope.() -> Unit = { wideNormalButtonTwo() }

    internal val wideNormalButtonThreeLambda: @Composable () -> Unit = { wideNormalButtonThree() }

    internal val coloredTextLambda: @Composable () -> Unit = { coloredTextButton() }

    internal val plainTextLambda: @Composable () -> Unit = { plainTextButton() }

    internal val fixedStdButtonLambda: @Composable RowScope.() -> Unit = { fixedStdButton() }

    @Composable
    private fun RowScope.wideNormalButtonOne() {
        Text(text = stringResource(id = ResourceIds2.simple_input_positive_button))
    }

    @Composable
    private fun RowScope.wideNormalButtonTwo() {
        Text(stringResource(id = ResourceIds2.efficiency_help_btn_txt))
    }

    @Composable
    private fun wideNormalButtonThree() {
        Text(
            text = stringResource(id = ResourceIds2.benefit_link_txt)
        )
    }

    @Composable
    private fun coloredTextButton() {
        // Only this label overrides the text style, using the theme's body typography.
        Text(
            stringResource(id = ResourceIds2.benefit_questionnaire_trigger_burron_txt),
            style = ThemeAccessor.typography.body
        )
    }

    @Composable
    private fun plainTextButton() {
        Text(stringResource(id = ResourceIds2.tag_select_text))
    }

    @Composable
    private fun RowScope.fixedStdButton() {
        Text(stringResource(id = ResourceIds2.help_action_send))
    }
}
