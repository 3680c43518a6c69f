/*
 * Navigation helpers for the onboarding balance flow, each keyed by a route string from
 * OnboardingBalanceRoute. NavController extensions push a step onto the back stack.
 * NavGraphBuilder extensions register the composable that draws that step and pass the caller's
 * callbacks straight through to it. The screens never navigate on their own, so the order of steps
 * is set by whichever graph code links these callbacks to the navigateTo helpers.
 */
package onboarding.balance.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import group.viewmodel.OnboardingBalanceIncomeRoute
import net.obsavan.android.ui.onboarding.balance.house.OnboardingBalanceHouseRoute
import payment.OnboardingBalancePaymentRoute

/**
 * A plain navigate call pushes a new back stack entry each time it runs, with no single-top
 * option, so calling it twice in a row stacks two Car entries.
 */
fun NavController.navigateToCar() = this.navigate(OnboardingBalanceRoute.Car.route)

fun NavController.navigateToConfirmation() = this.navigate(OnboardingBalanceRoute.Confirmation.route)

fun NavController.navigateToHouse() = this.navigate(OnboardingBalanceRoute.House.route)

fun NavController.navigateToIncome() = this.navigate(OnboardingBalanceRoute.Income.route)

// Removes the preparation screen from the back stack when showing the result
fun NavController.navigateToResult() = this.navigate(OnboardingBalanceRoute.Result.route) {
    // With inclusive set, Preparation itself is popped along with everything above it, so pressing
    // Back from Result goes to whatever was below Preparation.
    popUpTo(OnboardingBalanceRoute.Preparation.route) {
        inclusive = true
    }
}

fun NavController.navigateToPayment() = this.navigate(OnboardingBalanceRoute.Payment.route)

/**
 * The route given to composable must be the same string that navigateToCar uses, which is why both
 * read it from OnboardingBalanceRoute.Car.
 */
fun NavGraphBuilder.addCarScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
) = composable(route = OnboardingBalanceRoute.Car.route) {
    app.onboarding.balancecar.OnboardingBalanceCarRoute(
        onNavigationClick = onNavigationClick,
        onNextClick = onNextClick,
    )
}

fun NavGraphBuilder.addConfirmationScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
) = composable(route = OnboardingBalanceRoute.Confirmation.route) {
    ui.onboarding.balance.OnboardingBalanceConfirmationRoute(
        onNavigationClick = onNavigationClick,
        onNextClick = onNextClick,
    )
}

/**
 * House, Income and Payment also take onSkipClick, giving their screens a second way forward
 * besides onNextClick.
 */
fun NavGraphBuilder.addHouseScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
) = composable(route = OnboardingBalanceRoute.House.route) {
    OnboardingBalanceHouseRoute(
        onNavigationClick = onNavigationClick,
        onNextClick = onNextClick,
        onSkipClick = onSkipClick,
    )
}

fun NavGraphBuilder.addIncomeScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
) = composable(route = OnboardingBalanceRoute.Income.route) {
    OnboardingBalanceIncomeRoute(
        onNavigationClick = onNavigationClick,
        onNextClick = onNextClick,
        onSkipClick = onSkipClick,
    )
}

/**
 * Result has no single next step; it hands its screen three separate exits plus the back action.
 */
fun NavGraphBuilder.addResultScreen(
    onNavigationClick: () -> Unit,
    navigateToCourseStarting: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToTutorialSelect: () -> Unit,
) = composable(route = OnboardingBalanceRoute.Result.route) {
    onboarding.balance.result.OnboardingBalanceResultRoute(
        onNavigationClick = onNavigationClick,
        navigateToCourseStarting = navigateToCourseStarting,
        navigateToHome = navigateToHome,
        navigateToTutorialSelect = navigateToTutorialSelect,
    )
}

fun NavGraphBuilder.addPaymentScreen(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
) = composable(route = OnboardingBalanceRoute.Payment.route) {
    OnboardingBalancePaymentRoute(
        onNavigationClick = onNavigationClick,
        onNextClick = onNextClick,
        onSkipClick = onSkipClick,
    )
}
