/*
 * Holds the content lambdas for the income screen's initialize-failure, update-failure and
 * no-input dialogs, plus one button label, each stored once as a property of a singleton object.
 * Button lambdas have a RowScope receiver so they fit row-shaped button slots; titles and texts
 * are plain composables.
 */
package group.viewmodel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.theme.ThemeAccessor
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import androidx.compose.material.Text

object ComposableSingletons {
    // Dialog shown when loading the initial data fails
    val initializeFailedDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.errorDialogButton))
    }

    /**
     * The dialog titles of all three dialogs read the same dialogTitle resource.
     */
    val initializeFailedDialogTitle: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.dialogTitle))
    }

    /**
     * The message is a hard-coded literal rather than a resource, so it is not looked up through
     * ResourceIds2 like the title and button.
     */
    val initializeFailedDialogText: @Composable () -> Unit = {
        Text("通信エラーが発生しました。電波の良いところで再度お試しください。")
    }

    // Dialog shown when saving the income fails
    val updateFailedDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.errorDialogButton))
    }

    val updateFailedDialogTitle: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.dialogTitle))
    }

    /**
     * Same literal as the initialize-failure text; editing one does not change the other.
     */
    val updateFailedDialogText: @Composable () -> Unit = {
        Text("通信エラーが発生しました。電波の良いところで再度お試しください。")
    }

    /**
     * This is the only label here that sets a style, the theme's button typography.
     */
    val fixedStdButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(ResourceIds2.fixedStdButtonLabel),
            style = ThemeAccessor.typography.button
        )
    }

    // Dialog asking for confirmation when no income was entered
    val noInputDialogDismissButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.noInputDialogDismissButton))
    }

    val noInputDialogConfirmButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.noInputDialogConfirmButton))
    }

    val noInputDialogTitle: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.dialogTitle))
    }

    /**
     * This is also a hard-coded literal, not a string resource.
     */
    val noInputDialogText: @Composable () -> Unit = {
        Text("世帯年収が入力されていないと、適切な支出の目安額が算出できません。続けてよろしいですか？")
    }

    /**
     * Renders the screen with an income of 4330000.0, other state at defaults, and no-op lambdas
     * for all eight callbacks.
     */
    private val previewContent: @Composable () -> Unit = {
        val uiState = OnboardingBalanceIncomeUiState(
            income = 4330000.0
        )
        OnboardingBalanceIncomeScreen(uiState, {}, {}, {}, {}, {}, {}, {}, {})
    }
}
