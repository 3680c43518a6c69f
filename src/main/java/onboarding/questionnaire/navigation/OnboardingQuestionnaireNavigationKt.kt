/*
 * Registers the motivation questionnaire destination and navigates to it, both through one shared
 * route string.
 */
package onboarding.questionnaire.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import net.obsavan.android.ui.onboarding.questionnaire.Route

fun NavController.navigateToMotivation() = navigate(QuestionnaireRoute.Motivation.route)

fun NavGraphBuilder.motivationScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    composable(route = QuestionnaireRoute.Motivation.route) {
        // The callbacks are passed by position, so their order must match the parameter order of
        // Route.
        Route(
            onNavigationClick, onNextClick
        )
    }
}
