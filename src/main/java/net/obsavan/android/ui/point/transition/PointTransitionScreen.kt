/*
 * Shows a screen of point balances over time. The public composable collects state and one-shot
 * events from PointTransitionViewModel, turns events into snackbars, and maps each user action to
 * an activity launch, an activity finish or a view-model call. The private overload renders only
 * from PointTransitionUiState: a spinner while loading, or a Loaded view with a total header, a
 * chart, a period selector and the balance list. The graph's own state decides whether a blocking
 * loading dialog, an error dialog or a premium overlay over a sample chart appears. The floating
 * button shown depends on whether the loaded data is premium.
 */
package net.obsavan.android.ui.point.transition

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.chart.PointLineChart
import app.ui.chart.SampleLineChart
import transition.TransitionPeriodTabBar as PeriodSelector
import transition.PointAccountItem as PointBalanceListItem
import transition.TotalPointHeader
import transition.TransitionLoadingDialog
import app.analytics.online.logPointTotal
import kotlinx.coroutines.launch
import app.analytics.LocalAnalytics
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.TrialInfoModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.activity.PointDetailActivity
import resources.R
import point.transition.PointTransitionScreenData
import theme.AppTheme
import theme.palette01
import theme.palette02
import theme.palette15
import app.analytics.events.trackAccountDetailPointTransition
import androidx.compose.material.TextButton as DialogButton
import ui.component.FilledFloatingButton
import ui.component.TextStdButton

/**
 * Used as extra bottom padding below the list content in LoadedContent, not as a height applied to
 * the top bar.
 */
private val TopBarHeight = 72.dp

/**
 * Stateful entry point that reads the view model, built by default with
 * PointTransitionViewModel.FACTORY, and wires its callbacks into the stateless overload below.
 * Back and the error dialog both finish the hosting activity; if activity is null they do nothing.
 */
@Composable
fun PointTransitionScreen(
    modifier: Modifier = Modifier,
    viewModel: PointTransitionViewModel = viewModel(factory = PointTransitionViewModel.FACTORY),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // and events are not read in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()

    val context = LocalContext.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    val messageDisplayer = remember { SnackbarHostState() }
    val analytics = LocalAnalytics.current
    // Keyed on Unit, so the screen-view event is tracked once per entry into composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        analytics.trackAccountDetailPointTransition()
    }

    // Restarts whenever the events value changes. Each run handles only the first pending event
    // and then hands it to consumeEvent; any change that call makes to events restarts this effect
    // for the next event.
    LaunchedEffect(events) {
        events.firstOrNull()?.let { event ->
            when (event) {
                is PointTransitionEvent.ShowMessage ->
                    scope.launch {
                        // Launched in the remembered scope rather than inside the effect, because
                        // the effect is cancelled when its key changes and would cut the snackbar
                        // short. showSnackbar suspends until the message is dismissed or times
                        // out.
                        messageDisplayer.showSnackbar(message = context.getString(event.messageResId))
                    }
            }
            viewModel.consumeEvent(event)
        }
    }

    // Tapping a balance opens its detail screen by remoteId and name, and a premium tag opens the
    // billing screen with that tag string. The premium floating button ends in onDismiss, which
    // logs the point-total analytics event and asks the view model to refresh.
    PointTransitionScreen(
        uiState = uiState,
        modifier = modifier,
        messageDisplayer = messageDisplayer,
        onBack = { activity?.finish() },
        onPeriodChange = viewModel::selectPeriod,
        onBalanceClick = { balance ->
            context.startActivity(PointDetailActivity.createIntent(context, balance.remoteId, balance.name))
        },
        onTagClick = { tag ->
            context.startActivity(BillingPremiumActivity.createIntent(context, tag))
        },
        onUpdateTotalClick = { activity?.finish() },
        onDismiss = {
            analytics.logPointTotal()
            viewModel.refresh()
        },
    )
}

/**
 * Stateless renderer whose callbacks all default to no-ops, so it can be composed without a view
 * model. Which content and which floating button appear is chosen purely from uiState.
 */
@Composable
private fun PointTransitionScreen(
    uiState: PointTransitionUiState,
    modifier: Modifier = Modifier,
    messageDisplayer: SnackbarHostState = remember { SnackbarHostState() },
    onBack: () -> Unit = {},
    onPeriodChange: (TransitionPeriod) -> Unit = {},
    onBalanceClick: (PointBalanceModel) -> Unit = {},
    onTagClick: (String) -> Unit = {},
    onUpdateTotalClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // The top bar takes the top and horizontal system-bar insets; LoadedContent adds the bottom
    // and horizontal insets for the list separately.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.point_transition_title)) },
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = palette02(),
                elevation = 0.dp,
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = messageDisplayer,
            )
        },
        floatingActionButton = {
            when (uiState) {
                // No floating button is shown while the whole screen is loading.
                PointTransitionUiState.Loading -> {}
                is PointTransitionUiState.Loaded -> {
                    // Premium users get a button that runs the refresh path. Others get a
                    // differently coloured one that opens billing with the tag
                    // "update_point_total_balance".
                    if (uiState.data.isPremium) {
                        UpdateDataFab(
                            modifier =
                                Modifier.windowInsetsPadding(
                                    WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
                                ),
                            onClick = onDismiss,
                        )
                    } else {
                        UpdateDataPremiumFab(
                            modifier =
                                Modifier.windowInsetsPadding(
                                    WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
                                ),
                            onClick = { onTagClick("update_point_total_balance") },
                        )
                    }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
    ) { contentPadding ->
        when (uiState) {
            // contentPadding is not passed here; the spinner box fills the available size and
            // centres the indicator.
            PointTransitionUiState.Loading -> {
                LoadingContent(
                    modifier = modifier,
                )
            }
            is PointTransitionUiState.Loaded ->
                LoadedContent(
                    state = uiState.data,
                    contentPadding = contentPadding,
                    modifier = modifier,
                    onPeriodChange = onPeriodChange,
                    onBalanceClick = onBalanceClick,
                    onTagClick = onTagClick,
                    onUpdateTotalClick = onUpdateTotalClick,
                )
        }
    }
}

/**
 * Default-coloured floating button for premium users; it adds bottom navigation-bar inset padding
 * to the modifier it receives.
 */
@Composable
private fun UpdateDataFab(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    FilledFloatingButton(
        onClick = onClick,
        modifier =
            modifier.windowInsetsPadding(
                WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
            ),
    ) {
        Text(text = stringResource(R.string.point_transition_update_data))
    }
}

/**
 * Same label as UpdateDataFab, but with a palette01 background and palette02 content colour; used
 * for non-premium users.
 */
@Composable
private fun UpdateDataPremiumFab(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    FilledFloatingButton(
        onClick = onClick,
        modifier =
            modifier.windowInsetsPadding(
                WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
            ),
        colors =
            ButtonDefaults
                .buttonColors(
                    backgroundColor = palette01(),
                    contentColor = palette02(),
                ),
    ) {
        Text(text = stringResource(R.string.point_transition_update_data))
    }
}

/**
 * Full-size, centred progress indicator shown while uiState is Loading.
 */
@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Renders a Loaded state: first any dialog implied by graphState, then one LazyColumn holding the
 * header, chart, period selector and balance list.
 */
@Composable
private fun LoadedContent(
    state: PointTransitionScreenData,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    onPeriodChange: (TransitionPeriod) -> Unit,
    onBalanceClick: (PointBalanceModel) -> Unit,
    onTagClick: (String) -> Unit,
    onUpdateTotalClick: () -> Unit,
) {
    val totalBalance =
        remember(state.pointBalances) {
            // Recomputed only when pointBalances changes; an empty list gives zero.
            state.pointBalances.sumOf { it.amount }
        }
    // Starts true. The chart's onTouch sets it to the negation of the value it reports, so while
    // the chart reports true the list stops accepting scroll gestures.
    var isExpanded by remember { mutableStateOf(true) }

    // Dialogs are drawn in addition to the list, not instead of it; Sample and Data show no
    // dialog.
    when (state.graphState) {
        GraphState.Loading -> {
            // Dismissing the loading dialog does more than close it: it switches the period to
            // MONTH through onPeriodChange.
            TransitionLoadingDialog(onDismissRequest = { onPeriodChange(TransitionPeriod.MONTH) })
        }
        is GraphState.Error -> {
            // Both tapping OK and dismissing the error dialog call onUpdateTotalClick, which the
            // public screen wires to finishing the activity.
            AlertDialog(
                onDismissRequest = onUpdateTotalClick,
                confirmButton = {
                    DialogButton(onClick = onUpdateTotalClick) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                title = { Text(text = stringResource(R.string.point_transition_error_title)) },
                text = { Text(text = stringResource(R.string.point_transition_error_message)) },
            )
        }
        else -> {}
    }

    val insetsPadding =
        WindowInsets.systemBars
            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            .asPaddingValues()
    // Adds the scaffold padding and the system-bar insets on each side. For example, 0dp scaffold
    // start plus a 24dp left inset gives a start of 24dp. A 0dp scaffold bottom plus a 48dp
    // navigation bar plus TopBarHeight's 72dp gives a bottom of 120dp. Top uses only the scaffold
    // padding, since the top bar already took the top inset.
    val adjustedPadding =
        PaddingValues(
            start =
                contentPadding.calculateStartPadding(LocalLayoutDirection.current) +
                    insetsPadding.calculateStartPadding(LocalLayoutDirection.current),
            top = contentPadding.calculateTopPadding(),
            end =
                contentPadding.calculateEndPadding(LocalLayoutDirection.current) +
                    insetsPadding.calculateEndPadding(LocalLayoutDirection.current),
            bottom = contentPadding.calculateBottomPadding() + insetsPadding.calculateBottomPadding() + TopBarHeight,
        )

    // userScrollEnabled follows isExpanded, so chart touches can pause user scrolling;
    // programmatic scrolling is unaffected.
    LazyColumn(
        modifier = modifier,
        contentPadding = adjustedPadding,
        userScrollEnabled = isExpanded,
    ) {
        item {
            Spacer(Modifier.height(24.dp))
            TotalPointHeader(
                amount = totalBalance,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        item {
            Spacer(Modifier.height(16.dp))
            // IntrinsicSize.Max makes the box as tall as the taller of the 220dp chart and the
            // overlay's content. The overlay's fillMaxHeight then stretches it to that height
            // rather than to the whole list.
            Box(
                modifier = Modifier.height(IntrinsicSize.Max),
            ) {
                when (val gs = state.graphState) {
                    // Sample draws a placeholder chart with PremiumOverlay stacked on top of it,
                    // because later children in a Box are drawn above earlier ones.
                    GraphState.Sample -> {
                        SampleLineChart(modifier = Modifier.height(220.dp))
                        PremiumOverlay(
                            period = state.transitionPeriod,
                            trialInfo = state.trialInfo,
                            onClick = { onTagClick("to_transition") },
                            modifier = Modifier.fillMaxHeight(),
                        )
                    }
                    // While loading or after an error, the real chart is still drawn, with an
                    // empty map, at the same 220dp height.
                    GraphState.Loading, is GraphState.Error -> {
                        PointLineChart(
                            data = emptyMap(),
                            onTouch = { isExpanded = !it },
                            modifier = Modifier.height(220.dp),
                        )
                    }
                    is GraphState.Data -> {
                        // gs is the smart-cast Data state bound in the when subject, which gives
                        // access to its map.
                        PointLineChart(
                            data = gs.map,
                            onTouch = { isExpanded = !it },
                            modifier = Modifier.height(220.dp),
                        )
                    }
                }
            }
        }
        item {
            Spacer(Modifier.height(16.dp))
            // The selector receives isPremium and the current period; each selection goes straight
            // to onPeriodChange.
            PeriodSelector(
                modifier = Modifier.fillMaxWidth(),
                isPremium = state.isPremium,
                selectedPeriod = state.transitionPeriod,
                onChange = onPeriodChange,
            )
            Spacer(Modifier.height(32.dp))
        }

        // Balance rows follow the header items in the same LazyColumn, so they scroll together
        // with the chart.
        pointBalanceItems(
            pointBalances = state.pointBalances,
            onBalanceClick = onBalanceClick,
        )
    }
}

/**
 * Adds a title item followed by one item per balance; the title is emitted even when pointBalances
 * is empty.
 */
private fun LazyListScope.pointBalanceItems(
    pointBalances: List<PointBalanceModel>,
    onBalanceClick: (PointBalanceModel) -> Unit,
) {
    item {
        Text(
            text = stringResource(R.string.point_transition_balance_list_title),
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
    // Without a key, items identifies rows by position. Every row is followed by a divider,
    // including the last one.
    items(pointBalances) { balance ->
        PointBalanceListItem(
            pointBalance = balance,
            onClick = onBalanceClick,
        )
        Divider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}

/**
 * Covers the sample chart with a message built from the period's label and a call-to-action button
 * whose text depends on trial eligibility.
 */
@Composable
private fun PremiumOverlay(
    period: TransitionPeriod,
    trialInfo: TrialInfoModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clickable has an empty handler and no indication, so taps on the overlay area produce no
    // ripple and trigger nothing; only the button below navigates.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource =
                        remember {
                            MutableInteractionSource()
                        },
                    indication = null,
                    onClick = { },
                ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The selected period's localized label is prefixed to a fixed string literal, and the \n
        // inside that literal splits the message over two lines.
        Text(
            text =
                stringResource(period.labelResId) +
                    "\u306e\u63a8\u79fb\u306f\n\u30d7\u30ec\u30df\u30a2\u30e0\u52a0\u5165\u3067\u95b2\u89a7\u3067\u304d\u307e\u3059",
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        Spacer(Modifier.height(16.dp))
        // Clicking calls onClick, which LoadedContent wires to onTagClick("to_transition").
        TextStdButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp),
            colors =
                ButtonDefaults
                    .buttonColors(
                        backgroundColor = palette01(),
                        contentColor = palette15(),
                    ),
        ) {
            // When canTrial is true, the label is formatted with trialDays; otherwise the plain
            // join label is used.
            val label =
                if (trialInfo.canTrial) {
                    stringResource(R.string.premium_trial_button, trialInfo.trialDays)
                } else {
                    stringResource(R.string.premium_join_button)
                }
            Text(text = label)
        }
    }
}
