package app.onboarding.receipt

/**
 * Both navigation flags start false; the route navigates when either becomes true.
 */
data class OnboardingReceiptTutorialStartingUiState(
    val navigateToReceiptAnalyze: Boolean = false,
    val navigateToHome: Boolean = false,
)
