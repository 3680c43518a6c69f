/*
 * Renders the balance tab in Compose and connects it to BalanceScreenViewModel. The internal
 * BalanceScreen overload owns the side effects. It starts the view model, collects its uiState and
 * events flows, and pauses or resumes the banner ad as its grid item leaves or enters the
 * viewport. It also turns each pending event into an activity launch, snackbar, dialog or scroll,
 * then reports that event consumed. It passes view model method references to the stateless public
 * BalanceScreen, which adds analytics tracking to most of them and hosts pull-to-refresh and FAB
 * visibility. BalanceContent lays out the Balance data as a two-column lazy grid: full-width
 * headers and labels, with one-cell account tiles between them.
 */
package net.obsavan.android.ui.balance

import app.analytics.events.trackAccountBalanceAddAccountGroupTap
import app.analytics.events.trackAccountBalanceAddAccountTap
import app.analytics.events.trackAccountBalanceSortTap
import app.analytics.events.trackAccountBalanceTotalMaskTap
import app.analytics.events.trackBankConnectBannerCloseTap
import app.analytics.events.trackBankConnectBannerConnectTap
import app.analytics.events.trackCardConnectBannerCloseTap
import app.analytics.events.trackCardConnectBannerConnectTap
import app.analytics.events.trackPairBudgetBannerCloseTap
import app.analytics.events.trackPairBudgetStartTap
import app.analytics.events.trackPointConnectBannerCloseTap
import app.analytics.events.trackPointConnectBannerConnectTap
import app.analytics.events.trackScheduledBalanceButtonHidden
import app.analytics.events.trackScheduledBalanceTap
import app.analytics.events.trackShoppingConnectBannerCloseTap
import app.analytics.events.trackShoppingConnectBannerConnectTap
import app.analytics.events.trackTotalBalanceBannerCloseTap
import app.analytics.events.trackTotalBalanceBannerUsageTap
import ad.BannerAdView
import ads.AdLoader2
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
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
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import alert.CustomTabsHelper
import com.google.android.gms.ads.AdView
import ui.balance.component.EmptyGroupItem
import ui.balance.component.AccountGroupItem
import ui.balance.component.AccountItem
import ui.balance.component.BalanceListFooter
import ui.balance.component.BalanceScreenBanner
import ui.balance.component.CardPaymentScheduleView
import ui.balance.component.ExpiringPointsBanner
import ui.balance.component.HowToUseAccountBanner
import ui.balance.component.InsuranceAccountItem
import ui.balance.component.NonUsageItem
import ui.balance.component.PointAccountItem
import ui.balance.component.SecurityAccountItem
import ui.balance.component.ShoppingAccountItem
import ui.balance.component.SortSelectDialog
import ui.balance.component.TotalBalanceHeader
import ui.balance.component.TotalPointHeader
import ui.balance.component.UpdateOnlineAccountConfirmDialog
import ui.balance.component.BalanceHeader
import kotlinx.coroutines.flow.distinctUntilChanged
import app.analytics.LocalAnalyticsService
import app.account.web.BrowserLauncher
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.activity.InputAccountActivity
import net.obsavan.android.ui.balance.accountgroup.edit.AccountGroupEditActivity
import net.obsavan.android.ui.balance.accountgroup.detail.AccountGroupDetailActivity
import net.obsavan.android.ui.security.detail.SecuritiesDetailActivity
import net.obsavan.android.ui.balance.accountgroup.sort.account.AccountSortActivity
import net.obsavan.android.ui.balance.accountgroup.sort.group.AccountGroupSortActivity
import net.obsavan.android.ui.balance.accountgroup.tutorial.AccountGroupTutorialActivity
import net.obsavan.android.ui.balance.paymentschedule.PaymentScheduleActivity
import net.obsavan.android.ui.insurance.detail.InsuranceAccountDetailActivity
import android.content.Intent
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.ui.point.transition.PointTransitionActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.share.create.ShareGroupCreateActivity
import payments.CardPaymentSchedule
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.activity.AnalyzeInformationActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.view.activity.HiddenAccountsActivity
import net.obsavan.android.view.activity.PointDetailActivity
import app.analytics.online.logAccountDetail
import app.analytics2.logGrantAmount
import res.R
import ui.balance.state.BalanceScreenUiState
import theme.AppTheme
import theme.LabelText
import theme.RefreshIndicatorBackground
import theme.RefreshIndicatorContent
import theme.ScreenBackground

/**
 * Keeps no screen data of its own beyond the pull-refresh state and the scroll connection: every
 * value arrives through uiState and every user action leaves through a callback, mostly after an
 * analytics event has been tracked here. The caller supplies scaffoldState and gridState so that
 * the stateful overload can show snackbars and scroll the grid from outside.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BalanceScreen(
    uiState: BalanceScreenUiState,
    adView: AdView?,
    onFabVisibilityChanged: (isVisible: Boolean) -> Unit,
    onRefresh: () -> Unit,
    onUpdateOnlineAccountClick: () -> Unit,
    onMaskClick: () -> Unit,
    onCardPaymentScheduleToggleExpand: () -> Unit,
    onCardPaymentScheduleClick: (cardPaymentSchedule: CardPaymentSchedule) -> Unit,
    onCardPaymentScheduleShowMoreClick: () -> Unit,
    onBannerActionClick: (type: BalanceScreenBannerType) -> Unit,
    onBannerCloseClick: (type: BalanceScreenBannerType) -> Unit,
    onTotalClick: () -> Unit,
    onGroupClick: (account: AccountGroupModel) -> Unit,
    onAccountClick: (account: AccountModel) -> Unit,
    onSecurityClick: (security: SecurityModel) -> Unit,
    onTotalPointClick: () -> Unit,
    onExpiringPointClick: (accountId: Long) -> Unit,
    onPointClick: (point: PointBalanceModel) -> Unit,
    onInsuranceClick: (insurance: InsuranceAccountModel) -> Unit,
    onNonUsageClick: (type: AccountModel.NonUsageAccountCardType) -> Unit,
    onNonUsageCloseClick: (type: AccountModel.NonUsageAccountCardType) -> Unit,
    onGroupEmptyClick: () -> Unit,
    onGroupEmptyCloseClick: () -> Unit,
    onAddAccountClick: () -> Unit,
    onSortClick: () -> Unit,
    onAddAccountGroupClick: () -> Unit,
    onHowToUseAccountClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    gridState: LazyGridState = rememberLazyGridState(),
) {
    // Read once per composition and captured by the click lambdas below, so tracking always goes
    // through the service of the current composition.
    val analyticsService = LocalAnalyticsService.current
    // The indicator counts as refreshing while either a fetch or a sync is running. onRefresh is
    // called only when the user pulls past the threshold, not when those flags change.
    val pullRefreshState = rememberPullRefreshState(uiState.isFetching || uiState.isSyncing, onRefresh)
    // remember has no keys, so this connection object is built once and keeps calling the
    // onFabVisibilityChanged it captured on the first composition; a different lambda passed on a
    // later recomposition is not picked up.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Deltas between -1 and 1 pixel fall in neither branch, so tiny jitters leave the FAB
             * unchanged. The callback fires on every scroll frame past the threshold, not only
             * when visibility flips, so the receiver should tolerate repeated values.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Scrolling down hides the FAB, scrolling up shows it again
                if (available.y < -1f) {
                    onFabVisibilityChanged(false)
                }
                if (available.y > 1f) {
                    onFabVisibilityChanged(true)
                }
                // Returning zero consumes none of the delta, so the grid still scrolls by the full
                // amount; this connection only observes direction.
                return Offset.Zero
            }
        }
    }

    // The scaffold's snackbar host is the one the ShowMessage event writes to through the same
    // scaffoldState.
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = ScreenBackground,
    ) { innerPadding ->
        Box(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
        ) {
            // Until the first balance arrives, the grid is not composed and only the indicators
            // below can appear.
            if (uiState.balance != null) {
                BalanceContent(
                    balance = uiState.balance,
                    adView = adView,
                    premiumStatus = uiState.premiumStatus,
                    isMask = uiState.isMask,
                    isCardPaymentScheduleExpanded = uiState.isCardPaymentScheduleExpanded,
                    isGroupEmptyVisible = uiState.showEmptyBalanceGuide,
                    displayBanner = uiState.balanceScreenBanner,
                    onUpdateOnlineAccountClick = {
                        val premiumStatus = uiState.premiumStatus
                        if (premiumStatus != null && premiumStatus.isEnableUpdateOnlineAccount) {
                            // Tracked only when the premium status is known and allows online
                            // updates. The view model callback on the next line runs either way,
                            // including while premiumStatus is still null.
                            analyticsService.logAccountDetail()
                        }
                        onUpdateOnlineAccountClick()
                    },
                    onMaskClick = {
                        analyticsService.trackAccountBalanceTotalMaskTap()
                        onMaskClick()
                    },
                    onCardPaymentScheduleToggleExpand = onCardPaymentScheduleToggleExpand,
                    onCardPaymentScheduleClick = {
                        analyticsService.trackScheduledBalanceTap()
                        onCardPaymentScheduleClick(it)
                    },
                    onCardPaymentScheduleShowMoreClick = {
                        analyticsService.trackScheduledBalanceButtonHidden()
                        onCardPaymentScheduleShowMoreClick()
                    },
                    onBannerActionClick = { bannerType ->
                        when (bannerType) {
                            // Each listed banner type maps to its own tracking call. Any other
                            // type reaches the else branch and tracks nothing, but
                            // onBannerActionClick is still called for it.
                            BalanceScreenBannerType.SuggestLinkage -> analyticsService.trackCardConnectBannerConnectTap()
                            BalanceScreenBannerType.SuggestLinkageCard -> analyticsService.trackBankConnectBannerConnectTap()
                            BalanceScreenBannerType.TotalBalanceHint -> analyticsService.trackTotalBalanceBannerUsageTap()
                            BalanceScreenBannerType.SuggestLinkageShopping -> analyticsService.trackShoppingConnectBannerConnectTap()
                            BalanceScreenBannerType.SuggestShareGroup -> analyticsService.trackPairBudgetStartTap()
                            BalanceScreenBannerType.SuggestLinkagePoint -> analyticsService.trackPointConnectBannerConnectTap()
                            else -> Unit
                        }
                        onBannerActionClick(bannerType)
                    },
                    onBannerCloseClick = { bannerType ->
                        when (bannerType) {
                            // Same mapping as the action handler, using the close-tap events.
                            // Untracked types are still forwarded to onBannerCloseClick.
                            BalanceScreenBannerType.SuggestLinkage -> analyticsService.trackCardConnectBannerCloseTap()
                            BalanceScreenBannerType.SuggestLinkageCard -> analyticsService.trackBankConnectBannerCloseTap()
                            BalanceScreenBannerType.TotalBalanceHint -> analyticsService.trackTotalBalanceBannerCloseTap()
                            BalanceScreenBannerType.SuggestLinkageShopping -> analyticsService.trackShoppingConnectBannerCloseTap()
                            BalanceScreenBannerType.SuggestShareGroup -> analyticsService.trackPairBudgetBannerCloseTap()
                            BalanceScreenBannerType.SuggestLinkagePoint -> analyticsService.trackPointConnectBannerCloseTap()
                            else -> Unit
                        }
                        onBannerCloseClick(bannerType)
                    },
                    onTotalClick = onTotalClick,
                    onGroupClick = onGroupClick,
                    onAccountClick = onAccountClick,
                    onSecurityClick = onSecurityClick,
                    onTotalPointClick = onTotalPointClick,
                    onExpiringPointClick = onExpiringPointClick,
                    onPointClick = onPointClick,
                    onInsuranceClick = onInsuranceClick,
                    onNonUsageClick = onNonUsageClick,
                    onNonUsageCloseClick = onNonUsageCloseClick,
                    onGroupEmptyClick = onGroupEmptyClick,
                    onGroupEmptyCloseClick = onGroupEmptyCloseClick,
                    onAddAccountClick = {
                        analyticsService.trackAccountBalanceAddAccountTap()
                        onAddAccountClick()
                    },
                    onSortClick = {
                        analyticsService.trackAccountBalanceSortTap()
                        onSortClick()
                    },
                    onAddAccountGroupClick = {
                        analyticsService.trackAccountBalanceAddAccountGroupTap()
                        onAddAccountGroupClick()
                    },
                    onHowToUseAccountClick = onHowToUseAccountClick,
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    gridState = gridState,
                )
            }
            // Declared after the content so it is drawn above the grid. It uses the same
            // fetch-or-sync condition as the pull-refresh state so the gesture and the spinner
            // agree.
            PullRefreshIndicator(
                refreshing = uiState.isFetching || uiState.isSyncing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = RefreshIndicatorBackground,
                contentColor = RefreshIndicatorContent,
            )
            // The centered spinner covers loading that is neither a fetch nor a sync. For example,
            // with isLoading and isSyncing both true, only the pull indicator shows, so two
            // spinners never appear at once.
            if (!uiState.isFetching && !uiState.isSyncing && uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Stateful entry point: it wires the view model, local dialog flags, the ad view, the browser
 * launcher and the permission launcher into the stateless BalanceScreen, and handles one-off
 * events.
 */
@Composable
internal fun BalanceScreen(
    viewModel: BalanceScreenViewModel,
    onFabVisibilityChanged: (isVisible: Boolean) -> Unit,
) {
    // Keyed on the view model, so onScreenLaunched runs once per view model instance in the
    // composition, not on each recomposition or each return to the foreground.
    LaunchedEffect(viewModel) {
        viewModel.onScreenLaunched()
    }
    // observeOnStart returns a Job that is started on every ON_START and cancelled on ON_STOP or
    // disposal. Observation therefore runs only while the screen is started, and each restart gets
    // a fresh job.
    LifecycleStartEffect(viewModel) {
        val job = viewModel.observeOnStart()
        onStopOrDispose {
            job.cancel()
        }
    }
    val analyticsService = LocalAnalyticsService.current
    // Collection stops while the lifecycle is below STARTED; the last value is kept and shown on
    // return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Collected without an initial value, so events is a StateFlow of pending events, handled one
    // at a time by the effect below.
    val events by viewModel.events.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Rebuilt only when the context or lifecycle owner changes, so the helper keeps its tie to one
    // lifecycle.
    val customTabsHelper = remember(context, lifecycleOwner) {
        CustomTabsHelper(context, lifecycleOwner)
    }
    // The current account and its OAuth type are read again on every recomposition; oAuthType is
    // null when no account is signed in.
    val accountManagerHelper = ZaimAccountManager.getInstance(context)
    val account = accountManagerHelper.getCurrentAccount()
    val oAuthType = if (account != null) accountManagerHelper.getOAuthType(account) else null
    // Keyed only on customTabsHelper. A change in oAuthType after the first creation does not
    // rebuild the launcher until the helper itself is recreated.
    val webLauncher = remember(customTabsHelper) {
        BrowserLauncher.LauncherFactory(context, customTabsHelper).createLauncher(oAuthType)
    }
    val adUnitId = stringResource(R.string.ad_unit_id_balance)
    // One AdView per ad unit id. The ad item, the pause/resume effect and the destroy call all
    // accept a null AdView.
    val adView: AdView? = remember(adUnitId) { AdLoader2.createBanner(context, adUnitId) }
    // Tracks whether the ad is currently resumed. It starts false and resets to false when a new
    // adView is created.
    var isAdVisible by remember(adView) {
        mutableStateOf(false)
    }
    val scaffoldState = rememberScaffoldState()
    val gridState = rememberLazyGridState()
    // A grant logs the event and tells the view model. A denial does nothing here, so no retry or
    // message follows.
    val pushPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            analyticsService.logGrantAmount()
            viewModel.onPushPermissionGranted()
        }
    }
    // Local UI flag: the ShowSortSelectDialog event sets it and the dialog's dismiss callback
    // clears it.
    var showSortDialog by remember {
        mutableStateOf(false)
    }
    // Local UI flag: the ShowUpdateConfirmDialog event sets it and the dialog's dismiss callback
    // clears it.
    var showUpdateConfirmDialog by remember {
        mutableStateOf(false)
    }

    // Pauses or resumes the ad as its grid item scrolls in and out of view
    LaunchedEffect(gridState, adView) {
        // Re-evaluated whenever the grid's layout info changes. It yields true while any visible
        // item carries the key that BalanceContent gives the ad item.
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo.any { it.key == "key_ad_item" }
        }
            .distinctUntilChanged()
            .collect { isVisible ->
                if (isVisible != isAdVisible) {
                    if (isVisible) {
                        adView?.resume()
                    } else {
                        adView?.pause()
                    }
                    isAdVisible = isVisible
                }
            }
    }
    // Keyed on Unit, so this runs only when the screen leaves composition. It destroys the adView
    // captured when the effect first ran.
    DisposableEffect(Unit) {
        onDispose {
            adView?.destroy()
        }
    }

    // Handles the oldest pending event, then marks it as consumed
    LaunchedEffect(events) {
        // Only the head of the pending list is handled in each run, and an empty list ends the run
        // at once. Because the effect is keyed on the list, any new list from the view model, such
        // as one without the consumed event, restarts it with the new head.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        // The finally block reports the event even if its handler throws or the coroutine is
        // cancelled. Cancellation happens, for example, when the events list changes while a
        // snackbar is still showing.
        try {
            when (event) {
                Event.CheckPushNotification -> {
                    // The runtime notification permission exists only from API 33. On older
                    // versions, or when the permission is already granted, this event ends with no
                    // prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        pushPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }

                is Event.OpenAccountGroupEdit -> context.startActivity(
                    if (event.isTutorial) {
                        // The tutorial flag chooses between the group tutorial and the group
                        // editor opened in create mode.
                        AccountGroupTutorialActivity.newIntent(context)
                    } else {
                        AccountGroupEditActivity.newIntent(context, AccountGroupEditActivity.EditMode.create())
                    }
                )

                // Each navigation event maps to exactly one activity start; the event itself
                // carries any ids the target needs.
                Event.OpenAccountGroupSort -> context.startActivity(AccountGroupSortActivity.createIntent(context))

                is Event.OpenAccountDetail -> context.startActivity(
                    AccountDetailActivity.createIntent(context, event.accountId)
                )

                Event.OpenAccountSort -> context.startActivity(AccountSortActivity.newIntent(context))

                is Event.OpenAddAccount -> context.startActivity(AddAccountActivity.newIntent(context, event.groupId))

                Event.OpenAddAccountBackToOnlineAccount -> context.startActivity(AddAccountActivity.createIntent(context))

                // Opens course settings through an intent built for asset management.
                Event.OpenCourseSettingForRestartAssetManagement -> context.startActivity(CourseSettingActivity.createAssetManagementIntent(context))

                Event.OpenHiddenAccounts -> context.startActivity(Intent(context, HiddenAccountsActivity::class.java))

                Event.OpenInputAccount -> context.startActivity(InputAccountActivity.newIntent(context))

                is Event.OpenInsuranceDetail -> context.startActivity(
                    InsuranceAccountDetailActivity.newIntent(context, event.insurance)
                )

                is Event.OpenOnlineAccountEditForm -> context.startActivity(
                    ConnectOnlineAccountActivity.loginIntent(context, event.onlineAccountId)
                )

                is Event.OpenOnlineAccountAnswerForm -> context.startActivity(
                    ConnectOnlineAccountActivity.verificationIntent(context, event.onlineAccountId)
                )

                Event.OpenPaymentSchedule -> context.startActivity(PaymentScheduleActivity.newIntent(context))

                is Event.OpenPremiumLP -> context.startActivity(
                    BillingPremiumActivity.createIntent(context, event.analyticsTag)
                )

                Event.OpenTotalTransition -> {
                    val bundle = Bundle()
                    // The bundle carries a from_account_id extra with the fixed value 0L, and the
                    // analysis screen is opened with the TRANSITION type.
                    bundle.putLong("from_account_id", 0L)
                    context.startActivity(
                        AnalyzeInformationActivity.createIntent(
                            context,
                            bundle,
                            AnalyzeInformationActivity.Type.TRANSITION
                        )
                    )
                }

                is Event.ShowMessage -> {
                    val message = context.getString(event.messageResId)
                    // showSnackbar suspends until the snackbar is dismissed, so this event is
                    // reported consumed, and the next one handled, only after that.
                    scaffoldState.snackbarHostState.showSnackbar(message)
                }

                // Only flips the local flag; the dialog itself is composed further down in this
                // function.
                Event.ShowSortSelectDialog -> showSortDialog = true

                // Only flips the local flag; the confirm dialog reads the premium status when it
                // is composed.
                Event.ShowUpdateConfirmDialog -> showUpdateConfirmDialog = true

                // Suspends until the animated scroll to the first item ends, so consumption waits
                // for it.
                Event.ResetScrollPosition -> gridState.animateScrollToItem(0)

                Event.OpenMailVerification -> context.startActivity(MailVerificationActivity.newIntent(context))

                is Event.OpenWebContent -> webLauncher.openUrl(event.url)

                // Starts share-group creation; this event carries no data.
                Event.OpenShareGroupCreate -> context.startActivity(ShareGroupCreateActivity.createIntent(context))

                is Event.OpenAccountGroupDetail -> context.startActivity(
                    AccountGroupDetailActivity.newIntent(context, event.accountGroup)
                )
                is Event.OpenSecurityDetail -> context.startActivity(
                    SecuritiesDetailActivity.newIntent(
                        context,
                        event.security.onlineAccountId,
                        event.security.websiteName,
                        event.security.iconColor,
                    )
                )
                is Event.OpenPointDetail -> context.startActivity(
                    PointDetailActivity.newIntent(context, event.point.remoteId, event.point.name)
                )

                // Like the other object events, this one carries no data and needs only the
                // context.
                Event.OpenTotalPointTransition -> context.startActivity(PointTransitionActivity.newIntent(context))
            }
        } finally {
            // Runs for every event type, whether it was handled, threw or was interrupted.
            viewModel.onEventConsumed(event)
        }
    }

    // Sort choices go straight to the view model; only the dismiss lambda clears the local flag.
    if (showSortDialog) {
        SortSelectDialog(
            { showSortDialog = false },
            viewModel::onAccountSortClick,
            viewModel::onAccountGroupSortClick,
        )
    }
    if (showUpdateConfirmDialog) {
        // The first argument is true only when the premium status is loaded and allows online
        // updates; an unknown status counts as false.
        UpdateOnlineAccountConfirmDialog(
            uiState.premiumStatus?.isEnableUpdateOnlineAccount == true,
            { showUpdateConfirmDialog = false },
            viewModel::onUpdateOnlineAccountStatusConfirmed,
        )
    }

    // Most callbacks map one-to-one onto view model methods. The empty-group guide and the
    // add-group button both reach onAddAccountGroupClick, but only the button path tracks an
    // analytics event.
    BalanceScreen(
        uiState = uiState,
        adView = adView,
        onFabVisibilityChanged = onFabVisibilityChanged,
        onRefresh = viewModel::onRefresh,
        onUpdateOnlineAccountClick = viewModel::onUpdateOnlineAccountClick,
        onMaskClick = viewModel::onMaskToggle,
        onCardPaymentScheduleToggleExpand = viewModel::onCardPaymentScheduleToggleExpand,
        onCardPaymentScheduleClick = viewModel::onCardPaymentScheduleClick,
        onCardPaymentScheduleShowMoreClick = viewModel::onCardPaymentScheduleShowMoreClick,
        onBannerActionClick = viewModel::onBannerActionClick,
        onBannerCloseClick = viewModel::onBannerCloseClick,
        onTotalClick = viewModel::onTotalClick,
        onGroupClick = viewModel::onGroupClick,
        onAccountClick = viewModel::onAccountClick,
        onSecurityClick = viewModel::onSecurityClick,
        onTotalPointClick = viewModel::onTotalPointClick,
        onExpiringPointClick = viewModel::onExpiringPointClick,
        onPointClick = viewModel::onPointClick,
        onInsuranceClick = viewModel::onInsuranceClick,
        onNonUsageClick = viewModel::onNonUsageClick,
        onNonUsageCloseClick = viewModel::onNonUsageCloseClick,
        onGroupEmptyClick = viewModel::onAddAccountGroupClick,
        onGroupEmptyCloseClick = viewModel::onGroupEmptyCloseClick,
        onAddAccountClick = viewModel::onAddAccountClick,
        onSortClick = viewModel::onSortClick,
        onAddAccountGroupClick = viewModel::onAddAccountGroupClick,
        onHowToUseAccountClick = viewModel::onHowToUseAccountClick,
        modifier = Modifier,
        scaffoldState = scaffoldState,
        gridState = gridState,
    )
}

/**
 * The order of the blocks below sets the visual order: payment schedule, header, banner and total
 * come first, then grouped and ungrouped accounts, then the point, excluded, shopping, insurance
 * and non-usage sections, then the footer and ad. Reordering the blocks reorders the screen.
 */
@Composable
private fun BalanceContent(
    balance: Balance,
    adView: AdView?,
    premiumStatus: PremiumStatusModel?,
    isMask: Boolean,
    isCardPaymentScheduleExpanded: Boolean,
    isGroupEmptyVisible: Boolean,
    displayBanner: BalanceScreenBannerType?,
    onUpdateOnlineAccountClick: () -> Unit,
    onMaskClick: () -> Unit,
    onCardPaymentScheduleToggleExpand: () -> Unit,
    onCardPaymentScheduleClick: (cardPaymentSchedule: CardPaymentSchedule) -> Unit,
    onCardPaymentScheduleShowMoreClick: () -> Unit,
    onBannerActionClick: (type: BalanceScreenBannerType) -> Unit,
    onBannerCloseClick: (type: BalanceScreenBannerType) -> Unit,
    onTotalClick: () -> Unit,
    onGroupClick: (account: AccountGroupModel) -> Unit,
    onAccountClick: (account: AccountModel) -> Unit,
    onSecurityClick: (security: SecurityModel) -> Unit,
    onTotalPointClick: () -> Unit,
    onExpiringPointClick: (accountId: Long) -> Unit,
    onPointClick: (point: PointBalanceModel) -> Unit,
    onInsuranceClick: (insurance: InsuranceAccountModel) -> Unit,
    onNonUsageClick: (type: AccountModel.NonUsageAccountCardType) -> Unit,
    onNonUsageCloseClick: (type: AccountModel.NonUsageAccountCardType) -> Unit,
    onGroupEmptyClick: () -> Unit,
    onGroupEmptyCloseClick: () -> Unit,
    onAddAccountClick: () -> Unit,
    onSortClick: () -> Unit,
    onAddAccountGroupClick: () -> Unit,
    onHowToUseAccountClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    gridState: LazyGridState = rememberLazyGridState(),
) {
    // Decides where the empty-group guide is placed in the list
    val bottomSpace = remember(balance, isGroupEmptyVisible) {
        // Places the empty-group guide in at most one spot. For example, with the guide visible,
        // no included accounts and one non-usage card, it goes after the non-usage cards. With the
        // guide visible and any included account, it goes after the included accounts. With the
        // guide hidden, it appears nowhere. The choice is remembered per balance and flag.
        when {
            !isGroupEmptyVisible -> BottomSpace.NONE
            balance.includeAccounts.isEmpty() && balance.nonUsageAccountCardTypes.isNotEmpty() -> BottomSpace.BOTTOM_TO_NON_USAGE
            else -> BottomSpace.BOTTOM_TO_INCLUDE
        }
    }

    // Two fixed columns. Items spanning maxLineSpan fill a whole row, while account tiles take one
    // cell each, giving two per row. The 48dp bottom padding keeps the last item clear of the
    // edge.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        state = gridState,
        contentPadding = PaddingValues(
            bottom = 48.dp
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The schedule card shows for any non-null schedule value, whatever its contents.
        if (balance.cardPaymentSchedules != null) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                CardPaymentScheduleView(
                    balance.cardPaymentSchedules,
                    isCardPaymentScheduleExpanded,
                    isMask,
                    onCardPaymentScheduleToggleExpand,
                    onCardPaymentScheduleClick,
                    onCardPaymentScheduleShowMoreClick,
                )
            }
        }
        item(span = { GridItemSpan(maxLineSpan) }) {
            BalanceHeader(
                isMask,
                premiumStatus?.isEnableUpdateOnlineAccount ?: false,
                onUpdateOnlineAccountClick,
                onMaskClick,
                if (balance.cardPaymentSchedules == null) {
                    Modifier.padding(top = 8.dp)
                } else {
                    Modifier
                },
            )
        }
        // At most one banner is shown, chosen by uiState; null hides the slot entirely.
        if (displayBanner != null) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                BalanceScreenBanner(
                    displayBanner,
                    onBannerActionClick,
                    onBannerCloseClick,
                    Modifier.padding(horizontal = 8.dp),
                )
            }
        }
        // The total row is always present, right after the header and any banner.
        item(span = { GridItemSpan(maxLineSpan) }) {
            TotalBalanceHeader(
                balance.totalAmount,
                isMask,
                onTotalClick,
                Modifier.padding(horizontal = 8.dp),
            )
        }

        // Each group adds a spacer, a full-width group row and its account tiles, in the iteration
        // order of accountGroups. A group with a null balance is shown as 0.0.
        for ((group, accounts) in balance.accountGroups) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                AccountGroupItem(
                    group.name,
                    group.balance ?: 0.0,
                    isMask,
                    { onGroupClick(group) },
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            // Group accounts use the same tile dispatch as ungrouped ones, so accounts and
            // securities look alike in both places.
            items(accounts) { account ->
                IncludeAccountItem(account, isMask, onAccountClick, onSecurityClick)
            }
        }
        // The ungrouped label appears only when groups exist and some accounts sit outside them.
        // With no groups, included accounts follow the total with no label.
        if (balance.accountGroups.isNotEmpty() && balance.includeAccounts.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                DefaultGroupLabel(
                    stringResource(R.string.balance_label_ungrouped_accounts),
                    Modifier.padding(horizontal = 8.dp),
                )
            }
        }

        // Ungrouped included accounts; the tile type depends on whether each entry wraps an
        // account or a security.
        if (balance.includeAccounts.isNotEmpty()) {
            items(balance.includeAccounts) { account ->
                IncludeAccountItem(account, isMask, onAccountClick, onSecurityClick)
            }
        }
        // The guide goes here when at least one included account exists or there are no non-usage
        // cards to place it after.
        if (bottomSpace == BottomSpace.BOTTOM_TO_INCLUDE) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                EmptyGroupItem(
                    onGroupEmptyClick,
                    onGroupEmptyCloseClick,
                    Modifier.padding(horizontal = 8.dp),
                )
            }
        }
        // The whole points section, including its label, banner and total, is skipped when there
        // are no point accounts.
        if (balance.pointAccounts.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                DefaultGroupLabel(
                    stringResource(R.string.balance_label_points),
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            // The expiring-points banner shows only inside the points section, so an expiring
            // point alone, without point accounts, displays nothing.
            if (balance.earliestExpiringPoint != null) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    ExpiringPointsBanner(
                        balance.earliestExpiringPoint,
                        { onExpiringPointClick(balance.earliestExpiringPoint!!.accountId) },
                        Modifier.padding(horizontal = 8.dp),
                    )
                }
            }
            // Total points header for the section, masked with the same flag as the money amounts.
            item(span = { GridItemSpan(maxLineSpan) }) {
                TotalPointHeader(
                    balance.totalPoint,
                    isMask,
                    onTotalPointClick,
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            items(balance.pointAccounts) { point ->
                PointAccountItem(point, isMask, { onPointClick(point) })
            }
        }
        // Excluded accounts use plain account tiles and the regular account click, even when
        // grouped accounts elsewhere include securities.
        if (balance.excludeAccounts.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                DefaultGroupLabel(
                    stringResource(R.string.balance_label_exclude_accounts),
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            items(balance.excludeAccounts) { account ->
                AccountItem(account, isMask, { onAccountClick(account) })
            }
        }
        // Shopping tiles take no mask flag, so their display ignores isMask.
        if (balance.shoppingAccounts.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                DefaultGroupLabel(
                    stringResource(R.string.balance_label_shopping_accounts),
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            items(balance.shoppingAccounts) { account ->
                ShoppingAccountItem(account, { onAccountClick(account) })
            }
        }
        // Insurance tiles take no mask flag either and open through their own callback.
        if (balance.insuranceAccounts.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                DefaultGroupLabel(
                    stringResource(R.string.balance_label_insurance_accounts),
                    Modifier.padding(horizontal = 8.dp),
                )
            }
            items(balance.insuranceAccounts) { insuranceAccount ->
                InsuranceAccountItem(insuranceAccount, { onInsuranceClick(insuranceAccount) })
            }
        }
        // Non-usage cards have a spacer but no section label; each card has its own open and close
        // callbacks keyed by its type.
        if (balance.nonUsageAccountCardTypes.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            items(balance.nonUsageAccountCardTypes) { nonUsageCardType ->
                NonUsageItem(nonUsageCardType, { onNonUsageClick(nonUsageCardType) }, { onNonUsageCloseClick(nonUsageCardType) })
            }
        }
        // Reached only when no included accounts exist and at least one non-usage card does.
        if (bottomSpace == BottomSpace.BOTTOM_TO_NON_USAGE) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                EmptyGroupItem(
                    onGroupEmptyClick,
                    onGroupEmptyCloseClick,
                    Modifier.padding(horizontal = 8.dp),
                )
            }
        }
        // The footer is always present; hasAccounts is passed through for the footer to decide its
        // content.
        item(span = { GridItemSpan(maxLineSpan) }) {
            BalanceListFooter(
                balance.hasAccounts,
                onAddAccountClick,
                onSortClick,
                onAddAccountGroupClick,
                Modifier.padding(start = 8.dp, top = 24.dp, end = 8.dp),
            )
        }
        // Shown under the footer when the balance reports few accounts; the click sends a URL
        // string to the callback.
        if (balance.hasFewAccounts) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                HowToUseAccountBanner(
                    Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    onHowToUseAccountClick,
                )
            }
        }
        // The ad appears only when the premium status is known, is not premium, and an AdView
        // exists; while the status is null, no ad slot is added. Its key must match the visibility
        // check in the stateful BalanceScreen, or pause and resume stop working.
        if (premiumStatus != null && !premiumStatus.isPremium() && adView != null) {
            item(
                key = "key_ad_item",
                span = { GridItemSpan(maxLineSpan) }
            ) {
                BannerAdView(
                    adView,
                    Modifier.padding(horizontal = 8.dp),
                )
            }
        }
    }
}

/**
 * A section label drawn in the theme's label color and typography, used for the ungrouped, points,
 * excluded, shopping and insurance headings.
 */
@Composable
private fun DefaultGroupLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = LabelText,
        style = AppTheme.typography.label,
    )
}

/**
 * An included account: a plain account or a security, each with its own tile and click.
 */
@Composable
private fun IncludeAccountItem(
    account: Balance.IncludeAccount,
    isMask: Boolean,
    onAccountClick: (account: AccountModel) -> Unit,
    onSecurityClick: (security: SecurityModel) -> Unit,
) {
    when (account) {
        is Balance.IncludeAccount.Account -> AccountItem(account.account, isMask, { onAccountClick(account.account) })
        is Balance.IncludeAccount.Security -> SecurityAccountItem(account.account, isMask, { onSecurityClick(account.account) })
    }
}

/** Where the empty-group guide goes: nowhere, after the included accounts or after the non-usage cards. */
private enum class BottomSpace { NONE, BOTTOM_TO_INCLUDE, BOTTOM_TO_NON_USAGE }
