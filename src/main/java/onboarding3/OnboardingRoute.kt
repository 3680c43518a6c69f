/*
 * Defines onboarding destinations with their route strings, such as "onboarding/profile".
 */
package onboarding3

sealed class OnboardingRoute(val route: String) {
    data object Profile : OnboardingRoute("onboarding/profile")
}
