/*
 * Shows the onboarding housing-cost step and connects it to HouseBalanceViewModel and a calculator
 * bottom sheet. OnboardingBalancePaymentRoute collects the view model's state and passes it to
 * OnboardingBalancePaymentScreen, which draws it with the private Header and PaymentTile
 * composables. Tapping a tile records which amount is being edited in selectedAmountType and opens
 * the calculator seeded with the current value. The calculator's result is sent to the matching
 * view model setter, then the selection is cleared and the sheet is hidden. The Next and Skip
 * buttons only call the view model; the route's own callbacks run later, when the view model sets
 * a navigation flag in its state.
 */
package payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.money.CurrencyFormatter
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import kotlinx.coroutines.launch
import net.obsavan.android.ui.onboarding.balance.house.HouseType
import net.obsavan.android.ui.onboarding.calculator.CalculatorModalBottomSheetLayout
import net.obsavan.android.ui.onboarding.calculator.rememberCalculatorModalSheetState
import onboarding.OnboardingProgressBar
import onboarding5.OnboardingTopAppBar
import app.onboarding2.trackNavigationEvent
import onboarding.balance.navigation.OnboardingBalanceRoute
import ui.component.FixedStdButton

/**
 * オンボーディングの収支状況画面（住居費入力）。
 * 住居タイプに応じて動的にラベルを変更します。
 *
 * @param uiState 表示状態
 * @param onNavigationClick 戻るボタンクリック時
 * @param onSkipClick スキップボタンクリック時
 * @param onNextClick 次へボタンクリック時
 * @param modifier Modifier
 */
@Composable
fun OnboardingBalancePaymentScreen(
    uiState: OnboardingBalancePaymentUiState,
    onNavigationClick: () -> Unit,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    onClickMainMonthAmount: () -> Unit,
    onClickSubMonthAmount: () -> Unit,
    onUpdateFailedConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The dialog stays visible as long as this flag is true. Both the OK button and an outside
    // dismiss call onUpdateFailedConfirm, so the caller must clear the flag there or the dialog
    // will reappear on every recomposition.
    if (uiState.shouldShowUpdateFailedMessage) {
        AlertDialog(
            onDismissRequest = onUpdateFailedConfirm,
            confirmButton = {
                TextButton(onClick = onUpdateFailedConfirm) {
                    Text(text = stringResource(AppResourceIds.IdIds.AlertOk))
                }
            },
            title = {
                Text(text = stringResource(AppResourceIds.IdIds.OnboardingPaymentUpdateFailedTitle))
            },
            text = {
                Text(text = stringResource(AppResourceIds.IdIds.OnboardingPaymentUpdateFailedMessage))
            }
        )
    }

    // The bottom "next" button is disabled only while isInitializing is true. It stays enabled
    // while isSaving is true, even though the spinner is shown over the content then.
    Scaffold(
        modifier = modifier,
        topBar = {
            // ステータスバー・カットアウトの上端と左右を避ける
            OnboardingTopAppBar(
                windowInsets = WindowInsets.statusBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                enabled = !uiState.isInitializing,
                content = { Text(text = "これを支出とする") }
            )
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // The input column is not composed at all until initialization ends. Until then
                // the box holds only the centered progress indicator below, so the tiles never
                // show placeholder amounts.
                if (!uiState.isInitializing) {
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(32.dp))

                        // The progress value here is a constant. It does not come from uiState.
                        OnboardingProgressBar(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            progress = 0.61f
                        )

                        // ヘッダー
                        Header(
                            type = uiState.houseType,
                            modifier = Modifier.padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp,
                                bottom = 32.dp
                            )
                        )

                        Spacer(modifier = Modifier.height(92.dp))

                        // コンテンツ: 金額入力エリア（家賃・管理費）
                        val rentLabel = when (uiState.houseType) {
                            // The when is used as a value, so it must cover every HouseType case.
                            // A new case would need a label here, in mgmtLabel and in Header's
                            // headline.
                            HouseType.RENT -> "家賃"
                            HouseType.OWN -> "住宅ローン"
                        }
                        // clickable comes before padding, so the touch area includes the 16dp
                        // horizontal padding. widthIn caps the tile at 480dp on wide screens, and
                        // the column's centering keeps it in the middle.
                        PaymentTile(
                            title = rentLabel,
                            amount = uiState.houseMainMonthAmount,
                            modifier = Modifier
                                .widthIn(max = 480.dp)
                                .clickable(onClick = onClickMainMonthAmount)
                                .padding(horizontal = 16.dp)
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        val mgmtLabel = when (uiState.houseType) {
                            HouseType.RENT -> "管理費"
                            HouseType.OWN -> "管理費など"
                        }
                        PaymentTile(
                            title = mgmtLabel,
                            amount = uiState.houseSubMonthAmount,
                            modifier = Modifier
                                .widthIn(max = 480.dp)
                                .clickable(onClick = onClickSubMonthAmount)
                                .padding(horizontal = 16.dp)
                        )

                        Spacer(modifier = Modifier.height(80.dp))
                    }
                }

                // 初期化中・保存中のインジケーター表示
                if (uiState.isInitializing || uiState.isSaving) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    )
}

/**
 * Draws one labelled amount row with a divider under it. The Long amount is converted to Double
 * for CurrencyFormatter.formatWithSymbolScaled, and "/月" is appended to the result.
 */
@Composable
private fun PaymentTile(
    title: String,
    amount: Long,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // heightIn sets a minimum row height of 44dp. Larger text can still make the row taller.
        Row(
            modifier = Modifier.heightIn(min = 44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                style = ThemeAccessor.typography.label
            )
            // weight(1f) gives the amount all the width the title does not use, and TextAlign.End
            // right-aligns it. A long formatted value therefore wraps inside that space instead of
            // pushing the title out.
            Text(
                text = "${currencyFormatter.formatWithSymbolScaled(amount.toDouble())}/月",
                modifier = Modifier.weight(1f),
                color = ColorPalette.palette02,
                textAlign = TextAlign.End,
                style = ThemeAccessor.typography.amount
            )
        }
        Divider(color = ColorPalette.palette16)
    }
}

/**
 * Stacks the illustration, a headline chosen by HouseType, and a fixed reassurance line, all
 * centered. The image has no content description, so accessibility services skip it.
 */
@Composable
private fun Header(
    type: HouseType,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.img_onboarding_payment),
            contentDescription = null
        )

        Spacer(modifier = Modifier.height(16.dp))

        val headerText = when (type) {
            HouseType.RENT -> "お住まいの金額を教えてください"
            HouseType.OWN -> "住まいにかかる固定費は？"
        }

        Text(
            text = headerText,
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.title
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "大体でも大丈夫です",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body
        )
    }
}

/**
 * Owns the screen's interactive state. That state is the collected view model state, the amount
 * currently being edited, and the calculator sheet state, plus the scope used to show and hide the
 * sheet. The default view model comes from HouseBalanceViewModel.Factory.
 */
@Composable
fun OnboardingBalancePaymentRoute(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HouseBalanceViewModel = viewModel(factory = HouseBalanceViewModel.Factory)
) {
    // collectAsState recomposes this route on every new uiState. That includes the navigation
    // flags the effects below react to.
    val uiState by viewModel.uiState.collectAsState()
    // 電卓で入力中の項目
    var selectedAmountType by remember { mutableStateOf<AmountType?>(null) }
    val calculatorSheetState = rememberCalculatorModalSheetState()
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // This is called directly in the composable body, so it runs on every recomposition of the
    // route, not just once.
    trackNavigationEvent(OnboardingBalanceRoute.Payment.route)

    // The effect is keyed on the flag, so it restarts whenever the flag changes. Clearing the flag
    // through clearMessage restarts it with false, and the false case does nothing. This prevents
    // a repeat navigation while the flag stays false.
    androidx.compose.runtime.LaunchedEffect(uiState.navigateToBalanceCar) {
        if (uiState.navigateToBalanceCar) {
            // 車収支画面へ遷移
            onNextClick()
            viewModel.clearMessage()
        }
    }

    // This works the same way as the car-navigation effect. Here the skip path calls onSkipClick
    // and resets the view model with clearAll instead of clearMessage.
    androidx.compose.runtime.LaunchedEffect(uiState.navigateToBalancePreparation) {
        if (uiState.navigateToBalancePreparation) {
            // スキップ時は収支準備画面へ遷移
            onSkipClick()
            viewModel.clearAll()
        }
    }

    // The second onSendAmount argument is ignored. If no amount type is selected, the amount is
    // dropped, but the selection is still reset and the sheet is still hidden.
    CalculatorModalBottomSheetLayout(
        controller = calculatorSheetState,
        onSendAmount = { amount, _ ->
            when (selectedAmountType) {
                AmountType.MAIN -> viewModel.setHouseMainMonthAmount(amount)
                AmountType.SUB -> viewModel.setHouseSubMonthAmount(amount)
                null -> { /* 無操作 */
                }
            }
            selectedAmountType = null
            scope.launch { calculatorSheetState.hideSheet() }
        }
    ) {
        // Skip and Next do not call the route's onSkipClick or onNextClick directly. They call
        // onDiagnosisRequested and applyHouseType, and navigation happens only when the resulting
        // state sets navigateToBalancePreparation or navigateToBalanceCar.
        OnboardingBalancePaymentScreen(
            uiState = uiState,
            onNavigationClick = onNavigationClick,
            onSkipClick = viewModel::onDiagnosisRequested,
            onNextClick = viewModel::applyHouseType,
            onClickMainMonthAmount = {
                scope.launch {
                    // The target type must be set before the sheet opens, because onSendAmount
                    // reads it to choose the setter. Here it is set inside the coroutine, while
                    // the sub-amount handler sets it before launching.
                    selectedAmountType = AmountType.MAIN
                    // The current monthly amount seeds the calculator. For example, a stored 80000
                    // opens as 80000.0 with currency "JPY".
                    calculatorSheetState.showCalculatorWithAmount(
                        uiState.houseMainMonthAmount.toDouble(),
                        "JPY"
                    )
                }
            },
            onClickSubMonthAmount = {
                selectedAmountType = AmountType.SUB
                scope.launch {
                    calculatorSheetState.showCalculatorWithAmount(
                        uiState.houseSubMonthAmount.toDouble(),
                        "JPY"
                    )
                }
            },
            onUpdateFailedConfirm = viewModel::dismissDialog,
            modifier = modifier
        )
    }
}

/** The amount the calculator is open for: the main housing cost (rent or loan) or the sub one (fees). */
private enum class AmountType { MAIN, SUB }
