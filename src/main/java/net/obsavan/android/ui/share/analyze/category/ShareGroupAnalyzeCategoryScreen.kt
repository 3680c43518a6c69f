/*
 * Shows a share group's payment totals by category for one selected month, above a bar chart of
 * monthly totals across all loaded months. The entry composable collects the view model's UI
 * state, logs one analytics event and passes callbacks to ScreenScaffold, which shows either a
 * spinner or the loaded content. The month arrows call the view model's previousMonth and
 * nextMonth. Category, total and hidden rows open ShareGroupMonthlyHistoryActivity with the group
 * id, the view model's current target month and a DisplayType. LoadedContent puts the period
 * selector above a lazy list whose padding merges the scaffold padding with the system bar insets.
 */
package net.obsavan.android.ui.share.analyze.category

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.analytics.AnalyticsCompositionLocal
import barchart.MonthlyBarChart
import barchart.MonthlyBarChartEntry
import cr.categoryList
import app.analytics.share.logAccountSharePaymentPairDisplayed
import net.obsavan.android.ui.share.analyze.history.DisplayType
import net.obsavan.android.ui.share.analyze.history.ShareGroupMonthlyHistoryActivity
import net.obsavan.android.usecase.share.GetShareGroupPaymentCategoryTotalsUseCase
import resources.R
import selector.MonthPeriodSelector
import app.theme.ThemeAccessor
import theme.palette06
import theme.textColor
import app.color.findActivity

@Composable
fun ShareGroupAnalyzeCategoryScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupAnalyzeCategoryViewModel = viewModel(factory = ShareGroupAnalyzeCategoryViewModel.factory),
) {
    val context = LocalContext.current
    // findActivity can give null here, so the back callback uses a safe call and does nothing when
    // the context has no activity behind it.
    val activity = LocalContext.current.findActivity()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // state stops updating while the screen is in the background.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val analytics = AnalyticsCompositionLocal.current

    // The Unit key runs this effect once each time the screen enters composition; recompositions
    // from month changes do not log it again.
    LaunchedEffect(Unit) {
        analytics.logAccountSharePaymentPairDisplayed()
    }

    // Each navigation lambda reads viewModel.targetDate.value when it is clicked, so the history
    // screen opens on the month on screen at that moment, not the month at first composition.
    ScreenScaffold(
        state = uiState.value,
        modifier = modifier,
        onBack = { activity?.finish() },
        onPreviousClick = viewModel::previousMonth,
        onNextClick = viewModel::nextMonth,
        onCategoryClick = { category ->
            context.startActivity(
                ShareGroupMonthlyHistoryActivity.newIntent(
                    context = context,
                    shareGroupId = viewModel.shareGroupId,
                    targetMonth = viewModel.targetDate.value,
                    displayType = DisplayType.CATEGORY,
                    categoryName = category.categoryName,
                ),
            )
        },
        onAllClick = {
            context.startActivity(
                ShareGroupMonthlyHistoryActivity.newIntent(
                    context = context,
                    shareGroupId = viewModel.shareGroupId,
                    targetMonth = viewModel.targetDate.value,
                    displayType = DisplayType.ALL,
                ),
            )
        },
        onHiddenClick = {
            context.startActivity(
                ShareGroupMonthlyHistoryActivity.newIntent(
                    context = context,
                    shareGroupId = viewModel.shareGroupId,
                    targetMonth = viewModel.targetDate.value,
                    displayType = DisplayType.HIDDEN,
                ),
            )
        },
    )
}

/**
 * Stateless and internal, with no-op defaults for every callback, so it can be rendered from a
 * plain state value without a view model.
 */
@Composable
internal fun ScreenScaffold(
    state: ShareGroupAnalyzeCategoryUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onPreviousClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onCategoryClick: (GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory) -> Unit = {},
    onAllClick: () -> Unit = {},
    onHiddenClick: () -> Unit = {},
) {
    Scaffold(
        topBar = {
            TopBar(
                onBack = onBack,
            )
        },
    ) { contentPadding ->
        when (state) {
            is ShareGroupAnalyzeCategoryUiState.Loaded -> {
                // The scaffold padding goes to LoadedContent as list content padding rather than
                // as a modifier, so rows can scroll through the padded area; the loading branch
                // below applies it as a modifier instead.
                LoadedContent(
                    state = state,
                    contentPadding = contentPadding,
                    modifier = modifier,
                    onPreviousClick = onPreviousClick,
                    onNextClick = onNextClick,
                    onCategoryClick = onCategoryClick,
                    onAllClick = onAllClick,
                    onHiddenClick = onHiddenClick,
                )
            }

            ShareGroupAnalyzeCategoryUiState.Loading -> {
                LoadingContent(
                    modifier = modifier.padding(contentPadding),
                )
            }
        }
    }
}

@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    // Only the top and horizontal system bar insets are taken here; the bottom inset is added
    // later to the list's content padding.
    TopAppBar(
        windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
        modifier = modifier,
        backgroundColor = palette06,
        elevation = 0.dp,
    ) {
        Box(
            contentAlignment = Alignment.CenterStart,
        ) {
            IconButton(
                modifier = Modifier.align(Alignment.CenterStart),
                onClick = onBack,
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.share_group_analyze_category_title),
                    color = textColor,
                    style = ThemeAccessor.typography.topBarTitle,
                )
            }
        }
    }
}

// Adds the paddings of both values side by side.
@Composable
private infix fun PaddingValues.addPaddingValues(values2: PaddingValues): PaddingValues {
    // Start and end are resolved for the current layout direction before they are added, so
    // right-to-left layouts sum the correct sides.
    val layoutDirection = LocalLayoutDirection.current
    return PaddingValues(
        start = (calculateStartPadding(layoutDirection) + values2.calculateStartPadding(layoutDirection)) ,
        top = calculateTopPadding() + values2.calculateTopPadding(),
        end = (calculateEndPadding(layoutDirection) + values2.calculateEndPadding(layoutDirection)) ,
        bottom = calculateBottomPadding() + values2.calculateBottomPadding(),
    )
}

@Composable
private fun LoadedContent(
    state: ShareGroupAnalyzeCategoryUiState.Loaded,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    onCategoryClick: (GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory) -> Unit,
    onAllClick: () -> Unit,
    onHiddenClick: () -> Unit,
) {
    // The top inset is left out because TopBar already consumes it. For example, a scaffold top of
    // 56dp and a 48dp navigation bar give the list 56dp top padding and 48dp bottom padding.
    val insets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom).asPaddingValues()

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        MonthPeriodSelector(
            startDate = state.targetPeriod.first,
            endDate = state.targetPeriod.second,
            onPreviousClick = onPreviousClick,
            onNextClick = onNextClick,
        )
        // weight(1f) gives the list all the height left under the month selector, so it scrolls
        // instead of pushing the column past the screen.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = contentPadding addPaddingValues insets,
        ) {
            // When the map is empty, neither the chart nor the category list is emitted, and the
            // list area stays blank.
            if (state.categories.isNotEmpty()) {
                // The first and last keys become the chart's month range, which assumes the map
                // iterates in chronological order.
                val tickLabels = state.categories.keys.toList()

                item {
                    // Each bar sums every transition's amount for its month; for example, entries
                    // of 1200 and 800 give a 2000 bar. The !! cannot fail because every yearMonth
                    // comes from the map's own keys.
                    MonthlyBarChart(
                        startMonth = tickLabels.first(),
                        endMonth = tickLabels.last(),
                        entries = tickLabels.map { yearMonth ->
                            MonthlyBarChartEntry(
                                label = yearMonth.toString("yyyy-MM"),
                                value = state.categories[yearMonth]!!.sumOf { transition ->
                                    transition.amount
                                },
                            ) },)
                }

                item {
                    Divider()
                }

                // If the target month is not a key in the map, an empty list is passed, so the
                // chart still shows while the category rows stay empty.
                categoryList(
                    categories = state.categories[state.targetMonth] ?: emptyList(),
                    // The list reports only its visible categories' rows.
                    onItemClick = { onCategoryClick(it as GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory) },
                    onTotalClick = onAllClick,
                    onHiddenClick = onHiddenClick,
                )
            }
        }
    }
}

@Composable
private fun LoadingContent(
    modifier: Modifier = Modifier,
) {
    // The Box fills only the width and wraps its height, so the spinner is centred horizontally
    // and sits at the top of the content area.
    Box(modifier = modifier.fillMaxWidth()) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}
