/*
 * Draws a share-group monthly history screen with Compose. The public
 * ShareGroupMonthlyHistoryScreen reads uiState from ShareGroupHistoryViewModel, logs one view
 * event for its displayType, and hands the state to a private overload that lays out a Scaffold.
 * The top bar title and the body are both chosen from the same ShareGroupMonthlyHistoryUiState:
 * Loading shows an empty title with a spinner, while the loaded All, Category and Hidden states
 * show a month selector above a lazy list. Only Category adds a total-payment row and a bar chart
 * ahead of the history list that ends every loaded state. Month navigation calls
 * moveToPreviousMonth and moveToNextMonth on the view model, which updates uiState and recomposes
 * the screen.
 */
package net.obsavan.android.ui.share.analyze.history

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.component.AutoSizeText
import barchart.MonthlyBarChart
import barchart.MonthlyBarChartEntry
import selector.MonthPeriodSelector as PeriodSwitcher
import share.top.component.shareGroupHistoryList
import ui.component.TextSpacing
import app.money.CurrencyFormatter
import app.color.findActivity
import app.analytics.LocalAnalyticsService
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.ui.analytics.AnalyticsService
import org.joda.time.YearMonth
import res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.analytics.share.*

@Composable
private fun screenContent(
    state: ShareGroupMonthlyHistoryUiState,
    onBackClick: () -> Unit
) {
    // The when is an expression, so it must cover every state; Loading gets an empty title because
    // no month is known yet.
    val title = when (state) {
        ShareGroupMonthlyHistoryUiState.Loading -> {
            ""
        }

        is ShareGroupMonthlyHistoryUiState.All -> {
            // YearMonth.now() reads the device clock on each recomposition. When the target month
            // falls in another year, for example month 11 of last year, the year-and-month format
            // receives last year and 11; within the current year only the month number is passed.
            val currentYear = YearMonth.now().year
            if (currentYear != state.targetMonth.year) {
                stringResource(
                    R.string.mpk_screen_share_analyze_monthly_history_all_title_format,
                    state.targetMonth.year,
                    state.targetMonth.monthOfYear
                )
            } else {
                stringResource(
                    R.string.mpk_screen_share_analyze_monthly_history_all_title_not_yearly_format,
                    state.targetMonth.monthOfYear
                )
            }
        }

        is ShareGroupMonthlyHistoryUiState.Category -> {
            // Category titles show the category name from state instead of a formatted month.
            state.categoryName
        }

        is ShareGroupMonthlyHistoryUiState.Hidden -> {
            stringResource(R.string.mpk_screen_share_analyze_monthly_history_hidden_title)
        }
    }
    // The title is resolved here and passed as plain text, so TopBar needs no knowledge of the
    // state types.
    TopBar(
        title = title,
        onBack = onBackClick
    )
}

@Composable
private fun bodyContent(
    state: ShareGroupMonthlyHistoryUiState,
    modifier: Modifier,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    contentPadding: PaddingValues
) {
    // Both branches apply the Scaffold content padding so the body starts below the top bar.
    when (state) {
        ShareGroupMonthlyHistoryUiState.Loading -> {
            LoadingContent(modifier.padding(contentPadding))
        }

        is ShareGroupMonthlyHistoryUiState.Loaded -> {
            LoadedContent(
                uiState = state,
                modifier = modifier.padding(contentPadding),
                onPreviousClick = onPreviousClick,
                onNextClick = onNextClick
            )
        }
    }
}

@Composable
private fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    // Only the top and horizontal system-bar insets are applied here, and the bottom inset is
    // applied by the LazyColumn in LoadedContent, so each edge is padded once. Elevation 0 keeps
    // the bar flat against the body.
    TopAppBar(
        windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        modifier = modifier,
        backgroundColor = ColorPalette.palette06,
        elevation = 0.dp
    ) {
        topBarContent(
            onBackClick = onBack,
            title = title
        )
    }
}

@Composable
private fun topBarContent(
    onBackClick: () -> Unit,
    title: String
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // The button is pinned to the start of the Box while the Row below fills the same Box, so
        // the title is centred across the whole bar rather than the space after the icon.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null
            )
        }
        // The horizontal padding keeps the centered title clear of the back button.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 48.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A single line with an ellipsis keeps a long category name from making the bar
            // taller.
            Text(
                text = title,
                color = ColorPalette.titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeAccessor.typography.titleStyle
            )
        }
    }
}

@Composable
private fun TotalPayment(
    month: YearMonth,
    amount: Double,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Holds the CurrencyFormatter looked up for this context; it formats the amount shown on the
    // right.
    val currencySymbolString = CurrencyFormatter.getInstance(context)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and the amount each have weight 1f, so they split the row width evenly, with
        // the amount end-aligned in its half.
        Text(
            text = stringResource(
                R.string.mpk_screen_share_analyze_monthly_history_total_payment_title_format,
                month.year, month.monthOfYear
            ),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style = ThemeAccessor.typography.bodyStyle,
        )
        AutoSizeText(
            text = currencySymbolString.formatWithSymbolAndExcludeFloat(amount),
            modifier = Modifier.weight(1f),
            style = ThemeAccessor.typography.titleStyle,
            textAlign = TextAlign.End,
            size = TextSpacing(28.sp, 1.sp),
        )
    }
}

private fun createMember(
    role: ShareGroupMemberModel.Role,
    memberId: Long,
    accountName: String,
    imageUrl: String
): ShareGroupMemberModel {
    return ShareGroupMemberModel(
        role,
        accountName,
        memberId,
        "JPY",
        accountName,
        "",
        "",
        "",
        imageUrl,
        "",
        "",
        0,
        1,
        0,
        1
    )
}

@Composable
fun LoadedContent(
    uiState: ShareGroupMonthlyHistoryUiState.Loaded,
    modifier: Modifier = Modifier,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit
) {
    // The selector sits above the list, and the list takes weight 1f, so it fills the remaining
    // height and scrolls on its own while the selector stays fixed.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // targetPeriod is a pair whose first and second values are passed positionally to the
        // selector along with the two navigation callbacks.
        PeriodSwitcher(
            uiState.targetPeriod.first,
            uiState.targetPeriod.second,
            onPreviousClick,
            onNextClick
        )
        // Bottom and horizontal insets become the list's content padding, so the last item can
        // scroll clear of the navigation bar.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = WindowInsets.systemBars
                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                .asPaddingValues()
        ) {
            populateLazyColumn(
                lazyListScope = this,
                loaded = uiState
            )
        }
    }
}

/**
 * A plain function rather than a composable, because it only registers item lambdas on the given
 * LazyListScope that Compose runs later.
 */
private fun populateLazyColumn(
    lazyListScope: LazyListScope,
    loaded: ShareGroupMonthlyHistoryUiState.Loaded,
) {
    when (loaded) {
        is ShareGroupMonthlyHistoryUiState.Category -> {
            lazyListScope.item {
                TotalPayment(
                    month = loaded.targetMonth,
                    amount = loaded.totalPayment
                )
            }
            lazyListScope.item {
                Box(modifier = Modifier.height(10.dp))
            }
            if (loaded.monthlyPayments.isNotEmpty()) {
                lazyListScope.item {
                    // The first and last keys become the chart range, so the map's iteration order
                    // must run from the earliest month to the latest. Each entry is labelled with
                    // its month as yyyy-MM, so month 3 gives a label ending in -03, and its amount
                    // is converted to Double.
                    MonthlyBarChart(
                        startMonth = loaded.monthlyPayments.keys.first(),
                        endMonth = loaded.monthlyPayments.keys.last(),
                        entries = loaded.monthlyPayments.map { (yearMonth, amount) ->
                            MonthlyBarChartEntry(
                                label = yearMonth.toString("yyyy-MM"),
                                value = amount.toDouble()
                            )
                        }
                    )
                }
                lazyListScope.item {
                    Box(modifier = Modifier.height(10.dp))
                }
            }
        }

        is ShareGroupMonthlyHistoryUiState.All,
        is ShareGroupMonthlyHistoryUiState.Hidden -> {
            // These states show only the history list.
        }
    }
    // This runs after the when for every loaded state, so the history list always comes last,
    // below any Category header items.
    lazyListScope.shareGroupHistoryList(
        loaded.shareGroup,
        loaded.histories,
        true
    )
}

@Composable
private fun LoadingContent(
    modifier: Modifier = Modifier
) {
    // Fills the padded area and centres an indeterminate spinner while the state is Loading.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
fun ShareGroupMonthlyHistoryScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupHistoryViewModel = viewModel(factory = ShareGroupHistoryViewModel.factory)
) {
    val context = LocalContext.current
    val activity: Activity? = context.findActivity()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val eventService: AnalyticsService = LocalAnalyticsService.current
    // Keyed on Unit, the effect runs once when the screen enters composition, so month changes and
    // recompositions log no further view events.
    LaunchedEffect(Unit) {
        // displayType is read from the view model rather than from uiState, so the event is chosen
        // even while the state is still Loading.
        when (viewModel.displayType) {
            DisplayType.ALL -> {
                eventService.logAllMonthlyHistoryView()
            }

            DisplayType.CATEGORY -> {
                eventService.logCategoryMonthlyHistoryView()
            }

            DisplayType.HIDDEN -> {
                eventService.logHiddenMonthlyHistoryView()
            }
        }
    }
    // findActivity can return null; in that case back does nothing, and otherwise it finishes the
    // hosting activity.
    ShareGroupMonthlyHistoryScreen(
        state = uiState,
        modifier = modifier,
        onBackClick = { activity?.finish() },
        onPreviousClick = viewModel::moveToPreviousMonth,
        onNextClick = viewModel::moveToNextMonth
    )
}

@Composable
private fun ShareGroupMonthlyHistoryScreen(
    state: ShareGroupMonthlyHistoryUiState,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onPreviousClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
) {
    // The top bar and the body receive the same state value, so the title and the content are
    // drawn from one snapshot of it.
    Scaffold(
        topBar = {
            screenContent(state = state, onBackClick = onBackClick)
        }
    ) { contentPadding ->
        bodyContent(
            state = state,
            modifier = modifier,
            onPreviousClick = onPreviousClick,
            onNextClick = onNextClick,
            contentPadding = contentPadding
        )
    }
}
