/*
 * Builds the notification list screen in Compose: NotificationListScreen gathers platform helpers
 * and the view model's state, and wires each user action to an activity start, an analytics event
 * or a reload. NotificationListContent chooses a body from the three NotificationListUiState
 * cases: a spinner, the loaded list or a pull-to-retry error. In the loaded case, LoadedContent
 * requests one native ad for non-premium users and hands it to addNotificationItems, which places
 * it under one list row. The refresh and launch flags live in NotificationListScreen and flow down
 * as plain booleans, so the lower functions hold only ad and pull state.
 */
package net.obsavan.android.ui.notification

import ui.component.BottomAdBanner
import app.analytics.LocalAnalyticsService
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.web.BrowserLauncher
import alert.CustomTabsHelper
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import components.CourseReviewMonthItem
import app.notification.ui.NotificationListItem
import app.notification.ui.NotificationNativeAd
import app.deeplink.DeepLinkResolver
import util.findActivity
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import app.deeplink.DeepLinkHandler
import net.obsavan.android.view.activity.CourseReviewActivity
import net.obsavan.android.view.activity.CourseSelectActivity
import org.joda.time.DateTime
import androidx.compose.material.pullrefresh.PullRefreshIndicator as RefreshIndicator
import theme.AppTheme
import theme.ToolbarBackground
import app.analytics.notification.logCourseLookBackClick
import app.analytics.notification.logNotificationTap
import app.analytics.notification.logPremiumClick
import app.preferences.DateUtils

/**
 * The view model defaults to one built by NotificationViewModel.Factory, and a caller can pass its
 * own instance.
 */
@Composable
fun NotificationListScreen(
    modifier: Modifier = Modifier,
    viewModel: NotificationViewModel = viewModel(factory = NotificationViewModel.Factory),
) {
    val analyticsService = LocalAnalyticsService.current
    val context = LocalContext.current
    // findActivity can give null, so every use below goes through a null-checked call and then
    // does nothing.
    val activity = context.findActivity()
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Recreated only when the context or lifecycle owner changes; the launcher and handler below
    // are keyed on it, so they are rebuilt along the same chain.
    val chromeTabsHelper = remember(context, lifecycleOwner) {
        CustomTabsHelper(context)
    }
    val browserLauncher = remember(chromeTabsHelper) {
        // The account is read once per helper instance; with no current account the OAuth type is
        // null, and createLauncher receives that null.
        val accountHelper = ZaimAccountManager.getInstance(context)
        val oauthType = accountHelper
            .getCurrentAccount()
            ?.let { accountHelper.getOAuthType(it) }
        BrowserLauncher.LauncherFactory(context, chromeTabsHelper).createLauncher(oauthType)
    }
    val deepLinkHandler = remember(browserLauncher) {
        DeepLinkHandler(
            browserLauncher,
        )
    }
    // Collected with the lifecycle, so updates pause while the screen is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // isRefreshing drives the pull indicator; isLaunching drops taps and shows a spinner while a
    // deep link is being handled.
    val isRefreshing = remember { mutableStateOf(false) }
    val isLaunching = remember { mutableStateOf(false) }

    // Any new uiState, loaded or error, ends the pull spinner that onReload started; only onReload
    // sets the flag to true.
    LaunchedEffect(uiState) {
        isRefreshing.value = false
    }

    // onOpenHelp logs a premium click and opens the billing screen with the source "notification".
    // onPremium opens MainActivity and closes this one. onAccount and onOpenItem start their
    // activities without logging anything.
    NotificationListContent(
        uiState = uiState,
        isRefreshing = isRefreshing.value,
        isLaunching = isLaunching.value,
        modifier = modifier,
        onBack = {
            activity?.finish()
        },
        onReload = {
            isRefreshing.value = true
            viewModel.reload()
        },
        onOpenCourse = { courseReviewMonth ->
            analyticsService.logCourseLookBackClick()
            context.startActivity(
                CourseReviewActivity.createIntent(
                    context,
                    DateUtils.convertTimeToShortString(courseReviewMonth.millis),
                ),
            )
        },
        onOpenHelp = {
            analyticsService.logPremiumClick()
            context.startActivity(
                BillingPremiumActivity.createIntent(context, "notification"),
            )
        },
        onPremium = {
            context.startActivity(MainActivity.createIntent(context))
            activity?.finish()
        },
        onAccount = {
            context.startActivity(CourseSelectActivity.createIntent(context))
        },
        onOpenItem = {
            context.startActivity(OnlineAccountActivity.createIntent(context))
        },
        onItem = { notification ->
            analyticsService.logNotificationTap(notification.transitionUrl)
            coroutineScope.launch {
                // A tap that arrives while an earlier one is still inside the handler returns here
                // without opening anything.
                if (isLaunching.value) {
                    return@launch
                }
                try {
                    // Set before the handler runs, so the spinner in LoadedContent shows and later
                    // taps are dropped.
                    isLaunching.value = true
                    // Outside a ComponentActivity, the tap is only logged and the handler is not
                    // called.
                    if (activity is ComponentActivity) {
                        // The transition URL is parsed to a Uri here; any exception from parsing
                        // or handling ends in the catch below.
                        deepLinkHandler.handle(notification.transitionUrl.toUri(), activity)
                    }
                } catch (e: Exception) {
                    // A link that cannot be opened is ignored.
                } finally {
                    // Cleared in finally, so a failed link still unblocks taps and hides the
                    // spinner.
                    isLaunching.value = false
                }
            }
        },
    )
}

/**
 * A stateless body whose lambdas all default to no-ops, so it renders from just a state and two
 * flags.
 */
@Composable
fun NotificationListContent(
    uiState: NotificationListUiState,
    isRefreshing: Boolean,
    isLaunching: Boolean,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onReload: () -> Unit = {},
    onOpenCourse: (DateTime) -> Unit = {},
    onOpenHelp: () -> Unit = {},
    onPremium: () -> Unit = {},
    onAccount: () -> Unit = {},
    onOpenItem: () -> Unit = {},
    onItem: (NotificationModel) -> Unit = {},
) {
    // The top bar takes the top and side system-bar insets itself; LoadedContent adds the bottom
    // inset later.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.notification_list_title))
                },
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                    ) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = ToolbarBackground,
                elevation = 0.dp,
            )
        },
    ) { contentPadding ->
        when (uiState) {
            // Empty means no data has arrived yet, and it shows a centered spinner rather than an
            // empty list.
            NotificationListUiState.Empty -> {
                LoadingContent(
                    modifier = modifier.padding(contentPadding),
                )
            }

            is NotificationListUiState.Loaded -> {
                // Loaded receives the raw scaffold padding instead of a padded modifier, so its
                // list can scroll beneath the bars while its first and last rows stay reachable.
                LoadedContent(
                    state = uiState,
                    isRefreshing = isRefreshing,
                    isLaunching = isLaunching,
                    contentPadding = contentPadding,
                    onReload = onReload,
                    onOpenCourse = onOpenCourse,
                    onOpenHelp = onOpenHelp,
                    onPremium = onPremium,
                    onAccount = onAccount,
                    onOpenItem = onOpenItem,
                    onItem = onItem,
                    modifier = modifier,
                )
            }

            is NotificationListUiState.Error -> {
                // The error body reuses onReload as its retry, so pulling down here sets
                // isRefreshing just like a normal refresh.
                ErrorContent(
                    isRefreshing = isRefreshing,
                    onRetry = onReload,
                    modifier = modifier.padding(contentPadding),
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun LoadedContent(
    state: NotificationListUiState.Loaded,
    isRefreshing: Boolean,
    isLaunching: Boolean,
    contentPadding: PaddingValues,
    onReload: () -> Unit,
    onOpenCourse: (DateTime) -> Unit,
    onOpenHelp: () -> Unit,
    onPremium: () -> Unit,
    onAccount: () -> Unit,
    onOpenItem: () -> Unit,
    onItem: (NotificationModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Pulling past the threshold calls onReload, and the indicator shows while isRefreshing is
    // true.
    val pullRefreshState = rememberPullRefreshState(
        isRefreshing,
        onReload,
    )
    // Holds the loaded native ad, which is passed to the list as null until the loader calls back.
    val ad = remember { mutableStateOf<NativeAd?>(null) }
    // Restarts whenever isPremium flips: a premium user never triggers a request, and a later
    // switch to non-premium starts one.
    LaunchedEffect(state.isPremium) {
        val isPremium = state.isPremium
        if (isPremium) {
            return@LaunchedEffect
        }
        val adId: String = context.getString(R.string.ad_unit_id)
        val adLoader = AdLoader
            .Builder(context, adId)
            .forNativeAd {
                // Each delivered ad replaces the held one and recomposes the row that shows it.
                ad.value = it
            }
            .withAdListener(NativeAdListener())
            .build()
        // Load failures reach NativeAdListener, which only logs them, so ad keeps its previous
        // value.
        adLoader.loadAd(AdRequest.Builder().build())
    }
    // Only the horizontal and bottom insets are used, since the top bar already covers the top.
    // For example, a scaffold top padding of 56dp plus a 48dp navigation bar gives list padding of
    // 56dp at the top and 48dp at the bottom.
    val systemBars = WindowInsets.systemBars
        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        .asPaddingValues()
    // pullRefresh sits on the outer Box, so both the list and the inline error text can start a
    // refresh.
    Box(
        modifier
            .pullRefresh(pullRefreshState)
            .fillMaxSize(),
    ) {
        Column(Modifier.fillMaxSize()) {
            if (!state.isError) {
                // weight(1f) gives the list only the space left after the banner, which keeps the
                // banner pinned below it.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f),
                    contentPadding = contentPadding + systemBars,
                ) {
                    addNotificationItems(
                        state = state,
                        nativeAd = ad.value,
                        onOpenCourse = onOpenCourse,
                        onOpenHelp = onOpenHelp,
                        onPremium = onPremium,
                        onAccount = onAccount,
                        onOpenItem = onOpenItem,
                        onItem = onItem,
                    )
                }
            } else {
                // verticalScroll makes this area scrollable so drags reach the pullRefresh
                // nested-scroll handler; without it, pulling to retry would not register.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        text = stringResource(R.string.load_error),
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body,
                    )
                }
            }
            // The banner is left out for premium users, matching the native ad skip above.
            if (!state.isPremium) {
                BottomAdBanner()
            }
        }
        // Drawn after the column, so it overlays the list while a deep link is being handled.
        if (isLaunching) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
            )
        }
        // Placed last, so the indicator draws above both the list and the launch spinner.
        RefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter),
        )
    }
}

@Composable
private fun LoadingContent(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ErrorContent(
    isRefreshing: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keeps its own pull state, separate from LoadedContent's, because this body replaces that one
    // when uiState is Error.
    val pullRefreshState = rememberPullRefreshState(
        isRefreshing,
        onRetry,
    )
    // fillMaxSize comes before verticalScroll, so the scroll container spans the screen and a pull
    // anywhere counts.
    Box(
        modifier = modifier
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.error_message),
            modifier = Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        RefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter),
        )
    }
}

private fun LazyListScope.addNotificationItems(
    state: NotificationListUiState.Loaded,
    nativeAd: NativeAd?,
    onOpenCourse: (DateTime) -> Unit,
    onOpenHelp: () -> Unit,
    onPremium: () -> Unit,
    onAccount: () -> Unit,
    onOpenItem: () -> Unit,
    onItem: (NotificationModel) -> Unit,
) {
    val items = state.items
    val header = state.header
    // The month header adds an extra first row only when the state has one; it sits outside items,
    // so it does not shift the ad position.
    if (header != null) {
        item {
            CourseReviewMonthItem(
                target = header,
                onClick = {
                    onOpenCourse(header)
                },
            )
        }
    }
    // contentType returns null for every row, so all rows share one type, including those that
    // also carry the ad.
    items(
        count = items.size,
        key = { notificationItemKey(state, it, items[it]) },
        contentType = { null },
    ) {
        // The ad is emitted inside the same lazy item as its notification, so it scrolls with that
        // row and shares its key.
        val item = items[it]
        NotificationListItem(
            notification = item,
            label = state.label,
            onOpenHelp = onOpenHelp,
            onPremium = onPremium,
            onAccount = onAccount,
            onOpenItem = onOpenItem,
            onItem = onItem,
        )
        // Example: with five notifications the ad shows under index 2, with two it shows under
        // index 1, and with none there is no row and no ad.
        if (!state.isPremium) {
            // The native ad follows the third item, or the last one when there are fewer.
            if (items.size < 3 && it == items.lastIndex || items.size >= 3 && it == 2) {
                NotificationNativeAd(nativeAd)
            }
        }
    }
}

/**
 * Keys a row by the notification paired with the current label, so a label change gives every row
 * a new key and resets its remembered state.
 */
private fun notificationItemKey(
    state: NotificationListUiState.Loaded,
    index: Int,
    notification: NotificationModel,
) = Pair(notification, state.label)

@Composable
private operator fun PaddingValues.plus(other: PaddingValues): PaddingValues {
    val layoutDirection = LocalLayoutDirection.current
    return PaddingValues(
        start = (calculateStartPadding(layoutDirection) + other.calculateStartPadding(layoutDirection)),
        end = (calculateEndPadding(layoutDirection) + other.calculateEndPadding(layoutDirection)),
        top = (calculateTopPadding() + other.calculateTopPadding()),
        bottom = (calculateBottomPadding() + other.calculateBottomPadding()),
    )
}
