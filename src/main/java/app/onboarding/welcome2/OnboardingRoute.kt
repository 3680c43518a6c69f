package app.onboarding.welcome2

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.onboarding.welcome.OnboardingWelcomeRoute

/** The first onboarding screen (welcome); the flow starts and resumes from these routes. */
sealed class OnboardingRoute(val route: String) {
    data object Welcome : OnboardingRoute("onboarding/welcome")
}

fun NavController.navigateToWelcome() = navigate(OnboardingRoute.Welcome.route)

/** Registers the welcome destination; its start button leads where the caller says. */
fun NavGraphBuilder.onboardingWelcomeScreen(onStartClick: () -> Unit) {
    composable(route = OnboardingRoute.Welcome.route) {
        OnboardingWelcomeRoute(onStartClick = onStartClick)
    }
}
