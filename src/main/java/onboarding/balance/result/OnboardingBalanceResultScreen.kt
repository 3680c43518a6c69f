/*
 * Shows the result step of the balance diagnosis and sends edits through one shared calculator
 * sheet. OnboardingBalanceResultRoute collects the view model's state and turns its three navigate
 * flags into navigation calls. It also remembers whether the calculator was opened for the income
 * or for a category budget, so the entered amount reaches updateIncome or updateBudgetAmount.
 * BalanceResultScreen holds no state of its own. It draws the ui model as an error dialog, amount
 * rows and a bottom button, and reports every tap back through its callbacks.
 */
package onboarding.balance.result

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.budget.CategoryBudget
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
 * The result step of the balance diagnosis: the income, the budgets of the payment categories and
 * what is left to save. Tapping the income or a budget opens the calculator for it; the button
 * stores the budgets (and the income) and leaves for the step the view model picks.
 */
@Composable
fun OnboardingBalanceResultRoute(
    onNavigationClick: () -> Unit,
    navigateToCourseStarting: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToTutorialSelect: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OnboardingViewModel = viewModel(factory = OnboardingViewModel.FACTORY),
) {
    // Each new state from the view model recomposes the route; the effects below each key on one
    // flag of it.
    val uiState by viewModel.state.collectAsState()
    val calculatorSheetState = rememberCalculatorModalSheetState()
    val scope = rememberCoroutineScope()
    // The budget the calculator is open for; null while it is open for the income.
    var editingCategoryId by remember { mutableStateOf<Long?>(null) }

    // Keyed on the flag, so the effect runs again only when the flag changes. Navigation happens
    // only when it has changed to true, and the view-model call follows it.
    LaunchedEffect(uiState.navigateToCourseStarting) {
        if (uiState.navigateToCourseStarting) {
            navigateToCourseStarting()
            viewModel.dismissErrorDialog()
        }
    }
    LaunchedEffect(uiState.navigateToHome) {
        if (uiState.navigateToHome) {
            navigateToHome()
            viewModel.dismissSuccessDialog()
        }
    }
    LaunchedEffect(uiState.navigateToTutorialSelect) {
        if (uiState.navigateToTutorialSelect) {
            navigateToTutorialSelect()
            viewModel.dismissMessage()
        }
    }

    // The sheet wraps the whole screen. onSendAmount ignores its second argument and picks the
    // target from editingCategoryId as it stands when the amount is sent. The sheet is then hidden
    // in a coroutine launched from scope.
    CalculatorModalBottomSheetLayout(
        controller = calculatorSheetState,
        onSendAmount = { amount, _ ->
            val categoryId = editingCategoryId
            if (categoryId == null) viewModel.updateIncome(amount) else viewModel.updateBudgetAmount(amount, categoryId)
            scope.launch { calculatorSheetState.hideSheet() }
        },
    ) {
        // The two edit callbacks set editingCategoryId before opening the sheet, so the later send
        // reads the right target. For example, a tap on the budget of category 12 at 30000 stores
        // 12 and opens the calculator at 30000; entering 25000 then calls
        // updateBudgetAmount(25000, 12). A tap on the income stores null instead, so the amount
        // goes to updateIncome.
        OnboardingBalanceResultScreen.BalanceResultScreen(
            uiModel = uiState,
            onNavigationClick = onNavigationClick,
            onNextClick = viewModel::completeOnboarding,
            onInitializeFailedConfirm = viewModel::resetFlags,
            onUpdateFailedConfirm = viewModel::clearInputError,
            onAmountChange = {
                editingCategoryId = null
                scope.launch { calculatorSheetState.showCalculatorWithAmount(uiState.income, null) }
            },
            onBudgetItemChange = { categoryId, amount ->
                editingCategoryId = categoryId
                scope.launch { calculatorSheetState.showCalculatorWithAmount(amount, null) }
            },
            modifier = modifier,
        )
    }
}

/**
 * Holds the composables of this step. They only draw what they are given and call back; the route
 * does the wiring.
 */
object OnboardingBalanceResultScreen {
    @Composable
    fun BalanceResultScreen(
        uiModel: OnboardingBalanceResultUiModel,
        onNavigationClick: () -> Unit,
        onNextClick: () -> Unit,
        onInitializeFailedConfirm: () -> Unit,
        onUpdateFailedConfirm: () -> Unit,
        onAmountChange: () -> Unit,
        onBudgetItemChange: (categoryId: Long, amount: Double) -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // Called from the composable body, so it runs each time this function is composed.
        trackNavigationEvent(OnboardingBalanceRoute.Result.route)
        val formatter = CurrencyFormatter.getInstance(LocalContext.current)

        // One dialog serves both failures. When both flags are set, the initialize failure decides
        // the callback. Tapping outside the dialog does the same as the confirm button.
        if (uiModel.shouldShowInitializeFailedMessage || uiModel.shouldShowUpdateFailedMessage) {
            val onConfirm = if (uiModel.shouldShowInitializeFailedMessage) onInitializeFailedConfirm else onUpdateFailedConfirm
            AlertDialog(
                onDismissRequest = onConfirm,
                confirmButton = {
                    TextButton(onClick = onConfirm, content = OnboardingBalanceResultComposables.textButtonLambda)
                },
                title = OnboardingBalanceResultComposables.titleLambda,
                text = OnboardingBalanceResultComposables.errorMessageLambda,
            )
        }

        // The button is disabled while isInitializing or isLoading is set, so onNextClick cannot
        // fire during either.
        Scaffold(
            modifier = modifier,
            topBar = {
                OnboardingTopAppBar(
                    windowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                    onNavigateBack = onNavigationClick,
                )
            },
            bottomBar = {
                FixedStdButton(
                    onClick = onNextClick,
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                    enabled = !uiModel.isInitializing && !uiModel.isLoading,
                    content = OnboardingBalanceResultComposables.fixedButtonLambda,
                )
            },
        ) { contentPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
                // While initializing, no rows are drawn and only the spinner below shows.
                if (!uiModel.isInitializing) {
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        Spacer(modifier = Modifier.height(32.dp))
                        // A fixed 0.9, placing this step near the end of the onboarding bar.
                        OnboardingProgressBar(Modifier.fillMaxWidth().padding(horizontal = 16.dp), 0.9f)
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = "Your monthly balance",
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                            textAlign = TextAlign.Center,
                            style = ThemeAccessor.typography.headline,
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        // Only the income row gets a click handler; spending and savings get null,
                        // so they stay plain text.
                        AmountRow("Income", formatter.formatWithSymbolAndExcludeFloat(uiModel.income), onAmountChange)
                        AmountRow("Spending", formatter.formatWithSymbolAndExcludeFloat(uiModel.payment), null)
                        AmountRow("Savings", formatter.formatWithSymbolAndExcludeFloat(uiModel.deposit), null)
                        Spacer(modifier = Modifier.height(24.dp))
                        // One row per budget, in list order.
                        uiModel.budgets.forEach { budget: CategoryBudget ->
                            AmountRow(budget.categoryName, formatter.formatWithSymbolAndExcludeFloat(budget.amount)) {
                                // The row passes its current amount, so the calculator opens at
                                // the value already shown.
                                onBudgetItemChange(budget.categoryId, budget.amount)
                            }
                        }
                        Spacer(modifier = Modifier.height(80.dp))
                    }
                }
                // The Box stacks its children, so during loading the spinner is drawn over rows
                // that stay visible.
                if (uiModel.isInitializing || uiModel.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }

    /** One line of the result: a label and its amount; tappable when [onClick] is given. */
    @Composable
    private fun AmountRow(label: String, amount: String, onClick: (() -> Unit)?) {
        // clickable comes before padding in the chain, so the tap area covers the full width,
        // padding included.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .let { if (onClick != null) it.clickable(onClick = onClick) else it }
                .padding(horizontal = 16.dp),
        ) {
            // The row is at least 44 dp tall; label and amount sit at opposite ends, centred
            // vertically.
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(text = label, style = ThemeAccessor.typography.label)
                Text(text = amount, style = ThemeAccessor.typography.body)
            }
            // Each row, the last one included, ends with a divider.
            Divider()
        }
    }
}
