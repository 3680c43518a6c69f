/*
 * Registers the two onboarding course screens in a Compose navigation graph and adds NavController
 * helpers that reach them through the route strings in OnboardingCourseRoute. The select screen's
 * five callbacks are passed unchanged to OnboardingCourseSelectRoute. Going to the starting screen
 * also clears the back stack, so Back cannot return to earlier onboarding screens.
 */
package jp

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import onboarding.OnboardingCourseStartingRoute
import net.obsavan.android.ui.onboarding.course.select.OnboardingCourseSelectRoute

fun NavController.navigateToCourseSelect() {
    navigate(OnboardingCourseRoute.Select.route)
}

fun NavController.navigateToCourseStarting() {
    navigate(OnboardingCourseRoute.Starting.route) {
        // 現在のグラフごとバックスタックから取り除く
        popUpTo(graph.id) {
            // inclusive also pops the root graph's own entry, so the Starting destination is left
            // as the only entry on the back stack.
            inclusive = true
        }
    }
}

fun NavGraphBuilder.onboardingCourseSelectScreen(
    onNavigationClick: () -> Unit,
    navigateToBasicCourseStarting: () -> Unit,
    navigateToTutorialSelect: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToHomeShowCourseSetting: (String) -> Unit,
) {
    // This route string must match the one used in navigateToCourseSelect, or that navigation
    // finds no destination.
    composable(OnboardingCourseRoute.Select.route) {
        OnboardingCourseSelectRoute(
            onNavigationClick = onNavigationClick,
            navigateToBasicCourseStarting = navigateToBasicCourseStarting,
            navigateToTutorialSelect = navigateToTutorialSelect,
            navigateToHome = navigateToHome,
            navigateToHomeShowCourseSetting = navigateToHomeShowCourseSetting,
        )
    }
}

fun NavGraphBuilder.onboardingCourseStartingScreen(
    navigateToTutorialSelect: () -> Unit,
    navigateToHome: () -> Unit,
) {
    composable(OnboardingCourseRoute.Starting.route) {
        OnboardingCourseStartingRoute(
            navigateToTutorialSelect = navigateToTutorialSelect,
            navigateToHome = navigateToHome,
        )
    }
}
