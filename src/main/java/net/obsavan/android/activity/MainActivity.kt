/*
 * Runs the main tabbed screen and routes launch and new intents to the screens, dialogs and masks
 * that their extras ask for. The tabs are home, an optional balance tab, history and analyze, set
 * up alongside a drawer with a navigation fragment, an app bar and a floating input button.
 * onCreate first checks login and initial sync, then builds the views in a fixed order.
 * onNewIntent and onResume run the extra handlers again: handlers that remove their extra act
 * once, and the others act every time the same intent is seen. Events from MainViewModel drive
 * popups, feedback dialogs and masks, and each is followed by calls back into the view model.
 * Process lifecycle events feed a daily check that reopens the home tab unless an intent with
 * extras is pending, and the companion builds the intents whose extras these handlers read.
 */
package net.obsavan.android.activity

import account.AccountStore
import analyze.AnalyzeScreenFragment
import android.accounts.Account
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import badge.BadgeDrawerArrowDrawable
import balance.BalanceScreenFragment
import broadcast.RefreshReceiver
import budget.BudgetFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import common.ActivityState
import common.DeepLinks
import common.DeviceStatus
import common.FeatureFlags
import common.FragmentNavigator
import common.InAppReview
import common.Logger
import common.OAuthCallback
import common.QuickInputSetting
import common.SpotlightBitmap
import common.ViewAnimations
import common.ViewUtils
import currency.CurrencyFormatter
import dialog.ActionDialogFragment
import dialog.ConfirmEmailDialogFragment
import dialog.CourseGuideDialogFragment
import dialog.CustomDialogBuilder
import factory.ViewModelFactory
import feedback.FeedbackDialogFragment
import feedback.UpdateOnlineAccountTrialCampaignDialogFragment
import history.BackHandlingFragment
import history.HistoryFragment
import history.HistoryListFragment
import history.HistoryScreenFragment
import home.HomeBudgetFragment
import home.HomeHistoryFragment
import home.HomeTopFragment
import input.InputFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import listeners.ScrollStateListener
import main.InputCancelListener
import main.MainActivityListener
import menu.OptionsMenuHelper
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.HomePopupModel
import net.obsavan.android.fragment.AdFragment
import net.obsavan.android.fragment.NavigationFragment
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.service.AccountCalcFlagMaintainService
import net.obsavan.android.services.DeleteDuplicationPlacesIntentService
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.history.HistoryListActivity
import net.obsavan.android.ui.home.setting.HomeScreenSettingActivity
import net.obsavan.android.ui.onboarding.OnboardingActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.ContactActivity
import net.obsavan.android.view.ScrollingFabBehavior
import net.obsavan.android.view.activity.BillingPremiumActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.view.activity.NotificationListActivity
import net.obsavan.android.widget.MediumOnlineAccountHistoryWidget
import net.obsavan.android.widget.MediumSpentMoneyWidget
import net.obsavan.android.widget.QuickRecordingWidget
import net.obsavan.android.widget.SmallOnlineAccountHistoryWidget
import net.obsavan.android.widget.SmallSpentMoneyWidget
import net.obsavan.android.worker.FcmRegistrationWorker
import observer.ChangeObserver
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import overlay.OverlayHost
import popup.HomePopup
import popup.PopupTrigger
import prefs.PreferencesProvider
import report.ReportFragment
import res.Attrs
import res.Colors
import res.Drawables
import res.Ids
import res.Integers
import res.Layouts
import res.Links
import res.Menus
import res.Strings
import tutorial.TutorialOverlay
import util.Analytics
import util.AppVersion
import util.CustomTabsHelper
import util.DataMigration
import util.Dialogs
import util.ForegroundState
import util.GlideApp
import util.InstructPremiumNotificationHelper
import util.LaunchTracker
import util.LoginState
import util.ResumeChecker
import util.UserSwitcher
import viewmodel.MainViewModel
import web.UrlHandler

class MainActivity : BaseMainActivity(),
    ScrollStateListener,
    NavigationFragment.Listener,
    HomeBudgetFragment.Listener,
    HomeHistoryFragment.Listener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    HistoryListFragment.Listener,
    HomeTopFragment.Listener,
    InputFragment.Listener,
    ReportFragment.Listener,
    OverlayHost,
    ActionDialogFragment.Listener,
    BudgetFragment.Listener,
    AnalyzeScreenFragment.Listener,
    ConfirmEmailDialogFragment.Listener,
    FeedbackDialogFragment.Listener,
    UpdateOnlineAccountTrialCampaignDialogFragment.Listener {

    /**
     * Registered in onStart and unregistered in onStop, so nav fragment reloads from its callback
     * only happen while the activity is started.
     */
    private var screenWatcher: ChangeObserver? = null
    /**
     * Stays null until initDrawer runs, so badge updates made earlier in onCreate are silently
     * skipped by the null-safe calls in updateDrawerBadges.
     */
    private var actionBarIndicator: BadgeDrawerArrowDrawable? = null
    /**
     * Set to true when the whole process stops. The next checkDailyPrompt then defers itself once
     * by 300 ms instead of deciding at once.
     */
    private var pendingResumeCheck: Boolean = false
    /**
     * Starts at 800 and is set to 0 after the first refresh completes, so only the first
     * startRefreshLoop call passes the longer delay.
     */
    private var refreshDelay: Long = 800L
    /**
     * Records whether the launch intent had extras or a new intent arrived, so checkDailyPrompt
     * can skip the automatic home jump for that start.
     */
    private val pendingIntentState: PendingIntentState = PendingIntentState()
    /**
     * Bound to the main looper so the deferred checkDailyPrompt runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so onDestroy can remove it, since ProcessLifecycleOwner belongs to the process and
     * would otherwise keep calling into a destroyed activity.
     */
    private var processLifecycleObserver: LifecycleEventObserver? = null

    // バッジ件数の更新通知を受け取るレシーバー
    private val accountListener: RefreshReceiver = object : RefreshReceiver() {
        // Each refresh broadcast reloads the badge counts and pushes them to the drawer icon, the
        // options menu and the navigation fragment.
        override fun onRefresh() {
            observeNotificationCounts()
        }
    }

    /**
     * Hides the app bar through hideAppBar, which has its own overlay and analyze guards. The FAB
     * is hidden unconditionally.
     */
    override fun hideAppBarAndFab() {
        hideAppBar()
        // Posted so the animator reads the FAB's y after layout has placed it, rather than a value
        // from before layout.
        floatingActionButton.post {
            ViewAnimations.createTranslateAnimator(floatingActionButton, floatingActionButton.y).start()
        }
        val layoutParams = floatingActionButton.layoutParams as CoordinatorLayout.LayoutParams
        // The scroll behavior is detached while hidden and reattached by showAppBarAndFab, so
        // scrolling cannot move the FAB in between.
        layoutParams.setBehavior(null)
    }

    override fun isPremium(): Boolean {
        return viewModel.currentUser().isPremium
    }

    override fun showAppBarAndFab() {
        showAppBar()
        ViewAnimations.createTranslateAnimator(floatingActionButton, 0f).start()
        val layoutParams = floatingActionButton.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.setBehavior(ScrollingFabBehavior())
    }

    /**
     * App bar follows the scroll offset directly, except while the tutorial overlay is showing or
     * the analyze screen is in the container.
     */
    override fun onScrollOffsetChanged(offset: Int) {
        val controller = overlayController
        if (controller != null && controller.isShowing()) {
            return
        }
        if (isAnalyzeFragmentShown()) {
            return
        }
        // An offset of 40 gives translationY -40, moving the bar up by the scrolled amount.
        appBar.translationY = -offset.toFloat()
    }

    /**
     * Maps the extraPageKey extra to a bottom tab index: home 0, balance 1, history 2, analyze 3.
     * Without the balance tab, history is 1, analyze is 2 and balance maps to 0.
     * Unknown keys map to 0. Without the extra, the view model picks the default page from the
     * defaultPage resource.
     */
    override fun getPageIndex(intent: Intent): Int {
        val extras = intent.extras
        val page = if (extras != null && extras.containsKey("extraPageKey")) {
            val pageKey = extras.getInt("extraPageKey", Strings.pageHome)
            when (pageKey) {
                Strings.pageHome -> 0
                Strings.pageBalance -> if (hasBalanceTab) 1 else 0
                Strings.pageHistory -> if (hasBalanceTab) 2 else 1
                Strings.pageAnalyze -> if (hasBalanceTab) 3 else 2
                else -> 0
            }
        } else {
            viewModel.defaultPageIndex(resources.getInteger(Integers.defaultPage))
        }
        // Clamps the result into the menu. For example, a default index of 5 with 4 menu items
        // becomes 3, and -1 becomes 0.
        val index = if (page >= 0) page else 0
        return if (index < bottomNavigation.menu.size()) {
            index
        } else {
            bottomNavigation.menu.size() - 1
        }
    }

    /**
     * The receipt review flags come from readReviewExtras and are reset after an in-app review
     * popup. isShowRateDialog is set by the balance diagnosis result and cleared by the course
     * guide popup.
     */
    override fun checkPopups() {
        val zaimApplication = application as ZaimApplication
        viewModel.requestPopup(zaimApplication.currentUserId(), getSelectedTabKind(), isShowRateDialog, hasReviewFromReceipt, showReviewFromReceipt)
    }

    /**
     * When quick input is enabled, the inline quick input is shown and no activity starts.
     * Otherwise the method picker returns with request code 1002, which onActivityResult uses to
     * report cancellation to fragments.
     */
    override fun startInput() {
        if (QuickInputSetting.isEnabled(this)) {
            quickInputController.showQuickInput()
            return
        }
        val intent = SelectInputMethodActivity.createIntent(this)!!
        startActivityForResult(intent, 1002)
        Analytics.logSelectInputMethod(analyticsSource, false, false)
    }

    /**
     * Null-safe so it can be called before initDrawer has created the indicator; such early calls
     * have no effect.
     */
    override fun updateDrawerBadges(hasNotification: Boolean, hasUnread: Boolean) {
        actionBarIndicator?.setNotificationBadgeVisible(hasNotification)
        actionBarIndicator?.setUnreadBadgeVisible(hasUnread)
    }

    override fun showAppBar() {
        ViewAnimations.createTranslateAnimator(appBar, 0f).start()
    }

    /**
     * getOrCreateBadge creates the badge on first use and returns the same one later. Its color
     * comes from the theme's badgeColor attribute resolved at each call.
     */
    fun setHistoryBadgeVisible(visible: Boolean) {
        val id = bottomNavigation.findViewById<View>(Ids.navigationHistory).id
        val badge = bottomNavigation.getOrCreateBadge(id)
        badge.O(ContextCompat.getColor(this, ViewUtils.resolveColorAttr(this, Attrs.badgeColor)))
        badge.P(visible)
    }

    /**
     * translationY is reset first so a FAB left offset by an earlier animation reappears at its
     * resting place.
     */
    fun setFloatingButtonVisible(visible: Boolean) {
        floatingActionButton.translationY = 0f
        floatingActionButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The order matters: the view model, its observers and the user id sync come first, then
     * content, then login and sync checks, then views. Launch extras are handled last, once
     * bottomNavigation exists.
     */
    override fun onCreate(bundle: Bundle?) {
        installSplashScreen()
        Firebase.crashlytics.c("D/MainActivity onCreate")
        initViewModel()
        observeViewModel()
        // Makes the application's current user id match the one the view model saved, before
        // anything below reads currentUserId.
        syncUserId()
        super.onCreate(bundle)
        this.setContentView(Layouts.activityMain)
        // Must run before observeLifecycle registers, so a process ON_START delivered right away
        // already sees whether the launch intent carried extras.
        pendingIntentState.setFromIntent(intent)

        observeLifecycle()

        // Read once here. initBottomNavigation and getPageIndex depend on it, and
        // checkPremiumChange compares later values against it to ask for a restart.
        hasBalanceTab = viewModel.isBalanceTabEnabled()
        quickInputController.attach(supportFragmentManager)

        this.window.setSoftInputMode(32)
        // Returns false when the activity was sent to login or initial sync, or when a user switch
        // handled the intent. All start-up work in this block is then skipped.
        if (checkLoginAndSync()) {
            runDataMigration()
            observeCustomizeSettings()

            checkVersionUpdate()

            // PUSH TOKEN UPDATE
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.enqueue(FcmRegistrationWorker.createWorkRequest())

            if (!viewModel.isDuplicatePlacesDeleted()) {
                startService(DeleteDuplicationPlacesIntentService.createIntent(this))
            }
            if (!viewModel.isAccountCalcFlagMaintained()) {
                startService(Intent(this, AccountCalcFlagMaintainService::class.java))
            }
            viewModel.onLaunch()
            // On a fresh start, the notification list may open from the extras, and the badge
            // refresh is only started when it did not open. After recreation the refresh always
            // starts.
            if (bundle == null) {
                val showNotification = handleNotificationExtra(intent)
                if (!showNotification) {
                    startRefreshLoop()
                }
            } else {
                startRefreshLoop()
            }
            // These three handlers run only inside the logged-in branch, while the handlers
            // further down run on every onCreate.
            handleOnlineAccountAnswerExtra(intent)
            handleShowOnlineAccount(intent)
            handleShowOnlineAccountInternal(intent)
        }
        // View setup runs even when checkLoginAndSync returned false. observeSpentMoney returns
        // early if finish() was already called.
        observeSpentMoney()
        initViews()
        initDrawer()
        initFloatingButton()
        initBottomNavigation()
        initNotificationHelper()
        findAdFragment()
        sendWidgetUpdates(this)

        // The history tab can already be selected here by updateSelectedTabWithArg in
        // initBottomNavigation, so the view model is told about it directly.
        val bottomNavigationView = bottomNavigation
        if (bottomNavigationView != null && bottomNavigationView.selectedItemId == Ids.navigationHistory) {
            viewModel.onHistoryTabShown((application as ZaimApplication).currentUserId())
        }

        LaunchTracker.track(this, intent)
        if (intent != null) {
            handleHistoryPageExtra(intent)
            handleReceiptOnboardingExtra(intent)
            handleOnlineAccountBadgeExtra(intent)
            handleAccountSettingExtra(intent)
            handleAddAccountExtra(intent)
            handleLoginAgainExtra(intent)
            handleCourseSettingExtra(intent)
            handleOnboardingClickHome(intent)
        }

        coordinatorLayout = findViewById(Ids.coordinatorLayout)

        customTabsHelper = CustomTabsHelper(this)
        customTabsHelper.bind()
        val accountStore = AccountStore.getInstance(this)
        val account: Account? = accountStore.currentAccount()
        val accountInfo = if (account != null) accountStore.accountInfo(account) else null
        deepLinkResolver = UrlHandler.Builder(this, customTabsHelper).build(accountInfo)
        optionsMenuHelper = OptionsMenuHelper(this)

        // Registered in onCreate, as the activity result API requires before the activity is
        // started. When the history list returns for any result, the check-linkage mask is hidden
        // and the add-account mask replaces it.
        historyListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            findViewById<ConstraintLayout>(Ids.checkLinkageMaskLayout).visibility = View.GONE
            showAddAccountMask()
        }
        registerAccountListener()
        viewModel.sendDeviceStatus(
            (application as ZaimApplication).currentUserId(),
            DeviceStatus.isNotificationEnabled(this),
            DeviceStatus.isAutoStartEnabled(this)
        )
        // The OAuth flag is written to the crash log keys before branching, so a crash report
        // shows whether the launch was an OAuth callback.
        val flag = OAuthCallback.isOnlineAccountOAuth(resources, intent)
        Firebase.crashlytics.setCustomKey("is online account oauth", flag)
        if (flag) {
            val intent2 = intent
            startActivity(OnlineAccountActivity.createOAuthIntent(this, intent2.data))
            // The data is cleared and the intent stored back, so handleAppLinkIntent in onResume
            // finds no dataString and does not resolve the callback URI again.
            intent2.data = null
            this.setIntent(intent2)
        }
    }

    /**
     * Must run before initDrawer and initBottomNavigation: setSupportActionBar gives initDrawer
     * the supportActionBar it needs, and titleView receives period titles from observeSpentMoney.
     */
    private fun initViews() {
        appBar = findViewById(Ids.appBar)
        toolbar = findViewById(Ids.toolbar)
        this.setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(resources.getColor(android.R.color.black))
        appBarHeight = ViewUtils.actionBarHeight(this)
        titleView = findViewById(Ids.periodTitle)
        titleView.setOnClickListener { view: View -> this.showPopupMenu(this, view) }
        feedbackView = findViewById(Ids.headerLink)
        feedbackView.setOnClickListener { view: View -> this.onFeedbackClick(this, view) }
        homeView = findViewById(Ids.homeSetting)
        homeView.setOnClickListener {
            Analytics.logHomeSettingClicked(analyticsSource)
            startActivity(HomeScreenSettingActivity.createIntent(this))
        }
    }

    /**
     * Called before setContentView. The observers touch views only from their callbacks, which
     * LiveData delivers once the activity is started, after onCreate has built the views.
     */
    private fun observeViewModel() {
        viewModel.usageQuestionnaireEvent().observe(this) { show ->
            if (show) {
                showUsageQuestionnaire()
            }
        }
        viewModel.toastEvent().observe(this) { show ->
            if (show) {
                Toast.makeText(this, Strings.completedToast, Toast.LENGTH_SHORT).show()
                viewModel.onToastShown()
            }
        }
        // The mask is only shown while the history tab is selected; a true event arriving on
        // another tab is dropped.
        viewModel.checkLinkageMaskEvent().observe(this) { show ->
            if (bottomNavigation.selectedItemId == Ids.navigationHistory) {
                if (show) {
                    showCheckLinkageMask()
                }
            }
        }
        // A null value means there is nothing to show. After showing, the view model is told so it
        // can record the display.
        viewModel.weeklyTotalFeedbackEvent().observe(this) { feedback ->
            if (feedback == null) {
                return@observe
            }
            val formatter = DateTimeFormat.forPattern(getString(Strings.feedbackDateFormat))
            val currencyFormatter = CurrencyFormatter.getInstance(this)
            // With suffix-style currency, the text is the bare number, a space and the
            // amountSuffix string; otherwise the formatter's full output is used.
            val amount = if (currencyFormatter.usesSuffix()) {
                currencyFormatter.formatNumber(feedback.amount) + " " + getString(Strings.amountSuffix)
            } else {
                currencyFormatter.format(feedback.amount)
            }
            val title = getString(Strings.weeklyTotalFeedbackTitle)
            val message = getString(
                Strings.weeklyTotalFeedbackMessage,
                feedback.start.toString(formatter),
                feedback.end.toString(formatter),
                amount
            )
            FeedbackDialogFragment.newInstance(FeedbackDialogFragment.Type.WEEKLY_TOTAL, title, message)
                .show(supportFragmentManager, "FeedbackDialogFragment")
            Analytics.logWeeklyTotalFeedbackShown(analyticsSource)
            viewModel.onWeeklyTotalFeedbackShown()
        }
        viewModel.monthlyTotalFeedbackEvent().observe(this) { feedback ->
            if (feedback == null) {
                return@observe
            }
            val currencyFormatter = CurrencyFormatter.getInstance(this)
            val amount = if (currencyFormatter.usesSuffix()) {
                currencyFormatter.formatNumber(feedback.amount) + " " + getString(Strings.amountSuffix)
            } else {
                currencyFormatter.format(feedback.amount)
            }
            val title = getString(Strings.monthlyTotalFeedbackTitle)
            // Month and day numbers of start and end are passed as separate integers, in the order
            // start month, start day, end month, end day.
            val message = getString(
                Strings.monthlyTotalFeedbackMessage,
                feedback.start.monthOfYear().get(),
                feedback.start.dayOfMonth().get(),
                feedback.end.monthOfYear().get(),
                feedback.end.dayOfMonth().get(),
                amount
            )
            FeedbackDialogFragment.newInstance(FeedbackDialogFragment.Type.MONTHLY_TOTAL, title, message)
                .show(supportFragmentManager, "FeedbackDialogFragment")
            Analytics.logMonthlyTotalFeedbackShown(analyticsSource)
            viewModel.onMonthlyTotalFeedbackShown()
        }
        // Only one popup kind is handled per event. onPopupHandled is called for every non-null
        // value, including kinds none of the branches match.
        viewModel.popupEvent().observe(this) { popup ->
            if (popup == null) {
                return@observe
            }
            if (popup is HomePopup.ImageBanner) {
                showHomePopup(popup.popupId, popup.model)
            } else if (popup == HomePopup.QuickInput) {
                quickInputController.showQuickInput()
                viewModel.onQuickInputPopupShown()
            } else if (popup == HomePopup.Onboarding) {
                viewModel.onOnboardingShown((application as ZaimApplication).currentUserId())
                startActivity(OnboardingActivity.createIntent(this))
                // The flag makes the next onNewIntent reattach the tab fragments through
                // dismissPendingDialog, after the onboarding screen has finished.
                shouldReloadFragments = true
            } else if (popup == HomePopup.ConfirmEmail) {
                ConfirmEmailDialogFragment.newInstance().show(supportFragmentManager, "ConfirmEmailDialogFragment")
            } else if (popup is HomePopup.TrialCampaign) {
                UpdateOnlineAccountTrialCampaignDialogFragment.newInstance(popup.campaignId)
                    .show(supportFragmentManager, "UpdateOnlineAccountTrialCampaignDialogFragment")
                viewModel.onTrialCampaignShown((application as ZaimApplication).currentUserId(), popup.campaignId)
            } else if (popup == HomePopup.PremiumPlan) {
                Dialogs.showPremiumDialog(this) { dialog, _ ->
                    dialog.dismiss()
                    startActivity(BillingPremiumActivity.createIntent(this, null))
                }
                viewModel.onPremiumDialogShown()
            } else if (popup == HomePopup.CourseGuide) {
                // Cleared so the next checkPopups call does not ask for the rate dialog right
                // after the course guide.
                isShowRateDialog = false
                CourseGuideDialogFragment.newInstance { courseType: String ->
                    startActivity(createCourseSettingIntent(this, courseType))
                }.show(supportFragmentManager, "CourseGuideDialogFragment")
            } else if (popup == HomePopup.UserStatusCheck) {
                viewModel.checkUserStatus((application as ZaimApplication).currentUserId())
            } else if (popup == HomePopup.UserSettingCheck) {
                viewModel.checkUserSetting((application as ZaimApplication).currentUserId())
            } else if (popup is HomePopup.IncomeNotification) {
                val currencyFormatter = CurrencyFormatter.getInstance(this)
                val title = getString(Strings.incomeFeedbackTitle)
                val message = getString(
                    Strings.incomeFeedbackMessage,
                    currencyFormatter.format(popup.amount),
                    popup.description
                )
                FeedbackDialogFragment.newInstance(FeedbackDialogFragment.Type.INCOME_NOTIFICATION, title, message)
                    .show(supportFragmentManager, "FeedbackDialogFragment")
                Analytics.logIncomeFeedbackShown(analyticsSource)
                viewModel.onIncomeFeedbackShown((application as ZaimApplication).currentUserId(), popup.incomeId)
            } else if (popup == HomePopup.BillingPremium) {
                startActivity(BillingPremiumActivity.createIntent(this, null))
                viewModel.onBillingPremiumShown((application as ZaimApplication).currentUserId())
            } else if (popup is HomePopup.InAppReview) {
                // Both receipt flags are reset so later checkPopups calls do not request the
                // receipt review again.
                onAdCheckChanged(popup.requestReview)
                hasReviewFromReceipt = false
                showReviewFromReceipt = false
            }
            viewModel.onPopupHandled()
        }
    }

    /**
     * Uses the application context, and the matching unregister in onDestroy uses the same one.
     */
    private fun registerAccountListener() {
        val instance = LocalBroadcastManager.getInstance(applicationContext)
        instance.registerReceiver(accountListener, RefreshReceiver.createIntentFilter())
    }

    /**
     * The spent money view model belongs to the application, so its period is shared with anything
     * else holding it.
     */
    private fun observeSpentMoney() {
        if (isFinishing) return
        spentMoneyViewModel = (application as ZaimApplication).spentMoneyViewModel()
        // Codes 0, 1 and 2 match those written by onPopupMenuItemClick. Any other stored value
        // leaves the view model's period unchanged.
        when (viewModel.spentPeriod().toInt()) {
            0 -> spentMoneyViewModel.setPeriod("week")
            1 -> spentMoneyViewModel.setPeriod("month")
            2 -> spentMoneyViewModel.setPeriod("year")
        }
        // Every AnalyzeScreenFragment in the manager receives the period, then the view model is
        // told the period was applied.
        spentMoneyViewModel.periodEvent().observe(this) { period ->
            for (fragment in supportFragmentManager.fragments) {
                if (fragment != null && fragment is AnalyzeScreenFragment) {
                    fragment.setPeriod(period)
                }
            }
            spentMoneyViewModel.onPeriodApplied()
        }
        spentMoneyViewModel.periodTitleEvent().observe(this) { title ->
            titleView.text = title
        }
    }

    /**
     * Does nothing while the tutorial overlay is showing or the analyze screen is in the
     * container, the same guards as onScrollOffsetChanged.
     */
    private fun hideAppBar() {
        val controller = overlayController
        if (controller != null && controller.isShowing()) {
            return
        }
        if (isAnalyzeFragmentShown()) {
            return
        }
        ViewAnimations.createSlideAnimator(appBar, -appBarHeight.toFloat()).start()
    }

    /**
     * An unexpected selected id is reported as HOME.
     */
    private fun getSelectedTabKind(): PopupTrigger.Tab {
        return when (bottomNavigation.selectedItemId) {
            Ids.navigationHome -> PopupTrigger.Tab.HOME
            Ids.navigationBalance -> PopupTrigger.Tab.BALANCE
            Ids.navigationHistory -> PopupTrigger.Tab.HISTORY
            Ids.navigationAnalyze -> PopupTrigger.Tab.ANALYZE
            else -> PopupTrigger.Tab.HOME
        }
    }

    private fun consumeIntentExtras(): Boolean {
        val intent = intent
        return handleLaunchExtras(intent)
    }

    /**
     * Missing extras fall back to user id 0, false flags and answer id 0. A true result means
     * UserSwitcher handled the intent, and callers stop all further processing.
     */
    private fun handleLaunchExtras(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras == null) {
            return false
        }
        val userId = extras.getInt("userId", 0)
        val showUnreadOnlineHistory = extras.getBoolean("showUnreadOnlineHistory")
        val showNotification = extras.getBoolean("showNotification")
        val showOnlineAccount = extras.getBoolean("showOnlineAccount")
        val answerId = extras.getLong("onlineAccountAnswerId")
        return UserSwitcher().switchIfNeeded(
            this,
            userId,
            showUnreadOnlineHistory,
            showNotification,
            showOnlineAccount,
            answerId
        )
    }

    /**
     * Returns true when the notification list was opened, which onCreate and onNewIntent use to
     * skip the rest of their work.
     */
    private fun handleNotificationExtra(intent: Intent): Boolean {
        // The view model flag is consumed on every call. The intent extra is read only when that
        // flag was false, because || stops at the first true value.
        val showNotification =
            viewModel.consumeShowNotification() || intent.getBooleanExtra("showNotification", false)
        if (showNotification) {
            // The notification badge is cleared and the unread badge follows the last unread count
            // from observeNotificationCounts. During onCreate this runs before initDrawer, so the
            // badge call has no effect there.
            updateDrawerBadges(
                false,
                preConsumeSessionThreshold > 0
            )
            invalidateOptionsMenu()
            startActivityForResult(NotificationListActivity.createIntent(this), 1004)
            Analytics.logShowNotification(
                Firebase.analytics,
                intent.getIntExtra("showNotificationMode", 0)
            )
            return true
        }
        return false
    }

    /**
     * Nothing happens until initial sync has completed.
     */
    private fun handleShowOnlineAccount(intent: Intent) {
        if (!viewModel.isInitialSyncCompleted()) return
        // The view model flag is consumed before the intent extra is read, so it is cleared even
        // when the extra alone would open the history list.
        val showUnreadOnlineHistoryExtra = viewModel.consumeShowUnreadOnlineHistory()
        val showUnreadOnlineHistory =
            intent.getBooleanExtra("showUnreadOnlineHistory", false) || showUnreadOnlineHistoryExtra
        if (showUnreadOnlineHistory) {
            Analytics.logShowUnreadOnlineHistory(
                Firebase.analytics,
                intent.getIntExtra("showUnreadOnlineHistoryMode", 0)
            )
            startActivity(HistoryListActivity.createIntent(this))
        }
    }

    /**
     * The raw extra defaults to 0. Only a resolved id above 0 opens the connect screen.
     */
    private fun handleOnlineAccountAnswerExtra(intent: Intent) {
        val onlineAccountId = viewModel.resolveOnlineAccountAnswerId(intent.getLongExtra("onlineAccountAnswerId", 0L))
        if (onlineAccountId > 0L) {
            startActivity(ConnectOnlineAccountActivity.createIntent(this, onlineAccountId))
        }
    }

    /**
     * Same sync gate as handleShowOnlineAccount. The view model flag is consumed on every call
     * past the gate.
     */
    protected fun handleShowOnlineAccountInternal(intent: Intent) {
        if (!viewModel.isInitialSyncCompleted()) return
        val showOnlineAccount = viewModel.consumeShowOnlineAccount()
        val showOnlineAccountIntent = intent.getBooleanExtra("showOnlineAccount", false)
        if (showOnlineAccountIntent || showOnlineAccount) {
            startActivity(OnlineAccountActivity.createIntent(this))
        }
    }

    /**
     * When history is already selected, home is clicked first so the history click counts as a new
     * selection rather than a reselection.
     */
    private fun handleHistoryPageExtra(intent: Intent) {
        if (intent.hasExtra("show_history_page")) {
            if (bottomNavigation.selectedItemId == Ids.navigationHistory) {
                bottomNavigation.findViewById<View>(Ids.navigationHome).performClick()
            }
            bottomNavigation.findViewById<View>(Ids.navigationHistory).performClick()
        }
    }

    /**
     * Only the two course types listed start a settings screen; a missing or other type does
     * nothing.
     */
    private fun handleCourseSettingExtra(intent: Intent) {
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
    }

    private fun handleReceiptOnboardingExtra(intent: Intent) {
        if (intent.hasExtra("show_input_receipt_onboarding")) {
            startActivity(SelectInputMethodActivity.createReceiptOnboardingIntent(this))
        }
    }

    /**
     * The extra is not removed here, so each call that sees this intent starts the manual input
     * screen.
     */
    private fun handleManualInputExtra(intent: Intent) {
        if (intent.hasExtra("show_manual_input")) {
            startActivity(SelectInputMethodActivity.createManualInputIntent(this))
        }
    }

    /**
     * Only is_from_widget is removed. from_widget is left in place for the widget intent built
     * here and for the later handleWidgetExtra call.
     */
    private fun handleWidgetInputExtra(intent: Intent) {
        if (intent.hasExtra("is_from_widget")) {
            intent.removeExtra("is_from_widget")
            startActivity(SelectInputMethodActivity.createWidgetIntent(this, intent.getStringExtra("from_widget")))
        }
    }

    private fun handleAccountSettingExtra(intent: Intent) {
        if (intent.hasExtra("show_account_setting")) {
            startActivity(OnlineAccountActivity.createIntent(this))
        }
    }

    private fun handleAddAccountExtra(intent: Intent) {
        if (intent.hasExtra("show_add_account")) {
            startActivity(AddAccountActivity.createIntent(this))
        }
    }

    /**
     * Requires yen as the currency; any other currency gets an explanation dialog instead. The
     * result, with request code 1003, is checked in onActivityResult.
     */
    private fun handleBalanceDiagnosisExtra(intent: Intent) {
        val showTestExam: Boolean = intent.getBooleanExtra("showBalanceDiagnosis", false)
        if (!showTestExam) {
            return
        }
        val isYen: Boolean = viewModel.currentUser().isYen

        // 円以外の通貨では利用できない
        if (isYen.not()) {
            val title: String = getString(Strings.balanceDiagnosisUnavailableTitle)
            val message: String = getString(Strings.balanceDiagnosisUnavailableMessage)
            Dialogs.showMessage(this, title, message, null)
            return
        }
        val balanceIntent: Intent = BalanceDiagnosisActivity.createIntent(this)
        startActivityForResult(balanceIntent, 1003)
    }

    /**
     * The drawer call runs only when the extra is present and also true.
     */
    private fun handleCloseDrawerExtra(intent: Intent) {
        if (intent.hasExtra("close_drawer")) {
            if (intent.getBooleanExtra("close_drawer", false)) {
                drawerLayout.h()
            }
        }
    }

    /**
     * When checkPopupsOnMiss is true (onResume), popups are checked only if no dynamic link was
     * found or resolving failed. An opened link skips popups for that resume.
     */
    private fun handleAppLinkIntent(appLinkIntent: Intent?, checkPopupsOnMiss: Boolean) {
        if (appLinkIntent?.dataString != null) {
            Firebase.dynamicLinks.getDynamicLink(appLinkIntent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    // アプリリンクの解析が成功した場合
                    if (pendingDynamicLinkData != null) {
                        openDeepLink(pendingDynamicLinkData.link?.toString())
                        // Clearing the data in every callback makes the next onResume treat the
                        // intent as having no app link, so the link is opened only once.
                        appLinkIntent.data = null
                    } else {
                        if (checkPopupsOnMiss) checkPopups()
                        appLinkIntent.data = null
                    }
                }
                .addOnFailureListener(this) { error ->
                    // アプリリンク解析でエラーが発生した場合
                    Firebase.crashlytics.recordException(error)
                    if (checkPopupsOnMiss) checkPopups()
                    appLinkIntent.data = null
                }
        } else if (checkPopupsOnMiss) {
            checkPopups()
        }
    }

    /**
     * Clicking the item's view goes through the bottom navigation listeners, as a user tap would.
     * Reselecting the current tab therefore reaches onNavigationItemReselected.
     */
    private fun updateSelectedTabWithArg(intent: Intent) {
        val index = getPageIndex(intent)
        onPageIntent(intent)
        val id = bottomNavigation.menu.getItem(index).itemId
        bottomNavigation.findViewById<View>(id).performClick()
    }

    /**
     * Sends a refresh broadcast to each of the five widget kinds, whether or not any are placed.
     */
    private fun sendWidgetUpdates(context: Context) {
        context.sendBroadcast(MediumSpentMoneyWidget.createUpdateIntent(context))
        context.sendBroadcast(SmallSpentMoneyWidget.createUpdateIntent(context))
        context.sendBroadcast(QuickRecordingWidget.createUpdateIntent(context))
        context.sendBroadcast(MediumOnlineAccountHistoryWidget.createUpdateIntent(context))
        context.sendBroadcast(SmallOnlineAccountHistoryWidget.createUpdateIntent(context))
    }

    /**
     * Errors go to an empty handler, so a failed load leaves badges and counts as they were.
     */
    private fun observeNotificationCounts() {
        val disposables = compositeDisposable
        val counts = viewModel.loadBadgeCounts(
            instructPremiumNotificationHelper,
            Firebase.analytics,
            (applicationContext as ZaimApplication).currentUserId()
        ).C(AndroidSchedulers.mainThread())
        disposables.e(counts.subscribe({ summary ->
            val (notificationCount, informationCount, unreadCount) = summary
            // Each badge is driven by its own count being above zero. For example, counts 2, 5 and
            // 0 show the notification badge and hide the unread badge.
            updateDrawerBadges(notificationCount > 0, unreadCount > 0)
            // The stored unread count feeds the unread badge in handleNotificationExtra and
            // initDrawer.
            preConsumeSessionThreshold = unreadCount
            invalidateOptionsMenu()
            // The fragment may be absent; then only the drawer icon and options menu are updated.
            val navigationFragment = supportFragmentManager.findFragmentById(Ids.navigationFragment) as? NavigationFragment
            if (navigationFragment != null) {
                navigationFragment.setNotificationCount(notificationCount)
                navigationFragment.setInformationCount(informationCount)
                navigationFragment.setUnreadBadgeCount(unreadCount)
                navigationFragment.updateBadges()
            }
        }, { }))
    }

    /**
     * The non-null cast throws if the layout has no AdFragment with this id.
     */
    private fun findAdFragment() {
        adFragment = supportFragmentManager.findFragmentById(Ids.adFragment) as AdFragment
    }

    /**
     * Attaches the navigator to the main container. onConfigurationChanged and
     * dismissPendingDialog reattach it later.
     */
    private fun initFragmentSwitcher() {
        fragmentNavigator = FragmentNavigator(applicationContext)
        fragmentNavigator.attach(supportFragmentManager, Ids.mainContainer)
    }

    /**
     * Creates the tutorial overlay that onScrollOffsetChanged, hideAppBar, onBackPressed and
     * onActivityResult consult.
     */
    private fun initNotificationHelper() {
        overlayController = TutorialOverlay(this)
    }

    /**
     * The navigator is created first because the tab click at the end depends on it. The menu
     * resource passed depends on hasBalanceTab, which onCreate sets before this runs.
     */
    private fun initBottomNavigation() {
        initFragmentSwitcher()
        bottomNavigation = findViewById(Ids.bottomNavigation)
        bottomNavigation.e(if (hasBalanceTab) Menus.bottomNavigationWithBalance else Menus.bottomNavigationWithoutBalance)
        bottomNavigation.setLabelVisibilityMode(1)
        bottomNavigation.setOnNavigationItemReselectedListener { item -> onNavigationItemReselected(item) }
        bottomNavigation.setOnNavigationItemSelectedListener(this)
        // Selects the tab named by the launch intent, or the view model's default page, through a
        // real click.
        updateSelectedTabWithArg(intent)
    }

    /**
     * With no fragment in the container, a reselection is handled as a selection.
     */
    private fun onNavigationItemReselected(item: MenuItem) {
        val fragment = supportFragmentManager.findFragmentById(Ids.mainContainer)
        if (fragment == null) {
            onNavigationItemSelected(item)
        } else {
            (fragment as MainActivityListener).onTabReselected()
            showAppBarAndFab()
            val currentFragment = fragmentNavigator.currentFragment()
            // The casts assume the navigator's current fragment matches the selected tab; any
            // other type throws ClassCastException.
            when (bottomNavigation.selectedItemId) {
                Ids.navigationHome -> (currentFragment as MainActivityListener).onTabReselected()
                Ids.navigationBalance -> (currentFragment as BalanceScreenFragment).reload(true)
                Ids.navigationHistory -> (currentFragment as HistoryScreenFragment).onTabReselected()
                Ids.navigationAnalyze -> (currentFragment as AnalyzeScreenFragment).scrollToTop()
            }
        }
    }

    /**
     * The FAB starts with the scrolling behavior attached; hideAppBarAndFab and showAppBarAndFab
     * detach and reattach it.
     */
    private fun initFloatingButton() {
        floatingActionButton = findViewById(Ids.floatingActionButton)
        val layoutParams = floatingActionButton.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.setBehavior(ScrollingFabBehavior())
        floatingActionButton.setOnClickListener { startInputFromFab() }
    }

    /**
     * Same as startInput but builds the picker intent from the FAB factory. Both use request code
     * 1002.
     */
    private fun startInputFromFab() {
        if (QuickInputSetting.isEnabled(this)) {
            quickInputController.showQuickInput()
            return
        }
        val intent = SelectInputMethodActivity.createFabIntent(this)!!
        startActivityForResult(intent, 1002)
        Analytics.logSelectInputMethod(analyticsSource, false, false)
    }

    /**
     * Depends on initViews having set the support action bar, whose themed context builds the
     * badge indicator.
     */
    private fun initDrawer() {
        drawerLayout = findViewById(Ids.drawerLayout)
        drawerLayout.setStatusBarBackgroundColor(
            ContextCompat.getColor(
                this,
                Colors.statusBar
            )
        )
        drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, Strings.drawerDescription, Strings.drawerDescription) {
            // This override starts the badge refresh, logs analytics and refreshes user, account
            // and campaign info in the navigation fragment when it is present.
            override fun a(drawerView: View) {
                super.a(drawerView)
                startRefreshLoop()
                Analytics.logDrawerOpened(analyticsSource)
                val l0 = supportFragmentManager.findFragmentById(Ids.navigationFragment)
                if (l0 != null && l0 is NavigationFragment) {
                    val navigationFragment = l0
                    navigationFragment.updateUserInfo()
                    navigationFragment.updateAccounts()
                    navigationFragment.updateCampaign()
                }
            }

            // This override notifies the navigation fragment, logs analytics and makes the ad
            // fragment visible again.
            override fun b(drawerView: View) {
                super.b(drawerView)
                val l0 = supportFragmentManager.findFragmentById(Ids.navigationFragment)
                if (l0 != null && l0 is NavigationFragment) {
                    l0.onDrawerClosed()
                }
                Analytics.logDrawerClosed(analyticsSource, "navigation")
                val fragmentView = this@MainActivity.findViewById<View>(Ids.adFragment)
                fragmentView.visibility = View.VISIBLE
            }

            // Any non-zero argument hides the ad fragment. Zero leaves it unchanged, and b
            // restores it.
            override fun c(i1: Int) {
                super.c(i1)
                val fragmentView = this@MainActivity.findViewById<View>(Ids.adFragment)
                if (i1 != 0) {
                    fragmentView.visibility = View.INVISIBLE
                }
            }
        }
        actionBarIndicator = BadgeDrawerArrowDrawable(supportActionBar?.themedContext)
        drawerToggle.setDrawerArrowDrawable(actionBarIndicator!!)
        drawerToggle.j(true)
        drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.m(true)
        supportActionBar?.n(true)
        supportActionBar?.s(true)
        // Sets initial badges from the stored unread count, since earlier badge calls had no
        // indicator to act on.
        updateDrawerBadges(false, preConsumeSessionThreshold > 0)
    }

    /**
     * Each loaded setting is applied for the current user. Afterwards checkPremiumChange runs, so
     * a change in whether the balance tab is enabled can prompt a restart.
     */
    private fun observeCustomizeSettings() {
        val disposable = viewModel.loadCustomizeSetting().N(Schedulers.b()).C(AndroidSchedulers.mainThread()).subscribe(
            { customizeSettingModel ->
                viewModel.applyCustomizeSetting(
                    (application as ZaimApplication).currentUserId(),
                    customizeSettingModel
                ) { checkPremiumChange() }
            }, Firebase.crashlytics::recordException)
        compositeDisposable.e(disposable)
    }

    /**
     * setUpdated is true only when a version code was saved before and the running code is higher.
     * The current code is saved afterwards.
     */
    private fun checkVersionUpdate() {
        instructPremiumNotificationHelper = InstructPremiumNotificationHelper
        instructPremiumNotificationHelper.init(this)
        val latest = viewModel.latestVersionCode()
        val current = AppVersion.versionCode(this)
        Logger.debug(MainActivity::class.java, "[Moneta version] latest:$latest current:$current")
        // For example, latest 120 and current 121 give true. A first run with latest 0 gives
        // false, and so does current 120 equal to latest 120.
        instructPremiumNotificationHelper.setUpdated(latest != 0 && current > latest)
        viewModel.saveVersionCode(current)
    }

    private fun syncUserId() {
        val zaimApplication = application as ZaimApplication
        val userId = viewModel.savedUserId()
        if (zaimApplication.currentUserId() != userId) {
            zaimApplication.changeUserId(userId)
        }
    }

    private fun runDataMigration() {
        DataMigration.migrate(this)
    }

    // アプリ内レビューの依頼
    private fun onAdCheckChanged(requestReview: Boolean) {
        // A true argument launches the review only when the feature flag allows it. A false
        // argument only records the skip in the view model.
        if (requestReview) {
            if (FeatureFlags.isReviewEnabled()) {
                InAppReview.launch(this) { Analytics.logInAppReview(analyticsSource, true) }
            }
        } else {
            viewModel.onReviewSkipped()
        }
    }

    /**
     * Request codes 1002, 1003 and 1004 match the startActivityForResult calls in this class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 0 for the input picker tells every added fragment that implements
        // InputCancelListener that input was cancelled.
        if (requestCode == 1002 && resultCode == 0) {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment != null && fragment.isAdded && fragment is InputCancelListener) {
                    fragment.onInputCanceled()
                }
            }
        }
        // The branches below only run for result code -1.
        if (resultCode == -1) {
            if (requestCode == 1003) {
                if (data != null && data.getBooleanExtra("showRecommendDialog", false)) {
                    drawerLayout.d(8388611)
                    isShowRateDialog = true
                }
            } else if (requestCode == 1004) {
                // The review is offered only to premium users or accounts at least a year old, and
                // only when InAppReview allows a request now.
                if ((isPremium() || user.yearsSinceCreated >= 1) && InAppReview.canRequest(this)) {
                    drawerLayout.d(8388611)
                    InAppReview.launch(this) { Analytics.logInAppReviewFromNotification(analyticsSource) }
                }
            } else if (requestCode == 10000) {
                val controller = overlayController
                if (controller != null && data != null) {
                    controller.deliverResult(data)
                }
            }
        }
    }

    /**
     * Back is handled in order: the overlay first, then the drawer, then the current tab's own
     * handling. Only when none consumes it does the default behavior run.
     */
    override fun onBackPressed() {
        val controller = overlayController
        if (controller != null && controller.handleBackPressed()) {
            return
        }
        if (drawerLayout.C(8388611)) {
            drawerLayout.d(8388611)
            return
        }

        // 分析画面で
        if (bottomNavigation.selectedItemId == Ids.navigationAnalyze) {
            // The analyze screen's own back handling goes first. After that, its child back stack
            // is popped one entry at a time.
            val analyzeFragment = supportFragmentManager.findFragmentById(Ids.mainContainer)
            if (analyzeFragment is BackHandlingFragment && analyzeFragment.onBackPressed()) {
                return
            }
            if (analyzeFragment != null && analyzeFragment.childFragmentManager.backStackEntryCount > 0) {
                analyzeFragment.childFragmentManager.popBackStack()
                return
            }
        }
        // 履歴画面で
        else if (bottomNavigation.selectedItemId == Ids.navigationHistory) {
            // On history, the navigator's current child fragment gets the chance to consume back.
            val historyFragment = fragmentNavigator.historyScreen().currentChildFragment()
            if (historyFragment is HistoryFragment && historyFragment.handleBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The navigator is reattached and the overlay relaid out for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fragmentNavigator.attach(supportFragmentManager, Ids.mainContainer)
        overlayController.relayout()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenuHelper.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * Saves a snapshot of this activity's state to the shared static field. It then releases the
     * process observer, the custom tabs binding and the broadcast receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        BaseMainActivity.lastActivityState = ActivityState.capture(this)
        compositeDisposable.a()
        processLifecycleObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        processLifecycleObserver = null
        customTabsHelper.unbind()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(accountListener)
    }

    /**
     * Logs the tap, then opens the header link feature through the deep link resolver, with
     * progress callbacks attached.
     */
    private fun onFeedbackClick(activity: MainActivity, view: View) {
        Analytics.logHeaderLinkClicked(activity.analyticsSource)
        activity.deepLinkResolver.openFeature(Links.headerLink)
            .t(Schedulers.b())
            .o(AndroidSchedulers.mainThread())
            .m { activity.showProgress() }
            .j { activity.hideProgress() }
            .p()
    }

    /**
     * Extras are handled in a fixed order. The OAuth callback, a user switch or an opened
     * notification list each end the handling early.
     */
    override fun onNewIntent(intent: Intent) {
        // Marked before anything else so the daily check, if it runs, leaves the tab the new
        // intent chooses untouched.
        pendingIntentState.markPending()
        super.onNewIntent(intent)

        // Reattaches tab fragments if an onboarding popup asked for a reload.
        dismissPendingDialog()
        updateSelectedTabWithArg(intent)
        handleAppLinkIntent(intent, false)

        // オンライン口座連携の OAuth コールバック
        if (OAuthCallback.isOnlineAccountOAuth(resources, intent)) {
            // Unlike onCreate, the intent data is not cleared here.
            startActivity(OnlineAccountActivity.createOAuthIntent(this, intent.data))
            return
        }
        // A true result means the user switch took over, so no other extra is acted on.
        if (handleLaunchExtras(intent)) return
        if (handleNotificationExtra(intent)) return
        handleOnlineAccountAnswerExtra(intent)
        handleShowOnlineAccount(intent)
        handleHistoryPageExtra(intent)
        handleReceiptOnboardingExtra(intent)
        handleOnlineAccountBadgeExtra(intent)
        handleAccountSettingExtra(intent)
        handleAddAccountExtra(intent)
        handleLoginAgainExtra(intent)
        handleCourseSettingExtra(intent)
        handleOpenZaimUrlExtra(intent)
        handleDeepLinkExtra(intent)
        handleAlertNotificationExtra(intent)
        handleWidgetInputExtra(intent)
        handleManualInputExtra(intent)
        handleWidgetExtra(intent)
        handleCloseDrawerExtra(intent)
        handleBalanceDiagnosisExtra(intent)
        handleOnboardingClickHome(intent)
        readReviewExtras(intent)
    }

    /**
     * hasExtra tells an absent extra from an explicit false. createHistoryPageIntent adds the
     * extra only when asked, and checkPopups receives both values.
     */
    private fun readReviewExtras(intent: Intent) {
        hasReviewFromReceipt = intent.hasExtra("show_in_app_review_from_receipt")
        showReviewFromReceipt = intent.getBooleanExtra("show_in_app_review_from_receipt", false)
    }

    /**
     * The extra is removed before dispatch, so the onResume call for the same intent does nothing.
     * Empty and unknown types are ignored.
     */
    private fun handleAlertNotificationExtra(intent: Intent) {
        if (!intent.hasExtra("extra_from_which_alert_notification")) return
        val fromAlertType = intent.getStringExtra("extra_from_which_alert_notification")
        intent.removeExtra("extra_from_which_alert_notification")
        if (fromAlertType.isNullOrEmpty()) return
        when (fromAlertType) {
            "from_overusing_notification" -> {
                drawerLayout.h()
                // Analyze mode 1 is used for the overusing alert and mode 0 for budget alerts,
                // each set before the analyze tab is clicked.
                viewModel.setAnalyzeMode(1)
                viewModel.onOverusingNotificationOpened()
                bottomNavigation.findViewById<View>(Ids.navigationAnalyze).performClick()
            }
            "from_decreasing_balance_notification" -> {
                drawerLayout.h()
                bottomNavigation.findViewById<View>(Ids.navigationBalance).performClick()
            }
            "from_first_time_store_notification" -> {
                // 履歴画面
                startActivity(HistoryListActivity.createIntent(this))
            }
            "from_category_budget_notification", "from_total_budget_notification" -> {
                drawerLayout.h()
                viewModel.setAnalyzeMode(0)
                bottomNavigation.findViewById<View>(Ids.navigationAnalyze).performClick()
            }
        }
    }

    /**
     * The URL is stored for onSaveInstanceState. Tab links are checked first, then
     * DeepLinks.handle, then the host decides between the in-app resolver and a plain URL open.
     */
    private fun openDeepLink(x1: String?) {
        if (x1.isNullOrEmpty()) return
        deepLinkUrl = x1
        drawerLayout.h()
        if (DeepLinks.isHome(deepLinkUrl)) {
            bottomNavigation.findViewById<View>(Ids.navigationHome).performClick()
            return
        }
        if (DeepLinks.isBalance(deepLinkUrl)) {
            bottomNavigation.findViewById<View>(Ids.navigationBalance).performClick()
            return
        }
        if (DeepLinks.isHistory(deepLinkUrl)) {
            bottomNavigation.findViewById<View>(Ids.navigationHistory).performClick()
            return
        }
        if (DeepLinks.isAnalyze(deepLinkUrl)) {
            bottomNavigation.findViewById<View>(Ids.navigationAnalyze).performClick()
            return
        }
        // A true result from DeepLinks.handle means it handled the URL, so nothing else is done.
        if (DeepLinks.handle(deepLinkUrl, this)) {
            return
        }
        // A URL without a host falls through to openUrl.
        val host = Uri.parse(deepLinkUrl).host
        if (host != null && isZaimHost(host)) {
            deepLinkResolver.openZaimUrl(deepLinkUrl)
                .m { showProgress() }
                .j { hideProgress() }
                .p()
        } else {
            deepLinkResolver.openUrl(deepLinkUrl)
        }
    }

    /**
     * Matching ignores case. The host must equal the fixed domain or end with a dot plus that
     * domain, so a host that merely ends with the same letters without the dot does not match.
     */
    private fun isZaimHost(host: String): Boolean {
        val normalized = host.lowercase()
        return normalized == "moneta.example" || normalized.endsWith(".moneta.example")
    }

    /**
     * The URL is logged, opened and then removed, so the onResume pass for the same intent does
     * not open it again.
     */
    private fun handleDeepLinkExtra(intent: Intent) {
        if (intent.hasExtra("open_deeplink_url")) {
            val url = intent.getStringExtra("open_deeplink_url")
            Analytics.logOpenDeepLink(Firebase.analytics, url)
            openDeepLink(url)
            intent.removeExtra("open_deeplink_url")
        }
    }

    /**
     * The URL is read and its extra removed inside the callback, not when the callback is
     * scheduled.
     */
    private fun handleOpenZaimUrlExtra(intent: Intent) {
        if (intent.hasExtra("open_zaim_url")) {
            val disposable = Observable.O(400L, TimeUnit.MILLISECONDS).C(AndroidSchedulers.mainThread()).J {
                openDeepLink(intent.getStringExtra("open_zaim_url"))
                intent.removeExtra("open_zaim_url")
            }
            compositeDisposable.e(disposable)
        }
    }

    /**
     * Only the two online history widget values start an activity. Other values, such as those
     * from the spent money widgets, are removed and do nothing more.
     */
    private fun handleWidgetExtra(intent: Intent) {
        if (intent.hasExtra("from_widget")) {
            val intentValue = intent.getStringExtra("from_widget")
            intent.removeExtra("from_widget")
            if ("from_online_history_account_widget" == intentValue) {
                startActivity(HistoryListActivity.createIntent(this))
            } else if ("from_online_history_account_widget_no_account" == intentValue) {
                startActivity(AddAccountActivity.createIntent(this))
            }
        }
    }

    /**
     * Removing the extra keeps later passes over the same intent from showing the mask again.
     */
    private fun handleOnboardingClickHome(intent: Intent) {
        val showOnboardingClickHome = intent.getBooleanExtra("show_onboarding_click_home", false)
        if (showOnboardingClickHome) {
            intent.removeExtra("show_onboarding_click_home")
            showOnboardingMask()
        }
    }

    /**
     * Replaces anything already in the mask container. The button then leads to the click-home
     * mask, so the two masks appear one after the other.
     */
    private fun showOnboardingMask() {
        viewModel.onOnboardingMaskShown()
        val parent = findViewById<ConstraintLayout>(Ids.onboardingMaskContainer)
        val inflate = LayoutInflater.from(this).inflate(Layouts.onboardingMask, parent, false)
        parent.removeAllViews()
        parent.addView(inflate)
        val button = findViewById<Button>(Ids.onboardingMaskButton)
        val clickShade = findViewById<ConstraintLayout>(Ids.maskLayout)
        button.setOnClickListener { view -> onOnboardingMaskClick(this, clickShade, view) }
        clickShade.visibility = View.VISIBLE
    }

    /**
     * Hides the onboarding shade before showing the click-home mask.
     */
    private fun onOnboardingMaskClick(activity: MainActivity, clickShade: ConstraintLayout, v: View) {
        activity.viewModel.onOnboardingMaskClicked()
        clickShade.visibility = View.GONE
        activity.showClickHomeMask()
    }

    /**
     * Sets user first, which onActivityResult and onStart read later. It sends logged-out users to
     * login and unsynced users to initial sync after data migration.
     */
    private fun checkLoginAndSync(): Boolean {
        user = viewModel.currentUser()
        val account: Account? = AccountStore.getInstance(this).currentAccount()
        if (account == null || !LoginState.isLoggedIn(this) || user.isInvalid) {
            startActivity(TopLoginActivity.createIntent(this))
            finish()
            return false
        }
        val isUserSetup: Boolean = viewModel.isInitialSyncCompleted()
        if (isUserSetup.not()) {
            runDataMigration()
            startActivity(InitialSyncActivity.createIntent(this))
            finish()
            return false
        }
        // Launch extras that cause a user switch make this return false, so onCreate skips its
        // logged-in work.
        val isHandled: Boolean = consumeIntentExtras()
        return isHandled.not()
    }

    /**
     * Compares against the value captured in onCreate. A mismatch shows a restart dialog whose
     * button finishes the activity.
     */
    private fun checkPremiumChange() {
        if (hasBalanceTab != viewModel.isBalanceTabEnabled()) {
            Dialogs.showRestartDialog(this, Strings.restartRequiredMessage, true) { dialog, which: Int ->
                this.finishOnDialog(this, dialog, which)
            }
        }
    }

    private fun finishOnDialog(activity: MainActivity, dialog: DialogInterface, which: Int) {
        activity.finish()
    }

    /**
     * Shown whenever the intent carries the extra, from onCreate and from onNewIntent.
     */
    private fun handleLoginAgainExtra(intent: Intent) {
        if (intent.hasExtra("show_should_login_again")) {
            AlertDialog.Builder(this)
                .v(Strings.loginAgainTitle)
                .i(Strings.loginAgainMessage)
                .l(Strings.loginAgainCancel, null)
                .q(android.R.string.ok) { _, _ -> }
                .a()
                .show()
        }
    }

    /**
     * With the balance tab enabled, the balance tab is opened. Otherwise showOnlineAccount is set
     * on the intent and the online account screen opens, subject to the initial sync gate.
     */
    private fun handleOnlineAccountBadgeExtra(intent: Intent) {
        if (intent.hasExtra("showBalanceOrOnlineAccount")) {
            if (viewModel.isBalanceTabEnabled()) {
                val navigation = bottomNavigation
                if (navigation != null) {
                    navigation.findViewById<View>(Ids.navigationBalance).performClick()
                }
            } else {
                // 他はオンライン口座に遷移
                intent.putExtra("showOnlineAccount", true)
                handleShowOnlineAccountInternal(intent)
            }
        } else if (intent.getBooleanExtra("showOnlineAccount", false)) {
            handleShowOnlineAccountInternal(intent)
        }
    }

    /**
     * The home icon is only logged here; other items go to the helper. Every item is then offered
     * to the drawer toggle before the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Analytics.logMenuTapped(analyticsSource, "hamburger_icon")
        } else {
            optionsMenuHelper.onOptionsItemSelected(item)
        }
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        quickInputController.pause()
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        drawerToggle.l()
    }

    override fun onStart() {
        super.onStart()
        screenWatcher = ChangeObserver.register(this) {
            refreshNavigationFragment()
        }
        ForegroundState.update(this, false)
        // hasNoInput is true only when the user loaded in checkLoginAndSync has no recorded
        // inputs.
        hasNoInput = user.inputCount == 0
    }

    override fun onStop() {
        super.onStop()
        screenWatcher?.unregister()
    }

    /**
     * The toast flag is static, so it is shown once and cleared. The extra handlers below run
     * again on each resume; those that remove their extra act only the first time.
     */
    override fun onResume() {
        super.onResume()
        if (BaseMainActivity.shouldShowReloadedToast) {
            Toast.makeText(this, Strings.reloadedMessage, Toast.LENGTH_SHORT).show()
            UserSwitcher.reload(this)
            BaseMainActivity.shouldShowReloadedToast = false
        }
        quickInputController.resume()
        checkPremiumChange()
        ResumeChecker.check(this)
        // Handlers that remove their extras must run here before handleAppLinkIntent, which may
        // check popups for this resume.
        handleAlertNotificationExtra(intent)
        handleWidgetInputExtra(intent)
        handleManualInputExtra(intent)
        handleWidgetExtra(intent)
        handleAppLinkIntent(intent, true)
        handleOpenZaimUrlExtra(intent)
        handleDeepLinkExtra(intent)
        viewModel.refreshOnResume()
    }

    /**
     * An IllegalStateException from the superclass is caught, so saving state does not crash the
     * app. Each fragment is written to the crash log before the exception is recorded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("deepLink", deepLinkUrl)
        try {
            super.onSaveInstanceState(outState)
        } catch (e: IllegalStateException) {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment != null) {
                    Firebase.crashlytics.c("[" + fragment.javaClass.simpleName + "]: " + fragment)
                }
            }
            Firebase.crashlytics.recordException(e)
        }
    }

    /**
     * Opened after the history list launched from the check-linkage mask returns. Both buttons
     * hide the shade, and the add button also starts the add-account screen.
     */
    private fun showAddAccountMask() {
        viewModel.onAddAccountMaskShown()
        val parent = findViewById<ConstraintLayout>(Ids.onboardingMaskContainer)
        val inflate = LayoutInflater.from(this).inflate(Layouts.addAccountMask, parent, false)
        parent.removeAllViews()
        parent.addView(inflate)
        val clickShade = findViewById<ConstraintLayout>(Ids.maskLayout)
        val addAccountButton = inflate.findViewById<Button>(Ids.addAccountButton)
        addAccountButton.setOnClickListener {
            viewModel.onAddAccountMaskAddClicked()
            startActivity(AddAccountActivity.createIntent(this))
            clickShade.visibility = View.GONE
        }
        val dismissButton = inflate.findViewById<Button>(Ids.dismissButton)
        dismissButton.setOnClickListener {
            viewModel.onAddAccountMaskDismissed()
            clickShade.visibility = View.GONE
        }
        clickShade.visibility = View.VISIBLE
    }

    /**
     * The layout is made visible at once, while the background and content are filled in after
     * layout so its size is known.
     */
    private fun showCheckLinkageMask() {
        viewModel.onCheckLinkageMaskShown()
        val checkLinkageMaskLayout = findViewById<ConstraintLayout>(Ids.checkLinkageMaskLayout)
        checkLinkageMaskLayout.post {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // 連携ボタンの位置をくり抜いたマスクを背景にする
            val bitmap = SpotlightBitmap.create(
                checkLinkageMaskLayout,
                (displayMetrics.widthPixels - ViewUtils.dpToPx(94.0f, this)).toInt(),
                ViewUtils.dpToPx(6.0f, this).toInt(),
                ViewUtils.dpToPx(24.0f, this).toInt()
            )
            // Without a bitmap the layout keeps its previous background.
            if (bitmap != null) {
                checkLinkageMaskLayout.background = BitmapDrawable(resources, bitmap)
            }
            val inflate = LayoutInflater.from(this).inflate(Layouts.checkLinkageMask, checkLinkageMaskLayout, false)
            checkLinkageMaskLayout.removeAllViews()
            checkLinkageMaskLayout.addView(inflate)
            inflate.findViewById<Button>(Ids.checkLinkageButton).setOnClickListener {
                viewModel.onCheckLinkageMaskClicked((application as ZaimApplication).currentUserId())
                historyListLauncher.launch(HistoryListActivity.createIntent(this))
            }
        }
        checkLinkageMaskLayout.visibility = View.VISIBLE
    }

    /**
     * The positive button opens the contact screen with the OTHER type; the negative button only
     * closes the dialog.
     */
    private fun showImprovementDialog() {
        CustomDialogBuilder()
            .setTitle(this.getString(Strings.improvementDialogTitle))
            .setMessage(this.getString(Strings.improvementDialogMessage))
            .setImage(Drawables.improvementDialog)
            .setPositiveButton(this.getString(Strings.improvementDialogContact), onClick = {
                this@MainActivity.startActivity(
                    ContactActivity.createIntent(
                        this@MainActivity,
                        ContactActivity.ContactType.OTHER
                    )
                )
            })
            .setNegativeButton(this.getString(Strings.improvementDialogClose), onClick = { })
            .setContentPadding(16, 16, 16, 16)
            .setTitlePadding(0, 32, 0, 0)
            .setMessagePadding(40, 16, 40, 0)
            .setImagePadding(0, 36, 0, 0)
            .setPositiveButtonPadding(0, 12, 0, 0)
            .setNegativeButtonPadding(0, 16, 0, 8)
            .build()
            .show(supportFragmentManager, "IMPROVEMENT_AND_REQUEST_DIALOG")
    }

    /**
     * The primary button carries the usageQuestionnaireNegative label and leads to the improvement
     * dialog. The secondary button carries the positive label, records the answer, then requests a
     * review through onAdCheckChanged(true).
     */
    private fun showUsageQuestionnaire() {
        CustomDialogBuilder()
            .setTitle(getString(Strings.usageQuestionnaireTitle))
            .setMessage(getString(Strings.usageQuestionnaireMessage))
            .setImage(Drawables.usageQuestionnaire)
            .setPositiveButton(getString(Strings.usageQuestionnaireNegative), onClick = {
                showImprovementDialog()
            })
            .setSecondaryButton(getString(Strings.usageQuestionnairePositive), Attrs.secondaryButtonColor) {
                val disposable = viewModel.answerUsageQuestionnaire().C(AndroidSchedulers.mainThread())
                    .J { onAdCheckChanged(true) }
                compositeDisposable.e(disposable)
            }
            .setContentPadding(16, 16, 16, 16)
            .setTitlePadding(0, 32, 0, 0)
            .setMessagePadding(40, 16, 40, 0)
            .setImagePadding(0, 40, 0, 54)
            .setPositiveButtonPadding(0, 0, 4, 8)
            .setNegativeButtonPadding(4, 0, 0, 8)
            .setHorizontalButtons(true)
            .build()
            .show(supportFragmentManager, "USAGE_QUESTIONNAIRE_DIALOG")
    }

    private fun showPopupMenu(activity: MainActivity, view: View) {
        val popup = PopupMenu(activity, view)
        popup.menuInflater.inflate(Menus.periodPopup, popup.menu)
        popup.show()
        Analytics.logPeriodMenuOpened(activity.analyticsSource)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            onPopupMenuItemClick(
                activity,
                item
            )
        }
    }

    /**
     * Codes 0, 1 and 2 saved here are those observeSpentMoney maps back to week, month and year.
     * The click is always reported as handled.
     */
    private fun onPopupMenuItemClick(activity: MainActivity, item: MenuItem): Boolean {
        when (item.itemId) {
            // 今週使った, 今月使った, 今年使った
            Ids.menuWeek -> {
                Analytics.logPeriodWeekSelected(activity.analyticsSource)
                activity.spentMoneyViewModel.setPeriod("week")
                activity.viewModel.saveSpentPeriod(0L)
            }
            Ids.menuMonth -> {
                Analytics.logPeriodMonthSelected(activity.analyticsSource)
                activity.spentMoneyViewModel.setPeriod("month")
                activity.viewModel.saveSpentPeriod(1L)
            }
            Ids.menuYear -> {
                Analytics.logPeriodYearSelected(activity.analyticsSource)
                activity.spentMoneyViewModel.setPeriod("year")
                activity.viewModel.saveSpentPeriod(2L)
            }
        }
        return true
    }

    // 日付が変わって (午前3時区切り) 最初の表示ならホームを開く
    private fun checkDailyPrompt() {
        handler.removeCallbacks { this.checkDailyPrompt() }
        // Process ON_START can arrive before initBottomNavigation has created the navigator; the
        // check then does nothing.
        if (fragmentNavigator == null) {
            return
        }
        // A pending state is consumed once. A start that follows an intent with extras, or a new
        // intent, skips the home jump and the saved launch time is not updated.
        if (pendingIntentState.isPending()) {
            pendingIntentState.clear()
            return
        }
        // After the process stopped, the check waits 300 ms once. A new intent arriving in that
        // window marks the state pending, and the deferred run then skips.
        if (this.pendingResumeCheck) {
            this.pendingResumeCheck = false
            handler.postDelayed({ this.checkDailyPrompt() }, 300L)
            return
        }
        val preferences = PreferencesProvider.get(applicationContext)
        // Days start at 3 a.m. For example, a last launch at 02:00 on day 6 counts as day 5, so a
        // start at 04:00 on day 6 opens home. A start at 02:30 on day 6 does not, because its hour
        // is below 3.
        val last = preferences.lastLaunchTime().minusHours(3).withTimeAtStartOfDay()
        val time = DateTime.now()
        if (time.withTimeAtStartOfDay().isAfter(last) && 3 <= time.hourOfDay) {
            startActivity(createHomePageIntent(this))
        }
        // The time is saved even when home was not opened, which moves the reference day forward.
        preferences.saveLastLaunchTime(time)
    }

    /**
     * The first call passes 800 ms and later calls pass 0. After the timer,
     * observeNotificationCounts reloads the badge counts.
     */
    private fun startRefreshLoop() {
        val disposable = Observable.O(refreshDelay, TimeUnit.MILLISECONDS).subscribe({
            observeNotificationCounts()
            refreshDelay = 0L
        }, { })
        compositeDisposable.e(disposable)
    }

    /**
     * Reattaches tab fragments only when an onboarding popup set the reload flag, then clears it.
     */
    private fun dismissPendingDialog() {
        if (shouldReloadFragments) {
            fragmentNavigator.attach(supportFragmentManager, Ids.mainContainer)
            shouldReloadFragments = false
        }
    }

    /**
     * Background creation is posted so the bottom navigation's position and height are known. The
     * button only hides the mask.
     */
    private fun showClickHomeMask() {
        viewModel.onClickHomeMaskShown()
        val parent = findViewById<ConstraintLayout>(Ids.clickHomeMaskLayout)
        val inflate = LayoutInflater.from(this).inflate(Layouts.onboardingClickHomeMask, parent, false)
        parent.removeAllViews()
        parent.addView(inflate)
        parent.post { applyHomeMaskBackground(this, parent) }
        parent.visibility = View.VISIBLE
        val button = findViewById<Button>(Ids.clickHomeMaskButton)
        button.setOnClickListener { view -> onClickHomeMaskDismiss(this, parent, view) }
    }

    private fun onClickHomeMaskDismiss(activity: MainActivity, clickShade: ConstraintLayout, v: View) {
        activity.viewModel.onClickHomeMaskDismissed()
        clickShade.visibility = View.GONE
    }

    // ボトムナビゲーションのホームボタンの位置をくり抜いたマスクを背景にする
    private fun applyHomeMaskBackground(activity: MainActivity, clickHomeMaskLayout: ConstraintLayout) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The spotlight size is an eighth of the screen width. For example, 1080 px gives 135, and
        // a bar at y 2000 with height 168 gives a y of 2000 + 84 - 135 = 1949.
        val buttonSize = displayMetrics.widthPixels / 8
        val bitmap = SpotlightBitmap.create(
            clickHomeMaskLayout,
            0,
            (activity.bottomNavigation.y + activity.bottomNavigation.height / 2 - buttonSize).toInt(),
            buttonSize
        )
        clickHomeMaskLayout.background = BitmapDrawable(activity.resources, bitmap)
    }

    /**
     * Uses the activity as the store owner, so the same MainViewModel survives recreation.
     */
    private fun initViewModel() {
        val factory = ViewModelFactory.getInstance(application as ZaimApplication)
        viewModel = ViewModelProvider(this, factory).get(MainViewModel::class.java)
    }

    private fun refreshNavigationFragment() {
        val navigationFragment = supportFragmentManager.findFragmentById(Ids.navigationFragment)
        if (navigationFragment != null && navigationFragment is NavigationFragment) {
            navigationFragment.reload(true)
        }
    }

    /**
     * The observer is stored so onDestroy can remove it from the process lifecycle.
     */
    private fun observeLifecycle() {
        val observer = LifecycleEventObserver { _, event ->
            onLifecycleEvent(event)
        }
        processLifecycleObserver = observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    /**
     * ON_START runs the daily check. ON_STOP clears the pending intent state and arms the one-time
     * deferral in checkDailyPrompt.
     */
    private fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            checkDailyPrompt()
        } else if (event == Lifecycle.Event.ON_STOP) {
            pendingIntentState.clear()
            pendingResumeCheck = true
        }
    }

    /**
     * The image is fetched with a blocking Glide call inside the observable. A failed load is
     * recorded and completes without an item, so no dialog appears.
     */
    private fun showHomePopup(popupId: String, popupModel: HomePopupModel) {
        val disposables = compositeDisposable
        val images = Observable.create<Bitmap> { emitter ->
            try {
                emitter.onNext(GlideApp.with(this).asBitmap().load(popupModel.imageUrl).submit().get())
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
            }
            emitter.onComplete()
        }.N(Schedulers.b()).C(AndroidSchedulers.mainThread())
        disposables.e(images.J { bitmap -> Dialogs.showHomePopup(this, popupId, popupModel, bitmap) })
    }

    /**
     * True only when the container's current fragment is an AnalyzeScreenFragment, not a fragment
     * nested inside it.
     */
    private fun isAnalyzeFragmentShown(): Boolean {
        return supportFragmentManager.findFragmentById(Ids.mainContainer) is AnalyzeScreenFragment
    }

    // 起動インテントに extras がある場合や新しいインテントを受け取った場合は日次のホーム表示を行わない
    private class PendingIntentState {
        private var hasIntentExtras: Boolean = false
        private var pending: Boolean = false

        /**
         * Set once in onCreate from the launch intent. An intent without extras leaves the flag
         * false.
         */
        fun setFromIntent(intent: Intent?) {
            this.hasIntentExtras = intent != null && intent.extras != null
        }

        /**
         * Called from onNewIntent and kept until clear.
         */
        fun markPending() {
            this.pending = true
        }

        /**
         * Called on process ON_STOP and when checkDailyPrompt consumes a pending state.
         */
        fun clear() {
            this.hasIntentExtras = false
            this.pending = false
        }

        /**
         * Either the launch extras or a new intent is enough to count as pending.
         */
        fun isPending(): Boolean {
            return this.hasIntentExtras || this.pending
        }
    }

    companion object {
        /**
         * The user id added here is read by handleLaunchExtras, which may switch users before
         * anything else runs.
         */
        @JvmStatic
        fun createUserIntent(context: Context, userId: Int): Intent {
            return putUserId(createMainIntent(context), userId)
        }

        @JvmStatic
        fun createMainIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Request codes 1000 and 1001 open the analyze page; any other code opens the history tab.
         */
        @JvmStatic
        fun createPageIntent(context: Context, requestCode: Int): Intent {
            return if (requestCode != 1000 && requestCode != 1001) {
                createHistoryTabIntent(context)
            } else {
                createAnalyzePageIntent(context)
            }
        }

        @JvmStatic
        fun createAnswerIntent(context: Context, userId: Int, onlineAnswerId: Long): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("onlineAccountAnswerId", onlineAnswerId)
            return putUserId(intent, userId)
        }

        @JvmStatic
        fun createOnlineAccountIntent(context: Context, userId: Int): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("showOnlineAccount", true)
            return putUserId(intent, userId)
        }

        /**
         * The URL is opened by handleDeepLinkExtra in onNewIntent or onResume and then removed
         * from the intent.
         */
        @JvmStatic
        fun createDeepLinkIntent(context: Context, deepLink: String?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("open_deeplink_url", deepLink)
            return intent
        }

        fun createAccountSettingIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_account_setting", true)
            return intent
        }

        fun createAddAccountIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_add_account", true)
            return intent
        }

        fun createAnalyzePageIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("extraPageKey", Strings.pageAnalyze)
            return intent
        }

        fun createAnalyzePageCloseDrawerIntent(context: Context): Intent {
            return createAnalyzePageIntent(context).putExtra("close_drawer", true)
        }

        fun createBalanceDiagnosisIntent(context: Context): Intent {
            return createHomeCloseDrawerIntent(context).putExtra("showBalanceDiagnosis", true)
        }

        @JvmStatic
        fun createBalancePageIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("extraPageKey", Strings.pageBalance)
            return intent
        }

        fun createBalancePageCloseDrawerIntent(context: Context): Intent {
            return createBalancePageIntent(context).putExtra("close_drawer", true)
        }

        fun createCourseSettingIntent(context: Context, courseType: String?): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_course_setting", true)
            intent.putExtra("course_type", courseType)
            return intent
        }

        fun createHistoryTabIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("extraPageKey", Strings.pageHistory)
            return intent
        }

        fun createHistoryTabCloseDrawerIntent(context: Context): Intent {
            return createHistoryTabIntent(context).putExtra("close_drawer", true)
        }

        /**
         * The history tab is selected by extraPageKey, while handleWidgetExtra opens the history
         * list or the add-account screen depending on the value.
         */
        fun createOnlineHistoryWidgetIntent(context: Context, hasAccount: Boolean): Intent {
            return createHistoryTabIntent(context).putExtra(
                "from_widget",
                if (hasAccount) "from_online_history_account_widget" else "from_online_history_account_widget_no_account"
            )
        }

        /**
         * The review extra is added only when hasReviewExtra is true. readReviewExtras then sees
         * it as absent, which is different from false.
         */
        @JvmStatic
        fun createHistoryPageIntent(context: Context, hasReviewExtra: Boolean, showReviewFromReceipt: Boolean): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_history_page", true)
            if (hasReviewExtra) {
                intent.putExtra("show_in_app_review_from_receipt", showReviewFromReceipt)
            }
            return intent
        }

        /**
         * The history tab is opened first through show_history_page, and then the onboarding mask
         * is laid over it.
         */
        @JvmStatic
        fun createHomeOnboardingIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_history_page", true)
            intent.putExtra("show_onboarding_click_home", true)
            return intent
        }

        fun createReceiptOnboardingIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_history_page", true)
            intent.putExtra("show_input_receipt_onboarding", true)
            return intent
        }

        fun createHomePageIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("extraPageKey", Strings.pageHome)
            return intent
        }

        @JvmStatic
        fun createHomeCloseDrawerIntent(context: Context): Intent {
            return createHomePageIntent(context).putExtra("close_drawer", true)
        }

        /**
         * The from_widget value here matches neither branch in handleWidgetExtra, so only the home
         * page selection takes effect.
         */
        fun createMediumSpentMoneyWidgetIntent(context: Context): Intent {
            val intent = createHomePageIntent(context)
            intent.putExtra("from_widget", "from_medium_spent_money_widget")
            return intent
        }

        /**
         * is_from_widget triggers handleWidgetInputExtra, which passes the from_widget value on to
         * the input method picker.
         */
        fun createQuickInputWidgetIntent(context: Context, fromWidget: String?): Intent {
            return createHomePageIntent(context).putExtra("is_from_widget", true).putExtra("from_widget", fromWidget)
        }

        fun createSmallSpentMoneyWidgetIntent(context: Context): Intent {
            val intent = createHomePageIntent(context)
            intent.putExtra("from_widget", "from_small_spent_money_widget")
            return intent
        }

        fun createManualInputIntent(context: Context): Intent {
            val intent = createMainIntent(context)
            intent.putExtra("show_history_page", true)
            intent.putExtra("show_manual_input", true)
            return intent
        }

        // ユーザID指定の通知リスト表示
        @JvmStatic
        fun createNotificationIntent(context: Context, userId: Int, mode: Int): Intent {
            // The mode is only used in the analytics event when the notification list opens.
            val intent = createMainIntent(context)
            intent.putExtra("showNotification", true)
            intent.putExtra("showNotificationMode", mode)
            return putUserId(intent, userId)
        }

        fun createLoginAgainIntent(context: Context): Intent {
            return createHomeCloseDrawerIntent(context).putExtra("show_should_login_again", true)
        }

        // ユーザID指定の未読ありのオンライン口座履歴
        @JvmStatic
        fun createUnreadHistoryIntent(context: Context, userId: Int, mode: Int): Intent {
            // The unread history list opens only once initial sync has completed. The mode is only
            // used in the analytics event.
            val intent = createMainIntent(context)
            intent.putExtra("showUnreadOnlineHistory", true)
            intent.putExtra("showUnreadOnlineHistoryMode", mode)
            return putUserId(intent, userId)
        }

        /**
         * Returns the same intent it was given, with the userId extra set.
         */
        fun putUserId(intent: Intent, userId: Int): Intent {
            intent.putExtra("userId", userId)
            return intent
        }
    }
}
