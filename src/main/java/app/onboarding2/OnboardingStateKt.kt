/*
 * Defines the two ordered route lists that OnboardingState uses to rebuild onboarding navigation,
 * plus a composable that creates and remembers an OnboardingState. navigateToStartRoute finds the
 * saved route's index in one list and replays that prefix, so list order is screen order.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.onboarding.welcome2.OnboardingRoute
import kotlinx.coroutines.CoroutineScope
import net.obsavan.android.data.repository.SettingRepository
import onboarding.balance.navigation.OnboardingBalanceRoute
import jp.OnboardingCourseRoute
import onboarding.questionnaire.navigation.QuestionnaireRoute
import onboarding3.OnboardingRoute as OnboardingRoute2

/**
 * Resume sequence for the budget path: ten routes from Welcome to course Select. Reordering
 * entries changes which screens a saved route replays.
 */
val budgetYesRoutes = listOf(
    OnboardingRoute.Welcome.route,
    QuestionnaireRoute.Motivation.route,
    OnboardingBalanceRoute.Confirmation.route,
    OnboardingRoute2.Profile.route,
    OnboardingBalanceRoute.Income.route,
    OnboardingBalanceRoute.House.route,
    OnboardingBalanceRoute.Payment.route,
    OnboardingBalanceRoute.Car.route,
    OnboardingBalanceRoute.Result.route,
    OnboardingCourseRoute.Select.route,
)

/**
 * Resume sequence for the no-budget path. Positions match budgetYesRoutes up to Profile, then
 * it goes straight to course selection.
 */
val budgetNoRoutes = listOf(
    OnboardingRoute.Welcome.route,
    QuestionnaireRoute.Motivation.route,
    OnboardingBalanceRoute.Confirmation.route,
    OnboardingRoute2.Profile.route,
    OnboardingCourseRoute.Select.route,
)

/**
 * The state is rebuilt only when settingRepository or navController changes. scope is not a key,
 * so passing a different scope alone keeps the old state and its old scope.
 */
@Composable
fun rememberOnboardingState(
    settingRepository: SettingRepository,
    navController: NavHostController = rememberNavController(),
    scope: CoroutineScope = rememberCoroutineScope()
) = remember(settingRepository, navController) {
    OnboardingState(
        settingRepository = settingRepository,
        navController = navController,
        coroutineScope = scope,
    )
}
