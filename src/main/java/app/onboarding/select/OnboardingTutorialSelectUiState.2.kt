/*
 * Holds the immutable state of the onboarding screen for choosing a first input method: loading
 * and verification status, the chosen type, and flags for navigation and messages that the view
 * model sets and later clears.
 */
package app.onboarding.select

import net.obsavan.android.ui.onboarding.tutorial.select.OnboardingTutorialInputType

data class OnboardingTutorialSelectUiState(
    val isInitialized: Boolean = false,
    val isLoading: Boolean = false,
    /**
     * メールアドレスの認証が完了した場合にtrue。
     */
    val isMailVerified: Boolean = false,
    val selectedInputType: OnboardingTutorialInputType? = null,
    val navigateToAddAccount: Boolean = false,
    val navigateToReceiptTutorialStarting: Boolean = false,
    val navigateToManualInput: Boolean = false,
    /**
     * メール認証確認がエラーの場合にtrue.
     */
    val shouldShowMailVerificationFailedMessage: Boolean = false,
)
