/*
 * Connects the onboarding income step to GroupViewModel2. The route collects the view model's
 * state, opens a calculator sheet to enter the income, and turns navigation flags in that state
 * into the caller's next or skip navigation. The stateless screen draws the question, a tappable
 * income row, a loading spinner and up to four alert dialogs; each dialog is shown while its flag
 * is set and answers through a callback. All behaviour reaches the screen as callbacks wired in
 * the route, so the screen itself only lays things out.
 */
package group.viewmodel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.money.CurrencyFormatter
import app.onboarding2.trackNavigationEvent
import app.theme.ThemeAccessor
import kotlinx.coroutines.launch
import net.obsavan.android.ui.onboarding.calculator.CalculatorModalBottomSheetLayout
import net.obsavan.android.ui.onboarding.calculator.rememberCalculatorModalSheetState
import onboarding.OnboardingProgressBar
import onboarding.balance.navigation.OnboardingBalanceRoute
import onboarding5.OnboardingTopAppBar
import ui.component.FixedStdButton

/**
 * The income step of the balance diagnosis: the household's yearly income, entered with the
 * calculator; next stores it on the user's own household, skip goes straight to the diagnosis.
 */
@Composable
fun OnboardingBalanceIncomeRoute(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: GroupViewModel2 = viewModel(factory = GroupViewModel2.factory),
) {
    // collectAsState recomposes the route whenever the view model's state emits, and every flag
    // and the income below are read from it.
    val uiState by viewModel.state.collectAsState()
    val calculatorSheetState = rememberCalculatorModalSheetState()
    // This scope is tied to the route's composition and cancelled when it leaves. It lets click
    // callbacks, which are not suspending, open and close the sheet.
    val scope = rememberCoroutineScope()

    // Keyed on the flag, so the effect reruns only when the flag changes. Navigation happens once
    // each time it turns true, not on every recomposition.
    LaunchedEffect(uiState.navigateToBalanceHouse) {
        if (uiState.navigateToBalanceHouse) {
            onNextClick()
            viewModel.clearDialog()
        }
    }
    // Same pattern for the skip path: the effect fires when the flag turns true, navigates, then
    // calls back into the view model.
    LaunchedEffect(uiState.navigateToBalancePreparation) {
        if (uiState.navigateToBalancePreparation) {
            onSkipClick()
            viewModel.clearFlags()
        }
    }

    // An amount sent from the calculator is stored as the income text, and the sheet is closed in
    // a launched coroutine so the callback returns at once. The second argument of onSendAmount is
    // ignored.
    CalculatorModalBottomSheetLayout(
        controller = calculatorSheetState,
        onSendAmount = { amount, _ ->
            viewModel.setIncomeText(amount)
            scope.launch { calculatorSheetState.hideSheet() }
        },
    ) {
        // Callbacks are passed by position, so their order matters. After the state and the back
        // action they fill onSkipClick, onNextClick, onIncomeClick, onInitializeFailedConfirm,
        // onUpdateFailedConfirm, onNoInputAnswer and onSkipAnswer, in that order. The income
        // lambda opens the calculator with the current income as its starting amount.
        OnboardingBalanceIncomeScreen(
            uiState,
            onNavigationClick,
            viewModel::onTrackScreen,
            viewModel::onSaveClicked,
            { scope.launch { calculatorSheetState.showCalculatorWithAmount(uiState.income, null) } },
            viewModel::reset,
            viewModel::clearIncome,
            viewModel::setDialogVisible,
            viewModel::refreshGroups,
            modifier = modifier,
        )
    }
}

@Composable
fun OnboardingBalanceIncomeScreen(
    uiState: OnboardingBalanceIncomeUiState,
    onNavigationClick: () -> Unit,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    onIncomeClick: () -> Unit,
    onInitializeFailedConfirm: () -> Unit,
    onUpdateFailedConfirm: () -> Unit,
    onNoInputAnswer: (Boolean) -> Unit,
    onSkipAnswer: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    trackNavigationEvent(OnboardingBalanceRoute.Income.route)
    // The formatter comes from the current context and turns the income into display text.
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)

    // The dialogs do not exclude one another: each one whose flag is set is composed, so several
    // can stack.
    if (uiState.shouldShowInitializeFailedMessage) {
        AlertDialog(
            onDismissRequest = onInitializeFailedConfirm,
            confirmButton = { TextButton(onClick = onInitializeFailedConfirm, content = ComposableSingletons.initializeFailedDialogButton) },
            title = ComposableSingletons.initializeFailedDialogTitle,
            text = ComposableSingletons.initializeFailedDialogText,
        )
    }
    // Both the confirm button and an outside tap call the same handler.
    if (uiState.shouldShowUpdateFailedMessage) {
        AlertDialog(
            onDismissRequest = onUpdateFailedConfirm,
            confirmButton = { TextButton(onClick = onUpdateFailedConfirm, content = ComposableSingletons.updateFailedDialogButton) },
            title = ComposableSingletons.updateFailedDialogTitle,
            text = ComposableSingletons.updateFailedDialogText,
        )
    }
    // An outside tap counts as answering false, the same as the dismiss button.
    if (uiState.shouldShowNoInputConfirmDialog) {
        AlertDialog(
            onDismissRequest = { onNoInputAnswer(false) },
            confirmButton = { TextButton(onClick = { onNoInputAnswer(true) }, content = ComposableSingletons.noInputDialogConfirmButton) },
            dismissButton = { TextButton(onClick = { onNoInputAnswer(false) }, content = ComposableSingletons.noInputDialogDismissButton) },
            title = ComposableSingletons.noInputDialogTitle,
            text = ComposableSingletons.noInputDialogText,
        )
    }
    // Reuses the no-input dialog's title and buttons; only the body text differs.
    if (uiState.shouldShowSkipConfirmDialog) {
        AlertDialog(
            onDismissRequest = { onSkipAnswer(false) },
            confirmButton = { TextButton(onClick = { onSkipAnswer(true) }, content = ComposableSingletons.noInputDialogConfirmButton) },
            dismissButton = { TextButton(onClick = { onSkipAnswer(false) }, content = ComposableSingletons.noInputDialogDismissButton) },
            title = ComposableSingletons.noInputDialogTitle,
            text = { Text("Skip the income? The spending guide is then worked out without it.") },
        )
    }

    // The top bar's action is the skip callback. The bottom button is disabled while
    // uiState.isLoading is true, so next cannot be pressed again during loading.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick,
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                enabled = !uiState.isLoading,
                content = ComposableSingletons.fixedStdButtonLabel,
            )
        },
    ) { contentPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
            // Only the column scrolls. The spinner sits in the Box outside it, so it stays centred
            // over the visible area.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Spacer(modifier = Modifier.height(32.dp))
                // Fixed progress of 0.3 marks where this step sits in the onboarding bar.
                OnboardingProgressBar(Modifier.fillMaxWidth().padding(horizontal = 16.dp), 0.3f)
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "What is your household's yearly income?",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    style = ThemeAccessor.typography.headline,
                )
                Spacer(modifier = Modifier.height(48.dp))
                // The whole row opens the calculator, not just the amount. clickable comes before
                // padding, so the touch area spans the full width including the side insets.
                Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onIncomeClick).padding(horizontal = 16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(text = "Yearly income", style = ThemeAccessor.typography.label)
                        Text(text = formatter.formatWithSymbolAndExcludeFloat(uiState.income), style = ThemeAccessor.typography.body)
                    }
                    Divider()
                }
            }
            // Composed after the column, so it is drawn on top of the content.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
