/*
 * Builds the onboarding course-selection screen and connects it to CourseSelectViewModel. The
 * route collects the view model's state, reacts to one-shot fields in it by navigating or
 * launching the premium billing activity, and then renders the stateless screen, which hands every
 * click back as a view model method. The screen shows a start-failure dialog over a scrollable
 * list of three course cards and a defer button, with a spinner on top while loading. The billing
 * activity's result flows back into the view model through completeOnboarding, which closes the
 * loop.
 */
package net.obsavan.android.ui.onboarding.course.select

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import app.analytics.LocalAnalytics

import onboarding5.OnboardingTopAppBar

import ui.component.TextWideButton

import app.onboarding.course.BasicCourseCard
import app.onboarding.course.SavingCourseCard

import kp.OnboardingCourseSelectUiState

import net.obsavan.android.R
import net.obsavan.android.ui.premium.BillingPremiumActivity

import jp.OnboardingCourseRoute

import theme.AppTheme
import theme.BackgroundColor

import app.onboarding2.TrackOnboardingNavigationEvent
import app.onboarding2.logCourseShowList
import app.onboarding.course.AssetManagementCourseCard

/**
 * Stateless part of the screen that only reads uiState and forwards callbacks. Both the dialog's
 * dismiss request and its OK button call onConfirmStartFailed, so the dialog stays visible until
 * the caller clears shouldShowStartFailedDialog in the state.
 */
@Composable
internal fun OnboardingCourseSelectScreen(
    uiState: OnboardingCourseSelectUiState,
    onNavigationClick: () -> Unit,
    onCourseClick: (course: OnboardingCourse) -> Unit,
    onNotNowClick: () -> Unit,
    onConfirmStartFailed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TrackOnboardingNavigationEvent(route = OnboardingCourseRoute.Select.route)
    // The dialog is composed next to the list rather than instead of it, so the list stays
    // underneath while the error is shown.
    if (uiState.shouldShowStartFailedDialog) {
        AlertDialog(
            onDismissRequest = { onConfirmStartFailed() },
            confirmButton = {
                TextButton(onClick = { onConfirmStartFailed() }) {
                    Text(text = stringResource(R.string.common_action_ok))
                }
            },
            title = {
                Text(text = stringResource(R.string.common_message_neterror_retry))
            },
            text = {
                Text(text = stringResource(R.string.course_select_linkedcount_error))
            },
        )
    }
    OnboardingCourseSelectListScreen(
        isPremium = uiState.isPremium,
        isLoading = uiState.isLoading,
        onNavigationClick = onNavigationClick,
        onCourseClick = onCourseClick,
        onNotNowClick = onNotNowClick,
        modifier = modifier,
    )
}

@Composable
private fun OnboardingCourseSelectListScreen(
    isPremium: Boolean,
    isLoading: Boolean,
    onNavigationClick: () -> Unit,
    onCourseClick: (OnboardingCourse) -> Unit,
    onNotNowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // LaunchedEffect with a Unit key runs once when this composable enters the composition and not
    // on later recompositions, so the list-shown event is logged once per visit.
    val analyticsService = LocalAnalytics.current
    LaunchedEffect(Unit) { analyticsService.logCourseShowList() }

    Scaffold(
        modifier = modifier,
        topBar = {
            val insets = WindowInsets.ime.union(WindowInsets.navigationBars)
            OnboardingTopAppBar(
                windowInsets = insets.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                onNavigateBack = onNavigationClick,
                title = "コース",
            )
        },
        backgroundColor = BackgroundColor,
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
        ) {
            CourseSelectListContent(
                modifier = Modifier
                    .padding(vertical = 32.dp),
                isPremium = isPremium,
                onCourseClick = onCourseClick,
                onNotNowClick = onNotNowClick,
            )
            // The spinner is drawn after the list inside the same Box, so it sits centred on top
            // of it. The cards are not disabled here while isLoading is true.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }
}

@Composable
private fun CourseSelectListContent(
    isPremium: Boolean,
    modifier: Modifier = Modifier,
    onCourseClick: (OnboardingCourse) -> Unit,
    onNotNowClick: () -> Unit,
) {
    // Width is capped at 480dp, so the column stays narrow on tablets while fillMaxWidth still
    // fills smaller phones.
    Column(
        modifier = modifier
            .widthIn(max = 480.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "あなたの目的を叶えるコースを\n用意しました",
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "以下からコースを一つ選んでください",
            style = AppTheme.typography.body,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The basic card is always clickable. The saving card is enabled only for premium users,
        // and the asset card receives the same flag as hasTrialSubscription. Each card reports
        // exactly one OnboardingCourse constant.
        BasicCourseCard(onClick = { onCourseClick(OnboardingCourse.BASIC) })
        Spacer(modifier = Modifier.height(16.dp))
        SavingCourseCard(
            enabled = isPremium,
            onClick = { onCourseClick(OnboardingCourse.SAVING) },
        )
        Spacer(modifier = Modifier.height(16.dp))
        AssetManagementCourseCard(
            hasTrialSubscription = isPremium,
            onClick = { onCourseClick(OnboardingCourse.ASSET) },
        )
        Spacer(modifier = Modifier.height(16.dp))
        TextWideButton(
            onClick = onNotNowClick,
        ) {
            Text(text = "後でコースを選ぶ")
        }
    }
}

/**
 * Stateful entry that owns the view model and the activity-result launcher. It turns state fields
 * into navigation callbacks and then renders OnboardingCourseSelectScreen.
 */
@Composable
fun OnboardingCourseSelectRoute(
    onNavigationClick: () -> Unit,
    navigateToBasicCourseStarting: () -> Unit,
    navigateToTutorialSelect: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToHomeShowCourseSetting: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CourseSelectViewModel = viewModel(
        factory = CourseSelectViewModel.Factory,
    ),
) {
    val context = LocalContext.current
    // The launcher is registered during composition, before any effect below can call launch on
    // it.
    val premiumActivityResultLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The view model is called only on RESULT_OK with both an intent and a course type
                // present. A cancelled result or missing data returns silently and leaves the
                // state unchanged.
                val intent = result.data ?: return@rememberLauncherForActivityResult
                val redirectUrl = BillingPremiumActivity.getCourseType(intent)
                    ?: return@rememberLauncherForActivityResult
                viewModel.completeOnboarding(redirectUrl)
            }
        }

    val uiState by viewModel.state.collectAsState()

    // Each LaunchedEffect reruns only when its key changes. After a navigation, the matching hide
    // call lets the flag change again later, so a repeated request can trigger the effect once
    // more.
    LaunchedEffect(uiState.navigateToBasicCourseStarting) {
        if (uiState.navigateToBasicCourseStarting) {
            navigateToBasicCourseStarting()
            viewModel.hideConfirmation()
        }
    }
    LaunchedEffect(uiState.shouldShowPremiumLP) {
        // A null value means there is no premium page to open. A non-null value is passed as the
        // courseType of the onboarding intent.
        val showPremiumLP = uiState.shouldShowPremiumLP ?: return@LaunchedEffect
        premiumActivityResultLauncher.launch(
            BillingPremiumActivity.createOnboardingIntent(
                context = context,
                intentFrom = null,
                courseType = showPremiumLP,
            )
        )
        // hideSpinner is called right after the launch request, not when the result arrives.
        viewModel.hideSpinner()
    }
    LaunchedEffect(uiState.navigateToTutorialSelect) {
        if (uiState.navigateToTutorialSelect) {
            navigateToTutorialSelect()
            viewModel.hideMessage()
        }
    }
    LaunchedEffect(uiState.navigateToHome) {
        // The when expression covers the Home object and the ShowCourseSetting subtype. Only the
        // latter carries a courseSetting string to the callback. The value is cleared through
        // hideAlert after either branch.
        val destination = uiState.navigateToHome ?: return@LaunchedEffect
        when (destination) {
            NavigateToHome.Home -> {
                navigateToHome()
            }

            is NavigateToHome.ShowCourseSetting -> {
                navigateToHomeShowCourseSetting(destination.courseSetting)
            }
        }
        viewModel.hideAlert()
    }
    // Clicks are bound as method references, so the screen never sees the view model itself. A
    // course click goes to selectCourse, the defer button goes to finishOnboarding, and confirming
    // the error goes to dismissError.
    OnboardingCourseSelectScreen(
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onCourseClick = viewModel::selectCourse,
        onNotNowClick = viewModel::finishOnboarding,
        onConfirmStartFailed = viewModel::dismissError,
        modifier = modifier,
    )
}
