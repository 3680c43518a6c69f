/*
 * Builds the shared group top screen. A stateful entry point collects the view model's state flows
 * and handles one-shot events: finishing the activity, showing snackbars and opening the invite
 * share chooser. It also owns the visibility of the dialogs and the bottom sheet, and passes plain
 * state and callbacks to a stateless overload. That overload picks the owner or member settings
 * sheet and draws the top bar, the invite button and, for the Loaded state, LoadedContent.
 * LoadedContent keeps a period pager in step with the view model through onPeriodChange and reads
 * summaries and histories for the pager's current month. It captures on-screen bounds of the
 * member header and the graph, which place the coach mark overlay and the graph popup.
 */
package net.obsavan.android.ui.share.top

import app.analytics.LocalAnalyticsService
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ui.share.component.MemberInfoCoachMark as CoachMarkOverlay
import share.top.component.GoalCard
import share.top.component.PeriodCarousel as GraphPager
import share.top.component.PairTotalBalance as MemberBalanceHeader
import components.MonthlySummaryCard
import selector.MonthPeriodSelector as PeriodSelector
import share.top.component.rememberPeriodCarouselState as rememberPeriodPagerState
import share.top.component.shareGroupHistoryList as shareGroupHistoryItems
import app.share.dialog.ShareGroupDeleteConfirmDialog as GroupDeleteConfirmDialog
import app.share.dialog.ShareGroupLeaveConfirmDialog as GroupLeaveConfirmDialog
import goal.GoalEditDialog
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ui.component.BubblePosition
import net.obsavan.android.ui.share.CoachMarkUiState
import net.obsavan.android.ui.share.ShareGroupActivity
import net.obsavan.android.ui.share.analyze.category.ShareGroupAnalyzeCategoryActivity
import net.obsavan.android.ui.share.setting.account.ShareGroupAccountSettingActivity
import net.obsavan.android.ui.share.setting.mycolor.ShareGroupMyColorSettingActivity
import org.joda.time.YearMonth
import setting.ShareGroupMemberSettingBottomSheet
import setting.ShareGroupOwnerSettingBottomSheet
import theme.AppTheme
import theme.BackgroundColor
import theme.BrandColor
import theme.BubbleTextColor
import theme.TopBarTitleColor
import tracking.trackAccountSettingClick
import tracking.trackShareGroupTopView
import app.color.findActivity
import components.PrimaryButton as BottomButton
import ui.component.Bubble
import ui.component.Bubble as BubbleStyle

/**
 * Extra space after the last list item, added on top of the scaffold's bottom padding and the
 * bottom system bar inset. With 0dp scaffold padding and a 48dp navigation bar, the list gets
 * 120dp of bottom padding in total.
 */
private val ContentBottomInset = 72.dp

/**
 * Stateful entry point that wires the view model's flows and actions, activity navigation and
 * local dialog flags into the stateless overload below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShareGroupTopScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupTopViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        factory = ShareGroupTopViewModel.FACTORY
    ),
) {
    val analyticsService = LocalAnalyticsService.current
    // Keyed on Unit, so the view is tracked once each time this screen enters composition rather
    // than on every recomposition.
    LaunchedEffect(Unit) {
        analyticsService.trackShareGroupTopView()
    }
    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values pause while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val coachMarkUiState by viewModel.coachMarkUiState.collectAsStateWithLifecycle()
    val graphViewPopupShown by viewModel.showGraphPopup.collectAsStateWithLifecycle()
    val events by viewModel.eventsState.collectAsStateWithLifecycle()
    // The sheet state is hoisted here so that the menu and sheet callbacks below can show and hide
    // the sheet.
    val modalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // This scope is tied to the composition. Work launched in it outlives restarts of the event
    // effect but is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the same host survives recomposition. It is shared with the stateless
    // overload, which hosts it in the Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }

    // Handle one event at a time and report it back once consumed
    LaunchedEffect(events) {
        // Only the head of the list is handled per run. On an empty list the effect returns
        // without consuming anything. The effect relaunches whenever events changes.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            // findActivity can yield null, in which case Exit does nothing here but is still
            // reported as consumed below.
            ShareGroupTopEvent.Exit -> context.findActivity()?.finish()
            // The snackbar runs in the remembered scope, not in this effect. A new events value
            // cancels the effect but does not cut off a snackbar that is already showing, even
            // though showSnackbar suspends until it is dismissed.
            ShareGroupTopEvent.ShowCompletionMessage -> coroutineScope.launch {
                snackbarHostState.showSnackbar(context.getString(R.string.share_group_completion_message))
            }
            // Both failure events show the same error message.
            ShareGroupTopEvent.ShowGroupDeleteFailedMessage, ShareGroupTopEvent.ShowGroupLeaveFailedMessage -> coroutineScope.launch {
                snackbarHostState.showSnackbar(context.getString(R.string.share_group_error_message))
            }
            is ShareGroupTopEvent.ShowShareInvitation -> {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // The expiry is formatted with a pattern taken from string resources, so the
                    // date format can differ by locale.
                    val expiresAt = event.expires.toString(
                        context.getString(R.string.share_group_invite_expires_format)
                    )
                    // The invite text takes the invitation URL and the formatted expiry as its two
                    // format arguments, in that order.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        context.getString(R.string.share_group_invite_message, event.invitationUrl, expiresAt)
                    )
                    type = "text/plain"
                }
                // A chooser with a null title lets the user pick the app that receives the
                // plain-text invite.
                context.startActivity(Intent.createChooser(intent, null))
            }
        }
        // Reported right after the branch starts its work, without waiting for a snackbar to
        // finish or the chooser to close.
        viewModel.onEventConsumed(event)
    }

    // These flags use remember rather than rememberSaveable, so an open dialog is not restored
    // after a configuration change.
    var goalDialogShown by remember { mutableStateOf(false) }
    var deleteDialogShown by remember { mutableStateOf(false) }
    var leaveDialogShown by remember { mutableStateOf(false) }

    // An else-if chain, so at most one dialog is composed. If several flags were true, goal wins
    // over delete, and delete wins over leave.
    if (goalDialogShown) {
        // The dialog gets the current goal when the state is Loaded, or an empty string while
        // loading.
        GoalEditDialog(
            { goalDialogShown = false },
            when (val state = uiState) {
                is ShareGroupTopUiState.Loaded -> state.shareGroup.goal
                else -> ""
            },
            viewModel::updateGoal,
        )
    } else if (deleteDialogShown) {
        // The first lambda clears the flag and the second is the view model's delete action.
        GroupDeleteConfirmDialog(
            { deleteDialogShown = false },
            viewModel::deleteShareGroup,
        )
    } else if (leaveDialogShown) {
        // Same shape as the delete dialog, but wired to leaving the group.
        GroupLeaveConfirmDialog(
            { leaveDialogShown = false },
            viewModel::leaveShareGroup,
        )
    }

    // Each settings callback starts hiding the sheet in a coroutine and sets its dialog flag right
    // away, without waiting for the hide animation. The coach mark callback dismisses the mark
    // before opening ShareGroupActivity with the extra true argument.
    ShareGroupTopScreen(
        uiState = uiState,
        coachMarkUiState = coachMarkUiState,
        showGraph = graphViewPopupShown,
        modifier = modifier,
        sheetState = modalSheetState,
        snackbarHostState = snackbarHostState,
        onBackClick = { context.findActivity()?.finish() },
        onMenuClick = {
            coroutineScope.launch { modalSheetState.show() }
        },
        onInviteClick = viewModel::requestInviteUrl,
        onTotalBalanceClick = {
            context.startActivity(ShareGroupActivity.createIntent(context, viewModel.shareGroupId))
        },
        onGoalSettingClick = {
            coroutineScope.launch { modalSheetState.hide() }
            goalDialogShown = true
        },
        onMyColorSettingClick = {
            coroutineScope.launch { modalSheetState.hide() }
            context.startActivity(
                ShareGroupMyColorSettingActivity.createIntent(context, viewModel.shareGroupId)
            )
        },
        onAccountSettingClick = {
            analyticsService.trackAccountSettingClick()
            coroutineScope.launch { modalSheetState.hide() }
            context.startActivity(
                ShareGroupAccountSettingActivity.createIntent(context, viewModel.shareGroupId)
            )
        },
        onGroupDeleteClick = {
            coroutineScope.launch { modalSheetState.hide() }
            deleteDialogShown = true
        },
        onGroupLeaveClick = {
            coroutineScope.launch { modalSheetState.hide() }
            leaveDialogShown = true
        },
        onSheetCloseClick = {
            coroutineScope.launch { modalSheetState.hide() }
        },
        onPeriodChange = viewModel::selectPeriod,
        onCoachMarkClick = {
            viewModel.dismissCoachMark()
            context.startActivity(ShareGroupActivity.createIntent(context, viewModel.shareGroupId, true))
        },
        onViewMoreClick = { month ->
            context.startActivity(
                ShareGroupAnalyzeCategoryActivity.newIntent(
                    context = context,
                    shareGroupId = viewModel.shareGroupId,
                    targetDate = month,
                )
            )
        },
        onGraphViewPopupClose = viewModel::markGraphPopupShown,
    )
}

/**
 * Scrollable content for a loaded group. In order, it holds the member header, goal card, graph
 * pager, period selector, monthly summary and history rows, plus an optional popup anchored under
 * the graph.
 */
@Composable
internal fun LoadedContent(
    uiState: ShareGroupTopUiState.Loaded,
    contentPadding: PaddingValues,
    showGraph: Boolean,
    modifier: Modifier = Modifier,
    memberHeaderModifier: Modifier = Modifier,
    onTotalBalanceClick: () -> Unit,
    onGoalSettingClick: () -> Unit,
    onPeriodChange: (YearMonth) -> Unit,
    onViewMoreClick: (YearMonth) -> Unit,
    onGraphViewPopupClose: () -> Unit,
) {
    // The current user comes first
    val members = remember(uiState.shareGroup.members) {
        // sortedWith is stable, so only the current user moves to the front. For example, [B, A,
        // C] with current user A becomes [A, B, C]. The result is recomputed only when the members
        // list changes.
        uiState.shareGroup.members.sortedWith(
            compareBy { if (it.userId == uiState.currentUserId) 0 else 1 }
        )
    }
    // The pager starts at the position of selectedMonth within availableMonths.
    val periodPagerState = rememberPeriodPagerState(
        uiState.selectedMonth,
        uiState.availableMonths,
        uiState.availableMonths.indexOf(uiState.selectedMonth),
    )
    // Used by the previous and next arrows to animate the pager.
    val coroutineScope = rememberCoroutineScope()
    // snapshotFlow emits the current page once at start and again on each change. onPeriodChange
    // therefore fires for the initial month and after every swipe or arrow scroll. A new pager
    // state restarts this collection.
    LaunchedEffect(periodPagerState.pagerState) {
        snapshotFlow { periodPagerState.pagerState.currentPage }
            .collect { page -> onPeriodChange(uiState.availableMonths[page]) }
    }
    // The bottom system bar inset is converted to padding here, because the Scaffold's content
    // padding does not include it.
    val bottomInsetPadding = WindowInsets.systemBars.only(WindowInsetsSides.Bottom).asPaddingValues()
    // Window bounds of the graph, or null when the graph has not been laid out or has scrolled
    // above the window.
    var graphBounds by remember { mutableStateOf<Rect?>(null) }

    // The scaffold's start and end padding are resolved for the current layout direction. The
    // bottom padding adds the scaffold padding, the system bar inset and ContentBottomInset.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(BrandColor),
        contentPadding = PaddingValues(
            start = contentPadding.calculateStartPadding(LocalLayoutDirection.current),
            top = contentPadding.calculateTopPadding(),
            end = contentPadding.calculateEndPadding(LocalLayoutDirection.current),
            bottom = contentPadding.calculateBottomPadding() +
                bottomInsetPadding.calculateBottomPadding() + ContentBottomInset,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header takes memberHeaderModifier, so the caller can measure where it sits for the
        // coach mark.
        item {
            MemberBalanceHeader(
                uiState.currentUserId,
                members,
                uiState.totalBalance,
                memberHeaderModifier.background(BackgroundColor),
                onTotalBalanceClick,
            )
        }
        item {
            GoalCard(
                Modifier
                    .background(BackgroundColor)
                    .padding(start = 40.dp, top = 16.dp, end = 40.dp),
                uiState.shareGroup.goal,
                onGoalSettingClick,
            )
        }
        // When isGraphDataVisible is false, the pager gets an empty map, so no summary data
        // reaches the graph.
        item {
            GraphPager(
                periodPagerState,
                members,
                if (uiState.isGraphDataVisible) uiState.monthlySummaries else emptyMap(),
                Modifier
                    .background(BackgroundColor)
                    .padding(top = 20.dp, bottom = 32.dp)
                    .onGloballyPositioned { coordinates ->
                        val bounds = coordinates.boundsInWindow()
                        // A bottom edge at or above 0f means the graph is entirely above the
                        // window top, so the bounds are cleared and the popup is dropped. A bottom
                        // of -10f gives null, and a bottom of 400f keeps the bounds.
                        graphBounds = if (bounds.bottom > 0f) bounds else null
                    },
                onViewMoreClick,
            )
        }
        // currentPage is snapshot state, so reading it here recomposes the list when the page
        // changes. The summary card and the history rows then follow the visible month.
        val month = uiState.availableMonths[periodPagerState.pagerState.currentPage]
        item {
            // The arrows only move the pager by one page with animation. The month change then
            // reaches the view model through the snapshotFlow collection above.
            PeriodSelector(
                uiState.period.first,
                uiState.period.second,
                {
                    coroutineScope.launch {
                        periodPagerState.pagerState.animateScrollToPage(
                            periodPagerState.pagerState.currentPage - 1
                        )
                    }
                },
                {
                    coroutineScope.launch {
                        periodPagerState.pagerState.animateScrollToPage(
                            periodPagerState.pagerState.currentPage + 1
                        )
                    }
                },
            )
        }
        item {
            // A month without an entry in monthlySummaries passes null to the card.
            MonthlySummaryCard(uiState.monthlySummaries[month])
        }
        // History rows are added straight into this LazyColumn scope, with an empty list when the
        // month has no histories.
        shareGroupHistoryItems(uiState.shareGroup, uiState.histories[month] ?: emptyList())
    }

    // The popup appears only when the caller asks for it and the graph's bounds are known and
    // still on screen.
    if (showGraph) {
        graphBounds?.let { bounds ->
            val density = LocalDensity.current
            // Centered horizontally, 16dp above the bottom edge of the graph
            val offsetY = bounds.bottom.roundToInt() - with(density) { 16.dp.toPx() }.roundToInt()
            Popup(
                popupPositionProvider = object : PopupPositionProvider {
                    // The anchor bounds are ignored. X centers the popup in the window: a 1080px
                    // window and a 900px popup give 90. Y is the fixed offsetY.
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize,
                    ): IntOffset = IntOffset((windowSize.width - popupContentSize.width) / 2, offsetY)
                },
            ) {
                // Bubble whose pointer sits at the top center, above the title and close icon.
                Bubble(
                    BubbleStyle(18.dp, BubblePosition.TopCenter, AppTheme.colors.popupBackground),
                    Modifier.padding(horizontal = 16.dp),
                ) {
                    Row {
                        // weight with fill = false lets a long title shrink instead of pushing the
                        // close icon out of the row.
                        Text(
                            text = stringResource(id = R.string.share_group_graph_title),
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .padding(16.dp),
                            color = BubbleTextColor,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The close icon only calls back. The popup stays until the caller passes
                        // showGraph = false.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 8.dp, end = 8.dp)
                                .clickable {
                                    onGraphViewPopupClose()
                                },
                            tint = BrandColor,
                        )
                    }
                }
            }
        }
    }
}

/**
 * App bar with the title centered across the full width, and the back and menu buttons overlaid at
 * the start and end of the same Box.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    // Only the top and horizontal system bar insets apply. The bottom inset is handled by the
    // content padding and the invite button.
    TopAppBar(
        windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
        modifier = modifier,
        backgroundColor = BrandColor,
        elevation = 0.dp,
    ) {
        Box(contentAlignment = Alignment.CenterStart) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
            }
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.share_group_title),
                    color = TopBarTitleColor,
                    style = AppTheme.typography.topBarTitle,
                )
            }
            IconButton(onClick = onAction, modifier = Modifier.align(Alignment.CenterEnd)) {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
            }
        }
    }
}

/**
 * Stateless overload driven only by its parameters. Every callback defaults to a no-op, and the
 * sheet and snackbar states default to fresh remembered ones.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ShareGroupTopScreen(
    uiState: ShareGroupTopUiState,
    coachMarkUiState: CoachMarkUiState,
    showGraph: Boolean,
    modifier: Modifier = Modifier,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onBackClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onInviteClick: () -> Unit = {},
    onTotalBalanceClick: () -> Unit = {},
    onGoalSettingClick: () -> Unit = {},
    onMyColorSettingClick: () -> Unit = {},
    onAccountSettingClick: () -> Unit = {},
    onGroupDeleteClick: () -> Unit = {},
    onGroupLeaveClick: () -> Unit = {},
    onSheetCloseClick: () -> Unit = {},
    onPeriodChange: (YearMonth) -> Unit = {},
    onCoachMarkClick: () -> Unit = {},
    onViewMoreClick: (YearMonth) -> Unit = {},
    onGraphViewPopupClose: () -> Unit = {},
) {
    // Filled from the member header's onGloballyPositioned in root coordinates. It stays null
    // until the header has been laid out.
    var coachMarkTargetBounds by remember { mutableStateOf<Rect?>(null) }

    // In ShowState the overlay receives the header's bounds. A tap anywhere on the overlay calls
    // onCoachMarkClick, and zIndex 1f is applied to it.
    when (coachMarkUiState) {
        CoachMarkUiState.NoneState -> Unit
        CoachMarkUiState.ShowState -> {
            // Nothing is drawn for the coach mark until the header bounds are known.
            coachMarkTargetBounds?.let { bounds ->
                CoachMarkOverlay(
                    bounds,
                    Modifier
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { onCoachMarkClick() })
                        }
                        .zIndex(1f),
                )
            }
        }
    }

    // The sheet content depends on the state. The sheet itself opens and closes only through
    // sheetState.
    ModalBottomSheetLayout(
        sheetContent = {
            when (uiState) {
                is ShareGroupTopUiState.Loading -> {
                    // なにも描画しない
                }
                is ShareGroupTopUiState.Loaded -> {
                    if (uiState.isCurrentUserOwner) {
                        // Owner sheet mapping: the first action is goal, second is color, third is
                        // account, fourth is delete and fifth is close.
                        ShareGroupOwnerSettingBottomSheet(
                            onFirstAction = onGoalSettingClick,
                            onSecondAction = onMyColorSettingClick,
                            onFourthAction = onGroupDeleteClick,
                            onThirdAction = onAccountSettingClick,
                            onFifthAction = onSheetCloseClick,
                        )
                    } else {
                        // Member sheet: like the owner sheet, but the third action is leaving the
                        // group instead of deleting it.
                        ShareGroupMemberSettingBottomSheet(
                            onActionOne = onGoalSettingClick,
                            onActionTwo = onMyColorSettingClick,
                            onActionThree = onGroupLeaveClick,
                            onActionFour = onAccountSettingClick,
                            onActionFive = onSheetCloseClick,
                        )
                    }
                }
            }
        },
        sheetState = sheetState,
    ) {
        Scaffold(
            topBar = {
                TopBar(
                    onBack = onBackClick,
                    onAction = onMenuClick
                )
            },
            snackbarHost = {
                SnackbarHost(snackbarHostState)
            },
            floatingActionButton = {
                if (uiState !is ShareGroupTopUiState.Loaded) return@Scaffold
                // The invite button is offered until another member has joined
                val otherMember = uiState.shareGroup.members.firstOrNull { it.userId != uiState.currentUserId }
                if (otherMember == null) {
                    // Shown only in Loaded state and only while no member besides the current user
                    // exists. Members [me] show the button, and [me, B] hide it. The navigation
                    // bar padding keeps it above that bar.
                    BottomButton(
                        onInviteClick,
                        Modifier.windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)),
                    ) {
                        Icon(imageVector = Icons.Default.Add, contentDescription = null)
                    }
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            backgroundColor = BackgroundColor,
        ) { contentPadding ->
            when (uiState) {
                // While loading, the scaffold shows only its bar and background.
                ShareGroupTopUiState.Loading -> {
                    // なにも描画しない
                }
                is ShareGroupTopUiState.Loaded -> {
                    // Header bounds are taken with boundsInRoot for the coach mark overlay, while
                    // the graph uses boundsInWindow for its popup.
                    LoadedContent(
                        uiState = uiState,
                        contentPadding = contentPadding,
                        showGraph = showGraph,
                        modifier = modifier,
                        memberHeaderModifier = Modifier.onGloballyPositioned { coordinates ->
                            coachMarkTargetBounds = coordinates.boundsInRoot()
                        },
                        onTotalBalanceClick = onTotalBalanceClick,
                        onGoalSettingClick = onGoalSettingClick,
                        onPeriodChange = onPeriodChange,
                        onViewMoreClick = onViewMoreClick,
                        onGraphViewPopupClose = onGraphViewPopupClose,
                    )
                }
            }
        }
    }
}
