/*
 * Immutable snapshot of the income onboarding screen: a loading flag, the entered income (default
 * 0.0), and flags choosing which dialog shows or where to navigate.
 */
package group.viewmodel

data class OnboardingBalanceIncomeUiState(
    val isLoading: Boolean = false,
    val income: Double = 0.0,
    val shouldShowInitializeFailedMessage: Boolean = false,
    val shouldShowNoInputConfirmDialog: Boolean = false,
    val shouldShowSkipConfirmDialog: Boolean = false,
    val shouldShowUpdateFailedMessage: Boolean = false,
    val navigateToBalanceHouse: Boolean = false,
    val navigateToBalancePreparation: Boolean = false
)
