package ui.onboarding.balance

import net.obsavan.android.ui.onboarding.balance.confirmation.OnboardingBalanceBudget

/**
 * Immutable screen state: a navigation flag and the budget choice, which is null until loaded.
 */
data class OnboardingBalanceConfirmationUiState(
    val navigateToBalanceConfirmation: Boolean = false,
    val selectedBudget: OnboardingBalanceBudget? = null,
)
