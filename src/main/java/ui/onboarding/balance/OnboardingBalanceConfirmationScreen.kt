/*
 * Shows an onboarding screen where the user picks one budget option and then continues. The route
 * composable collects the view model's state and passes it to a stateless screen. It also maps the
 * screen's callbacks onto view model methods. The bottom button only asks the view model to
 * navigate; the real navigation happens once the state flag turns true. The screen draws one
 * bordered, selectable item per budget enum entry and highlights the entry equal to the state's
 * selected budget.
 */
package ui.onboarding.balance

import app.onboarding2.trackNavigationEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import components.PrimaryButton
import onboarding.OnboardingProgressBar
import onboarding5.OnboardingTopAppBar
import net.obsavan.android.ui.onboarding.balance.confirmation.OnboardingBalanceBudget
import onboarding.balance.navigation.OnboardingBalanceRoute
import theme.AccentColor
import theme.BorderColor
import theme.FontFamilies
import theme.TextColor

@Composable
fun OnboardingBalanceConfirmationRoute(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: BalanceConfirmationViewModel = viewModel(factory = BalanceConfirmationViewModel.FACTORY),
) {
    // Collection pauses while the lifecycle is below STARTED, and the latest value is picked up
    // again on return.
    val uiState by viewModel.state.collectAsStateWithLifecycle()

    // uiStateから遷移イベントを検出して、遷移が必要な場合のみonNextClickを呼ぶ
    LaunchedEffect(uiState.navigateToBalanceConfirmation) {
        // The effect also runs on first composition and whenever the flag changes back to false,
        // so this check keeps those runs from navigating.
        if (uiState.navigateToBalanceConfirmation) {
            // The outer callback runs first, then clearBudget runs in the same effect pass.
            onNextClick()
            // The effect reruns only when the key's value changes, so navigating again needs the
            // flag to go false and then true.
            viewModel.clearBudget()
        }
    }

    // The screen's next button goes to navigateToConfirmation, not to the outer onNextClick, and
    // the top bar action goes to finishOnboarding.
    OnboardingBalanceConfirmationScreen(
        modifier = modifier,
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onNextClick = viewModel::navigateToConfirmation,
        onSkipClick = viewModel::finishOnboarding,
        onBudgetClick = viewModel::selectBudget,
    )
}

@Composable
fun OnboardingBalanceConfirmationScreen(
    uiState: OnboardingBalanceConfirmationUiState,
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onSkipClick: () -> Unit,
    onBudgetClick: (OnboardingBalanceBudget) -> Unit,
    modifier: Modifier = Modifier,
) {
    trackNavigationEvent(OnboardingBalanceRoute.Confirmation.route)
    // The top bar takes the top and horizontal system bar and cutout insets. The bottom button
    // pads itself above the navigation bar. The content takes only horizontal insets, because
    // contentPadding already covers the bars' heights.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.systemBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick,
            )
        },
        bottomBar = {
            PrimaryButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
            ) {
                Text(text = stringResource(R.string.label_registration_complete))
            }
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .windowInsetsPadding(
                    WindowInsets.systemBars
                        .union(WindowInsets.displayCutout)
                        .only(WindowInsetsSides.Horizontal),
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(32.dp))
            OnboardingProgressBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                progress = 0.05f,
            )
            Spacer(Modifier.height(16.dp))
            Header()
            Spacer(Modifier.height(40.dp))
            // Entries appear in enum declaration order. Each sits in its own padded column with a
            // trailing 20dp spacer, so the last item is followed by 20dp plus the final 32dp.
            OnboardingBalanceBudget.entries.forEach { budget ->
                Column(
                    modifier = Modifier.padding(horizontal = 32.dp),
                ) {
                    // Selection is an equality test against the state's budget, so an entry is
                    // highlighted only when it matches; if nothing matches, no item is
                    // highlighted.
                    QuestionnaireItem(
                        text = budget.title,
                        selected = uiState.selectedBudget == budget,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onBudgetClick(budget) },
                    )
                    Spacer(Modifier.height(20.dp))
                }
            }
            Spacer(Modifier.height(32.dp))
        }
    }
}

@Composable
private fun Header(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.symbols_onb_confirm),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "その目的に合わせて\n月々の予算を算出してみませんか？",
            textAlign = TextAlign.Center,
            style = FontFamilies.typography.headline,
        )
    }
}

@Composable
private fun QuestionnaireItem(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clipping comes before clickable so the ripple stays inside the rounded corners. Padding
    // comes after clickable, so the 32dp vertical padding is part of the touch target. A selected
    // item gets a 2dp accent border instead of a 1dp neutral one.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) AccentColor else BorderColor,
                shape = RoundedCornerShape(16.dp),
            )
            .clickable { onClick() }
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The label colour follows the same selection flag as the border, so both change together.
        Text(
            text = text,
            color = if (selected) AccentColor else TextColor,
            textAlign = TextAlign.Center,
            style = FontFamilies.typography.body,
        )
    }
}
