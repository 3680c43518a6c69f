/*
 * Runs the goal-choice step of creating a share group: it offers three goals, where the third
 * opens a dialog for the user's own wording. The route collects the goal view model's state and
 * passes it down to a stateless screen. It wraps the screen's callbacks so the shared creation
 * view model is updated, and an analytics event logged, before the caller navigates. A too-long
 * custom text shows an error and disables the next button only while the custom goal is selected.
 */
package net.obsavan.android.ui.share.create.goal

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.analytics.AnalyticsCompositionLocal
import ui.component.FixedStdButton
import ui.share.component.ShareGroupInputGoalDialog
import net.obsavan.android.ui.share.create.ShareGroupCreateViewModel
import app.res.AppResourceIds
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import theme.errorColor
import theme.palette06
import app.analytics.share.*

@Composable
fun ShareGroupCreateGoalRoute(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    shareViewModel: ShareGroupCreateViewModel,
    viewModel: ShareGroupCreateGoalViewModel = viewModel(factory = ShareGroupCreateGoalViewModel.FACTORY),
) {
    // Collected with the lifecycle, so each state emission recomposes the dialog text, the
    // selected item and the next button from one snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Dialog visibility is kept locally in composition rather than in the view model, because only
    // the route decides when to open it.
    var isShowInputDialog by remember { mutableStateOf(false) }
    val analyticsService = AnalyticsCompositionLocal.current

    // A null inputGoal is shown as an empty field. Every edit goes straight to updateInputGoal.
    // Dismissing only hides the dialog and leaves the typed text in the view model.
    if (isShowInputDialog) {
        ShareGroupInputGoalDialog(
            text = uiState.inputGoal ?: "",
            onTextChanged = viewModel::updateInputGoal,
            onDismiss = { isShowInputDialog = false },
        )
    }

    // The shared view model is written before the outer callback runs, so the next step already
    // sees the goal. Skip clears any earlier goal so a back-and-skip path does not carry a stale
    // one forward.
    ShareGroupCreateGoalScreen(
        modifier = modifier,
        state = uiState,
        onBackClick = onBackClick,
        onSkipClick = {
            shareViewModel.clearGoal()
            analyticsService.logAccountShareMotivationSkip()
            onSkipClick()
        },
        onNextClick = {
            shareViewModel.setGoal(uiState.getMessage())
            when (uiState.selectedGoal) {
                // Each goal maps to its own selection event, logged after the message is stored
                // and before navigation.
                ShareGroupGoal.SAVE -> analyticsService.logAccountShareMotivationSelect1()
                ShareGroupGoal.THINK -> analyticsService.logAccountShareMotivationSelect2()
                ShareGroupGoal.YOURSELF -> analyticsService.logAccountShareMotivationSelect3()
            }
            onNextClick()
        },
        onGoalSelected = {
            viewModel.updateGoal(it)
            if (it == ShareGroupGoal.YOURSELF) {
                // The goal is updated before the dialog opens, so the custom item is already
                // marked selected behind it. Tapping the custom item again reopens the dialog to
                // edit the same text.
                isShowInputDialog = true
            }
        },
    )
}

/**
 * Holds no state of its own: the selection, the custom text and the length check all come from
 * state, and every action goes out through a callback.
 */
@Composable
internal fun ShareGroupCreateGoalScreen(
    modifier: Modifier = Modifier,
    state: ShareGroupCreateGoalUiState,
    onBackClick: () -> Unit = {},
    onSkipClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onGoalSelected: (ShareGroupGoal) -> Unit = {},
) {
    val analyticsService = AnalyticsCompositionLocal.current
    // Logged once when the screen is shown
    LaunchedEffect(Unit) {
        // The Unit key runs this on first composition only. Recomposition does not log it again,
        // but leaving composition and returning does.
        analyticsService.logAccountShareMotivationDisplayed()
    }
    // The top bar pads for top and side insets and the bottom button pads for bottom and side
    // insets, so the body between them only needs the Scaffold's contentPadding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                backgroundColor = palette06,
                elevation = 0.dp,
                modifier = Modifier
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                    ),
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick,
                    ) {
                        Icon(
                            painter = painterResource(id = AppResourceIds.IdIds.back),
                            contentDescription = null,
                        )
                    }
                },
                actions = {
                    Text(
                        text = stringResource(id = ResourceIds2.skip),
                        style = ThemeAccessor.typography.action,
                        modifier = Modifier
                            .clickable { onSkipClick() }
                            .padding(8.dp),
                    )
                },
            )
        },
    ) { contentPadding ->
        Column(
            modifier = modifier
                .padding(contentPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all the height left above the button, and
            // verticalScroll lets the options scroll on short screens while the button stays
            // pinned below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        horizontal = 0.dp,
                        vertical = 32.dp,
                    )
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(id = AppResourceIds.IdIds.goalImage),
                    contentDescription = null,
                    modifier = Modifier.size(68.dp),
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(id = ResourceIds2.goalHeading),
                    textAlign = TextAlign.Center,
                    style = ThemeAccessor.typography.heading,
                )

                Spacer(modifier = Modifier.height(42.dp))

                // Each item is selected by comparing state.selectedGoal to its own enum value, so
                // at most one item appears selected at a time.
                GoalItem(
                    selected = state.selectedGoal == ShareGroupGoal.SAVE,
                    text = stringResource(ShareGroupGoal.SAVE.textResId),
                    onClick = { onGoalSelected(ShareGroupGoal.SAVE) },
                )
                Spacer(modifier = Modifier.height(16.dp))

                GoalItem(
                    selected = state.selectedGoal == ShareGroupGoal.THINK,
                    text = stringResource(ShareGroupGoal.THINK.textResId),
                    onClick = { onGoalSelected(ShareGroupGoal.THINK) },
                )
                Spacer(modifier = Modifier.height(16.dp))

                // Once inputGoal is non-null, the typed text replaces the default label, so the
                // item shows what will be sent.
                GoalItem(
                    selected = state.selectedGoal == ShareGroupGoal.YOURSELF,
                    text = state.inputGoal ?: stringResource(ShareGroupGoal.YOURSELF.textResId),
                    onClick = { onGoalSelected(ShareGroupGoal.YOURSELF) },
                )
                Spacer(modifier = Modifier.height(16.dp))

                // The error is tied to the custom goal being selected. Text that is too long stays
                // in state but raises no error once SAVE or THINK is chosen.
                if (state.selectedGoal == ShareGroupGoal.YOURSELF && state.isInputTooLong()) {
                    Text(
                        text = stringResource(id = ResourceIds2.goalInputTooLong),
                        color = errorColor,
                        style = ThemeAccessor.typography.caption,
                    )
                }
            }

            // This is enabled unless the custom goal is selected and its text is too long, the
            // same condition as the error above. For example, SAVE with an over-long stored text
            // leaves the button enabled, while YOURSELF with that text disables it.
            FixedStdButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
                    ),
                onClick = onNextClick,
                enabled = state.selectedGoal != ShareGroupGoal.YOURSELF || !state.isInputTooLong(),
            ) {
                Text(text = stringResource(id = ResourceIds2.next))
            }
        }
    }
}
