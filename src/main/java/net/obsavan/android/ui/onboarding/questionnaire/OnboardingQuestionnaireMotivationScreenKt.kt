/*
 * Shows the onboarding questionnaire step that asks for a motivation and forwards the user's
 * choice to OnboardingQuestionnaireViewModel. Route collects the view model's state and wires its
 * submit, skip and selectMotivation actions into the stateless Screen. Screen draws one selectable
 * card per motivation, marking the card whose id matches the state's selection. Route moves to the
 * next step only when the view model raises navigateToQuestionnaireMotivation, and then clears
 * that flag.
 */
package net.obsavan.android.ui.onboarding.questionnaire

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import onboarding5.OnboardingTopAppBar
import onboarding.OnboardingProgressBar as ProgressBar
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.FixedStdButton
import onboarding4.OnboardingQuestionnaireMotivationUiState as MotivationUiState
import onboarding.questionnaire.navigation.QuestionnaireRoute
import resources.AppResourceIds
import app.onboarding2.TrackOnboardingNavigationEvent as TrackNavigationEvent

@Composable
fun Route(onNavigationClick: () -> Unit, onNextClick: () -> Unit, modifier: Modifier = Modifier, viewModel: OnboardingQuestionnaireViewModel = viewModel(factory = OnboardingQuestionnaireViewModel.FACTORY)) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made then are seen on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the flag, the effect restarts each time the flag changes. clearMotivation resets it
    // after navigating, so the flag is not left set and the same step is not reopened when the
    // flag is next raised.
    LaunchedEffect(uiState.navigateToQuestionnaireMotivation) {
        if (uiState.navigateToQuestionnaireMotivation) {
            onNextClick()
            viewModel.clearMotivation()
        }
    }

    // The Next button calls viewModel.submit, not onNextClick. Navigation waits for the view model
    // to set the flag, which the effect above handles.
    Screen(
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onNextClick = viewModel::submit,
        onSkipClick = viewModel::skip,
        onMotivationClick = viewModel::selectMotivation,
        modifier = modifier
    )
}

@Composable
fun Screen(uiState: MotivationUiState, onNavigationClick: () -> Unit, onNextClick: () -> Unit, onSkipClick: () -> Unit, onMotivationClick: (OnboardingQuestionnaireMotivation) -> Unit, modifier: Modifier = Modifier) {
    // Passes the Motivation route on every composition of Screen.
    TrackNavigationEvent(QuestionnaireRoute.Motivation.route)

    // Insets are split so each side is padded once. The top bar takes the top and horizontal
    // sides, the body takes only the horizontal sides, and the bottom button takes the navigation
    // bar padding.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.statusBars.union(WindowInsets.navigationBars)
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigationClick,
                onActionClick = onSkipClick
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
            ) {
                Text("次へ")
            }
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .windowInsetsPadding(
                    insets = WindowInsets.statusBars.union(WindowInsets.navigationBars)
                        .only(WindowInsetsSides.Horizontal)
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))
            // The progress value is fixed at 0f for this step.
            ProgressBar(Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp), 0f)
            Spacer(Modifier.height(16.dp))
            Header()
            Spacer(Modifier.height(32.dp))
            // Cards follow the enum's declaration order. A card counts as selected when its id
            // equals the selected motivation's id, so a null selection leaves every card
            // unselected.
            OnboardingQuestionnaireMotivation.entries.forEach { motivation ->
                Column(
                    modifier = Modifier.padding(horizontal = 32.dp),
                ) {
                    QuestionnaireItem(
                        title = motivation.title,
                        selected = uiState.selectedMotivation?.id == motivation.id,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onMotivationClick(motivation) }
                    )
                    // The spacer also follows the last card, so the list ends with 20dp plus the
                    // 28dp below it.
                    Spacer(Modifier.height(20.dp))
                }
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

@Composable
private fun Header(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = AppResourceIds.IdIds.onboarding_questionnaire_header),
            contentDescription = null,
            modifier = Modifier.size(68.dp)
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = "どのように家計簿を\n始めたいですか？",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.heading
        )
    }
}

/**
 * Draws a rounded card for one option. Selection is shown only through colour and border width,
 * and every tap is reported to onClick.
 */
@Composable
private fun QuestionnaireItem(title: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) ColorPalette.primary() else ColorPalette.border(),
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 24.dp),
            color = if (selected) ColorPalette.primary() else ColorPalette.text(),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.label
        )
    }
}
