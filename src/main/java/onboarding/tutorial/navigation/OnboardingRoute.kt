/*
 * Lists the onboarding tutorial destinations, each with the fixed route string that the navigation
 * graph registers and navigates by.
 */
package onboarding.tutorial.navigation

sealed class OnboardingRoute(val route: String) {
    data object Select : OnboardingRoute("onboarding/tutorial/select")
    data object ReceiptStarting : OnboardingRoute("onboarding/tutorial/receipt/starting")
    data object AddAccount : OnboardingRoute("onboarding/tutorial/account")
    data object AccountSelect : OnboardingRoute("onboarding/tutorial/account/select") {
        /**
         * The pattern and withGroupId must agree: withGroupId(7) gives
         * "onboarding/tutorial/account/select/7", which "{groupId}" matches with groupId = 7.
         */
        val routePattern = "$route/{groupId}"
        fun withGroupId(groupId: Int) = "$route/$groupId"
    }
    data object Notification : OnboardingRoute("onboarding/tutorial/notification")
}
