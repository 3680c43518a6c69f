package net.obsavan.android.ui.main

import alert.AlertNotifier
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import alert.CustomTabsHelper
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkHandler
import app.res.R
import app.storage.MainTabNavigator
import app.storage.ReviewHelper
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import app.preferences.HolidayCache
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.network.ExpiredAuthBroadcastReceiver
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.analyze.AnalyzeScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.home.HomeScreenFragment
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.sync.InitialSyncActivity
import net.obsavan.android.ui.onboarding.OnboardingActivity
import net.obsavan.android.ui.popup.Popup
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.popup.PopupConditionChecker
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.view.fragment.dialog.CourseGuideDialogFragment
import nps.feedback.NpsFeedbackDialogFragment
import net.obsavan.android.ui.dialog.FeedbackDialogFragment
import app.money.CurrencyFormatter

/**
 * The launcher: the app's main screen. It installs the splash screen, sends a user without a stored
 * account to the top (login) screen and one whose first sync has not run to the initial sync, and
 * otherwise acts on the extras its intent factories put (page, user, link, review). An expired
 * sign-in asks for a new one.
 * The pages are the tabs of MainTabNavigator, chosen with the bottom navigation; the add button
 * opens the input.
 */
class MainActivity :
    BaseActivity(),
    HomeScreenFragment.OnHomeScreenClickListener,
    BalanceScreenFragment.OnBalanceScreenClickListener,
    AnalyzeScreenFragment.OnAnalyzeScreenListener,
    FeedbackDialogFragment.OnClickWatchAnalysisListener {

    private lateinit var viewModel: MainViewModel
    private val tabNavigator = MainTabNavigator(this)
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var addButton: View
    private lateinit var deepLinkProgress: View
    private lateinit var drawerBadge: View
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /** Opens the links the intents carry; web pages go through the signed-in browser launcher. */
    private val deepLinkHandler by lazy {
        val accountManager = ZaimAccountManager.getInstance(this)
        val oAuthType = accountManager.getCurrentAccount()?.let { accountManager.getOAuthType(it) }
        DeepLinkHandler(BrowserLauncher.LauncherFactory(this, CustomTabsHelper(this, this)).createLauncher(oAuthType))
    }
    private var expiredAuthReceiver: ExpiredAuthBroadcastReceiver? = null

    /** Sign-in again (after "login again"): the authorization page's answer goes to the view model. */
    private val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.handleOAuthResult(result.data ?: Intent())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        val application = application as ZaimApplication
        viewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
        syncUserId(application)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_shell)
        deepLinkProgress = findViewById(R.id.main_deep_link_progress)
        drawerBadge = findViewById(R.id.main_drawer_badge)

        if (!checkLoginAndSync()) {
            return
        }
        initDrawer()
        initTabs()
        collectViewModel()
        // The budget and balance alerts' daily check (cancelled again at logout).
        AlertNotifier.scheduleDailyAlarm(this)
        handleExtras(intent)
        // A user who has not finished onboarding goes there first (the popup check's first case).
        viewModel.checkOnboarding(application.currentUserId())
        viewModel.popupData.observe(this) { popup ->
            if (popup == Popup.Onboarding) startActivity(OnboardingActivity.createIntent(this))
            // The premium page, once after onboarding.
            if (popup == Popup.PremiumLPAfterOnboarding) {
                startActivity(BillingPremiumActivity.createIntent(this, null))
                viewModel.savePremiumLpShown(application.currentUserId())
            }
            if (popup == Popup.SavingCourseGuide) {
                CourseGuideDialogFragment.newInstance(CourseGuideListener(this))
                    .show(supportFragmentManager, "CourseGuideDialogFragment")
            }
            // The totals of the month or week just closed: the view model adds them up, then the
            // feedback dialog shows them.
            if (popup == Popup.MonthlyTotal) viewModel.loadMonthlyFeedback(application.currentUserId())
            if (popup == Popup.WeeklyTotal) viewModel.loadWeeklyFeedback(application.currentUserId())
            // The latest income from a linked account: its amount and account; shown once.
            if (popup is Popup.IncomeNotification) {
                val message = getString(
                    R.string.home_notification_feedback_income_message,
                    CurrencyFormatter.getInstance(this).formatWithSymbol(popup.income.toDouble()),
                    popup.accountName,
                )
                FeedbackDialogFragment.newInstance(
                    FeedbackDialogFragment.FeedbackDialogType.INCOME_NOTIFICATION,
                    getString(R.string.home_notification_feedback_income_title),
                    message,
                ).show(supportFragmentManager, "FeedbackDialogFragment")
                viewModel.saveUnreadIncomeHistoryDate(application.currentUserId(), popup.moneyCreated)
            }
            // The check has already recorded the request (isShowInAppReview notes the time).
            if (popup is Popup.InAppReview) ReviewHelper.requestReview(this)
            if (popup == Popup.NpsFeedback) {
                NpsFeedbackDialogFragment.createFragment().show(supportFragmentManager, "NpsFeedbackDialogFragment")
                viewModel.recordNpsAnswered()
            }
        }
        viewModel.monthlyFeedbackData.observe(this) { feedback ->
            feedback ?: return@observe
            showTotalFeedback(FeedbackDialogFragment.FeedbackDialogType.MONTHLY_TOTAL, R.string.monthly_total_feedback_title, feedback)
            viewModel.resetPopupData()
        }
        viewModel.weeklyFeedbackData.observe(this) { feedback ->
            feedback ?: return@observe
            showTotalFeedback(FeedbackDialogFragment.FeedbackDialogType.WEEKLY_TOTAL, R.string.weekly_total_feedback_title, feedback)
            viewModel.resetWeeklyFeedbackData()
        }
        viewModel.checkPopupConditions(application.currentUserId(), PopupConditionChecker.TabScreen.HOME, false, false, false)
    }

    /** The feedback dialog with the period's payments: "From M/d to M/d you spent ..." */
    private fun showTotalFeedback(type: FeedbackDialogFragment.FeedbackDialogType, title: Int, feedback: MainViewModel.PaymentWithTerm) {
        val message = getString(
            R.string.total_feedback_message,
            feedback.startDate.toString("M/d"),
            feedback.endDate.toString("M/d"),
            CurrencyFormatter.getInstance(this).formatWithSymbol(feedback.payment),
        )
        FeedbackDialogFragment.newInstance(type, getString(title), message)
            .show(supportFragmentManager, "FeedbackDialogFragment")
    }

    /** "See the analysis" in the feedback dialog: the analysis tab. */
    override fun onClickWatchAnalysis(feedbackDialogType: FeedbackDialogFragment.FeedbackDialogType) {
        showPage(PAGE_ANALYZE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleExtras(intent)
        // Back from onboarding (the popup last shown): the checks after it run now, so the premium
        // page opens once after onboarding, not at the next launch or sign-in.
        if (viewModel.popupData.value == Popup.Onboarding) {
            viewModel.enablePopup()
            viewModel.checkPopupConditions((application as ZaimApplication).currentUserId(), PopupConditionChecker.TabScreen.HOME, false, false, false)
        }
    }

    /**
     * Each time the main screen shows again (back from the notification list, after a push): the
     * navigation panel's counts are loaded anew, as the first commit's main screen refreshed on resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isFinishing) viewModel.refreshData()
    }

    /** While the screen is started, an expired sign-in asks the user to sign in again. */
    override fun onStart() {
        super.onStart()
        expiredAuthReceiver = ExpiredAuthBroadcastReceiver.register(this, object : ExpiredAuthBroadcastReceiver.Callback {
            override fun onExpiredAuthentication() = showLoginAgainDialog()
        })
    }

    override fun onStop() {
        expiredAuthReceiver?.unregister()
        expiredAuthReceiver = null
        super.onStop()
    }

    fun getActivity(): Activity = this

    /** The action bar's toggle opens and closes the navigation panel. */
    private fun initDrawer() {
        drawerLayout = findViewById(R.id.main_drawer_layout)
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_description, R.string.drawer_description)
        drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (::drawerToggle.isInitialized) {
            drawerToggle.syncState()
        }
    }

    /** The drawer toggle gets every item first; only items it does not consume fall through. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        (::drawerToggle.isInitialized && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item)

    /** Back closes an open navigation panel first. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (::drawerLayout.isInitialized && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }

    /** Whether the history tab's list is showing; the list says so each time it resumes. */
    private var historyVisible = false

    fun setHistoryVisible(visible: Boolean) {
        historyVisible = visible
    }

    /** The calendar's day sheet covers the bottom bar while it is open. */
    fun setBottomBarVisible(visible: Boolean) {
        bottomNavigation.isVisible = visible
    }

    /** The user id the settings hold is the one the application works for. */
    private fun syncUserId(application: ZaimApplication) {
        val savedUserId = viewModel.getCurrentUserId2()
        if (savedUserId != application.currentUserId()) {
            application.setCurrentUserId(savedUserId)
        }
    }

    /**
     * No stored account: the top (login) screen. First sync not done: the initial sync. Either way
     * this screen ends; false is returned.
     */
    private fun checkLoginAndSync(): Boolean {
        if (ZaimAccountManager.getInstance(this).getCurrentAccount() == null) {
            startActivity(TopLoginActivity.createIntent(this))
            finish()
            return false
        }
        if (!viewModel.isInitialSynced()) {
            startActivity(InitialSyncActivity.normalIntent(this))
            finish()
            return false
        }
        return true
    }

    /** The view model's flows, collected while the screen is started. */
    private fun collectViewModel() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { ToastJob(this@MainActivity).run() }
                launch { TitleUpdateJob(this@MainActivity).run() }
                launch { NavigationUpdateJob(this@MainActivity).run() }
                launch { InitialSyncJob(this@MainActivity).run() }
            }
        }
    }

    private fun handleExtras(intent: Intent) {
        // An app link (the intent's data): opened once by the deep-link handler, the data cleared.
        intent.dataString?.let { url ->
            intent.data = null
            lifecycleScope.launch { DeepLinkJob(url, this@MainActivity).run() }
        }
        val extras = intent.extras ?: run {
            showPage(viewModel.getTabPosition2(PAGE_HOME))
            return
        }
        // A notification for another signed-in user switches to that user first.
        val userId = extras.getInt(EXTRA_USER_ID, 0)
        val application = application as ZaimApplication
        if (userId > 0 && userId != application.currentUserId()) {
            application.updateCurrentUser(userId)
        }

        val page = when {
            extras.containsKey(EXTRA_PAGE) -> extras.getInt(EXTRA_PAGE, PAGE_HOME)
            extras.getBoolean(EXTRA_SHOW_HISTORY_PAGE, false) -> PAGE_HISTORY
            else -> viewModel.getTabPosition2(PAGE_HOME)
        }
        showPage(page)

        logNotificationTap(intent)

        // A link (from a notification): opened once by the deep-link handler, the extra removed.
        extras.getString(EXTRA_DEEP_LINK_URL)?.let { url ->
            intent.removeExtra(EXTRA_DEEP_LINK_URL)
            lifecycleScope.launch { DeepLinkJob(url, this@MainActivity).run() }
        }

        // A record just saved whose input asked for the in-app review (the extra is there for entries
        // and receipts alike): the popup check takes it as a created record.
        if (extras.containsKey(EXTRA_SHOW_REVIEW_FROM_RECEIPT)) {
            intent.removeExtra(EXTRA_SHOW_REVIEW_FROM_RECEIPT)
            viewModel.enablePopup()
            viewModel.checkPopupConditions(application.currentUserId(), PopupConditionChecker.TabScreen.HISTORY, true, false, false)
        }

        // The course chosen at the end of onboarding (createIntentWithQuery): its setting opens.
        if (intent.hasExtra("show_course_setting")) {
            val courseType = intent.getStringExtra("course_type")
            when (courseType) {
                "savings" -> {
                    startActivity(CourseSettingActivity.createSavingsIntent(this))
                }
                "asset_management" -> {
                    startActivity(CourseSettingActivity.createAssetManagementIntent(this))
                }
            }
        }

        // The course guide asked for by a course review page (createGuideIntent).
        if (extras.getBoolean(EXTRA_SHOW_COURSE_GUIDE, false)) {
            intent.removeExtra(EXTRA_SHOW_COURSE_GUIDE)
            CourseGuideDialogFragment.newInstance(CourseGuideListener(this))
                .show(supportFragmentManager, "CourseGuideDialogFragment")
        }
    }

    /** A notification's tap is logged once: the extras are removed after logging. */
    private fun logNotificationTap(intent: Intent) {
        if (intent.hasExtra(EXTRA_PROVISIONAL_ID)) {
            AnalyticsHelper.logPushTap(getAnalytics(), intent.getIntExtra(EXTRA_PROVISIONAL_ID, 0))
            intent.removeExtra(EXTRA_PROVISIONAL_ID)
        }
        if (intent.hasExtra(EXTRA_PUSH_MODE)) {
            val mode = intent.getIntExtra(EXTRA_PUSH_MODE, 0)
            AnalyticsHelper.logPushAggregationTap(getAnalytics(), mode)
            AnalyticsHelper.logPushAggregationTapBill(getAnalytics(), mode)
            intent.removeExtra(EXTRA_PUSH_MODE)
        }
    }

    /** One bottom-navigation item a page; choosing one shows its tab and stores it as the page to open with. */
    private fun initTabs() {
        bottomNavigation = findViewById(R.id.main_bottom_navigation)
        addButton = findViewById(R.id.main_fab)
        resources.getStringArray(R.array.main_pages).forEachIndexed { page, title ->
            bottomNavigation.menu.add(Menu.NONE, Menu.FIRST + page, page, title)
        }
        tabNavigator.resetFragments(supportFragmentManager, R.id.main_container)
        bottomNavigation.setOnItemSelectedListener { item ->
            val page = item.itemId - Menu.FIRST
            viewModel.saveTabPosition2(page)
            tabNavigator.showFragment(supportFragmentManager, TAB_TAGS[page])
            // The history tab has its own add button, which its bulk edit hides.
            addButton.isVisible = page != PAGE_HISTORY
            true
        }
        addButton.setOnClickListener { onOpenInputFromHome() }
    }

    private fun showPage(page: Int) {
        bottomNavigation.selectedItemId = Menu.FIRST + page.coerceIn(PAGE_HOME, PAGE_ANALYZE)
    }

    override fun onOpenInputFromHome() {
        startActivity(SelectInputMethodActivity.createFabIntent(this))
    }

    override fun onOpenAnalysisScreen(type: HomeScreenFragment.OnOpenAnalysisType) {
        showPage(PAGE_ANALYZE)
    }

    override fun onTokenExpiredClick() = signInAgain()

    override fun onFabVisibilityChanged(isVisible: Boolean) {
        addButton.isVisible = isVisible
    }

    /** The analysis tab shows the add button on its first tab only; hidden, it leaves the shown tab's button alone. */
    override fun onTabChange(visibility: Int) {
        if (bottomNavigation.selectedItemId == Menu.FIRST + PAGE_ANALYZE) addButton.visibility = visibility
    }

    /** A user who turned the budget off (a negative budget flag) gets no budget tab in the analysis. */
    override val isEnableBudget: Boolean
        get() = UserRepositoryProvider.getUserRepository(application).findCurrentUserSync().budgetFlag >= 0

    private fun showLoginAgainDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.main_login_again_title)
            .setMessage(R.string.main_login_again_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> signInAgain() }
            .show()
    }

    private fun signInAgain() {
        lifecycleScope.launch {
            AuthIntentJob(false, OAuth2ServiceFactory.getDefaultService(), this@MainActivity).run()
                ?.let { signInLauncher.launch(it) }
        }
    }

    /** Builds the main screen's intents; passed where a factory object is wanted. */
    object IntentFactory {
        fun createIntent(context: Context): Intent = MainActivity.createIntent(context)
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_PAGE = "extraPageKey"
        private const val EXTRA_SHOW_HISTORY_PAGE = "show_history_page"
        private const val EXTRA_SHOW_REVIEW_FROM_RECEIPT = "show_in_app_review_from_receipt"
        private const val EXTRA_PROVISIONAL_ID = "provisional_id"
        private const val EXTRA_PUSH_MODE = "push_aggregation_mode"
        private const val EXTRA_DEEP_LINK_URL = "open_deeplink_url"
        private const val EXTRA_SHOW_COURSE_GUIDE = "show_course_guide"

        const val PAGE_HOME = 0
        const val PAGE_BALANCE = 1
        const val PAGE_HISTORY = 2
        const val PAGE_ANALYZE = 3
        private const val PUSH_MODE_BILL = 3
        private val TAB_TAGS = arrayOf("home", "balance", "history", "analyze")

        @JvmField
        val intentFactory = IntentFactory

        /**
         * The view model with the repositories of the current user, the same ones
         * app.viewmodel2.MainViewModelFactory gives it.
         */
        private val viewModelFactory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZaimApplication
                MainViewModel(
                    application,
                    PremiumProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application),
                    StorageSettingRepositoryProvider.get(application),
                    HolidayCache.load(application),
                    FirebaseAnalyticsService(Firebase.analytics),
                )
            }
        }

        /** The main screen as it is, on the page last shown. */
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        @JvmStatic
        fun newIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun createMainIntent(context: Context): Intent = createIntent(context)

        /** Back to a main screen already in the task, closing what lies above it. */
        @JvmStatic
        fun createBackToMainIntent(context: Context): Intent =
            createIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        @JvmStatic
        fun createIntentToMain(context: Context): Intent = createBackToMainIntent(context)

        @JvmStatic
        fun createHomeIntent(context: Context): Intent = createPageIntent(context, PAGE_HOME)

        /** After the account tutorial was skipped: the home page. */
        @JvmStatic
        fun createSkipIntent(context: Context): Intent = createHomeIntent(context)

        /** From an app link (new record): the main screen as it is. */
        @JvmStatic
        fun getMainIntent(context: Context): Intent = createIntent(context)

        /** From an app link (imported record): the history page, where the records are. */
        @JvmStatic
        fun getMainRecordIntent(context: Context): Intent = createHistoryIntent(context)

        @JvmStatic
        fun getHomeIntent(context: Context): Intent = createHomeIntent(context)

        /** From a link notification: the main screen with the link to open (its deep-link extra). */
        @JvmStatic
        fun createIntentForUrl(context: Context, url: String): Intent =
            createIntent(context).putExtra(EXTRA_DEEP_LINK_URL, url)

        @JvmStatic
        fun createBalanceIntent(context: Context): Intent = createPageIntent(context, PAGE_BALANCE)

        /** From a course review page: the main screen showing the course guide. */
        @JvmStatic
        fun createGuideIntent(context: Context): Intent =
            createIntent(context).putExtra(EXTRA_SHOW_COURSE_GUIDE, true)

        /** After onboarding's course choice: the main screen asked to show the settings of [courseType]. */
        @JvmStatic
        fun createIntentWithQuery(context: Context, courseType: String): Intent =
            createIntent(context).putExtra("show_course_setting", true).putExtra("course_type", courseType)

        @JvmStatic
        fun createHistoryIntent(context: Context): Intent = createPageIntent(context, PAGE_HISTORY)

        @JvmStatic
        fun createAnalyzeIntent(context: Context): Intent = createPageIntent(context, PAGE_ANALYZE)

        /** The history page; after a receipt record, the in-app review when the record asked for it. */
        @JvmStatic
        fun createShowHistoryIntent(context: Context, hasReviewExtra: Boolean, showReviewFromReceipt: Boolean): Intent {
            val intent = createIntent(context).putExtra(EXTRA_SHOW_HISTORY_PAGE, true)
            if (hasReviewExtra) {
                intent.putExtra(EXTRA_SHOW_REVIEW_FROM_RECEIPT, showReviewFromReceipt)
            }
            return intent
        }

        /** A user's push of one kind (1 payment, 2 income, 4 transfer): that user's history page. */
        @JvmStatic
        fun createIntentWithMode(context: Context, userId: Int, mode: Int): Intent =
            createIntentForRemoteId(context, userId).putExtra(EXTRA_PAGE, PAGE_HISTORY).putExtra(EXTRA_PUSH_MODE, mode)

        /** A user's push of another kind: that user's main screen; the kind is logged as tapped. */
        @JvmStatic
        fun createIntent(context: Context, userId: Int, mode: Int): Intent =
            createIntentForRemoteId(context, userId).putExtra(EXTRA_PUSH_MODE, mode)

        /** A user's linked-account push: that user's history page (the list). */
        @JvmStatic
        fun createIntentForList(context: Context, userId: Int): Intent =
            createIntentForRemoteId(context, userId).putExtra(EXTRA_PAGE, PAGE_HISTORY)

        /** A user's payment (bill) push: that user's history page; logged as a bill tap. */
        @JvmStatic
        fun createIntentWithTime(context: Context, userId: Int, time: Long): Intent =
            createIntentWithMode(context, userId, PUSH_MODE_BILL)

        /** A push for one signed-in user: the main screen switched to that user. */
        @JvmStatic
        fun createIntentForRemoteId(context: Context, userId: Int): Intent =
            createIntent(context).putExtra(EXTRA_USER_ID, userId)

        /**
         * A scheduled reminder: the month-end and week-end ones (1000, 1001) open the analysis
         * page, the others the history page.
         */
        @JvmStatic
        fun createIntentForNotification(context: Context, notificationId: Int): Intent =
            createPageIntent(context, if (notificationId == 1000 || notificationId == 1001) PAGE_ANALYZE else PAGE_HISTORY)

        private fun createPageIntent(context: Context, page: Int): Intent =
            createIntent(context).putExtra(EXTRA_PAGE, page)

        @JvmStatic
        fun getMainViewModel(activity: MainActivity): MainViewModel = activity.viewModel

        @JvmStatic
        fun getDeepLinkHandler(activity: MainActivity): DeepLinkHandler = activity.deepLinkHandler

        @JvmStatic
        fun showDeepLinkProgress(activity: MainActivity) {
            activity.deepLinkProgress.isVisible = true
        }

        @JvmStatic
        fun hideDeepLinkProgress(activity: MainActivity) {
            activity.deepLinkProgress.isVisible = false
        }

        /** The drawer badge: shown for news or an error, in the error colour when there is one. */
        @JvmStatic
        fun showDrawerBadge(activity: MainActivity, isInfo: Boolean, isError: Boolean) {
            activity.drawerBadge.isVisible = isInfo || isError
            activity.drawerBadge.setBackgroundResource(
                if (isError) R.color.main_drawer_badge_error else R.color.main_drawer_badge_info
            )
        }
    }
}
