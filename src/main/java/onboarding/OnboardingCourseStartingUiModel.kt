/*
 * Immutable screen state: a loading flag and two one-shot navigation requests.
 */
package onboarding

data class OnboardingCourseStartingUiModel(
    val isLoading: Boolean = false,
    val navigateToTutorialSelect: Boolean = false,
    val navigateToHome: Boolean = false,
)
