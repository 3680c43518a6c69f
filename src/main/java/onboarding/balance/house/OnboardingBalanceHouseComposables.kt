/*
 * Wraps private text composables in public lambda fields so callers can pass them as slot content.
 * Labels come from ResourceIds2 string resources. The preview renders OnboardingBalanceHouseScreen
 * with a default state and no-op handlers.
 */
package onboarding.balance.house

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import net.obsavan.android.ui.onboarding.balance.house.OnboardingBalanceHouseScreen
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource

@Composable
private fun RowScope.fixedStdButtonContent() {
	Text(
		text = stringResource(
			ResourceIds2.fixedButtonLabel
		),
		style = ThemeAccessor.typography.button
	)
}

@Composable
private fun errorMessageContent() {
	// The message is a literal string rather than a string resource, so unlike the other texts
	// here it is not resolved per locale.
	Text(
		text = "通信エラーが発生しました。電波の良いところで再度お試しください。"
	)
}

@Composable
private fun screenPreviewContent() {
	// The default state means not loading, RENT selected and no error or navigation flag set;
	// every callback is an empty function, so clicks do nothing.
	OnboardingBalanceHouseScreen(
		uiState = OnboardingBalanceHouseUiState(),
		onNavigationClick = ::ignoreMenuClick,
		onSkipClick = ::ignoreTextButtonClick,
		onNextClick = ::ignoreNextOrDonePageButtonClick,
		onRentClick = ::ignoreFixedClick,
		onOwnClick = ::ignoreFreeClick,
		onUpdateFailedConfirm = ::ignoreLoanClick
	)
}

@Composable
private fun textButtonContent() {
	Text(
		text = stringResource(
			ResourceIds2.errorDialogButton
		)
	)
}

@Composable
private fun titleContent() {
	Text(
		text = stringResource(
			ResourceIds2.errorDialogTitle
		)
	)
}

// Content lambdas used by the house screen's button and error dialog; the preview is kept private.
object OnboardingBalanceHouseComposables {
	/**
	 * The RowScope receiver lets this lambda be passed where a Row-scoped slot is expected, as
	 * with the textButton field below.
	 */
	val fixedStdButton: @Composable RowScope. () -> Unit = { fixedStdButtonContent() }
	val errorMessage: @Composable () -> Unit = { errorMessageContent() }
	val textButton: @Composable RowScope. () -> Unit = { textButtonContent() }
	val title: @Composable () -> Unit = { titleContent() }
	private val screenPreview: @Composable () -> Unit = { screenPreviewContent() }

}

private fun ignoreMenuClick() {
}

private fun ignoreNextOrDonePageButtonClick() {
}

private fun ignoreTextButtonClick() {
}

private fun ignoreFixedClick() {
}

private fun ignoreFreeClick() {
}

private fun ignoreLoanClick() {
}
