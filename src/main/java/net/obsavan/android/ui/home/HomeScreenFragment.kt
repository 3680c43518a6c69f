/*
 * Hosts the home screen as a Compose UI inside a Fragment and wires the HomeScreen composable's
 * callbacks to screen launches, web opening, dialogs and the host activity. onAttach binds the
 * activity as the click listener. onCreate then builds the browser launcher, deep link handler and
 * analytics service and starts the initial load, and onCreateView hands those objects to the
 * composition, so the lateinit fields must be set before the view is created. Taps on trend cards
 * and home notifications branch by type into activity launches, and some of those go through a
 * result launcher that refreshes the view model when the launched screen returns. Visibility and
 * refresh signals from the bottom navigation host are forwarded to the view model and to a
 * visibility notifier that the composition reads.
 */
package net.obsavan.android.ui.home

import alert.CustomTabsHelper
import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalyticsService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.web.BrowserLauncher
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.deeplink.DeepLinkResolver
import kotlinx.coroutines.launch
import app.money.CurrencyFormatter
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.listener.BottomNavigationFragmentVisibilityListener
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.analyze.detail.AnalyzeDetailActivity
import net.obsavan.android.ui.benefit.BenefitListActivity
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.home.component.HomeMoneyTrend
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.ui.home.setting.trend.HomeTrendSettingActivity
import net.obsavan.android.ui.main.FragmentVisibilityOwner
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.ui.share.create.ShareGroupCreateActivity
import app.deeplink.DeepLinkHandler
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.activity.CourseStatusActivity
import analyze.period.PeriodViewModel
import app.repository.provider.SettingRepositoryHolder
import res.R
import app.theme.ZaimTheme
import app.viewmodel2.MainViewModelFactory
import app.ui.state.FragmentVisibility
import app.ui.state.LocalFragmentVisibility as FragmentVisibilityLocal
import app.ui.state.FragmentVisibilityNotifier

/**
 * The overrides near the end of the class (fragmentVisibility, onHideFragment, onShowFragment,
 * onRefresh, resetScrollPosition, sync) are the entry points the host calls through these
 * interfaces.
 */
class HomeScreenFragment : Fragment(),
    MainActivityListener,
    OnRefreshScreenListener,
    BottomNavigationFragmentVisibilityListener,
    FragmentVisibilityOwner {
    /**
     * One notifier object serves two roles: it is exposed read-only as fragmentVisibility, and it
     * is kept under its writable type so this fragment can dispatch show and hide changes.
     */
    private val fragmentVisibilityController = FragmentVisibilityNotifier()
    override val fragmentVisibility: FragmentVisibility = fragmentVisibilityController

    /**
     * The view model is scoped to this fragment. Its factory casts the application to
     * ZaimApplication, so that cast runs on first access and needs an attached activity.
     */
    private val viewModel by viewModels<HomeScreenViewModel> {
        MainViewModelFactory(requireActivity().application as ZaimApplication)
    }

    // アプリケーションスコープのViewModelを取得
    private val trackingViewModel: PeriodViewModel by lazy {
        (requireActivity().application as ZaimApplication).getPeriodViewModel()
    }
    /**
     * Created in onCreate with this fragment and then passed to the launcher factory, so it has to
     * exist before webContentLauncher is built.
     */
    private lateinit var customTabsHelper: CustomTabsHelper
    /**
     * The launcher type is chosen in onCreate from the current account's OAuth type, which is null
     * when there is no current account.
     */
    private lateinit var webContentLauncher: BrowserLauncher
    private lateinit var deepLinkHandler: DeepLinkHandler
    private lateinit var analyticsService: AnalyticsService
    /**
     * Set in onAttach and cleared in onDetach, so every callback that calls it through ?. does
     * nothing while the fragment is detached.
     */
    private var listener: OnHomeScreenClickListener? = null

    // 戻ってきた時にデータを再取得する画面の起動ランチャー
    private val homeTrendSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code and data are ignored, so any return from a screen started through this
        // launcher triggers a refresh; the trend-setting and budget screens both use it.
        viewModel.refresh()
    }

    /**
     * Each HomeMoneyTrend subtype maps to one destination. Only DiningOutCount needs suspend
     * lookups before navigating, so only that branch launches a coroutine in the view lifecycle
     * scope.
     */
    private fun onMoneyTrendClick(click: HomeMoneyTrend) {
        when (click) {
            is HomeMoneyTrend.DiningOutCount -> {
                // カテゴリ別の明細一覧画面に遷移
                viewLifecycleOwner.lifecycleScope.launch {
                    // When the card's category is the dining-out setting, the IDs are looked up
                    // from the localized names in category_dining_out_names. Any other category ID
                    // is expanded through getCategoryIds.
                    val categoryIds =
                        if (click.categoryId == MoneyTrendSettingModel.DINING_OUT.remoteId) {
                            viewModel.getCategoryIdsByNames(
                                requireContext().resources.getStringArray(R.array.category_dining_out_names),
                            )
                        } else {
                            viewModel.getCategoryIds(click.categoryId)
                        }
                    // The view model's period gives a start and end date, and both are formatted
                    // with the same history_period_date_format pattern before being passed to the
                    // list screen.
                    val (startDate, endDate) = viewModel.period
                    val dateFormat = requireContext().resources.getString(R.string.history_period_date_format)
                    startActivity(
                        HistoryListActivity.createCategoryIntent(
                            requireContext(),
                            getString(
                                R.string.history_category_title,
                                click.categoryName,
                            ),
                            click.categoryId,
                            categoryIds,
                            startDate.toString(dateFormat),
                            endDate.toString(dateFormat),
                        ),
                    )
                }
            }

            is HomeMoneyTrend.PaymentCategory -> {
                // 支出項目内訳画面に遷移
                trackingViewModel.resetAndSetPeriodType("month")
                // The application-scoped period state is reset to month just before the detail
                // screen starts. This branch passes the nullable context rather than
                // requireContext().
                startActivity(
                    AnalyzeDetailActivity.newIntent(
                        context,
                        click.categoryId,
                        click.categoryName,
                    ),
                )
            }

            is HomeMoneyTrend.UnreadOnlineHistoryCount -> {
                // A null count opens account setup. Any non-null count, zero included, opens the
                // history list.
                if (click.count != null) {
                    // 明細一覧画面に遷移
                    startActivity(HistoryListActivity.createIntent(requireContext()))
                } else {
                    // オンライン自動入力設定画面に遷移
                    startActivity(AddAccountActivity.createIntent(requireContext()))
                }
            }

            is HomeMoneyTrend.PaydayCount -> {
                // ホームのトレンド設定画面に遷移
                homeTrendSettingLauncher.launch(
                    HomeTrendSettingActivity.createIntent(requireContext()),
                )
            }
        }
    }

    /**
     * ホームのお知らせをタップした時の処理.
     */
    private fun actionHomeNotification(type: HomeNotificationData.Type) {
        // Types that go through listener do nothing while the fragment is detached.
        // BASIC_COURSE_1_2, 10 and 14 are handled as explicit no-ops.
        when (type) {
            HomeNotificationData.Type.FEEDBACK_MONTHLY -> {
                // 振り返り画面(先月)を開く
                listener?.onOpenAnalysisScreen(OnOpenAnalysisType.PREVIOUS_MONTH)
            }

            // Weekly and income feedback both open analysis with NONE, while monthly feedback asks
            // for PREVIOUS_MONTH.
            HomeNotificationData.Type.FEEDBACK_WEEKLY, HomeNotificationData.Type.FEEDBACK_INCOME -> {
                // 振り返り画面を開く
                listener?.onOpenAnalysisScreen(OnOpenAnalysisType.NONE)
            }

            HomeNotificationData.Type.BASIC_COURSE_1_1,
            HomeNotificationData.Type.BASIC_COURSE_2,
            HomeNotificationData.Type.BASIC_COURSE_3,
            -> {
                // 入力画面を開く
                listener?.onOpenInputFromHome()
            }

            // Both types use the same account-or-mail check, which reads the current UI state at
            // tap time.
            HomeNotificationData.Type.BASIC_COURSE_4,
            HomeNotificationData.Type.BASIC_COURSE_6,
            -> {
                // 口座設定orメール確認画面に遷移
                openAccountOrMailVerification()
            }

            HomeNotificationData.Type.BASIC_COURSE_5 -> {
                // WebViewを開く
                openWebView(Constants.manual39Section2Url)
            }

            HomeNotificationData.Type.BASIC_COURSE_7 -> {
                // 設定画面に遷移
                startActivity(SettingsActivity.newIntent(requireContext()))
            }

            HomeNotificationData.Type.BASIC_COURSE_8 -> {
                // 入力画面
                val currencyCode = CurrencyFormatter.getInstance(requireContext()).currency.code
                // Opens income input with fixed initial arguments, the currency code from
                // CurrencyFormatter, and this class's simple name as the last argument.
                startActivity(
                    EditInputActivity.createIncomeIntent(
                        requireContext(),
                        "0",
                        currencyCode,
                        11L,
                        null,
                        HomeScreenFragment::class.java.simpleName,
                    ),
                )
            }

            HomeNotificationData.Type.BASIC_COURSE_9 -> {
                // WebViewを開く
                openWebView(Constants.MANUALS_URL)
            }

            HomeNotificationData.Type.BASIC_COURSE_1_2,
            HomeNotificationData.Type.BASIC_COURSE_10,
            HomeNotificationData.Type.BASIC_COURSE_14,
            -> {
                // 何もしない
            }

            HomeNotificationData.Type.BASIC_COURSE_11 -> {
                // WebViewを開く
                openWebView(Constants.manual77Url)
            }

            HomeNotificationData.Type.BASIC_COURSE_12 -> {
                // WebViewを開く
                openWebView(Constants.questionsUrl)
            }

            // The budget screen goes through the result launcher, so returning from it refreshes
            // home data, unlike the branches that call startActivity directly.
            HomeNotificationData.Type.BASIC_COURSE_13 -> {
                // 予算設定画面に遷移
                homeTrendSettingLauncher.launch(
                    Intent(
                        requireContext(),
                        BudgetActivity::class.java,
                    ),
                )
            }

            HomeNotificationData.Type.FIRST_TIME_STORE -> {
                // 明細一覧画面に遷移
                startActivity(HistoryListActivity.createIntent(requireContext()))
            }

            HomeNotificationData.Type.SHARE_GROUP -> {
                // 共有グループ作成画面に遷移
                startActivity(ShareGroupCreateActivity.createIntent(requireContext()))
            }

            HomeNotificationData.Type.BENEFIT -> {
                // 特典一覧画面に遷移
                startActivity(BenefitListActivity.newIntent(requireContext()))
                // The benefit list is started first, and the notification is then marked read by
                // passing its type to the view model.
                viewModel.markBenefitRead(type)
            }
        }
    }

    /**
     * 口座やメール確認画面を開く.
     */
    private fun openAccountOrMailVerification() {
        // Returns without doing anything when the fragment is not attached to a context.
        val context = context ?: return
        val uiState: HomeScreenViewModel.UiState = viewModel.uiState.value
        var isUnauthorizedMail = false
        // The mail flag is read only when both viewModelState and its user are non-null; if either
        // is null the flag stays false and the account screen opens.
        if (uiState.viewModelState?.user != null) {
            isUnauthorizedMail =
                uiState.viewModelState!!.user!!.isUnauthorizedMail
        }
        if (isUnauthorizedMail) {
            startActivity(
                MailVerificationActivity.createIntent(
                    context,
                ),
            )
        } else {
            startActivity(Intent(context, AddAccountActivity::class.java))
        }
    }

    /**
     * コース状況画面を開く.
     */
    private fun openCourseSetting() {
        // The course is read synchronously from the view model. When it is null, a short toast is
        // shown instead of navigating.
        val course: CourseModel? = viewModel.course
        if (course != null) {
            startActivity(
                CourseStatusActivity.createIntent(
                    requireContext(),
                    course,
                ),
            )
        } else {
            Toast
                .makeText(
                    requireContext(),
                    getText(R.string.course_status_unavailable),
                    Toast.LENGTH_SHORT,
                )
                .show()
        }
    }

    /**
     * WebViewを開く.
     */
    private fun openWebView(url: String) {
        // Runs in the view lifecycle scope, so the job is cancelled with the view. stopLoading
        // sits in finally so loading ends on success, on exception and on cancellation alike.
        viewLifecycleOwner.lifecycleScope
            .launch {
                try {
                    viewModel.startLoading()
                    // Hosts containing kakeibo.example go through openCustomTabFlow. Every other
                    // host, and a URL with no host (which falls back to an empty host), goes to
                    // openInCustomTabsOrBrowser.
                    val host = Uri.parse(url).host ?: ""
                    val isZaimUrl = host.contains("kakeibo.example")
                    if (isZaimUrl) {
                        webContentLauncher.openCustomTabFlow(url)
                    } else {
                        webContentLauncher.openInCustomTabsOrBrowser(url)
                    }
                } catch (e: Exception) {
                    // 失敗しても読み込み表示は終了する
                } finally {
                    viewModel.stopLoading()
                }
            }
    }

    /**
     * アプリのアップデートを促すダイアログを表示します。
     * プレミアムユーザーの場合と非プレミアムユーザーの場合とでメッセージが変わります。
     */
    private fun showUpdateDialog() {
        // The message is chosen from isPremium at the moment the dialog is shown. The positive
        // button calls onUpdateConfirmed, and the negative button has a null listener, so it only
        // dismisses the dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.update_dialog_title)
        builder.setMessage(
            (
                if (viewModel.uiState.value.isPremium) {
                    R.string.update_dialog_message_premium
                } else {
                    R.string.update_dialog_message
                }
                ),
        )
        builder.setPositiveButton(
            R.string.update_dialog_positive,
        ) { _, _ -> viewModel.onUpdateConfirmed() }
        builder.setNegativeButton(R.string.update_dialog_negative, null)
        builder.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Failing here makes a host activity that lacks OnHomeScreenClickListener fail at
            // attach time rather than on the first tap. The rethrown exception's message names the
            // interface.
            listener = activity as OnHomeScreenClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "MainActivity must implement " +
                    OnHomeScreenClickListener::class.java.simpleName + ".",
            )
        }
    }

    /**
     * The order of steps matters: the helper must exist before the launcher factory uses it, and
     * the launcher must exist before DeepLinkHandler wraps it. loadInitial runs once for each
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // CustomTabsHelperを初期化
        customTabsHelper = CustomTabsHelper(requireContext(), this)

        // OAuthTypeを取得
        val manager = ZaimAccountManager.getInstance(requireContext())
        val account = manager.getCurrentAccount()
        // With no current account, oAuthType is null and createLauncher receives null.
        val oAuthType = account?.let { manager.getOAuthType(it) }
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper)
            .createLauncher(oAuthType)

        // DeepLinkHandlerを初期化
        deepLinkHandler = DeepLinkHandler(webContentLauncher)

        // アナリティクスを初期化
        val firebaseAnalytics = Firebase.analytics
        analyticsService = FirebaseAnalyticsService(firebaseAnalytics)

        viewModel.loadInitial()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The dispose strategy ties each composition to the view tree's lifecycle, so a recreated
        // view gets a fresh composition.
        val composeView = ComposeView(requireContext())
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        composeView.setContent {
            val application = requireActivity().application as ZaimApplication
            val themeType = application.getThemeId()
            // テーマ設定を購読
            val theme by SettingRepositoryHolder.getRepository(requireContext())
                .getThemeSettingFlow(themeType)
                .collectAsState("default")
            // The analytics service and this fragment, as FragmentVisibilityOwner, are provided to
            // every composable below. Composables read visibility through the same notifier that
            // onShowFragment and onHideFragment update.
            CompositionLocalProvider(
                LocalAnalyticsService provides analyticsService,
                FragmentVisibilityLocal provides this@HomeScreenFragment,
            ) {
                // The theme starts as "default" and switches to the value from getThemeSettingFlow
                // once that flow emits.
                ZaimTheme(theme) {
                    // onOpenThisMonthAnalysis saves the analyze default tab position through the
                    // setting repository before asking the listener to open THIS_MONTH.
                    HomeScreen(
                        viewModel = viewModel,
                        onOpenInputFromHome = {
                            listener?.onOpenInputFromHome()
                        },
                        onOpenWebView = ::openWebView,
                        onOpenCourseSetting = ::openCourseSetting,
                        onTransitionNotification = { notification ->
                            viewLifecycleOwner.lifecycleScope
                                .launch {
                                    // The notification's transitionUrl is parsed and handed, with
                                    // the activity, to DeepLinkHandler. Loading is paired exactly
                                    // as in openWebView, so any exception still ends the loading
                                    // state.
                                    try {
                                        viewModel.startLoading()
                                        val deepLinkUri = Uri.parse(notification.transitionUrl)
                                        // DeepLinkHandlerで処理
                                        deepLinkHandler.handle(deepLinkUri, requireActivity())
                                    } catch (e: Exception) {
                                        // 失敗しても読み込み表示は終了する
                                    } finally {
                                        viewModel.stopLoading()
                                    }
                                }
                        },
                        onActionHomeNotification = ::actionHomeNotification,
                        onOpenThisMonthAnalysis = {
                            val settingRepository =
                                SettingRepositoryHolder.getRepository(composeView.context)
                            settingRepository.saveAnalyzeDefaultTabPosition(1)
                            listener?.onOpenAnalysisScreen(OnOpenAnalysisType.THIS_MONTH)
                        },
                        onMoneyTrendClick = ::onMoneyTrendClick,
                        onFabVisibilityChanged = { listener?.onFabVisibilityChanged(it) },
                        onUpdateApp = ::showUpdateDialog,
                        onTokenExpiredClick = { listener?.onTokenExpiredClick() },
                    )
                }
            }
        }
        // The ComposeView is the whole fragment view, with no XML layout behind it.
        return composeView
    }

    override fun onDetach() {
        // The listener is cleared before super.onDetach, so any callback that arrives later finds
        // null and does nothing.
        listener = null
        super.onDetach()
    }

    override fun onHideFragment() {
        // viewModel is touched only while added, because the delegate's factory calls
        // requireActivity, which throws when the fragment is detached. The visibility change is
        // dispatched in either case.
        if (isAdded) {
            viewModel.stopPolling()
        }
        fragmentVisibilityController.dispatchChanged(isVisible = false)
    }

    override fun onRefresh() {
        // This refresh is the same one sync and the result launcher trigger.
        viewModel.refresh()
    }

    /**
     * Runs every time the fragment resumes, including after returning from any screen started with
     * startActivity. Data is refreshed first and polling is then stopped.
     */
    override fun onResume() {
        super.onResume()
        // データを再取得
        viewModel.refresh()
        // ポーリング停止
        viewModel.stopPolling()
    }

    override fun onShowFragment() {
        // Only the visibility state changes here; data is refreshed through onResume, onRefresh or
        // sync instead.
        fragmentVisibilityController.dispatchChanged(isVisible = true)
    }

    /**
     * Scrolling happens through the view model rather than on a view reference, so the composable
     * applies the reset.
     */
    override fun resetScrollPosition() {
        // スクロール位置を最上部にリセット
        viewModel.scrollToTop()
    }

    override fun sync() {
        // Performs the same refresh as onRefresh.
        viewModel.refresh()
    }

    /**
     * ホーム画面の操作を通知するリスナー.
     */
    interface OnHomeScreenClickListener {
        /**
         * 入力画面を開く.
         */
        fun onOpenInputFromHome()

        /**
         * 振り返り画面を開く.
         */
        fun onOpenAnalysisScreen(type: OnOpenAnalysisType)

        /**
         * トークン有効期限が切れた時の処理.
         */
        fun onTokenExpiredClick()

        /**
         * HomeScreenFragmentが表示されている時にFABの表示状態をMainActivityに通知する.
         *
         * @param isVisible FABを表示させるならtrue
         */
        fun onFabVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Passed to listener.onOpenAnalysisScreen. PREVIOUS_MONTH comes from monthly feedback,
     * THIS_MONTH from the this-month action, and NONE from weekly and income feedback.
     */
    enum class OnOpenAnalysisType {
        NONE,
        PREVIOUS_MONTH, // 先月を開く
        THIS_MONTH, // 今月を開く
    }

    companion object
}
