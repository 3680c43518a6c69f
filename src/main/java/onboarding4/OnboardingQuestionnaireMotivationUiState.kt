package onboarding4

import net.obsavan.android.ui.onboarding.questionnaire.OnboardingQuestionnaireMotivation

/** UI state of the onboarding questionnaire motivation screen. */
data class OnboardingQuestionnaireMotivationUiState(
    val navigateToQuestionnaireMotivation: Boolean = false,
    val selectedMotivation: OnboardingQuestionnaireMotivation? = null,
)
