/*
 * Renders the onboarding balance step that asks whether the user rents or owns their home, and
 * connects that screen to a view model. The route composable collects the view model state and
 * hands the stateless screen view model methods as its handlers. It then watches two navigation
 * flags in that state and forwards to the caller's callbacks. The continue button calls
 * syncHouseType, and once navigateToBalancePayment turns true the route calls onNextClick and then
 * clearHouseType. The skip action follows the same pattern with fetchBalanceDiagnosis,
 * navigateToBalancePreparation, onSkipClick and reset.
 */
package net.obsavan.android.ui.onboarding.balance.house

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.component.FixedStdButton
import onboarding.balance.house.OnboardingBalanceHouseComposables
import onboarding.balance.house.OnboardingBalanceHouseUiState
import onboarding.balance.navigation.OnboardingBalanceRoute
import onboarding.OnboardingProgressBar
import onboarding5.OnboardingTopAppBar
import onboarding5.QuestionnaireItem
import res.R
import app.theme.ThemeAccessor
import app.onboarding2.trackNavigationEvent

/**
 * ViewModelの状態を住居確認画面へ渡し、遷移フラグに応じて呼び出し元のコールバックを呼び出します。
 */
@Composable
internal fun OnboardingBalanceHouseRoute(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HouseViewModel = viewModel(factory = HouseViewModel.factory),
) {
    // Each new state emitted by the view model recomposes the route, and the effects below are
    // re-evaluated against it.
    val uiState by viewModel.state.collectAsState()
    // The effect is keyed on the flag, so it restarts only when the flag's value changes. A flag
    // that stays true does not call onNextClick a second time. The caller navigates before
    // clearHouseType runs.
    LaunchedEffect(uiState.navigateToBalancePayment) {
        if (uiState.navigateToBalancePayment) {
            onNextClick()
            viewModel.clearHouseType()
        }
    }
    // This mirrors the payment effect for the skip path: onSkipClick runs first and reset follows.
    // It fires only when navigateToBalancePreparation changes to true.
    LaunchedEffect(uiState.navigateToBalancePreparation) {
        if (uiState.navigateToBalancePreparation) {
            onSkipClick()
            viewModel.reset()
        }
    }
    // The caller's onNextClick and onSkipClick are not passed down here. The screen's buttons
    // trigger view model work, and the caller is reached only through the two effects above.
    OnboardingBalanceHouseScreen(
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onSkipClick = viewModel::fetchBalanceDiagnosis,
        onNextClick = viewModel::syncHouseType,
        onRentClick = viewModel::setHouseTypeRent,
        onOwnClick = viewModel::setHouseTypeOwn,
        onUpdateFailedConfirm = viewModel::dismissLoading,
        modifier = modifier,
    )
}

/**
 * オンボーディングでの残高登録の住居確認画面を描画します。 特定のViewModelは提供されません。画面外 の状態の永続化とハンドラの提供は呼び出す側の責任です。
 *
 * @param uiState 画面に表示する状態
 * @param onNavigationClick ナビゲーションボタンをクリックしたときに呼び出されるラムダ
 * @param onSkipClick 残高登録をスキップボタンをクリックしたときに呼び出されるラムダ
 * @param onNextClick 継続ボタンをクリックしたときに呼び出されるラムダ
 * @param onRentClick 賃貸ボタンをクリックしたときに呼び出されるラムダ
 * @param onOwnClick 持ち家ボタンをクリックしたときに呼び出されるラムダ
 * @param onUpdateFailedConfirm この画面の更新に失敗したときのダイアログの確認ボタンをクリックしたときに呼び出されるラムダ
 * @param modifier 画面のルートに適用される修飾引数
 */
@Composable
fun OnboardingBalanceHouseScreen(
    uiState: OnboardingBalanceHouseUiState,
    onNavigationClick: () -> Unit,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    onRentClick: () -> Unit,
    onOwnClick: () -> Unit,
    onUpdateFailedConfirm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This is a plain call in the composable body, so it runs on every composition of the screen,
    // not only the first one.
    trackNavigationEvent(route = OnboardingBalanceRoute.House.route)

    // The dialog is purely state driven and stays on screen while shouldShowUpdateFailedMessage is
    // true. Tapping outside and tapping confirm both call onUpdateFailedConfirm. It closes only
    // when the state that handler produces clears the flag.
    if (uiState.shouldShowUpdateFailedMessage) {
        AlertDialog(
            onDismissRequest = { onUpdateFailedConfirm() },
            confirmButton = {
                TextButton(
                    onClick = { onUpdateFailedConfirm() },
                    content = OnboardingBalanceHouseComposables.textButton,
                )
            },
            title = OnboardingBalanceHouseComposables.title,
            text = OnboardingBalanceHouseComposables.errorMessage,
        )
    }

    // The top bar's insets combine the status bar and the display cutout, limited to the
    // horizontal and top sides, so the bar never pads its bottom. The bottom button applies its
    // own navigation bar padding instead.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.statusBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick,
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                content = OnboardingBalanceHouseComposables.fixedStdButton,
            )
        },
        content = { contentPadding ->
            Box(
                modifier = Modifier.padding(paddingValues = contentPadding),
            ) {
                // The column scrolls vertically so the header and both choices stay reachable on
                // short screens. The Box's contentPadding keeps the column clear of the top and
                // bottom bars.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                ) {
                    Spacer(modifier = Modifier.height(32.dp))
                    // The progress value is a fixed 0.44f and does not depend on uiState.
                    OnboardingProgressBar(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        0.44f,
                    )
                    // The header ends with 32dp of bottom padding, and the spacer below adds 88dp
                    // before the two choice items.
                    Header(modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 32.dp))
                    Spacer(modifier = Modifier.height(88.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // Each item's selection comes from comparing houseType with one value. At
                        // most one item can be selected, and neither is selected when houseType
                        // matches neither RENT nor OWN.
                        val rentButtonEnabledColor = uiState.houseType == HouseType.RENT
                        QuestionnaireItem(
                            text = "賃貸",
                            selected = rentButtonEnabledColor,
                            onClick = { onRentClick() },
                        )
                        Spacer(modifier = Modifier.width(24.dp))
                        val ownButtonEnabledColor = uiState.houseType == HouseType.OWN
                        QuestionnaireItem(
                            text = "持ち家",
                            selected = ownButtonEnabledColor,
                            onClick = { onOwnClick() },
                        )
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                }
                // The indicator is declared after the column inside the Box, so it is drawn
                // centered on top of the content while isLoading is true.
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        },
    )
}

/**
 * The header shows fixed content only: an illustration, the question and a hint. It takes just a
 * modifier for placement.
 */
@Composable
private fun Header(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Passing a null contentDescription makes accessibility services treat the image as
        // decorative and skip it.
        Image(
            painter = painterResource(id = R.drawable.onboarding_balance_house),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "お住まいはどちらですか？",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.headline,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The hint tells users who live with their parents to choose the rent option.
        Text(
            text = "実家暮らしの方は賃貸を選択してください",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
    }
}
