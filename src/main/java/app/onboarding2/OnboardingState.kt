/*
 * Resumes an unfinished onboarding for the current user by reading the route saved for that user
 * and navigating through the screens leading up to it. saveUserIdInOnboarding records that the
 * current user is in onboarding, and navigateToStartRoute later reads the saved route back.
 * navigateToStartRoute picks a list of routes, then navigates to each one in order so the saved
 * screen is reached last. For most saved routes the list is a prefix of budgetYesRoutes or
 * budgetNoRoutes, chosen by the user's budget answer. Both methods look up the current user id
 * from the repository first.
 */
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
import jp.navigateToCourseSelect
import jp.navigateToCourseStarting
import onboarding.questionnaire.navigation.QuestionnaireRoute
import onboarding.questionnaire.navigation.navigateToMotivation
import onboarding.tutorial.navigation.OnboardingRoute as OnboardingTutorialRoute
import onboarding.tutorial.navigation.navigateToNotification
import onboarding.tutorial.navigation.navigateToSelect
import onboarding3.OnboardingRoute as OnboardingRoute2
import onboarding3.navigateToOnboardingProfile

/**
 * Holds the repository, the nav controller and a coroutine scope. saveUserIdInOnboarding can be
 * called from anywhere, while navigateToStartRoute is suspend and must run inside a coroutine.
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
        // launch returns at once, so the caller cannot wait for the save. If the scope is a
        // composition scope, as rememberOnboardingState supplies by default, leaving the
        // composition cancels it and a pending save may not finish.
        coroutineScope.launch {
            // The id is read first so the onboarding flag is stored under the same user that
            // navigateToStartRoute later looks up.
            val userId = settingRepository.getCurrentUserIdAsync()
            settingRepository.saveInOnboarding(userId)
        }
    }

    /**
     * オンボーディング中にやめてしまった人か確認して、続きから表示
     */
    suspend fun navigateToStartRoute() {
        val userId = settingRepository.getCurrentUserIdAsync()
        val startRoute = settingRepository.onboardingStartingRoute(userId = userId)
        // taken holds the routes to replay. For a null or empty saved route, the first branch goes
        // to Welcome and returns from the whole function, so nothing is replayed.
        val taken = if (startRoute.isNullOrEmpty()) {
            navController.navigateToWelcome()
            return
        } else if (startRoute == OnboardingCourseRoute.Starting.route) {
            listOf(OnboardingCourseRoute.Starting.route)
        } else if (startRoute == OnboardingTutorialRoute.Notification.route) {
            listOf(OnboardingTutorialRoute.Notification.route)
        } else if (startRoute == OnboardingTutorialRoute.Select.route) {
            listOf(OnboardingTutorialRoute.Select.route)
        } else {
            if (settingRepository.isOnboardingSelectedBudgetYes(userId)) {
                // Every route up to and including the saved one is replayed, so the saved screen
                // ends up on top. In budgetYesRoutes, a saved Income (index 4) becomes take(5),
                // ending at Income. A route absent from the list gives index -1, so the whole
                // list is replayed from Welcome.
                val index = budgetYesRoutes.indexOf(startRoute)
                if (index < 0) budgetYesRoutes else budgetYesRoutes.take(index + 1)
            } else {
                // No-budget path, for example: a saved Profile is index 3, giving take(4), which
                // ends at Profile. A saved Income is not in this list, so the index is -1 and all
                // five routes are replayed, ending at course Select.
                val index = budgetNoRoutes.indexOf(startRoute)
                if (index < 0) budgetNoRoutes else budgetNoRoutes.take(index + 1)
            }
        }
        // The navigate calls run in list order, so the saved route is the last one navigated to.
        taken.forEach { route ->
            when (route) {
                OnboardingRoute.Welcome.route -> navController.navigateToWelcome()
                QuestionnaireRoute.Motivation.route -> navController.navigateToMotivation()
                OnboardingBalanceRoute.Confirmation.route -> navController.navigateToConfirmation()
                OnboardingRoute2.Profile.route -> navController.navigateToOnboardingProfile()
                OnboardingBalanceRoute.Income.route -> navController.navigateToIncome()
                OnboardingBalanceRoute.House.route -> navController.navigateToHouse()
                OnboardingBalanceRoute.Payment.route -> navController.navigateToPayment()
                OnboardingBalanceRoute.Car.route -> navController.navigateToCar()
                OnboardingBalanceRoute.Result.route -> navController.navigateToResult()
                OnboardingCourseRoute.Select.route -> navController.navigateToCourseSelect()
                OnboardingCourseRoute.Starting.route -> navController.navigateToCourseStarting()
                OnboardingTutorialRoute.Notification.route -> navController.navigateToNotification()
                OnboardingTutorialRoute.Select.route -> navController.navigateToSelect()
                else -> navController.navigateToWelcome()
            }
        }
    }
}
