/*
 * Holds one fixed route string for each step of the onboarding balance flow, shared by navigation
 * and graph registration.
 */
package onboarding.balance.navigation

sealed class OnboardingBalanceRoute(val route: String) {
    data object Car : OnboardingBalanceRoute("onboarding/balance/car")
    data object Confirmation : OnboardingBalanceRoute("onboarding/balance/confirmation")
    data object House : OnboardingBalanceRoute("onboarding/balance/house")
    data object Income : OnboardingBalanceRoute("onboarding/balance/income")
    data object Payment : OnboardingBalanceRoute("onboarding/balance/payment")
    /**
     * Preparation has no navigate or add helper alongside these; it is referenced only as the
     * popUpTo target when showing Result.
     */
    data object Preparation : OnboardingBalanceRoute("onboarding/balance/preparation")
    data object Result : OnboardingBalanceRoute("onboarding/balance/result")
}
