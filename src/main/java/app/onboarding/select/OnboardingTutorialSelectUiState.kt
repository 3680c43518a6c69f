/*
 * Immutable screen state for choosing an onboarding input type. Every flag defaults to false and
 * the type to ACCOUNT, so a default instance is uninitialized and idle.
 */
package app.onboarding.select

import net.obsavan.android.ui.onboarding.tutorial.select.OnboardingTutorialInputType

internal data class OnboardingTutorialSelectUiState(
    val isInitialized: Boolean = false,
    val isLoading: Boolean = false,
    val isMailVerified: Boolean = false,
    val selectedInputType: OnboardingTutorialInputType = OnboardingTutorialInputType.ACCOUNT,
    val navigateToAddAccount: Boolean = false,
    val navigateToReceiptTutorialStarting: Boolean = false,
    val navigateToManualInput: Boolean = false,
    val shouldShowMailVerificationFailedMessage: Boolean = false,
)
