/*
 * Builds the onboarding flow as one Compose navigation graph. Each screen gets callbacks that
 * either move within the graph through its navController or leave it by starting another activity
 * from the composition's context. The main path runs from the welcome screen through motivation
 * and confirmation to the profile screen. From there it goes either to course selection or through
 * the balance screens for income, house, payment and car to the result screen, and then to the
 * tutorial screens. Back buttons only pop this controller's stack, so where they return depends on
 * the order in which screens were pushed.
 */
package onboarding2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import onboarding.balance.navigation.addCarScreen
import onboarding.balance.navigation.addConfirmationScreen
import onboarding.balance.navigation.addHouseScreen
import onboarding.balance.navigation.addIncomeScreen
import onboarding.balance.navigation.addPaymentScreen
import onboarding.balance.navigation.addResultScreen
import onboarding.balance.navigation.navigateToCar
import onboarding.balance.navigation.navigateToConfirmation
import onboarding.balance.navigation.navigateToHouse
import onboarding.balance.navigation.navigateToIncome
import onboarding.balance.navigation.navigateToResult
import onboarding.balance.navigation.navigateToPayment
import jp.onboardingCourseSelectScreen
import jp.onboardingCourseStartingScreen
import jp.navigateToCourseSelect
import jp.navigateToCourseStarting
import net.obsavan.android.Constants
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import onboarding3.navigateToOnboardingProfile
import onboarding3.onboardingProfileScreen
import onboarding.questionnaire.navigation.motivationScreen
import onboarding.questionnaire.navigation.navigateToMotivation
import onboarding.tutorial.navigation.accountSelectScreen
import onboarding.tutorial.navigation.addAccountScreen
import onboarding.tutorial.navigation.navigateToAccountSelect
import onboarding.tutorial.navigation.navigateToNotification
import onboarding.tutorial.navigation.navigateToReceiptStarting
import onboarding.tutorial.navigation.navigateToAddAccount
import onboarding.tutorial.navigation.navigateToSelect
import onboarding.tutorial.navigation.notificationScreen
import onboarding.tutorial.navigation.receiptStartingScreen
import onboarding.tutorial.navigation.selectScreen
import app.onboarding.welcome2.OnboardingRoute
import app.onboarding.welcome2.onboardingWelcomeScreen

/**
 * The caller owns navController and openWebView. startDestination defaults to the welcome route,
 * and a caller can pass any route registered below to begin elsewhere.
 */
@Composable
fun OnboardingNavHost(
    navController: NavHostController,
    openWebView: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    startDestination: String = OnboardingRoute.Welcome.route,
) {
    // The context is read once per composition and captured by the callbacks, which run later on
    // user clicks. Activities are launched from it, and the receipt callback also expects it to be
    // an Activity.
    val context = LocalContext.current
    
    // Every route that navigate calls target must be registered in this builder, or navigation to
    // it fails at runtime.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        // Starting from the welcome screen goes to motivation first, not to the profile screen.
        onboardingWelcomeScreen(
            onStartClick = {
                navController.navigateToMotivation()
            },
        )
        // The profile screen is the branch point. Course select and the balance income screen stay
        // inside this graph, while home leaves it by starting MainActivity on top of the current
        // activity.
        onboardingProfileScreen(
            onNavigationClick = { navController.popBackStack() },
            navigateToCourseSelect = {
                navController.navigateToCourseSelect()
            },
            navigateToBalanceIncome = {
                navController.navigateToIncome()
            },
            navigateToHome = {
                context.startActivity(MainActivity.createIntent(context))
            },
            onPrivacyPolicyClick = {
                openWebView("https://provider.example/service-privacypolicy")
            },
        )
        // Motivation continues to the confirmation screen, which is registered at the end of this
        // builder and leads on to the profile screen.
        motivationScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToConfirmation() },
        )
        
        // Each balance step offers skip, which jumps straight to result. The back stack then holds
        // only the steps actually visited, so back from result returns to the step where skip was
        // pressed.
        addIncomeScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToHouse() },
            onSkipClick = { navController.navigateToResult() },
        )
        // Income is followed by house, then payment.
        addHouseScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToPayment() },
            onSkipClick = { navController.navigateToResult() },
        )
        // Payment is followed by car, or by result when skipped.
        addPaymentScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToCar() },
            onSkipClick = { navController.navigateToResult() },
        )
        // Car is the last balance step and has no skip, because next already leads to result.
        addCarScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToResult() },
        )
        // The result screen can route to course select, to home, or into the tutorial, where the
        // notification step is inserted only when it is needed.
        addResultScreen(
            onNavigationClick = { navController.popBackStack() },
            navigateToCourseStarting = { navController.navigateToCourseSelect() },
            navigateToHome = {
                context.startActivity(MainActivity.createIntent(context))
            },
            navigateToTutorialSelect = {
                // On Android 13+ the notification screen comes first unless the permission is already granted
                when {
                    // Below API 33 the notification permission does not exist as a runtime
                    // permission, so the check is skipped and the flow goes straight to the
                    // tutorial select screen.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToSelect()
                }
            },
        )

        // The permission branching here repeats the result screen's logic, and the course starting
        // screen has the same copy, so a change to that rule has to be made in all three places.
        // navigateToHomeShowCourseSetting forwards the screen's query string unchanged to
        // MainActivity.
        onboardingCourseSelectScreen(
            onNavigationClick = { navController.popBackStack() },
            navigateToBasicCourseStarting = { navController.navigateToCourseStarting() },
            navigateToTutorialSelect = {
                when {
                    // For example, on API 33 with the permission not yet granted, the flow goes to
                    // the notification screen, whose next action then leads to select.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToSelect()
                }
            },
            navigateToHome = { context.startActivity(MainActivity.createIntent(context)) },
            navigateToHomeShowCourseSetting = { query ->
                context.startActivity(MainActivity.createIntentWithQuery(context, query))
            },
        )
        // The course starting screen has no back callback and offers only two ways forward: the
        // tutorial or home.
        onboardingCourseStartingScreen(
            navigateToTutorialSelect = {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToSelect()
                }
            },
            navigateToHome = { context.startActivity(MainActivity.createIntent(context)) },
        )
        // Notification always continues to select, whatever the user decided about the permission.
        notificationScreen(
            onNextClick = { navController.navigateToSelect() },
        )
        // Manual input leaves the graph for EditInputActivity with fixed literal arguments and the
        // MainActivity class name. The other two choices remain inside the graph.
        selectScreen(
            navigateToReceiptTutorialStarting = { navController.navigateToReceiptStarting() },
            navigateToAddAccount = { navController.navigateToAddAccount() },
            navigateToManualInput = {
                context.startActivity(
                    EditInputActivity.INTENT_FACTORY.createIntent(
                        context,
                        "100",
                        "JPY",
                        "payment",
                        null,
                        101L,
                        10101L,
                        0L,
                        0L,
                        MainActivity::class.java.simpleName,
                        true,
                    ),
                )
            },
        )
        // Unlike the other exits to home, receipt analysis finishes the hosting activity right
        // after starting MainActivity. The cast throws if the context is not an Activity.
        receiptStartingScreen(
            navigateToReceiptAnalyze = {
                val activity = context as Activity
                activity.startActivity(MainActivity.createIntentToMain(context))
                activity.finish()
            },
            navigateToHome = { context.startActivity(MainActivity.createIntent(context)) },
        )
        // The add account screen hands the chosen account id to the account select route. The
        // how-to link opens through the caller's openWebView with a URL from Constants.
        addAccountScreen(
            onNavigationClick = { navController.popBackStack() },
            navigateToAccountList = { accountId -> navController.navigateToAccountSelect(accountId) },
            openHowToOnline = { openWebView(Constants.OPERATIONS_URL) },
        )
        // The account id from the add account screen reaches ConnectOnlineAccountActivity
        // unchanged, together with a true flag.
        accountSelectScreen(
            onNavigateClick = { navController.popBackStack() },
            navigateToStartConnectOnlineAccount = { accountId ->
                context.startActivity(
                    ConnectOnlineAccountActivity.initialIntent(
                        context,
                        accountId,
                        true,
                    ),
                )
            },
        )
        
        // Confirmation is reached from motivation and hands off to the profile screen, which
        // closes the questionnaire part of the flow.
        addConfirmationScreen(
            onNavigationClick = { navController.popBackStack() },
            onNextClick = { navController.navigateToOnboardingProfile() },
        )
    }
}
