/*
 * Registers the onboarding tutorial screens in a Compose navigation graph and adds NavController
 * calls that reach them. Each NavGraphBuilder extension binds one OnboardingRoute string to its
 * screen and passes the caller's callbacks straight through, so whoever builds the graph decides
 * where each screen leads. The navigate helpers build the same route strings, so a call lands on
 * the registered destination. Select, ReceiptStarting and Notification clear the back stack on
 * arrival, while AddAccount and AccountSelect are pushed on top of it.
 */
package onboarding.tutorial.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.onboarding.OnboardingAccountSelectRoute
import app.onboarding.OnboardingAddAccountRoute
import app.onboarding.receipt.OnboardingReceiptTutorialStartingRoute
import app.onboarding.select.OnboardingTutorialSelectRoute
import app.settings2.OnboardingNotificationRoute

fun NavGraphBuilder.selectScreen(
    navigateToAddAccount: () -> Unit,
    navigateToReceiptTutorialStarting: () -> Unit,
    navigateToManualInput: () -> Unit,
) {
    composable(route = OnboardingRoute.Select.route) {
        OnboardingTutorialSelectRoute(
            navigateToAddAccount = navigateToAddAccount,
            navigateToReceiptTutorialStarting = navigateToReceiptTutorialStarting,
            navigateToManualInput = navigateToManualInput
        )
    }
}

fun NavGraphBuilder.accountSelectScreen(
    onNavigateClick: () -> Unit,
    navigateToStartConnectOnlineAccount: (websiteId: Long) -> Unit,
) {
    // The screen is registered under the pattern, so the last path segment is parsed as the Int
    // argument "groupId", the same key GroupIdArgs reads.
    composable(
        route = OnboardingRoute.AccountSelect.routePattern,
        arguments = listOf(
            navArgument("groupId") { type = NavType.IntType }
        )
    ) {
        OnboardingAccountSelectRoute(
            onNavigateClick = onNavigateClick,
            navigateToStartConnectOnlineAccount = navigateToStartConnectOnlineAccount
        )
    }
}

fun NavController.navigateToAccountSelect(
    groupId: Int,
) {
    // There is no popUpTo here, so the previous screen stays on the back stack and back returns to
    // it.
    navigate(
        route = OnboardingRoute.AccountSelect.withGroupId(groupId)
    )
}

fun NavGraphBuilder.addAccountScreen(
    onNavigationClick: () -> Unit,
    navigateToAccountList: (groupId: Int) -> Unit,
    openHowToOnline: () -> Unit
) {
    composable(route = OnboardingRoute.AddAccount.route) {
        OnboardingAddAccountRoute(
            onNavigationClick = onNavigationClick,
            navigateToAccountList = navigateToAccountList,
            openHowToOnline = openHowToOnline
        )
    }
}

fun NavController.navigateToAddAccount() {
    navigate(route = OnboardingRoute.AddAccount.route)
}

fun NavGraphBuilder.notificationScreen(
    onNextClick: () -> Unit,
) {
    composable(route = OnboardingRoute.Notification.route) {
        OnboardingNotificationRoute(
            onNextClick = onNextClick
        )
    }
}

fun NavController.navigateToNotification() {
    navigate(route = OnboardingRoute.Notification.route) {
        // Everything up to and including the graph's start destination is popped before the push,
        // so back cannot return to the tutorial screens left behind.
        popUpTo(graph.startDestinationId) { inclusive = true }
    }
}

fun NavGraphBuilder.receiptStartingScreen(
    navigateToReceiptAnalyze: () -> Unit,
    navigateToHome: () -> Unit,
) {
    composable(route = OnboardingRoute.ReceiptStarting.route) {
        OnboardingReceiptTutorialStartingRoute(
            navigateToReceiptAnalyze = navigateToReceiptAnalyze,
            navigateToHome = navigateToHome
        )
    }
}

fun NavController.navigateToReceiptStarting() {
    navigate(route = OnboardingRoute.ReceiptStarting.route) {
        // The back stack is cleared the same way as in navigateToNotification.
        popUpTo(graph.startDestinationId) { inclusive = true }
    }
}

fun NavController.navigateToSelect() {
    navigate(route = OnboardingRoute.Select.route) {
        // Because the stack is cleared first, repeated calls leave one Select entry instead of
        // stacking copies.
        popUpTo(graph.startDestinationId) { inclusive = true }
    }
}
