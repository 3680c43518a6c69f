/*
 * Builds a Compose screen for recording a payment or an income. The public SuperSimpleInputScreen
 * reads state and a list of pending events from InputViewModel. It passes callbacks to a private
 * stateless overload, which lays out the mode chips, amount, date, memo, category and genre
 * pickers, and a save button. User actions flow back as view-model calls, and results come back as
 * events. The stateful screen handles those events one at a time by opening a dialog, a fragment,
 * an activity or a snackbar, then reports each one as consumed. One remembered
 * CompletionDialogFragment is shared by the ad-preloading effect, the Complete event and the
 * dispose cleanup.
 */
package app.input.viewmodel

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.chip.CategoryChip
import ui.component.DatePickerDialog
import ui.component.FixedStdButton
import ui.component.DateRange
import components.TextWideNormalButton
import datetime.rangeEnd
import datetime.rangeStart
import kotlinx.coroutines.launch
import app.analytics.LocalAnalyticsService
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.network.entity.Currency
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment
import net.obsavan.android.ui.history.completion.CompletionDialogFragment
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.history.input.simple.InputMode
import org.joda.time.DateTime
import res.R
import app.ui.chip.RadioChip
import ui.component.text.SimpleTextField
import theme.AppTheme
import theme.paletteBackground
import theme.paletteBlack
import theme.paletteGray
import theme.paletteRed
import tracking.logDetailsClick
import tracking.logSaveClick
import app.storage.UiUtils

/**
 * Stateful entry point that owns the view model, the scaffold state, the local dialog flags and
 * the event loop, and then delegates all drawing to the private overload below.
 */
@Composable
fun SuperSimpleInputScreen(
    viewModel: InputViewModel = viewModel(factory = InputViewModel.factory),
    fragmentManager: FragmentManager,
) {
    // Keyed on the view model, so initial data loads once per view-model instance rather than on
    // every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.loadInitialData()
    }
    val scaffoldState = rememberScaffoldState()
    val snackbarScope = rememberCoroutineScope()
    // State and events are collected with lifecycle awareness, so collection pauses while the host
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Remembered without keys, so the same fragment instance serves the ad preload, every Complete
    // event and the dispose cleanup for as long as this screen stays composed.
    val completionDialog = remember { CompletionDialogFragment.create() }
    // Prepare the completion dialog once for users without premium
    LaunchedEffect(state.premiumStatus, state.isAlreadyAdPrecached) {
        // Copied to a local val so the null check smart-casts. The effect reruns whenever premium
        // status or the precache flag changes, and it does nothing while the status is still null.
        val premiumStatus = state.premiumStatus
        if (premiumStatus != null && !premiumStatus.isPremium() && !state.isAlreadyAdPrecached) {
            // Clears any existing ad view before starting a fresh preload.
            completionDialog.destroyAdView()
            completionDialog.preloadAdCache(context, false)
            // The check on isAlreadyAdPrecached above is what stops a repeat preload once the view
            // model has set that flag.
            viewModel.onCompletionDialogPrepared()
        }
    }
    // Keyed on Unit so it is set up once, and onDispose releases the ad view when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            completionDialog.destroyAdView()
        }
    }

    // These are plain remember flags held only in this composition, not in the view model, so they
    // reset if the screen is recreated.
    var showDatePicker by remember { mutableStateOf(false) }
    var showOverMemoLimit by remember { mutableStateOf(false) }
    if (showDatePicker) {
        // Read each time the picker composes, so the allowed date range is computed relative to
        // the current moment.
        val now = DateTime.now()
        // Joda's monthOfYear runs from 1 to 12, so one is subtracted before it is handed to the
        // picker; for a date in March the picker receives 2. The year, month and day it reports go
        // to setDate unchanged.
        DatePickerDialog(
            year = state.date.year,
            month = state.date.monthOfYear - 1,
            dayOfMonth = state.date.dayOfMonth,
            initialFocus = false,
            dateRange = DateRange(rangeStart(now), rangeEnd(now)),
            onDismissRequest = { showDatePicker = false },
            onDateChanged = { year, month, day -> viewModel.setDate(year, month, day) },
        )
    }
    if (showOverMemoLimit) {
        // Shown after a ShowOverMemoLimitMessage event. Both dismissing and tapping the OK button
        // clear the flag.
        AlertDialog(
            onDismissRequest = { showOverMemoLimit = false },
            confirmButton = {
                TextWideNormalButton(onClick = { showOverMemoLimit = false }) {
                    Text(stringResource(R.string.ok))
                }
            },
            title = { Text(stringResource(R.string.memo_over_limit_title)) },
            text = { Text(stringResource(R.string.memo_over_limit_message)) },
        )
    }
    // Handle the oldest pending event, then mark it as consumed
    LaunchedEffect(events) {
        // Only the first item is handled per launch, and an empty list ends the effect at once.
        // Because the effect is keyed on the list, any new list value relaunches it for whatever
        // item is then first.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        // The finally block makes consumeEvent run even when a branch exits early with return, as
        // the calculator branch does, or throws.
        try {
            when (event) {
                is InputEvent.ShowCompleteSnackbar -> {
                    // The snackbar is shown in a coroutine of the screen scope because showSnackbar
                    // suspends until dismissed; awaiting it inline would hold back onEventConsumed and
                    // block every later event until the user or timeout cleared it.
                    snackbarScope.launch {
                        scaffoldState.snackbarHostState.showSnackbar(context.getString(R.string.input_completed))
                    }
                }
                is InputEvent.Complete -> {
                    // Arguments are set on the shared remembered instance right before it is
                    // shown.
                    completionDialog.setHistoryArguments(event.historyId, false, false)
                    completionDialog.show(fragmentManager, "completion_dialog")
                }
                is InputEvent.ShowCalculator -> {
                    // Looks the dialog up by the same tag used in show below, so a second
                    // ShowCalculator while one is open is dropped. That event is still consumed by
                    // the finally block.
                    if (findCalculatorDialog(fragmentManager) != null) return@LaunchedEffect
                    CalculatorBottomSheetDialogFragment.newInstance(
                        event.amount,
                        event.currencyCode
                    ).show(fragmentManager, "calculator_dialog")
                }
                is InputEvent.LaunchManualInput -> {
                    // Builds the detailed-input intent from the values carried by the event,
                    // together with the simple name of SimpleInputFragment, so the editor opens
                    // with the current input.
                    val intent = EditInputActivity.INTENT_FACTORY.build(
                        context,
                        event.amount,
                        event.currency.code,
                        event.inputMode,
                        event.date,
                        event.memo,
                        event.categoryId,
                        0L,
                        0L,
                        event.genreId,
                        SimpleInputFragment::class.java.simpleName,
                        false
                    )
                    context.startActivity(intent)
                }
                is InputEvent.ShowOverMemoLimitMessage -> {
                    // Only raises the local flag; the AlertDialog above reads it on the next
                    // recomposition.
                    showOverMemoLimit = true
                }
                // Nothing is shown for this event, but control still reaches consumeEvent.
                InputEvent.DoubleSubmit -> Unit
            }
        } finally {
            viewModel.consumeEvent(event)
        }
    }

    // Resolves to the private overload because of the state parameter. That overload holds no view
    // model and forwards user actions only through these callbacks.
    SuperSimpleInputScreen(
        state = state,
        onModeChange = viewModel::setMode,
        onDateClick = { showDatePicker = true },
        onCategoryChange = viewModel::selectCategory,
        onGenreChange = viewModel::selectCategoryAndGenre,
        onAmountClick = viewModel::emitCurrentInput,
        onMemoChange = viewModel::setMemo,
        onSaveClick = viewModel::saveInput,
        onDetailsClick = viewModel::emitInputEvent,
        scaffoldState = scaffoldState,
    )
}

/**
 * Returns null when no fragment has the tag or when the fragment found is of another type, because
 * of the safe cast.
 */
private fun findCalculatorDialog(fragmentManager: FragmentManager): CalculatorBottomSheetDialogFragment? =
    fragmentManager.findFragmentByTag("calculator_dialog") as? CalculatorBottomSheetDialogFragment

/**
 * Stateless layout: everything it draws comes from state, and every user action leaves through a
 * callback, apart from the analytics logging done here.
 */
@Composable
private fun SuperSimpleInputScreen(
    state: SimpleInputUiState,
    onModeChange: (InputMode) -> Unit,
    onDateClick: () -> Unit,
    onCategoryChange: (Long) -> Unit,
    onGenreChange: (Long, Long) -> Unit,
    onAmountClick: () -> Unit,
    onMemoChange: (String) -> Unit,
    onSaveClick: () -> Unit,
    onDetailsClick: () -> Unit,
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
) {
    // The analytics service comes from a composition local, so the provider that wraps this screen
    // decides where save and details clicks are logged.
    val service = LocalAnalyticsService.current
    // Saving needs a genre for payments and a category for income
    val isSaveEnabled = remember(state.mode, state.category, state.genre) {
        // This when has no else and returns a value, so it must cover every InputMode; a new mode
        // will not compile here until it is handled. For example, in PAYMENT with a category
        // chosen but no genre, the save button stays disabled.
        when (state.mode) {
            InputMode.PAYMENT -> state.genre != null
            InputMode.INCOME -> state.category != null
        }
    }
    // In the Column below, the top system-bar inset comes before verticalScroll, so it stays
    // outside the scrolling area. The innerPadding and the horizontal and bottom insets come after
    // it, so they scroll with the content and leave room above the bottom bar.
    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = {
            FixedStdButton(
                onClick = {
                    onSaveClick()
                    service.logSaveClick()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                enabled = isSaveEnabled,
            ) {
                Text(stringResource(R.string.save))
            }
        },
    ) { innerPadding ->
        Column(
            modifier = modifier
                .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding)
                .windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                ),
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            // Mode Selection
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            ) {
                // One radio chip per InputMode entry, in declaration order; only the chip whose
                // mode equals state.mode is checked.
                InputMode.entries.forEach { mode ->
                    RadioChip(
                        text = when (mode) {
                            InputMode.PAYMENT -> stringResource(R.string.input_mode_payment)
                            InputMode.INCOME -> stringResource(R.string.input_mode_income)
                        },
                        checked = state.mode == mode,
                        onClick = { onModeChange(mode) },
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // Tapping the amount does not edit it in place. It calls onAmountClick, which the
            // stateful screen wires to emitCurrentInput on the view model.
            AmountInput(
                currency = state.currency,
                amount = state.amount,
                onClick = onAmountClick,
            )

            Spacer(Modifier.height(8.dp))

            // Date
            DateInput(
                time = state.date,
                onClick = onDateClick,
            )

            Spacer(Modifier.height(8.dp))

            // Memo input
            MemoInput(
                state.memo,
                state.isMemoOverLimit,
                onValueChange = onMemoChange
            )

            Spacer(Modifier.height(8.dp))

            // Category Chips
            CategorySection(
                state.categories,
                state.category,
                state.genre,
                onCategoryChange,
                onGenreChange,
            )

            // The details button below logs its click before calling onDetailsClick. This is the
            // reverse of the save button, which calls onSaveClick first.
            Spacer(Modifier.height(24.dp))

            // Details button
            TextWideNormalButton(
                onClick = {
                    service.logDetailsClick()
                    onDetailsClick()
                },
                modifier = Modifier.align(Alignment.CenterHorizontally),
            ) {
                Text(stringResource(R.string.input_details))
            }

            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Shows the currency symbol above its code on the left and the amount string on a single line to
 * the right. Only the amount text is clickable.
 */
@Composable
private fun AmountInput(
    currency: Currency,
    amount: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = currency.unitSymbol, style = AppTheme.typography.subhead)
            Text(text = currency.code, style = AppTheme.typography.caption)
        }
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the amount all the width left after the currency column and spacer, so
        // TextAlign.End pushes it to the right edge.
        Text(
            text = amount,
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onClick),
            maxLines = 1,
            style = TextStyle(
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
            ),
        )
    }
}

/**
 * The whole row is the click target, padding included, because clickable comes before padding in
 * the modifier chain. The date is formatted by Joda's DateTime.toString with a pattern taken from
 * string resources.
 */
@Composable
private fun DateInput(
    time: DateTime,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_date),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = time.toString(stringResource(R.string.date_format)),
            style = AppTheme.typography.body,
        )
    }
}

/**
 * A text field row with an optional error line beneath it. isMemoOverLimit both marks the field as
 * in error and shows the red message; this composable does not check the memo length itself.
 */
@Composable
private fun MemoInput(
    memo: String,
    isMemoOverLimit: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is gray while the memo is empty and turns black as soon as any character is
            // typed.
            Icon(
                painter = painterResource(R.drawable.ic_memo),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (memo.isEmpty()) {
                    paletteGray()
                } else {
                    paletteBlack()
                }
            )
            Spacer(modifier = Modifier.width(16.dp))
            SimpleTextField(
                memo,
                onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp),
                textStyle = AppTheme.typography.body,
                isError = isMemoOverLimit,
                placeholder = { Text(stringResource(R.string.memo_placeholder)) },
            )
        }
        if (isMemoOverLimit) {
            Text(
                text = stringResource(R.string.memo_over_limit),
                color = paletteRed(),
                style = AppTheme.typography.small,
            )
        }
    }
}

/**
 * カテゴリ群 (大カテゴリ選択 -> ジャンル選択)
 */
@Composable
private fun CategorySection(
    categories: List<Pair<CategoryModel, List<GenreModel>>>,
    category: CategoryModel?,
    genre: GenreModel?,
    onCategoryChange: (Long) -> Unit,
    onGenreChange: (categoryId: Long, genreId: Long) -> Unit,
    modifier: Modifier = Modifier
) {
    // Holds the genres of the selected category, found by matching remoteId. For example, with
    // categories [(A, [g1, g2]), (B, [])], selecting A gives [g1, g2], while B, no selection or no
    // match all give an empty list. It is recomputed only when the list or the selection changes.
    val genres = remember(categories, category) {
        if (category == null) {
            emptyList()
        } else {
            categories.firstOrNull { it.first.remoteId == category.remoteId }?.second ?: emptyList()
        }
    }
    // Category chips start expanded and genre chips collapsed. These flags are remembered without
    // keys, so they persist when the selected category changes.
    var isExpandedCategory by remember { mutableStateOf(true) }
    var isExpandedGenre by remember { mutableStateOf(false) }

    Column(modifier = modifier.fillMaxWidth()) {
        // Opening either chip row closes the other, so both grids are never shown together.
        // Closing the open one leaves both collapsed.
        SelectedCategoryAndGenre(
            modifier = Modifier.padding(horizontal = 16.dp),
            category = category,
            genre = genre,
            expandedCategory = isExpandedCategory,
            expandedGenre = isExpandedGenre,
            onCategoryClick = {
                isExpandedCategory = !isExpandedCategory
                if (isExpandedCategory) {
                    isExpandedGenre = false
                }
            },
            onGenreClick = {
                isExpandedGenre = !isExpandedGenre
                if (isExpandedGenre) {
                    isExpandedCategory = false
                }
            },
        )

        Spacer(Modifier.height(8.dp))

        // The category grid takes precedence: the genre grid can show only while the category grid
        // is collapsed, and only when the selected category has genres.
        if (categories.isNotEmpty() && isExpandedCategory) {
            CategoryChipFlowRow(
                categories = categories.map { it.first },
                selected = category,
                onSelect = { categoryId ->
                    onCategoryChange(categoryId)
                    // Switch to genre selection when the chosen category has genres
                    if (categories.first { it.first.remoteId == categoryId }.second.isNotEmpty()) {
                        // The check uses the full categories list rather than the derived genres
                        // value, because genres still reflects the previous selection until the
                        // next recomposition.
                        isExpandedCategory = false
                        isExpandedGenre = true
                    }
                }
            )
        } else if (genres.isNotEmpty() && category != null && isExpandedGenre) {
            // Genre chips report their own categoryId together with the genre id, so the caller
            // receives both in one call.
            GenreChipFlowRow(
                genres = genres,
                selected = genre,
                onSelect = { categoryId, genreId -> onGenreChange(categoryId, genreId) }
            )
        }
    }
}

/**
 * Header row with a label and up to two chips. Each chip is drawn only when its value is non-null,
 * and both use weight(1f), so together they split the width left after the label evenly.
 */
@Composable
private fun SelectedCategoryAndGenre(
    category: CategoryModel?,
    genre: GenreModel?,
    expandedCategory: Boolean,
    expandedGenre: Boolean,
    onCategoryClick: () -> Unit,
    onGenreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.category_label),
            style = AppTheme.typography.body,
        )

        Spacer(Modifier.width(8.dp))

        // Payment categories tint the icon with their own color, converted by UiUtils.toColorInt;
        // all other categories use gray.
        category?.let {
            // The trailing arrow animates between 0 and -180 degrees as the category grid opens or
            // closes, so it points the other way while the grid is open.
            CategoryChip(
                onClick = onCategoryClick,
                selected = true,
                modifier = Modifier.weight(1f),
                leadingIcon = {
                    Icon(
                        painter = painterResource(UiUtils.getCategoryIconRes(context, it.image)),
                        contentDescription = null,
                        tint = if (it.isPayment()) Color(UiUtils.toColorInt(it.color)) else paletteGray()
                    )
                },
                trailingIcon = {
                    val rotation by animateFloatAsState(if (expandedCategory) -180f else 0f,
                        label = ""
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow),
                        modifier = Modifier
                            .rotate(rotation),
                        contentDescription = null,
                        tint = paletteGray()
                    )
                }
            ) {
                // A null name shows as an empty label.
                Text(it.name ?: "", maxLines = 1)
            }
        }

        // The spacer sits inside the let, so no gap is added when there is no genre.
        genre?.let {
            Spacer(Modifier.width(8.dp))

            CategoryChip(
                onClick = onGenreClick,
                selected = true,
                modifier = Modifier.weight(1f),
                trailingIcon = {
                    val rotation by animateFloatAsState(if (expandedGenre) -180f else 0f,
                        label = ""
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow),
                        modifier = Modifier
                            .rotate(rotation),
                        contentDescription = null,
                        tint = paletteGray()
                    )
                }
            ) {
                Text(it.name ?: "", maxLines = 1)
            }
        }

    }
}

/**
 * Wraps genre chips across lines with 8dp gaps. A chip counts as selected when its remoteId
 * matches, so a newly loaded GenreModel with the same id still shows as selected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun GenreChipFlowRow(
    genres: List<GenreModel>,
    selected: GenreModel?,
    modifier: Modifier = Modifier,
    onSelect: (categoryId: Long, genreId: Long) -> Unit
) {
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .background(paletteBackground())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each chip passes its own categoryId and remoteId to onSelect.
        genres.forEach { genre ->
            CategoryChip(
                selected = (selected != null && genre.remoteId == selected.remoteId),
                onClick = { onSelect(genre.categoryId, genre.remoteId) },
                enabled = true,
                textStyle = AppTheme.typography.body,
            ) {
                Text(genre.name ?: "", maxLines = 1)
            }
        }
    }
}

/**
 * Same wrapped layout as the genre grid, but each chip shows the category icon and reports only
 * the category's remoteId.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CategoryChipFlowRow(
    categories: List<CategoryModel>,
    selected: CategoryModel?,
    modifier: Modifier = Modifier,
    onSelect: (Long) -> Unit
) {
    val context = LocalContext.current
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .background(paletteBackground())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon tint follows the same rule as the header chip: the category's own color for
        // payments, gray otherwise.
        categories.forEach { category ->
            CategoryChip(
                selected = (selected != null && category.remoteId == selected.remoteId),
                onClick = { onSelect(category.remoteId) },
                enabled = true,
                textStyle = AppTheme.typography.body,
                leadingIcon = {
                    Icon(
                        painter = painterResource(UiUtils.getCategoryIconRes(context, category.image)),
                        contentDescription = null,
                        tint = if (category.isPayment()) Color(UiUtils.toColorInt(category.color)) else paletteGray()
                    )
                },
            ) {
                Text(category.name ?: "", maxLines = 1)
            }
        }
    }
}
