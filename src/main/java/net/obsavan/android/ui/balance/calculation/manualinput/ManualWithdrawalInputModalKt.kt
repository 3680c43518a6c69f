/*
 * Shows a modal for creating or editing a manual withdrawal entry, driven by a view model's state
 * and one-shot events. The public composable collects both flows, handles events in side effects
 * and holds two local dialog flags. It passes plain state and callbacks to a private overload that
 * only renders. Amounts come from an external calculator: an event opens it, and its result
 * updates the view model and closes it. Back presses and the cancel button both go through the
 * view model's close event.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.chip.RadioChip
import ui.component.FixedStdButton
import app.manualwithdrawal.AmountInput
import app.manualwithdrawal.ManualWithdrawalDeleteConfirmDialog
import app.manualwithdrawal.ManualWithdrawalInputCancelConfirmDialog
import app.manualwithdrawal.NameInput
import app.manualwithdrawal.TopBar
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import res.ResourceIds
import app.theme.ColorPalette

/**
 * Stateful entry point that connects the view model, calculator and dialogs to the stateless
 * layout below.
 */
@Composable
internal fun ManualWithdrawalInputModal(
    modifier: Modifier = Modifier,
    viewModel: ManualWithdrawalInputViewModel = viewModel(
        factory = ManualWithdrawalInputViewModel.factory,
    ),
    scrollState: ScrollState = rememberScrollState(),
    calculatorFragmentManager: CalculatorFragmentManager,
    onDismissRequest: () -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The collected value is a list of pending events, and the effect below is keyed on it, so it
    // reruns whenever the list changes.
    val events by viewModel.events.collectAsStateWithLifecycle()
    // Held with remember rather than rememberSaveable, so a configuration change resets both
    // dialogs to hidden.
    val deleteDialogVisible = remember { mutableStateOf(false) }
    val secondaryDialogVisible = remember { mutableStateOf(false) }

    // Handles the oldest pending event, then marks it as consumed.
    LaunchedEffect(events) {
        // Only the first event is handled per run, and an empty list does nothing, so queued
        // events are processed one per change of the list.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            is ManualWithdrawalInputEvent.ShowCalculator ->
                calculatorFragmentManager.showCalculator(event.amount, event.currencyCode)

            // This only opens the confirmation dialog; the modal closes later, when the user
            // confirms there.
            ManualWithdrawalInputEvent.ShowCancelConfirm -> secondaryDialogVisible.value = true
            ManualWithdrawalInputEvent.Dismiss -> onDismissRequest()
        }
        // Called after the event has been handled; without it the same event would stay first in
        // the list.
        viewModel.consumeEvent(event)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the manager, so the result listener is registered once per manager instance rather
    // than on every recomposition.
    LaunchedEffect(calculatorFragmentManager) {
        calculatorFragmentManager.listenForResult(lifecycleOwner) { result ->
            viewModel.updateAmount(result.amount)
            // The amount is applied to the view model before the calculator is closed.
            calculatorFragmentManager.dismissCalculator()
        }
    }

    // Keyed on the view model, so loading runs once per instance and not again on recomposition.
    LaunchedEffect(viewModel) {
        viewModel.load()
    }

    if (deleteDialogVisible.value) {
        // Confirming calls delete on the view model, while dismissing only hides the dialog.
        ManualWithdrawalDeleteConfirmDialog(
            onDismissRequest = { deleteDialogVisible.value = false },
            onConfirm = viewModel::delete,
        )
    }

    if (secondaryDialogVisible.value) {
        // Confirming here calls onDismissRequest directly, without going back through the view
        // model.
        ManualWithdrawalInputCancelConfirmDialog(
            onDismissRequest = { secondaryDialogVisible.value = false },
            onConfirm = onDismissRequest,
        )
    }

    // System back raises the same close event as the top bar cancel, so the view model picks
    // between ShowCancelConfirm and Dismiss.
    BackHandler {
        viewModel.emitCloseEvent()
    }

    ManualWithdrawalInputModal(
        state = state,
        modifier = modifier,
        scrollState = scrollState,
        onBackClick = viewModel::emitCloseEvent,
        onDeleteClick = { deleteDialogVisible.value = true },
        onModeChange = viewModel::updateMode,
        onNameChange = viewModel::updateName,
        onAmountClick = viewModel::emitAmountEvent,
        onSaveClick = viewModel::save,
    )
}

/**
 * Renders purely from the given state; every callback defaults to a no-op, so only the state is
 * required.
 */
@Composable
private fun ManualWithdrawalInputModal(
    state: ManualWithdrawalInputUiState,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    onBackClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onModeChange: (AccountManualWithdrawalBillModel.Mode) -> Unit = {},
    onNameChange: (String) -> Unit = {},
    onAmountClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
) {
    Surface(
        modifier = modifier,
        color = ColorPalette.getPalette06(),
    ) {
        when (state) {
            // While loading, only the empty coloured surface is shown.
            ManualWithdrawalInputUiState.Loading -> Unit

            is ManualWithdrawalInputUiState.Loaded -> Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TopBar(
                    onCancelClick = onBackClick,
                    onDeleteClick = if (state.isEdit) onDeleteClick else null,
                )
                Column(
                    modifier = Modifier.verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // One chip per Mode entry. The label comes from an exhaustive when, so
                        // adding a Mode value without a branch here will not compile.
                        AccountManualWithdrawalBillModel.Mode.entries.forEach { mode ->
                            val label = stringResource(
                                when (mode) {
                                    AccountManualWithdrawalBillModel.Mode.PAYMENT -> ResourceIds.payment
                                    AccountManualWithdrawalBillModel.Mode.INCOME -> ResourceIds.income
                                },
                            )
                            RadioChip(
                                text = label,
                                checked = mode == state.mode,
                                onClick = { onModeChange(mode) },
                            )
                        }
                    }
                    // The amount cannot be typed here; tapping it raises emitAmountEvent, which
                    // leads to the calculator.
                    AmountInput(
                        currency = state.currency,
                        amount = state.amount,
                        onAmountClick = onAmountClick,
                    )
                    NameInput(
                        text = state.name,
                        onTextChange = onNameChange,
                    )
                    // A fixed 280dp gap inside the scrolling column places the save button below
                    // the inputs.
                    Spacer(modifier = Modifier.height(280.dp))
                    FixedStdButton(
                        onClick = onSaveClick,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(text = stringResource(ResourceIds.save))
                    }
                }
            }
        }
    }
}
