/*
 * Holds ready-made composable lambdas for the onboarding balance confirmation screen. screenLambda
 * renders the screen with a default UiState and callbacks that do nothing. fixedStdButtonLambda
 * renders the button label text inside a RowScope. Nothing here reaches the ViewModel or persists
 * anything.
 */
package ui.onboarding.balance

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import net.obsavan.android.ui.onboarding.balance.confirmation.OnboardingBalanceBudget

object BalanceConfirmationComposables {

    /**
     * 初期状態と何もしないコールバックで画面を表示する
     */
    private val screenLambda =
        @Composable {
            BalanceConfirmationContent()
        }

    /**
     * Each callback forwards to a private function that returns Unit, so taps change nothing. The
     * default state has a null budget and navigation off.
     */
    @Composable
    private fun BalanceConfirmationContent() {
        OnboardingBalanceConfirmationScreen(
            uiState = OnboardingBalanceConfirmationUiState(),
            onNextClick = {
                onNextClicked()
            },
            onSkipClick = {
                onSkipClicked()
            },
            onNavigationClick = {
                onLaterClicked()
            },
            onBudgetClick = { budget ->
                onBudgetSelected(budget)
            },
        )
    }

    private fun onNextClicked() = Unit

    private fun onSkipClicked() = Unit

    private fun onLaterClicked() = Unit

    private fun onBudgetSelected(budget: OnboardingBalanceBudget) = Unit

    /**
     * The RowScope receiver lets this lambda be passed wherever row-scoped button content is
     * expected.
     */
    val fixedStdButtonLambda: @Composable RowScope.() -> Unit =
        {
            FixedStdButtonLabel()
        }

    /**
     * FixedStdButton のラベルコンテンツ
     */
    @Composable
    private fun RowScope.FixedStdButtonLabel() {
        Text(
            text = stringResource(ResourceIds2.onboarding_balance_confirmation_button),
            style = ThemeAccessor.typography.buttonLabel,
        )
    }
}
