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
import balance.addCarScreen
import balance.addConfirmationScreen
import balance.addHouseScreen
import balance.addIncomeScreen
import balance.addPaymentScreen
import balance.addResultScreen
import balance.navigateToOnboardingBalanceCar
import balance.navigateToOnboardingBalanceConfirmation
import balance.navigateToOnboardingBalanceHouse
import balance.navigateToOnboardingBalanceIncome
import balance.navigateToOnboardingBalanceResult
import balance.navigateToOnboardingPayment
import course.addCourseSelectScreen
import course.addCourseStartingScreen
import course.navigateToOnboardingCourseSelect
import course.navigateToOnboardingCourseStarting
import net.obsavan.android.Constants
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import onboarding3.navigateToOnboardingProfile
import onboarding3.onboardingProfileScreen
import questionnaire.motivationScreen
import questionnaire.navigateToOnboardingMotivation
import tutorial.accountSelectScreen
import tutorial.addAccountScreen
import tutorial.navigateToAccountSelect
import tutorial.navigateToNotification
import tutorial.navigateToOnboardingReceiptTutorialStarting
import tutorial.navigateToOnboardingTutorialAddAccount
import tutorial.navigateToOnboardingTutorialSelect
import tutorial.notificationScreen
import tutorial.receiptStartingScreen
import tutorial.selectScreen
import app.onboarding.welcome2.OnboardingRoute
import welcome.onboardingWelcomeScreen

@Composable
fun OnboardingNavHost(
    navController: NavHostController,
    openWebView: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    startDestination: String = OnboardingRoute.Welcome.route,
) {
    // Taken once from the composition and captured by the callbacks below, which use it to start
    // activities and to check the notification permission.
    val context = LocalContext.current
    
    // Every destination registered below must have a route here, or the navigateTo calls and
    // startDestination fail at runtime.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        // The welcome screen leads to motivation, then balance confirmation, then profile; the
        // profile screen then branches to course select, income, or the main activity.
        onboardingWelcomeScreen(
            onNavigateToQuestionnaireHome = {
                navController.navigateToOnboardingMotivation()
            },
        )
        onboardingProfileScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNextCourse = {
                navController.navigateToOnboardingCourseSelect()
            },
            onNavigateToIncomeScreen = {
                navController.navigateToOnboardingBalanceIncome()
            },
            onNavigateToMain = {
                context.startActivity(MainActivity.createIntent(context))
            },
            onNavigateToPrivacyPolicy = {
                openWebView("https://provider.example/service-privacypolicy")
            },
        )
        motivationScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateNext = { navController.navigateToOnboardingBalanceConfirmation() },
        )
        
        // Income, house, payment and car form a chain, and each step can also jump directly to the
        // result screen.
        addIncomeScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToHouse = { navController.navigateToOnboardingBalanceHouse() },
            onNavigateToResult = { navController.navigateToOnboardingBalanceResult() },
        )
        addHouseScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToPayMethod = { navController.navigateToOnboardingPayment() },
            onNavigateToResult = { navController.navigateToOnboardingBalanceResult() },
        )
        addPaymentScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToCar = { navController.navigateToOnboardingBalanceCar() },
            onNavigateToResult = { navController.navigateToOnboardingBalanceResult() },
        )
        addCarScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToResult = { navController.navigateToOnboardingBalanceResult() },
        )
        // The result screen ends the balance flow; it can continue to course select, tutorial
        // selection, or leave onboarding for the main activity.
        addResultScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNextCourse = { navController.navigateToOnboardingCourseSelect() },
            onNavigateToMain = {
                context.startActivity(MainActivity.createIntent(context))
            },
            onNavigateToAccountSelect = {
                // On Android 13+ the notification screen comes first unless the permission is already granted
                when {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices skip the notification screen and go straight to tutorial selection.
                    Build.VERSION.SDK_INT >= 33 ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            // Any result other than granted, including denied, sends the user to
                            // the notification screen first; that screen always continues to
                            // tutorial selection.
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToOnboardingTutorialSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToOnboardingTutorialSelect()
                }
            },
        )

        addCourseSelectScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToTutorial = { navController.navigateToOnboardingCourseStarting() },
            onNavigateToAccountSelect = {
                when {
                    // Same routing as the result screen's account-select callback: on API 33+
                    // without notification permission, the notification screen is shown before
                    // tutorial selection.
                    Build.VERSION.SDK_INT >= 33 ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToOnboardingTutorialSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToOnboardingTutorialSelect()
                }
            },
            onNavigateToMain = { context.startActivity(MainActivity.createIntent(context)) },
            onNavigateToMainWithQuery = { query ->
                context.startActivity(MainActivity.createIntentWithQuery(context, query))
            },
        )
        addCourseStartingScreen(
            onNavigateToAccountSelect = {
                when {
                    // Same permission check as the other account-select callbacks, so every path
                    // into tutorial selection passes the notification screen at most once.
                    Build.VERSION.SDK_INT >= 33 ->
                        when (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            PackageManager.PERMISSION_GRANTED ->
                                navController.navigateToOnboardingTutorialSelect()
                            else ->
                                navController.navigateToNotification()
                        }
                    else ->
                        navController.navigateToOnboardingTutorialSelect()
                }
            },
            onNavigateToMainScreen = { context.startActivity(MainActivity.createIntent(context)) },
        )
        // After the notification screen the flow always continues to tutorial selection, whatever
        // the user chose there.
        notificationScreen(
            onNavigateToSelectScreen = { navController.navigateToOnboardingTutorialSelect() },
        )
        // The insert callback opens the input activity with fixed arguments as a sample payment
        // entry, passing the main activity's simple name as its caller.
        selectScreen(
            onNavigateToHowToReceiptStartingScreen = { navController.navigateToOnboardingReceiptTutorialStarting() },
            onNavigateToAddAccount = { navController.navigateToOnboardingTutorialAddAccount() },
            onNavigateToInsertScreen = {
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
        // Back here does not pop the nav stack; it casts the context to Activity, which throws if
        // the composable is hosted by a non-Activity context.
        receiptStartingScreen(
            onNavigateBack = {
                val activity = context as Activity
                activity.startActivity(MainActivity.createIntentToMain(context))
                activity.finish()
            },
            onNavigateToMain = { context.startActivity(MainActivity.createIntent(context)) },
        )
        // The account id chosen here is passed to the account-select destination, which forwards
        // it to ConnectOnlineAccountActivity.
        addAccountScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToAccountSelect = { accountId -> navController.navigateToAccountSelect(accountId) },
            onNavigateToOperation = { openWebView(Constants.OPERATIONS_URL) },
        )
        accountSelectScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToConnectOnlineAccount = { accountId ->
                context.startActivity(
                    ConnectOnlineAccountActivity.factory.createIntent(
                        context,
                        accountId,
                        true,
                    ),
                )
            },
        )
        
        // Confirmation leads on to profile; back pops to whichever screen pushed it, the
        // motivation screen in the usual flow.
        addConfirmationScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToProfile = { navController.navigateToOnboardingProfile() },
        )
    }
}
