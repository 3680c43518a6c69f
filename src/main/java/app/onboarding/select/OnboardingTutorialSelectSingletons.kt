/*
 * Holds composable lambdas as properties of a single object, so each call site reuses the same
 * instances. They supply two button labels, a dialog title, a fixed error message and a screen
 * rendered with a fixed state.
 */
package app.onboarding.select

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.R
import app.theme.ThemeAccessor

internal object OnboardingTutorialSelectSingletons {

    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.check))
    }

    val firstTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.dialog_title))
    }

    val errorTextLambda: @Composable () -> Unit = {
        Text(text = "通信エラーが発生しました。電波の良いところで再度お試しください。")
    }

    /**
     * Unlike textButtonLambda, this label applies the theme's buttonLabel typography.
     */
    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.fixed_button_label),
            style = ThemeAccessor.typography.buttonLabel
        )
    }

    /**
     * The state is initialized and mail-verified, and every other field keeps its default: not
     * loading, ACCOUNT selected, no navigation or message flags. All callbacks are no-ops, so
     * clicks do nothing.
     */
    val screenLambda: @Composable () -> Unit = {

        val previewUiState = OnboardingTutorialSelectUiState(
            isInitialized = true,
            isMailVerified = true
        )

        OnboardingTutorialSelectScreen(
            uiState = previewUiState,
            onNextClick = {},
            onInputTypeClick = {},
            onShownMailVerificationFailedMessage = {}
        )
    }
}
