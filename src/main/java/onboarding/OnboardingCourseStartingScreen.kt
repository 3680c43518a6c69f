/*
 * Shows the screen that announces the start of the basic onboarding course. The route composable
 * collects the view model's state, passes next-button clicks to completeOnboarding, and turns the
 * two navigation flags into calls to the caller's navigation lambdas. After each navigation it
 * calls hideDialog or hideLoading on the view model. The stateless screen below draws the title,
 * image and message in a scrolling column, with a loading spinner and a bottom-pinned button
 * layered over it.
 */
package onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.onboarding2.trackNavigationEvent
import app.res.R
import app.theme.ThemeAccessor
import androidx.activity.compose.BackHandler
import jp.OnboardingCourseRoute
import ui.component.FixedStdButton

@Composable
fun OnboardingCourseStartingRoute(
    navigateToTutorialSelect: () -> Unit,
    navigateToHome: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OnboardingViewModel = viewModel(factory = OnboardingViewModel.factory),
) {
    // The state is collected as Compose state, so each new model from viewModel.state recomposes
    // the route and re-evaluates the effect keys below.
    val uiState by viewModel.state.collectAsState()
    // The effect is keyed on the flag, so it restarts only when the flag's value changes: false to
    // true navigates once, and the flag staying true across recompositions does not navigate
    // again.
    LaunchedEffect(uiState.navigateToTutorialSelect) {
        if (uiState.navigateToTutorialSelect) {
            navigateToTutorialSelect()
            viewModel.hideDialog()
        }
    }
    // This follows the same keyed pattern as the tutorial flag, but completes by calling
    // hideLoading instead of hideDialog.
    LaunchedEffect(uiState.navigateToHome) {
        if (uiState.navigateToHome) {
            navigateToHome()
            viewModel.hideLoading()
        }
    }

    // The screen receives only the model and a click callback, so it can be drawn without a view
    // model, as previewScreen does.
    OnboardingCourseStartingScreen(
        uiState = uiState,
        onNextClick = viewModel::completeOnboarding,
        modifier = modifier,
    )
}

@Composable
fun OnboardingCourseStartingScreen(
    uiState: OnboardingCourseStartingUiModel,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    trackNavigationEvent(route = OnboardingCourseRoute.Starting.route)
    // Back presses are swallowed on this screen
    BackHandler(enabled = true) {}
    // The Box stacks its children, so the spinner and button are drawn over the Column rather than
    // laid out after it.
    Scaffold(
        modifier = modifier,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .systemBarsPadding()
                .fillMaxSize(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 160.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "基本コースでスタート🎉",
                    style = ThemeAccessor.typography.title,
                )

                Spacer(Modifier.height(48.dp))

                // Width is capped at 500dp, and FillWidth scales the height to match; on a
                // 360dp-wide screen, the image gets 328dp after the 16dp side padding.
                Image(
                    painter = painterResource(R.drawable.onboarding_course_starting_image),
                    contentDescription = null,
                    modifier = Modifier
                        .widthIn(max = 500.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )

                Spacer(Modifier.height(24.dp))

                Text(
                    text = "サービスを体験し、続けることがゴールです",
                    style = ThemeAccessor.typography.body,
                    textAlign = TextAlign.Center,
                )
            }

            // The spinner overlays the centre only while isLoading is true; nothing here disables
            // the button during loading.
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            // The button is declared after the Column and spinner, so it is drawn on top of both.
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
            ) {
                Text(
                    text = stringResource(R.string.onboarding_course_starting_next),
                    style = ThemeAccessor.typography.button,
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun previewScreen() {
    // The default model is not loading and has no navigation pending, so the preview shows the
    // idle screen.
    OnboardingCourseStartingScreen(
        uiState = OnboardingCourseStartingUiModel(),
        onNextClick = {},
    )
}
