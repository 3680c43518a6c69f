/*
 * Holds ready-made Composable lambdas as object properties, so the same lambda instances can be
 * passed wherever a screen body, dialog title, button label or error message slot is expected. The
 * screen lambda wires the screen's callbacks to private functions whose bodies are empty, so taps
 * on that screen change nothing. The text lambdas read their strings from resources each time they
 * compose.
 */
package app.onboarding.balancecar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor

/**
 * オンボーディングバランス車画面のComposable ラムダ関数シングルトン
 *
 * このオブジェクトでは、Composable ラムダ関数をシングルトンとして保持します。
 */
object OnboardingBalanceCarSingletons {
    private fun onBackClick() {
    }

    private fun onNextClick() {
    }

    private fun onSkipClick() {
    }

    private fun onCarClick() {
    }

    private fun onBikeClick() {
    }

    private fun onNoneClick() {
    }

    /**
     * A new default OnboardingBalanceCarUiState is built on every composition of this lambda, so
     * the rendered screen always shows default values.
     */
    val screenLambda: @Composable () -> Unit = {
        OnboardingBalanceCarScreen(
            uiState = OnboardingBalanceCarUiState(),
            onNavigationClick = ::onBackClick,
            onNextClick = ::onNextClick,
            onSkipClick = ::onSkipClick,
            onHaveClick = ::onCarClick,
            onNotHaveClick = ::onNoneClick,
            onProcessFailedConfirmed = ::onBikeClick,
        )
    }

    val titleLambda: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.errorDialogTitle))
    }

    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.errorDialogButton))
    }

    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.fixedButtonText),
            style = ThemeAccessor.typography.button,
        )
    }

    val errorMessageLambda: @Composable () -> Unit = {
        Text(text = "通信エラーが発生しました。電波の良いところで再度お試しください。")
    }
}
