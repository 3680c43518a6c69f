/*
 * Shows the receipt tutorial starting screen and connects it to AnalyticsToggleViewModel. The
 * route sends the ready button to disableDeletion and the not-now button to enableDeletion. It
 * then watches the two navigation flags in the view model's state and navigates when one of them
 * turns true. The screen itself holds no state: it lays out a title, an image, some text and two
 * buttons, and reports clicks.
 */
package app.onboarding.receipt

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import app.res.IdIds
import app.theme.ThemeAccessor
import ui.component.TextStdButton
import components.TextWideNormalButton

@Composable
fun OnboardingReceiptTutorialStartingRoute(
    modifier: Modifier = Modifier,
    navigateToReceiptAnalyze: () -> Unit,
    navigateToHome: () -> Unit,
    viewModel: AnalyticsToggleViewModel = viewModel(factory = AnalyticsToggleViewModel.FACTORY)
) {
    // Recomposes whenever the view model's state flow emits, so a change in either flag restarts
    // the matching effect below.
    val uiState by viewModel.state.collectAsState()
    // Because the effect is keyed on the flag, it runs once each time the value changes. The pass
    // where the flag is false does nothing, and a flag that stayed true would not fire again.
    LaunchedEffect(uiState.navigateToReceiptAnalyze) {
        if (uiState.navigateToReceiptAnalyze) {
            navigateToReceiptAnalyze()
            viewModel.clearDisabled()
        }
    }
    // The not-now path follows the same pattern, calling clearEnabled after it navigates.
    LaunchedEffect(uiState.navigateToHome) {
        if (uiState.navigateToHome) {
            navigateToHome()
            viewModel.clearEnabled()
        }
    }
    OnboardingReceiptTutorialStartingScreen(
        onReadyClick = viewModel::disableDeletion,
        onNotNowClick = viewModel::enableDeletion,
        modifier = modifier,
    )
}

@Composable
fun OnboardingReceiptTutorialStartingScreen(
    onReadyClick: () -> Unit,
    onNotNowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding order matters here: the scaffold and navigation bar insets sit outside the scroll.
    // The 40dp sides and the 160dp top and bottom come after verticalScroll, so they scroll with
    // the content.
    Scaffold(
        modifier = modifier,
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = 40.dp,
                    vertical = 160.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "レシートを用意して\nカメラ起動を許可してください",
                style = ThemeAccessor.typography.title,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // A null contentDescription marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(id = IdIds.onboarding_receipt_tutorial_starting),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.height(48.dp))
            Text(
                text = "カメラで撮影すると買ったものや金額を自動で読み取ります。",
                style = ThemeAccessor.typography.body,
            )
            Spacer(modifier = Modifier.height(32.dp))
            // The button labels come from OnboardingReceiptStartingLambdas rather than being
            // written inline.
            TextStdButton(
                onClick = onReadyClick,
                modifier = Modifier.fillMaxWidth(),
                content = OnboardingReceiptStartingLambdas.textStdButtonLambda,
            )
            Spacer(modifier = Modifier.height(16.dp))
            TextWideNormalButton(
                onClick = onNotNowClick,
                modifier = Modifier.fillMaxWidth(),
                content = OnboardingReceiptStartingLambdas.textWideNormalButtonLambda,
            )
        }
    }
}
