/*
 * Wires the onboarding profile screen into navigation. One extension navigates to its route. The
 * other registers that route in a graph and passes five callbacks unchanged to
 * OnboardingProfileRoute.
 */
package onboarding3

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import onboarding.profile.OnboardingProfileRoute

internal fun NavController.navigateToOnboardingProfile() {
    // Uses the same route string that onboardingProfileScreen registers, so both stay tied to
    // OnboardingRoute.Profile.
    this.navigate(OnboardingRoute.Profile.route)
}

internal fun NavGraphBuilder.onboardingProfileScreen(
    onNavigationClick: () -> Unit,
    navigateToCourseSelect: () -> Unit,
    navigateToBalanceIncome: () -> Unit,
    navigateToHome: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
) {
    composable(
        route = OnboardingRoute.Profile.route,
    ) {
        OnboardingProfileRoute(
            onNavigationClick = onNavigationClick,
            navigateToCourseSelect = navigateToCourseSelect,
            navigateToBalanceIncome = navigateToBalanceIncome,
            navigateToHome = navigateToHome,
            onPrivacyPolicyClick = onPrivacyPolicyClick,
        )
    }
}
