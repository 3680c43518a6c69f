/*
 * Draws the trend settings screen and connects it to MoneyTrendViewModel. HomeTrendSettingScreen
 * remembers three dialog flags, two activity-result launchers and a scaffold state, and hands them
 * to a HomeTrendSettingEffectHandler. It then feeds that handler every event collected from
 * vm.eventFlow while the lifecycle is at least STARTED. Taps in HomeTrendSettingScreenContent only
 * call view model methods. The effect handler raises the flags that make this function add the
 * pickers and the alert, and the private result and selection helpers pass user choices back into
 * the view model.
 */
package app.homesetting.trend

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import components.PrimaryButton
import app.dialog.SingleChoiceItemDialog
import app.res.IdIds
import app.res.LayoutIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ui.home.category.HomeSelectPaymentActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Writing a MutableState recomposes its readers, so HomeTrendSettingScreen adds or removes the
 * matching dialog.
 */
private fun setHintVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun setMonthlyPickerVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun setPaydayPickerVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun dismissMonthlyPicker(state: MutableState<Boolean>) {
    setMonthlyPickerVisible(state, false)
}

/**
 * Called with the string the monthly dialog reports and passed to setPayday; Integer.parseInt
 * throws NumberFormatException for text that is not a decimal integer.
 */
private fun onMonthlyCountSelected(vm: MoneyTrendViewModel, it: String) {
    vm.setPayday(Integer.parseInt(it))
}

private fun dismissPaydayPicker(state: MutableState<Boolean>) {
    setPaydayPickerVisible(state, false)
}

/**
 * Same parsing as above, but the number from the shift dialog goes to setPaydayDiff.
 */
private fun onPaydaySelected(vm: MoneyTrendViewModel, it: String) {
    vm.setPaydayDiff(Integer.parseInt(it))
}

private fun onHintDismissClick(state: MutableState<Boolean>) {
    setHintVisible(state, false)
}

/**
 * Confirm action of the alert raised by ConfirmSave: it hides the alert, then calls requestCancel
 * on the view model.
 */
private fun onHintConfirm(vm: MoneyTrendViewModel, state: MutableState<Boolean>) {
    setHintVisible(state, false)
    vm.requestCancel()
}

/**
 * Receives the result of the launcher started by ShowCategoryPicker.
 */
private fun onPaymentSelectResult(vm: MoneyTrendViewModel, result: ActivityResult) {
    // A cancelled pick or any other code than RESULT_OK leaves the payment category unchanged.
    if (result.resultCode != Activity.RESULT_OK) {
        return
    }
    val intent = result.data
    // A RESULT_OK without a data intent is ignored as well, so parseResult only ever gets a
    // non-null intent.
    if (intent == null) {
        return
    }
    vm.loadAmountCategory(HomeSelectPaymentActivity.parseResult(intent))
}

/**
 * Same checks as onPaymentSelectResult, for the launcher started with createIntent(activity,
 * true); the parsed result goes to setAmountCategoryId instead.
 */
private fun onMonthlyPaymentResult(vm: MoneyTrendViewModel, result: ActivityResult) {
    if (result.resultCode != Activity.RESULT_OK) {
        return
    }
    val intent = result.data
    if (intent == null) {
        return
    }
    vm.setAmountCategoryId(HomeSelectPaymentActivity.parseResult(intent))
}

/**
 * One settings row with a minimum height of 44dp. weight(1f) lets the title take all width the
 * value does not need, keeping the value at the end. The divider sits inside the clickable column,
 * so it is part of the tap target.
 */
@Composable
private fun ListItem(title: String, value: String, onItemClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onItemClick() }
            .padding(horizontal = 16.dp)
    ) {
        Row(
            modifier = Modifier.heightIn(min = 44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = ColorPalette.textPrimary,
                style = ThemeAccessor.typography.body
            )
            Text(
                text = value,
                color = ColorPalette.subText(),
                style = ThemeAccessor.typography.label
            )
        }
        Divider()
    }
}

/**
 * Dismiss button of the alert; it only clears the flag and does not call the view model.
 */
@Composable
private fun HintDialogIcon(state: MutableState<Boolean>) {
    TextButton(onClick = { onHintDismissClick(state) }) {
        Text(text = stringResource(android.R.string.cancel))
    }
}

/**
 * Confirm button of the alert, routed through onHintConfirm.
 */
@Composable
private fun HintDialogBody(vm: MoneyTrendViewModel, state: MutableState<Boolean>) {
    TextButton(onClick = { onHintConfirm(vm, state) }) {
        Text(text = stringResource(android.R.string.ok))
    }
}

/**
 * Full-width tappable banner that forwards taps to onClick. Both icons pass a null
 * contentDescription, so accessibility services read only the text.
 */
@Composable
internal fun showHowToUseBanner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .background(ColorPalette.bannerBackground)
            .clickable { onClick() }
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(id = IdIds.ic_how_to_use),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(id = ResourceIds2.how_to_use_banner),
            modifier = Modifier.weight(1f),
            color = ColorPalette.textPrimary,
            style = ThemeAccessor.typography.body
        )
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(id = IdIds.ic_arrow_right),
            contentDescription = null,
            tint = ColorPalette.bannerIconTint
        )
    }
}

/**
 * Flat app bar with zero elevation; its content is laid out by AppBarTitleRow.
 */
@Composable
private fun TitleCenteredAppBar(modifier: Modifier = Modifier, title: String, onBackClick: () -> Unit) {
    TopAppBar(
        modifier = modifier,
        backgroundColor = ColorPalette.appBarBackground,
        elevation = 0.dp
    ) {
        AppBarTitleRow(
            onBackClick,
            title
        )
    }
}

/**
 * Insets cover the top and sides so the bar clears the status bar and cutouts; the bottom inset is
 * applied to the button area instead.
 */
@Composable
private fun getAppBarContent(onBackClick: () -> Unit) {
    val title = stringResource(ResourceIds2.trend_setting_title)
    TitleCenteredAppBar(
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
        ),
        title = title,
        onBackClick = onBackClick,
    )
}

@Composable
private fun HorizontalDivider() {
    Divider(
        color = ColorPalette.divider,
        thickness = 0.5.dp
    )
}

@Composable
private fun AppBarTitleRow(onBackClick: () -> Unit, title: String) {
    // The back button sits at the start while the title is centered across the whole bar
    Box(contentAlignment = Alignment.CenterStart) {
        // The button is labelled with the system cancel string, yet it calls onBackClick, which
        // the screen wires to requestSave.
        TextButton(onClick = onBackClick) {
            Text(text = stringResource(android.R.string.cancel))
        }
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = ColorPalette.textPrimary,
                textAlign = TextAlign.Center,
                style = ThemeAccessor.typography.label
            )
        }
    }
}

/**
 * A payday of 0 shows payday_none. Any other value is looked up in payday_values, and the label at
 * the same index in payday_labels is shown, so both arrays must share order and length. For
 * example, if "25" sits at index 3 of payday_values, the label at index 3 is shown. A value
 * missing from payday_values gives indexOf -1, and the array access then throws
 * ArrayIndexOutOfBoundsException.
 */
@Composable
private fun getPaydayTitle(payday: Int): String {
    return if (payday == 0) {
        stringResource(id = ResourceIds2.payday_none)
    } else {
        stringArrayResource(id = LayoutIds.payday_labels)[stringArrayResource(id = LayoutIds.payday_values).indexOf(payday.toString())]
    }
}

/**
 * Same index pairing as getPaydayTitle, but with no zero case, so every paydayShift value,
 * including 0, must appear in payday_shift_values or the lookup throws.
 */
@Composable
private fun getPaydayShiftTitle(paydayShift: Int): String {
    return stringArrayResource(id = LayoutIds.payday_shift_labels)[stringArrayResource(id = LayoutIds.payday_shift_values).indexOf(paydayShift.toString())]
}

/**
 * Holds no state of its own: it reads everything from uiState and reports every tap through a
 * callback. Passing in the screen's scaffoldState lets snackbars shown by the effect handler
 * appear in this Scaffold.
 */
@Composable
fun HomeTrendSettingScreenContent(
    uiState: HomeTrendSettingUiState,
    onBackClick: () -> Unit,
    onHintClick: () -> Unit,
    onMonthlyPaymentClick: () -> Unit,
    onMonthlyPaymentCountClick: () -> Unit,
    onPaydayClick: () -> Unit,
    onPaydayShiftClick: () -> Unit,
    onCompleteClick: () -> Unit,
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState()
) {
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { getAppBarContent(onBackClick) },
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            // weight(1f) gives this scrolling column the height left over, which keeps the divider
            // and confirm button pinned below it.
            Column(
                modifier = modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
            ) {
                showHowToUseBanner(
                    onClick = onHintClick
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(id = ResourceIds2.monthly_payment_section),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ColorPalette.textPrimary,
                    style = ThemeAccessor.typography.sectionTitle
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Shows an empty string while no payment category is loaded.
                ListItem(
                    title = stringResource(id = ResourceIds2.monthly_payment),
                    value = uiState.paymentCategory?.name ?: "",
                    onItemClick = onMonthlyPaymentClick
                )
                ListItem(
                    title = stringResource(id = ResourceIds2.monthly_payment_count),
                    value = uiState.paymentCountCategoryModel?.name ?: "",
                    onItemClick = onMonthlyPaymentCountClick
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(id = ResourceIds2.payday_section),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ColorPalette.textPrimary,
                    style = ThemeAccessor.typography.sectionTitle
                )
                Spacer(modifier = Modifier.height(8.dp))

                ListItem(
                    title = stringResource(id = ResourceIds2.payday),
                    value = getPaydayTitle(uiState.payday),
                    onItemClick = onPaydayClick
                )
                ListItem(
                    title = stringResource(id = ResourceIds2.payday_shift),
                    value = getPaydayShiftTitle(uiState.paydayShift),
                    onItemClick = onPaydayShiftClick
                )
            }

            HorizontalDivider()

            // The bottom inset keeps the button above the navigation bar. The button is aligned to
            // the end, at least 82dp wide, with zero elevation in every state.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    )
            ) {
                PrimaryButton(
                    onClick = onCompleteClick,
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .sizeIn(minWidth = 82.dp)
                        .align(Alignment.CenterEnd),
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp)
                ) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        }
    }
}

/**
 * The cast throws ClassCastException if LocalContext is not an Activity, for example when wrapped
 * in a ContextThemeWrapper.
 */
@Composable
fun HomeTrendSettingScreen(vm: MoneyTrendViewModel = viewModel(factory = MoneyTrendViewModel.factory), onHintClick: () -> Unit) {
    val closeActivity = LocalContext.current as Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // Each launcher routes its result through its own helper, so the two pickers update different
    // view model values.
    val paymentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPaymentSelectResult(vm, it)
    }
    val monthlyLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onMonthlyPaymentResult(vm, it)
    }
    // Plain remember keeps the flags across recomposition but not across a configuration change,
    // so an open dialog closes on rotation.
    val isMonthlyPickerVisible = remember { mutableStateOf(false) }
    val isPaydayPickerVisible = remember { mutableStateOf(false) }
    val isHintVisible = remember { mutableStateOf(false) }

    val scaffoldState = rememberScaffoldState()

    // The flags are the same remembered objects on every recomposition, so only the activity,
    // launchers and scaffold state are keys.
    val effectHandler = remember(closeActivity, paymentLauncher, monthlyLauncher, scaffoldState) {
        HomeTrendSettingEffectHandler(
            activity = closeActivity,
            paymentLauncher = paymentLauncher,
            monthlyLauncher = monthlyLauncher,
            monthlyPickerVisible = isMonthlyPickerVisible,
            paydayPickerVisible = isPaydayPickerVisible,
            hintVisible = isHintVisible,
            scaffoldState = scaffoldState
        )
    }

    // flowWithLifecycle stops collecting when the lifecycle drops below STARTED and restarts when
    // it returns. launchIn(this) ties the collection to this effect, which is cancelled when the
    // screen leaves composition or lifecycleOwner or vm changes.
    LaunchedEffect(lifecycleOwner, vm) {
        vm.eventFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .onEach { event: MoneyTrendEvent ->
                effectHandler.handleEvent(
                    event
                )
            }
            .launchIn(this)
    }

    val uiState = vm.state.collectAsStateWithLifecycle()
    // Dialog raised by ShowPaydayPicker; it lists payday_labels with payday_values as the values.
    if (isMonthlyPickerVisible.value) {
        val monthlyCountList = stringArrayResource(id = LayoutIds.payday_labels).toList()
        val monthlyCountValues = stringArrayResource(id = LayoutIds.payday_values).toList()
        // A payday of 0 has no entry to select, so -1 is passed instead of looking up "0". Any
        // other value missing from the array also yields -1 through indexOf.
        val selectedMonthlyIndex = if (uiState.value.payday != 0) {
            monthlyCountValues.indexOf(uiState.value.payday.toString())
        } else {
            -1
        }
        SingleChoiceItemDialog(
            stringResource(id = ResourceIds2.payday),
            selectedMonthlyIndex,
            monthlyCountList,
            monthlyCountValues,
            {
                // Dismissal only clears the flag; the chosen value reaches the view model solely
                // through the selection callback below.
                dismissMonthlyPicker(
                    isMonthlyPickerVisible
                )
            },
            {
                onMonthlyCountSelected(
                    vm,
                    it
                )
            },
        )
    }

    if (isPaydayPickerVisible.value) {
        val paydayList = stringArrayResource(id = LayoutIds.payday_shift_labels).toList()
        val paydayValues = stringArrayResource(id = LayoutIds.payday_shift_values).toList()
        // Unlike the monthly dialog, there is no zero case here: 0 is looked up like any other
        // shift.
        val selectedPaydayIndex = paydayValues.indexOf(uiState.value.paydayShift.toString())
        SingleChoiceItemDialog(
            stringResource(id = ResourceIds2.payday_shift_picker_title),
            selectedPaydayIndex,
            paydayList,
            paydayValues,
            {
                dismissPaydayPicker(
                    isPaydayPickerVisible
                )
            },
            {
                onPaydaySelected(
                    vm,
                    it
                )
            },
        )
    }

    if (isHintVisible.value) {
        // Raised by ConfirmSave. It has only a title and two buttons, and tapping outside behaves
        // like the cancel button.
        AlertDialog(
            onDismissRequest = { onHintDismissClick(isHintVisible) },
            confirmButton = { HintDialogBody(vm, isHintVisible) },
            dismissButton = { HintDialogIcon(isHintVisible) },
            title = { Text(text = stringResource(android.R.string.dialog_alert_title)) },
        )
    }

    // System back does not finish the activity directly. It asks the view model to save, and the
    // activity finishes only when the handler receives Close or Saved.
    BackHandler {
        vm.requestSave()
    }

    // Every tap ends in a view model method; nothing in this call changes UI state directly.
    HomeTrendSettingScreenContent(
        uiState = uiState.value,
        onBackClick = vm::requestSave,
        onHintClick = onHintClick,
        onMonthlyPaymentClick = vm::showCategoryPicker,
        onMonthlyPaymentCountClick = vm::showPaymentCountPicker,
        onPaydayClick = vm::showPaydayPicker,
        onPaydayShiftClick = vm::showDatePicker,
        onCompleteClick = vm::saveSetting,
        scaffoldState = scaffoldState,
    )
}
