package app.onboarding.balancecar

/**
 * State of the vehicle step: whether the user has a car (loaded from the user, then chosen), the
 * load and diagnosis in progress, a failed diagnosis, and the move on to the result.
 */
data class OnboardingBalanceCarUiState(
    val isInitializing: Boolean = false,
    val isProcessing: Boolean = false,
    val hasCar: Boolean = false,
    val shouldShowProcessFailedMessage: Boolean = false,
    val navigateToBalancePreparation: Boolean = false,
)
