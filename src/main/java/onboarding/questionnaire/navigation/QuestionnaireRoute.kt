/*
 * Keeps questionnaire navigation routes as a sealed set, with each object fixing one path string.
 */
package onboarding.questionnaire.navigation

sealed class QuestionnaireRoute(val route: String) {
    data object Motivation : QuestionnaireRoute("onboarding/questionnaire/motivation")
}
