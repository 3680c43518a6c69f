/*
 * Builds the onboarding step that asks whether the user owns a car. OnboardingBalanceCarRoute
 * collects the view model's uiState and wires each user action to a view model method. It calls
 * onNextClick when navigateToBalancePreparation turns true. OnboardingBalanceCarScreen holds no
 * state of its own: it draws an error dialog and a scaffold with a top bar and a bottom button.
 * Its scrollable body of illustration, header and two choice items appears only after initializing
 * ends, with a centered spinner while initializing or processing.
 */
package app.onboarding.balancecar

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.navigationBars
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
import app.onboarding2.trackNavigationEvent
import app.res.R
import app.theme.ThemeAccessor
import onboarding5.OnboardingTopAppBar
import onboarding5.QuestionnaireItem
import onboarding.balance.navigation.OnboardingBalanceRoute
import ui.component.FixedStdButton

/**
 * The default view model comes from FACTORY; a caller may pass its own instance instead.
 */
@Composable
internal fun OnboardingBalanceCarRoute(
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OnboardingBalanceCarViewModel = viewModel(factory = OnboardingBalanceCarViewModel.FACTORY),
) {
    val uiState by viewModel.uiState.collectAsState()
    // Moves on to the next step once the view model reports completion
    LaunchedEffect(uiState.navigateToBalancePreparation) {
        // The effect restarts whenever the flag changes, including on first composition and when
        // it goes back to false, so this check keeps those runs from navigating.
        if (uiState.navigateToBalancePreparation) {
            onNextClick()
            // Runs right after navigation is requested; if it turns the flag off, the effect
            // restarts once more and the check above makes that run do nothing.
            viewModel.dismissBudgetUpdated()
        }
    }
    // The screen gets only plain lambdas, never the view model: skip maps to refreshBudget, the
    // bottom button to submitAutomobileType, and the two choices to showCarTypeDialog and
    // hideCarTypeDialog.
    OnboardingBalanceCarScreen(
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onSkipClick = viewModel::refreshBudget,
        onNextClick = viewModel::submitAutomobileType,
        onHaveClick = viewModel::showCarTypeDialog,
        onNotHaveClick = viewModel::hideCarTypeDialog,
        onProcessFailedConfirmed = viewModel::dismissError,
        modifier = modifier,
    )
}

@Composable
internal fun OnboardingBalanceCarScreen(
    uiState: OnboardingBalanceCarUiState,
    onNavigationClick: () -> Unit,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    onHaveClick: () -> Unit,
    onNotHaveClick: () -> Unit,
    onProcessFailedConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Called directly in the body, so it is invoked with the car step's route on every composition
    // of this screen.
    trackNavigationEvent(OnboardingBalanceRoute.Car.route)

    if (uiState.shouldShowProcessFailedMessage) {
        // A tap outside the dialog and the OK button both call onProcessFailedConfirmed, so one
        // handler decides when shouldShowProcessFailedMessage goes false; the dialog sits outside
        // the Scaffold and shows over it.
        AlertDialog(
            onDismissRequest = onProcessFailedConfirmed,
            confirmButton = {
                TextButton(onClick = onProcessFailedConfirmed) {
                    Text(text = ProcessFailed.CONFIRM_TEXT)
                }
            },
            title = { Text(text = ProcessFailed.TITLE) },
            text = { Text(text = ProcessFailed.ERROR_MESSAGE) },
        )
    }

    // The top bar takes status-bar and navigation-bar insets only on its top and horizontal sides;
    // the bottom inset comes from navigationBarsPadding on the bottom button.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.statusBars.union(WindowInsets.navigationBars)
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick,
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
            ) {
                Text(
                    text = "これで決定",
                    style = ThemeAccessor.typography.title3,
                )
            }
        },
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
        ) {
            // The body is not drawn at all while initializing, so the two choices never show a
            // hasCar value before loading ends; only the spinner is visible then.
            if (!uiState.isInitializing) {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                ) {
                    Spacer(modifier = Modifier.height(32.dp))
                    CarIllustration(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        alpha = 0.8f,
                    )
                    Header(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 32.dp,
                        ),
                    )
                    Spacer(modifier = Modifier.height(88.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // Selection comes from the single hasCar boolean, so exactly one of the
                        // two items is marked selected at any time.
                        QuestionnaireItem(
                            text = "持っている",
                            selected = uiState.hasCar,
                            onClick = onHaveClick,
                        )
                        Spacer(modifier = Modifier.width(24.dp))
                        QuestionnaireItem(
                            text = "持っていない",
                            selected = !uiState.hasCar,
                            onClick = onNotHaveClick,
                        )
                    }
                    Spacer(modifier = Modifier.height(80.dp))
                }
            }
            // The spinner comes after the Column in the Box, so during processing it is layered,
            // centered, on top of the still visible body.
            if (uiState.isInitializing || uiState.isProcessing) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

@Composable
private fun Header(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription makes accessibility services skip this image; CarIllustration
        // does the same.
        Image(
            painter = painterResource(id = R.drawable.onboarding_car_header),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "クルマはお持ちですか？",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.headline,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "クルマ代を目安となる支出に含めるかを決めます",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
    }
}

/** Texts of the dialog shown when the diagnosis could not be made. */
private object ProcessFailed {
    const val TITLE = "Error"
    /**
     * These texts are fixed English strings, unlike the screen's Japanese texts, and are not
     * loaded from resources.
     */
    const val ERROR_MESSAGE = "Communication failed. Please try again where the signal is good."
    const val CONFIRM_TEXT = "OK"
}

/** The vehicle step's picture: a plain placeholder image at [alpha]. */
@Composable
private fun CarIllustration(modifier: Modifier = Modifier, alpha: Float = 1f) {
    // alpha goes straight to Image; the screen passes 0.8f, so the picture is drawn slightly
    // transparent.
    Image(
        painter = painterResource(id = R.drawable.onboarding_car_illustration),
        contentDescription = null,
        modifier = modifier,
        alpha = alpha,
    )
}
