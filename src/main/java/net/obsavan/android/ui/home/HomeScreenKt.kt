/*
 * Builds the home tab: the public HomeScreen collects the view model's UI state, its queue of
 * one-shot events and a content key as lifecycle-aware state, then hands them to a stateless
 * private HomeScreen along with callbacks. User actions become view model calls, activity launches
 * or callbacks supplied by the caller. The private overload draws a pull-to-refresh LazyColumn
 * whose cards follow the order of the widget list from rememberHomeWidgetState. One banner ad view
 * exists per ad unit id; it is resumed only while its list item is on screen and destroyed when it
 * is replaced. Scroll direction drives the FAB's expanded state, and a reset flag in the UI state
 * scrolls the list to the top once and is then acknowledged.
 */
package net.obsavan.android.ui.home

import ad.BannerAdView
import ads.AdLoader2
import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import home.component.HomeAssetManagementCourse
import home.component.HomeBargain
import home.component.HomeBasicCourse
import home.component.HomeCustomButton
import home.component.HomeCustomSample
import home.component.HomeHistoryPast
import home.component.HomeMoneySpent
import home.component.HomePrNotification
import home.component.HomeProfile
import home.component.HomeSpendingPace
import home.component.HomeSurplusChecker
import home.component.HomeTodayDate
import home.component.HomeUserSetting
import home.component.TokenExpiredBanner
import home.component.homeNews
import kotlinx.coroutines.flow.distinctUntilChanged
import app.analytics.LocalAnalyticsService
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
import net.obsavan.android.ui.home.component.HomeNotification
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.data.model.NoticeModel
import net.obsavan.android.data.model.BargainModel
import net.obsavan.android.ui.home.component.HomeRecentlyMoneyMovement
import net.obsavan.android.ui.home.component.SpendingPaceType
import net.obsavan.android.ui.home.component.SurplusCheckerGraphType
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType
import net.obsavan.android.ui.home.setting.HomeScreenSettingActivity
import net.obsavan.android.ui.home.setting.trend.HomeTrendSettingActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.ui.setting.user.profile.CoverIconSettingActivity
import net.obsavan.android.ui.share.top.ShareGroupTopActivity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.activity.MoneySpentSettingsActivity
import net.obsavan.android.widget.MediumSpentMoneyWidget
import net.obsavan.android.widget.SmallSpentMoneyWidget
import resource.R
import theme.ColorBackground
import theme.ColorPrimary
import home.analytics.logBudgetAnalogSettingTap
import home.analytics.logProfileIconTap
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.ui.home.component.HomeMoneyTrend

/**
 * Binds the view model to the private overload. Launches that need a refresh afterwards go through
 * the two result launchers below. Navigation owned by the host, such as input, web views, course
 * settings, notifications and token expiry, is passed through as callbacks.
 */
@Composable
fun HomeScreen(
    viewModel: HomeScreenViewModel,
    onOpenInputFromHome: () -> Unit,
    onOpenWebView: (url: String) -> Unit,
    onOpenCourseSetting: () -> Unit,
    onTransitionNotification: (notification: NotificationModel) -> Unit,
    onActionHomeNotification: (type: HomeNotificationData.Type) -> Unit,
    onOpenThisMonthAnalysis: () -> Unit,
    onMoneyTrendClick: (click: HomeMoneyTrend) -> Unit,
    onFabVisibilityChanged: (isExtended: Boolean) -> Unit,
    onUpdateApp: () -> Unit,
    onTokenExpiredClick: () -> Unit,
) {
    // The context serves three purposes: starting activities, sending widget broadcasts and
    // reading snackbar strings. The analytics service comes from a composition local, so the host
    // must provide it.
    val context = LocalContext.current
    val analyticsService = LocalAnalyticsService.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. State
    // changes and events that arrive in the background are therefore seen only when the screen
    // returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()
    val contentKey by viewModel.contentKey.collectAsStateWithLifecycle()
    // Shared by the money-spent settings, budget and home-screen settings launches. The callback
    // ignores the result code, so returning from any of them, even after backing out, calls
    // refresh().
    val settingLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.refresh() }
    // Unlike settingLauncher, this launcher acts only on RESULT_OK. Leaving the trend settings
    // without saving does not reload the trend data.
    val trendSettingLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.onTrendSettingUpdated()
            }
        }
    // Created here rather than by the inner default so that snackbars shown by the event handler
    // appear in the Scaffold drawn by the private overload.
    val scaffoldState = rememberScaffoldState()

    // 先頭のイベントを処理してから消費する
    LaunchedEffect(events) {
        // Only the head of the queue is handled per run, and an empty list returns at once.
        // Because the effect is keyed on the list, a change to the list after consumption restarts
        // it for the next event. For example, [UpdateWidget, ShowUpdatedMessage] is handled in two
        // runs.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            is HomeScreenViewModel.Event.UpdateWidget -> {
                // Both the medium and small home-screen widgets are asked to redraw, each through
                // its own update intent.
                context.sendBroadcast(MediumSpentMoneyWidget.createUpdateIntent(context))
                context.sendBroadcast(SmallSpentMoneyWidget.createUpdateIntent(context))
            }

            HomeScreenViewModel.Event.ShowUpdatedMessage -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so
                // consumeEvent below waits too. If the list changes meanwhile, the effect is
                // cancelled and restarted, and the head event is handled again.
                scaffoldState.snackbarHostState.showSnackbar(context.getString(R.string.home_snackbar_updated))
            }

            HomeScreenViewModel.Event.ShowNotUpdatedMessage -> {
                scaffoldState.snackbarHostState.showSnackbar(context.getString(R.string.home_snackbar_not_updated))
            }

            is HomeScreenViewModel.Event.OpenShareGroup -> {
                // Opens the share group top screen for the id carried by the event.
                context.startActivity(ShareGroupTopActivity.createIntent(context, event.shareGroupId))
            }
        }
        // Consumption comes after handling, so an event whose handling was cancelled stays at the
        // head of the queue and is retried.
        viewModel.consumeEvent(event)
    }

    // View model methods are passed as references. Settings screens use settingLauncher, which
    // refreshes on return, while the trend setting uses trendSettingLauncher. Other screens are
    // started with plain startActivity, which triggers no refresh. The plain history list passes
    // null for its mode and period. Category history always carries the "payment" type together
    // with the category id, dates and period type.
    HomeScreen(
        uiState = uiState,
        modifier = Modifier,
        contentKey = contentKey,
        scaffoldState = scaffoldState,
        onRefresh = viewModel::refresh,
        onRefreshWithForceUpdate = viewModel::refreshWithForceUpdate,
        onCoverIconClick = {
            analyticsService.logProfileIconTap()
            context.startActivity(CoverIconSettingActivity.createIntent(context))
        },
        onMoneySpentSettingClick = {
            settingLauncher.launch(MoneySpentSettingsActivity.createIntent(context))
        },
        onCreateNewHistoryClick = onOpenInputFromHome,
        onHistoryClick = { id ->
            context.startActivity(HistoryDetailActivity.createIntent(context, id))
        },
        onHistoryListClick = { start, end ->
            context.startActivity(HistoryListActivity.createModeIntent(context, null, start, end, null))
        },
        onBudgetClick = {
            analyticsService.logBudgetAnalogSettingTap()
            settingLauncher.launch(Intent(context, BudgetActivity::class.java))
        },
        onCategoryHistoryClick = { categoryId, startDateString, endDateString, periodType ->
            context.startActivity(
                HistoryListActivity.createFilteredIntent(
                    context, categoryId, 0L, "payment", startDateString, endDateString, periodType,
                ),
            )
        },
        onPaymentHistoryClick = { startDate, endDate, period ->
            context.startActivity(HistoryListActivity.createModeIntent(context, "payment", startDate, endDate, period))
        },
        onOpenWebView = onOpenWebView,
        onStartActivity = { intent -> context.startActivity(intent) },
        onSpendingPageChange = viewModel::onSpendingPageChange,
        onSwitchSurplusChecker = viewModel::onSwitchSurplusChecker,
        onSurplusCheckChange = viewModel::onSurplusCheckChange,
        onMoreCourseClick = onOpenCourseSetting,
        onPrClick = onTransitionNotification,
        onCloseHomeNotification = viewModel::onCloseHomeNotification,
        onActionHomeNotification = onActionHomeNotification,
        onScrollPositionResetComplete = viewModel::onScrollPositionResetComplete,
        onTrendSettingClick = {
            trendSettingLauncher.launch(HomeTrendSettingActivity.createIntent(context))
        },
        onMonthlyBalanceClick = onOpenThisMonthAnalysis,
        onMoneyTrendClick = onMoneyTrendClick,
        onFabVisibilityChanged = onFabVisibilityChanged,
        onHomeScreenSettingClick = {
            settingLauncher.launch(HomeScreenSettingActivity.createIntent(context))
        },
        onManualUpdateClick = onUpdateApp,
        onAddAccountClick = {
            context.startActivity(AddAccountActivity.createIntent(context))
        },
        onPremiumClick = { from ->
            context.startActivity(BillingPremiumActivity.createIntent(context, from))
        },
        onSettingClick = {
            context.startActivity(SettingsActivity.createIntent(context))
        },
        onShareGroupClick = viewModel::onShareGroupClick,
        onNewsUrlClick = { url -> viewModel.onNewsUrlClick(url) },
        onPrUrlOpen = { url -> viewModel.onPrUrlOpen(url) },
        onTokenExpiredClick = onTokenExpiredClick,
    )
}

/**
 * Stateless layout that receives state and callbacks only, which lets it be driven without a view
 * model. The opt-in covers the experimental pull-refresh API from Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun HomeScreen(
    uiState: HomeScreenViewModel.UiState,
    modifier: Modifier = Modifier,
    contentKey: String,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    onRefresh: () -> Unit,
    onRefreshWithForceUpdate: () -> Unit,
    onCoverIconClick: () -> Unit,
    onMoneySpentSettingClick: () -> Unit,
    onCreateNewHistoryClick: () -> Unit,
    onHistoryClick: (id: Long) -> Unit,
    onHistoryListClick: (start: String, end: String) -> Unit,
    onBudgetClick: () -> Unit,
    onCategoryHistoryClick: (categoryId: Long, startDateString: String, endDateString: String, periodType: String) -> Unit,
    onPaymentHistoryClick: (startDate: String, endDate: String, period: String) -> Unit,
    onOpenWebView: (url: String) -> Unit,
    onStartActivity: (intent: Intent) -> Unit,
    onSpendingPageChange: (type: SpendingPaceType) -> Unit,
    onSwitchSurplusChecker: (type: SurplusCheckerGraphType) -> Unit,
    onSurplusCheckChange: (type: SurplusCheckerTabulateType) -> Unit,
    onMoreCourseClick: () -> Unit,
    onPrClick: (notification: NotificationModel) -> Unit,
    onCloseHomeNotification: (type: HomeNotificationData.Type) -> Unit,
    onActionHomeNotification: (type: HomeNotificationData.Type) -> Unit,
    onScrollPositionResetComplete: () -> Unit,
    onTrendSettingClick: () -> Unit,
    onMonthlyBalanceClick: () -> Unit,
    onMoneyTrendClick: (click: HomeMoneyTrend) -> Unit,
    onFabVisibilityChanged: (isExtended: Boolean) -> Unit,
    onHomeScreenSettingClick: () -> Unit,
    onManualUpdateClick: () -> Unit,
    onAddAccountClick: () -> Unit,
    onPremiumClick: (from: String) -> Unit,
    onSettingClick: () -> Unit,
    onShareGroupClick: () -> Unit,
    onNewsUrlClick: (url: String) -> Unit,
    onPrUrlOpen: (url: String) -> Unit,
    onTokenExpiredClick: () -> Unit,
) {
    val context = LocalContext.current
    // rememberLazyListState saves the scroll position through rememberSaveable, so it survives
    // activity recreation. The reset effect below can still move it to the top.
    val listState = rememberLazyListState()
    // スクロール方向に応じてFABの表示状態を通知する
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * onPreScroll sees each scroll delta before the list consumes it. Returning
             * Offset.Zero takes nothing from the delta, so the list still scrolls normally.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A 1 px dead zone ignores jitter. For example, available.y = -12 collapses the
                // FAB, 8 expands it and 0.5 changes nothing. The callback fires on every
                // qualifying frame, not only when the direction changes.
                if (available.y < -1f) {
                    onFabVisibilityChanged(false)
                }
                if (available.y > 1f) {
                    onFabVisibilityChanged(true)
                }
                return Offset.Zero
            }
        }
    }
    // Recomputed whenever homeData changes. A non-null adSetting selects the custom home unit id;
    // otherwise, including while homeData is still null, the plain home unit id is used.
    val adUnitId = remember(uiState.homeData) {
        if (uiState.homeData?.adSetting != null) {
            context.getString(R.string.ad_unit_id_home_custom)
        } else {
            context.getString(R.string.ad_unit_id_home)
        }
    }
    // remember compares keys with equals, so a new banner is created only when the unit id string
    // actually changes. A homeData update that keeps the same adSetting presence reuses the
    // current view.
    val adView = remember(adUnitId) { AdLoader2.createBanner(context, adUnitId) }
    // Reset to false for each new ad view so that, once the ad item is on screen, the visibility
    // collector treats it as a change and resumes the new view.
    var isAdVisible by remember(adView) { mutableStateOf(false) }
    // The order of widgetState.widgets decides the order of the cards in the list.
    val widgetState = rememberHomeWidgetState(uiState.homeData)

    // Runs when the flag changes. The scroll happens before onScrollPositionResetComplete so the
    // view model can clear the flag afterwards. While the flag stays true, the effect does not run
    // again.
    LaunchedEffect(uiState.shouldResetScrollPosition) {
        if (uiState.shouldResetScrollPosition) {
            listState.scrollToItem(0)
            onScrollPositionResetComplete()
        }
    }

    // 広告アイテムの表示状態に合わせて広告を再開・停止する
    LaunchedEffect(listState, adView) {
        // Matches the fixed key given to the ad item below. No other item in this list uses that
        // key.
        fun isAdItemVisible(state: LazyListState): Boolean =
            state.layoutInfo.visibleItemsInfo.any { it.key == "key_ad_item" }

        // snapshotFlow re-reads layoutInfo after each layout pass, and distinctUntilChanged passes
        // on only changes in visibility. If the first value is false, it equals isAdVisible, so no
        // pause is sent before the ad was ever shown.
        snapshotFlow { isAdItemVisible(listState) }
            .distinctUntilChanged()
            .collect { isVisible ->
                if (isVisible == isAdVisible) return@collect
                isAdVisible = isVisible
                // The banner runs only while its card is at least partly visible and is paused
                // once it scrolls fully out of view.
                if (isVisible) adView.resume() else adView.pause()
            }
    }

    // Keyed on `adView`, so each ad view is destroyed when it is replaced or when this screen
    // leaves composition.
    DisposableEffect(adView) {
        onDispose { adView.destroy() }
    }

    // The pull gesture calls onRefreshWithForceUpdate, not onRefresh. The indicator follows
    // uiState.isRefreshing, so it stays visible until the view model sets the flag back to false.
    val pullRefreshState = rememberPullRefreshState(uiState.isRefreshing, onRefreshWithForceUpdate)

    // A transparent background lets whatever the host draws behind the screen show through. The
    // Scaffold also hosts the snackbars shown by the event handler.
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = Color.Transparent,
    ) { innerPadding ->
        Box(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
                .pullRefresh(pullRefreshState),
        ) {
            // The nested scroll connection sits on the list, so it receives the list's scroll
            // deltas. The 24 dp bottom padding leaves room below the last card.
            LazyColumn(
                modifier = Modifier.nestedScroll(nestedScrollConnection),
                state = listState,
                contentPadding = PaddingValues(bottom = 24.dp),
            ) {
                // The token-expired banner, when flagged, always comes before every widget card.
                if (uiState.isTokenExpired) {
                    item {
                        TokenExpiredBanner.showBanner(onTokenExpiredClick)
                    }
                }
                // Each HomeWidget type maps to one card. Most cards are unkeyed items identified
                // by position, so reordering widgets shifts remembered state between cards. Only
                // the ad and PR items have explicit keys.
                for (widget in widgetState.widgets) {
                    when (widget) {
                        is HomeWidget.AssetManagementCourse -> item {
                            HomeAssetManagementCourse(
                                widget.assetInfo,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onMoreCourseClick,
                                onRefresh,
                            )
                        }

                        is HomeWidget.Bargain -> item {
                            // filterIsInstance keeps only BargainModel elements and silently drops
                            // anything else in the list.
                            HomeBargain(
                                widget.bargains.filterIsInstance<BargainModel>(),
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onOpenWebView,
                            )
                        }

                        is HomeWidget.BasicCourse -> item {
                            HomeBasicCourse(
                                widget.weeklyRecords,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onMoreCourseClick,
                            )
                        }

                        is HomeWidget.MoneyTrends -> item {
                            // Passes a fixed origin string to the premium screen so the purchase
                            // flow can tell that it came from this card's campaign.
                            HomeRecentlyMoneyMovement(
                                widget.income,
                                widget.paymentData,
                                widget.trends.filterIsInstance<HomeMoneyTrend>(),
                                widget.updateButtonData,
                                onTrendSettingClick,
                                onMonthlyBalanceClick,
                                onMoneyTrendClick,
                                onManualUpdateClick,
                                onAddAccountClick,
                                { onPremiumClick("update_online_account_campaign_home") },
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp),
                            )
                        }

                        is HomeWidget.CustomSample -> item {
                            // The sample card's button opens the premium screen with its own
                            // origin string.
                            HomeCustomSample(
                                widget.info,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                { onPremiumClick("home_custom_sample") },
                            )
                        }

                        is HomeWidget.UserSetting -> item {
                            // The user settings card opens the general settings screen, which
                            // triggers no refresh on return.
                            HomeUserSetting(
                                widget.user,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                { onSettingClick() },
                            )
                        }

                        is HomeWidget.MoneySpent -> item {
                            // Settings and budget taps go through settingLauncher, so the card's
                            // data reloads after either screen closes. History taps open filtered
                            // history lists.
                            HomeMoneySpent(
                                widget.user,
                                widget.paymentAndBudgetData,
                                widget.moneySpentDisplayType,
                                widget.moneySpentGraphType,
                                widget.moneySpentSelectedCategories,
                                widget.categoryLimit,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onMoneySpentSettingClick,
                                onCreateNewHistoryClick,
                                onBudgetClick,
                                onCategoryHistoryClick,
                                onPaymentHistoryClick,
                            )
                        }

                        HomeWidget.Ad -> item(key = "key_ad_item") {
                            // The key on this item lets the visibility collector find it.
                            // LazyColumn throws on duplicate keys, so widgets may contain this
                            // entry only once.
                            BannerAdView(
                                adView,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                { onPremiumClick("no_ad") },
                            )
                        }

                        is HomeWidget.News -> {
                            // Not wrapped in item: homeNews is called in the list builder scope
                            // and adds its own items. contentKey is handed to it as well.
                            homeNews(
                                widget.notices.filterIsInstance<NoticeModel>(),
                                widget.isPremium,
                                contentKey,
                                onStartActivity,
                                onOpenWebView,
                                onNewsUrlClick,
                            )
                        }

                        is HomeWidget.HistoryPast -> item {
                            HomeHistoryPast(
                                widget.user,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onCreateNewHistoryClick,
                            )
                        }

                        is HomeWidget.Pr -> item(key = "key_pr_item_$contentKey") {
                            // The PR item's key includes contentKey, so a new key gives the item a
                            // new identity and drops any state remembered inside it.
                            HomePrNotification(
                                widget.notification,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onPrClick,
                                { onPremiumClick("no_pr") },
                                onPrUrlOpen,
                            )
                        }

                        is HomeWidget.Profile -> item {
                            // The profile header is the only card drawn without the usual card
                            // padding.
                            HomeProfile(widget.user, onCoverIconClick)
                        }

                        is HomeWidget.SpendingPace -> item {
                            // Page changes in the spending pace card go straight to the view
                            // model.
                            HomeSpendingPace(
                                widget.item,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onSpendingPageChange,
                            )
                        }

                        is HomeWidget.SurplusChecker -> item {
                            // Both the graph switch and the tabulation change report back to the
                            // view model.
                            HomeSurplusChecker(
                                widget.user,
                                widget.data,
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onSwitchSurplusChecker,
                                onSurplusCheckChange,
                            )
                        }

                        is HomeWidget.TodayDate -> item {
                            // With a profile, top padding is zero and the layout below pulls the
                            // date up over the profile header.
                            HomeTodayDate(
                                Modifier
                                    .padding(start = 16.dp, top = if (widget.hasProfile) 0.dp else 16.dp)
                                    // プロフィールがある場合は高さの半分だけ上にずらして配置する
                                    .layout { measurable, constraints ->
                                        val placeable = measurable.measure(constraints)
                                        // Worked example: with a measured height of 80 px, the
                                        // offset is 40. The item reports 40 px of height and is
                                        // drawn at y = -40, overlapping the item above by 40 px.
                                        // Integer division with a height of 81 gives an offset of
                                        // 40 and a reported height of 41.
                                        if (widget.hasProfile) {
                                            val offset = placeable.height / 2
                                            layout(placeable.width, placeable.height - offset) {
                                                placeable.placeRelative(0, -offset)
                                            }
                                        } else {
                                            // Without a profile, the date keeps its measured size
                                            // and position.
                                            layout(placeable.width, placeable.height) {
                                                placeable.placeRelative(0, 0)
                                            }
                                        }
                                    },
                                widget.shareGroup,
                                onShareGroupClick,
                            )
                        }

                        is HomeWidget.HomeNotification -> item {
                            // Closing the notification goes to the view model, while its action
                            // button goes to the host callback.
                            HomeNotification(
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                widget.data,
                                onCloseHomeNotification,
                                onActionHomeNotification,
                            )
                        }

                        // No payment schedule card is written; the type only takes its place in the order.
                        is HomeWidget.PaymentSchedule -> Unit

                        // The custom button opens home-screen settings through settingLauncher, so
                        // the list reloads when that screen closes.
                        HomeWidget.HomeCustomButton -> item {
                            HomeCustomButton(
                                Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp),
                                onHomeScreenSettingClick,
                            )
                        }
                    }
                }
            }

            // Declared after the list, so it is drawn above it at the top centre of the Box and
            // moves with the pull gesture.
            PullRefreshIndicator(
                uiState.isRefreshing,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = ColorBackground,
                contentColor = ColorPrimary,
            )

            // The loading spinner depends on isLoading, not isRefreshing, and is drawn centred
            // over the list without hiding it.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
