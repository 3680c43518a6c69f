/*
 * Immutable state for the onboarding balance result screen: loading and failure flags, the income,
 * payment and deposit amounts, category budgets and navigation flags. Every field has a default,
 * so the no-argument constructor gives an idle, empty state.
 */
package onboarding.balance.result

import app.budget.CategoryBudget

data class OnboardingBalanceResultUiModel(
    val isInitializing: Boolean = false,
    val isLoading: Boolean = false,
    val income: Double = 0.0,
    val shouldShowInitializeFailedMessage: Boolean = false,
    val shouldShowUpdateFailedMessage: Boolean = false,
    val payment: Double = 0.0,
    val deposit: Double = 0.0,
    val budgets: List<CategoryBudget> = emptyList(),
    val shouldShowBudgetInput: Boolean = false,
    val navigateToCourseStarting: Boolean = false,
    val navigateToHome: Boolean = false,
    val navigateToTutorialSelect: Boolean = false
)
