package app.onboarding2

import androidx.navigation.NavHostController
import app.onboarding.welcome2.OnboardingRoute
import app.onboarding.welcome2.navigateToWelcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.SettingRepository
import onboarding.balance.navigation.OnboardingBalanceRoute
import onboarding.balance.navigation.navigateToCar
import onboarding.balance.navigation.navigateToConfirmation
import onboarding.balance.navigation.navigateToHouse
import onboarding.balance.navigation.navigateToIncome
import onboarding.balance.navigation.navigateToPayment
import onboarding.balance.navigation.navigateToResult
import jp.OnboardingCourseRoute
import onboarding.course.navigation.navigateToCourseSelect
import onboarding.course.navigation.navigateToCourseStarting
import onboarding.questionnaire.navigation.QuestionnaireRoute
import onboarding.questionnaire.navigation.navigateToMotivation
import onboarding.tutorial.navigation.OnboardingTutorialRoute
import onboarding.tutorial.navigation.navigateToNotification
import onboarding.tutorial.navigation.navigateToSelect
import onboarding3.OnboardingRoute2
import onboarding3.navigateToOnboardingProfile

/**
 * Holds the navigation controller and settings store used to record and resume onboarding progress
 * for the current user.
 */
class OnboardingState(
    val settingRepository: SettingRepository,
    val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * オンボーディング中であることをuserIdと共に保存しておく
     */
    fun saveUserIdInOnboarding() {
        // Runs in the supplied scope so callers need not suspend. The save completes some time
        // after this returns, and it is dropped if the scope is cancelled first.
        coroutineScope.launch {
            val userId = settingRepository.getCurrentUserIdAsync()
            settingRepository.saveInOnboarding(userId)
        }
    }

    /**
     * オンボーディング中にやめてしまった人か確認して、続きから表示
     */
    suspend fun navigateToStartRoute() {
        val userId = settingRepository.getCurrentUserIdAsync()
        val startRoute = settingRepository.onboardingStartingRoute(currentUserId = userId)
        // A null or empty saved route means no interrupted onboarding to resume, so only the
        // welcome screen is shown and nothing else is pushed.
        val taken = if (startRoute.isNullOrEmpty()) {
            navController.navigateToWelcome()
            return
        } else if (startRoute == OnboardingCourseRoute.StartingRoute.route) {
            listOf(OnboardingCourseRoute.StartingRoute.route)
        } else if (startRoute == OnboardingTutorialRoute.NotificationRoute.route) {
            listOf(OnboardingTutorialRoute.NotificationRoute.route)
        } else if (startRoute == OnboardingTutorialRoute.SelectRoute.route) {
            listOf(OnboardingTutorialRoute.SelectRoute.route)
        } else {
            // The budget answer picks which ordered list the saved route is looked up in, so the
            // replay matches the path the user actually took.
            if (settingRepository.isOnboardingSelectedBudgetYes(userId)) {
                // The saved route itself is skipped and every later route is replayed. In
                // budgetYesRoutes, a saved Income (index 4) becomes drop(5): House, Payment, Car,
                // Result, SelectRoute. A route absent from the list gives index -1, so drop(0)
                // replays the whole list from Welcome.
                val index = budgetYesRoutes.indexOf(startRoute)
                budgetYesRoutes.drop(index + 1)
            } else {
                val index = budgetNoRoutes.indexOf(startRoute)
                budgetNoRoutes.drop(index + 1)
            }
        }
        // Each route is navigated to in list order, stacking one screen per step, so the last
        // entry ends up on top. Any unmatched route pushes Welcome.
        taken.forEach { route ->
            when (route) {
                OnboardingRoute.Welcome.route -> navController.navigateToWelcome()
                QuestionnaireRoute.MotivationRoute.route -> navController.navigateToMotivation()
                OnboardingBalanceRoute.Confirmation.route -> navController.navigateToConfirmation()
                OnboardingRoute2.ProfileRoute.route -> navController.navigateToOnboardingProfile()
                OnboardingBalanceRoute.Income.route -> navController.navigateToIncome()
                OnboardingBalanceRoute.House.route -> navController.navigateToHouse()
                OnboardingBalanceRoute.Payment.route -> navController.navigateToPayment()
                OnboardingBalanceRoute.Car.route -> navController.navigateToCar()
                OnboardingBalanceRoute.Result.route -> navController.navigateToResult()
                OnboardingCourseRoute.SelectRoute.route -> navController.navigateToCourseSelect()
                OnboardingCourseRoute.StartingRoute.route -> navController.navigateToCourseStarting()
                OnboardingTutorialRoute.NotificationRoute.route -> navController.navigateToNotification()
                OnboardingTutorialRoute.SelectRoute.route -> navController.navigateToSelect()
                else -> navController.navigateToWelcome()
            }
        }
    }
}
