/*
 * Routes deep links to app screens or web pages. handle turns a raw Uri into DeepLinkData through
 * DeepLinkResolver and passes the result to handleDeepLink, which switches on the destination.
 * Most branches start an activity built from the given ComponentActivity. Web destinations go
 * through openUri, which picks one of four BrowserLauncher calls from the host and a query flag.
 * Some branches first read repositories, preferences or the current user to choose a screen or
 * show a dialog. Because these branches suspend and then touch the UI, callers should run them in
 * a coroutine on the main thread.
 */
package app.deeplink

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.account.web.BrowserLauncher
import app.firebase.AppContextHolder
import logging.getLogger
import app.money.CurrencyFormatter
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.ui.balance.accountgroup.edit.AccountGroupEditActivity
import net.obsavan.android.ui.balance.accountgroup.tutorial.AccountGroupTutorialActivity
import net.obsavan.android.ui.balancediagnosis.BalanceDiagnosisActivity
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.history.search.SearchHistoryActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.notification.NotificationListActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.ui.share.create.ShareGroupCreateActivity
import net.obsavan.android.ui.share.invitation.ShareGroupInvitationActivity
import net.obsavan.android.ui.share.top.ShareGroupTopActivity
import net.obsavan.android.usecase.share.FetchShareGroupUseCase
import net.obsavan.android.utils.deeplink.DeepLinkDestination.*
import net.obsavan.android.utils.deeplink.DeepLinkSource
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.ContactActivity
import net.obsavan.android.view.activity.AnalyzeCompareUserActivity
import net.obsavan.android.view.activity.CompareWithSimilarActivity
import net.obsavan.android.view.activity.CourseSelectActivity
import net.obsavan.android.view.activity.CourseStatusActivity
import net.obsavan.android.view.activity.FeedbackActivity
import net.obsavan.android.view.activity.FindTopActivity
import net.obsavan.android.view.activity.PointDetailActivity
import kotlinx.coroutines.rx2.await

/**
 * Holds only the browser launcher. Each call builds its own resolver, repositories and use case
 * from the activity, so calls share no state through this object.
 */
class DeepLinkHandler(
    private val webContentLauncher: BrowserLauncher,
) {

    private suspend fun openUri(uri: Uri) {
        // The URI must have a host, because `!!` throws NullPointerException on a host-less URI
        // such as a relative path.
        val url = uri.host!!
        // The leading dot in the suffix is required, so sub.moneybook.example matches but
        // xmoneybook.example does not.
        val isZaim = url == "moneybook.example" || url.endsWith(".moneybook.example")
        // The marker is the query parameter view with value browser.
        val needsBrowserLogin = uri.getQueryParameter("view") == "browser"

        // The browser flag is checked first, so a view=browser link never reaches the custom-tab
        // branches, whatever its host.
        when {
            needsBrowserLogin -> when {
                isZaim -> webContentLauncher.openBrowserLoginFlow(uri.toString())
                else -> webContentLauncher.openExternalBrowser(uri.toString())
            }
            isZaim -> webContentLauncher.openCustomTabFlow(uri.toString())
            else -> webContentLauncher.openInCustomTabsOrBrowser(uri.toString())
        }
    }

    /**
     * A link as it comes (a notification's URL): resolved to its destination, then opened. A link
     * that resolves to nothing opens nothing.
     */
    suspend fun handle(uri: Uri, activity: ComponentActivity) {
        // The resolver is created for each call with the activity. A null resolution skips
        // handleDeepLink entirely.
        DeepLinkResolver(activity).resolve(uri)?.let { handleDeepLink(it, activity) }
    }

    /**
     * Chooses a screen from deepLinkData.destination. Some branches also read deepLinkData.uri
     * (query parameters or last path segment) or deepLinkData.source to pick among intents.
     */
    suspend fun handleDeepLink(
        deepLinkData: DeepLinkData,
        activity: ComponentActivity,
    ) {
        when (deepLinkData.destination) {
            BROWSER -> {
                openUri(deepLinkData.uri)
            }
            MAIN -> {
                activity.startActivity(MainActivity.createMainIntent(activity))
            }
            MAIN_HOME -> {
                activity.startActivity(MainActivity.createHomeIntent(activity))
            }
            MAIN_BALANCE -> {
                activity.startActivity(MainActivity.createBalanceIntent(activity))
            }
            MAIN_HISTORY -> {
                activity.startActivity(MainActivity.createHistoryIntent(activity))
            }
            MAIN_ANALYZE -> {
                activity.startActivity(MainActivity.createAnalyzeIntent(activity))
            }
            ACCOUNT_DETAIL -> {
                // Opens the account only for a numeric accountId. For example, ?accountId=12
                // starts the detail for 12, while a missing value or accountId=abc opens nothing.
                deepLinkData.uri.getQueryParameter("accountId")?.toLongOrNull()?.also {
                    activity.startActivity(AccountDetailActivity.createIntent(activity, accountId = it))
                }
            }
            POINT_DETAIL -> {
                // The user id is read before parsing so the point repository is scoped to the
                // signed-in user.
                val userId = (activity.applicationContext as ZaimApplication).getUserId()
                // The remote id is the last path segment, so .../points/345 looks up 345. A
                // non-numeric or missing segment opens nothing.
                deepLinkData.uri.lastPathSegment?.toLongOrNull()?.also { remoteId ->
                    val repository = PointBalanceProvider.get(activity, userId)
                    // The lookup runs on the IO dispatcher and is awaited, so the activity starts
                    // only after the balance's name is known.
                    val balance = withContext(Dispatchers.IO) { repository.findByRemoteId(remoteId).await() }
                    activity.startActivity(PointDetailActivity.createIntent(activity, remoteId, balance.name))
                }
            }
            DISCOVERY -> {
                activity.startActivity(FindTopActivity.createIntent(activity))
            }
            APP_NOTIFICATION_SETTING -> {
                activity.startActivity(SettingsActivity.createNotificationSettingIntent(activity))
            }
            HOUSEHOLD_SETTING -> {
                activity.startActivity(SettingsActivity.createHouseholdSettingIntent(activity))
            }
            BILLING_PREMIUM -> {
                activity.startActivity(
                    BillingPremiumActivity.createIntent(
                        context = activity,
                        intentFrom = null
                    )
                )
            }
            // Same screen as BILLING_PREMIUM, but with the lifetime redirect URL passed through.
            BILLING_PREMIUM_LIFETIME -> {
                activity.startActivity(
                    BillingPremiumActivity.createIntent(
                        context = activity,
                        intentFrom = null,
                        redirectUrl = Constants.LIFETIME_PATH_URL
                    )
                )
            }
            QUESTION -> {
                // Constant URLs still pass through openUri, so their host decides between the
                // login, custom-tab and external-browser paths.
                openUri(Uri.parse(Constants.questionsUrl))
            }
            MONEY_GUIDEBOOK -> {
                openUri(Uri.parse(Constants.GUIDEBOOK_URL))
            }
            BARGAINS -> {
                openUri(Uri.parse(Constants.bargainsUrl))
            }
            ADD_ONLINE_ACCOUNT -> {
                activity.startActivity(AddAccountActivity.createOnlineIntent(activity))
            }
            ONLINE_ACCOUNT -> {
                activity.startActivity(OnlineAccountActivity.createIntent(activity))
            }
            ADD_ACCOUNT_SECURITIES -> {
                // The two ADD_ACCOUNT branches differ only in the Long passed to createIntent.
                activity.startActivity(AddAccountActivity.createIntent(activity, 4L))
            }
            ADD_ACCOUNT_REAL_ESTATE -> {
                activity.startActivity(AddAccountActivity.createIntent(activity, 6L))
            }
            NOTIFICATION_LIST -> {
                activity.startActivity(NotificationListActivity.createIntent(activity))
            }
            BENEFITS -> {
                // This host ends in .moneybook.example and has no view parameter, so openUri sends
                // it to openCustomTabFlow.
                openUri(Uri.parse("https://content.moneybook.example/benefits"))
            }
            BUDGET -> {
                activity.startActivity(BudgetActivity.createIntent(activity))
            }
            BALANCE_DIAGNOSIS -> {
                // Takes the first emission of the current user. With no user the whole handler
                // returns and shows nothing.
                val user = UserRepositoryProvider.getUserRepository(activity.applicationContext).findCurrentUser().firstOrNull() ?: return

                // A non-yen user gets an explanatory dialog instead of the diagnosis screen.
                if (!user.isYen) {
                    DialogHelper.showTitledMessageDialog(
                        activity,
                        activity.getString(R.string.account_book_diagnosis_menu_txt),
                        activity.getString(R.string.unsupported_currency_message),
                        null
                    )
                } else {
                    activity.startActivity(BalanceDiagnosisActivity.createIntent(activity))
                }
            }
            INPUT_RECEIPT -> {
                activity.startActivity(SelectInputMethodActivity.createIntent(activity))
            }
            HISTORY_LIST_UNREAD -> {
                activity.startActivity(HistoryListActivity.createUnreadOnlineIntent(activity))
            }
            CATEGORY_SETTING_PAYMENT -> {
                activity.startActivity(CategorySettingActivity.createPaymentIntent(activity))
            }
            REPEATS -> {
                // The host equals moneybook.example exactly, so this also opens through
                // openCustomTabFlow.
                openUri(Uri.parse("https://moneybook.example/repeats"))
            }
            SEARCH_HISTORY -> {
                activity.startActivity(SearchHistoryActivity.createIntent(activity))
            }
            COURSE -> {
                val applicationContext = activity.applicationContext
                val userID = (applicationContext as ZaimApplication).getUserId()

                // Without a current user the handler returns before any course lookup or dialog.
                val user = UserRepositoryProvider.getUserRepository(applicationContext).findCurrentUser().firstOrNull()
                    ?: return

                val repository = CourseRepositoryProvider.get(applicationContext, userID)
                // course may be null; every later branch that uses it checks for null first.
                val course = repository.findByUserId(userID)
                // Branch order matters. The currency check wins over all course checks, and an
                // invalid course type blocks the status screen even for premium users. Example:
                // JPY, valid course, non-premium, not basic falls through to CourseSelectActivity.
                when {
                    // Currency here comes from CurrencyFormatter, not from user.isYen as in
                    // BALANCE_DIAGNOSIS.
                    !CurrencyFormatter.getInstance(applicationContext).isJpy -> {
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.plan_create_paid_currency_alert_message)
                            .setPositiveButton(R.string.common_ok, null)
                            .create()
                            .show()
                    }

                    // The dialog's action button opens the Play Store intent from BrowserLauncher
                    // rather than an in-app screen.
                    course != null && !course.isValidCourseTypes -> {
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.modal_cannot_cancel_paid_course_text)
                            .setPositiveButton(R.string.modal_contact) { _, _ ->
                                activity.startActivity(BrowserLauncher.createPlayStoreIntent())
                            }
                            .create()
                            .show()
                    }

                    course != null && (user.isPremium || course.isBasicCourse) -> {
                        activity.startActivity(CourseStatusActivity.createIntent(activity, course))
                    }

                    else -> {
                        // Also reached when the user has no course at all.
                        activity.startActivity(CourseSelectActivity.createIntent(activity))
                    }
                }
            }
            CONTACT -> {
                // The checks run in priority order: noreply, then manual_id, then question_id with
                // genre_id, then the web fallback. noreply=1 gives noReplyRefund true, noreply=0
                // gives false, and noreply=x is non-numeric, so it falls through to the next
                // check.
                val noReply = deepLinkData.uri.getQueryParameter("noreply")?.let {
                    it.toIntOrNull()
                }
                if (noReply != null) {
                    activity.startActivity(FeedbackActivity.createIntent(activity, noReplyRefund = noReply == 1))
                    return
                }

                val manualId = deepLinkData.uri.getQueryParameter("manual_id")?.let {
                    it.toIntOrNull()
                }
                // Each matched case returns at once, so a later parameter is ignored when an
                // earlier one is valid.
                if (manualId != null) {
                    activity.startActivity(ContactActivity.createManualIntent(activity, manualId))
                    return
                }

                val questionId = deepLinkData.uri.getQueryParameter("question_id")?.let {
                    it.toIntOrNull()
                }
                val genreId = deepLinkData.uri.getQueryParameter("genre_id")?.let {
                    it.toIntOrNull()
                }
                // Both ids must parse. A link with only question_id reaches the web fallback
                // below.
                if (questionId != null && genreId != null) {
                    activity.startActivity(ContactActivity.createQuestionIntent(activity, questionId, genreId))
                    return
                }

                // This when is an expression without else, so these two sources cover every
                // DeepLinkSource. A DEEPLINK reopens its own URI, while ADJUST always gets the
                // fixed contact page.
                openUri(when (deepLinkData.source) {
                    DeepLinkSource.DEEPLINK -> deepLinkData.uri
                    DeepLinkSource.ADJUST -> Uri.parse("https://content.moneybook.example/contacts/add")
                })
            }
            COMPARE_USER -> {
                // The genre id is the last path segment. A non-numeric one makes the link open as
                // a web page instead.
                val genreId = deepLinkData.uri.lastPathSegment?.toLongOrNull()
                if (genreId == null) {
                    openUri(deepLinkData.uri)
                    return
                }

                val applicationContext = activity.applicationContext

                // 通知から開始
                val repository = SettingRepositoryHolder.getRepository(applicationContext)
                // Read before the save at the end of this branch, so the comparison uses the
                // previous tap, not the current one.
                val previousGenreId = repository.lastTappedGenreIdFromCompareUserNotification
                // An absent family_id falls back to "0", which becomes 0 and forces the
                // CompareWithSimilar screen.
                val familyId = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("family_id", "0")?.toInt()
                val userId = (applicationContext as ZaimApplication).getUserId()
                // Example: familyId 3, genreId 5, previous 5 opens AnalyzeCompareUser even if the
                // profile period has passed. With previous 4 it does so only while that period has
                // not passed.
                if (familyId != 0 && (!UserRepositoryProvider.getUserRepository(applicationContext).hasPeriodOfTimePassedSinceUpdatedProfile(userId) || genreId == previousGenreId)) {
                    AnalyticsHelper.logCompareFromNotification(FirebaseAnalytics.getInstance(activity))
                    activity.startActivity(AnalyzeCompareUserActivity.createIntent(activity, genreId, true))
                } else {
                    activity.startActivity(CompareWithSimilarActivity.createIntent(activity, genreId))
                }
                // Saved after either screen starts, so the next tap compares against this genre.
                repository.saveLastTappedGenreIdFromCompareUserNotification(genreId)
            }
            ACCOUNT_GROUP_ADD -> {
                val applicationContext = activity.applicationContext
                // Until the tutorial is marked completed, the tutorial screen is shown instead of
                // the NEW-mode editor.
                val completed = SettingRepositoryHolder.getRepository(applicationContext).isAccountGroupTutorialCompleted()
                if (completed) {
                    val mode = AccountGroupEditActivity.AccountGroupEditMode.NEW
                    activity.startActivity(AccountGroupEditActivity.createIntent(activity, mode))
                } else {
                    activity.startActivity(AccountGroupTutorialActivity.createIntent(activity))
                }
            }
            SHARE_GROUP_INVITATION -> {
                // The token comes from the last path segment for DEEPLINK and from the token query
                // parameter for ADJUST. If it is missing, nothing opens.
                val token = when (deepLinkData.source) {
                    DeepLinkSource.DEEPLINK -> deepLinkData.uri.lastPathSegment
                    DeepLinkSource.ADJUST -> deepLinkData.uri.getQueryParameter("token")
                } ?: return

                activity.startActivity(ShareGroupInvitationActivity.createIntent(activity, token))
            }
            SHARE_GROUP -> {
                val applicationContext = activity.applicationContext
                val shareGroupRepository = ShareGroupRepositoryHolder.getRepository(applicationContext)
                val accountRepository = ShareGroupAccountRepositoryHolder.getRepository(applicationContext)
                val usecase = FetchShareGroupUseCase(applicationContext, shareGroupRepository, accountRepository)
                // Only Exception subclasses are caught. They are logged and the user sees no
                // screen or message.
                try {
                    // With no groups the create screen opens; otherwise the top screen opens for
                    // the first group's id.
                    when (val result = usecase.fetchFirstShareGroup()) {
                        FetchShareGroupUseCase.Result.NoGroups -> activity.startActivity(
                            ShareGroupCreateActivity.createIntent(
                                activity
                            )
                        )
                        is FetchShareGroupUseCase.Result.Success -> activity.startActivity(
                            ShareGroupTopActivity.createIntent(
                                activity, result.shareGroupId
                            )
                        )
                    }
                } catch (e: Exception) {
                    AppContextHolder.instance.getLogger().error(e)
                }
            }
        }
    }

    companion object
}
