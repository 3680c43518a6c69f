/*
 * Renders the onboarding step where the user picks a way to record entries, and turns state flags
 * into one-off navigation. OnboardingTutorialSelectRoute collects the view model's state and runs
 * one effect per navigation flag, each calling its callback and then a view-model method. It also
 * starts refreshVerification and hands the state and handlers to OnboardingTutorialSelectScreen.
 * The screen shows a spinner until the state is initialized, then lists one InputTypeCard per
 * input type, built from the per-type helper functions. The ACCOUNT card appears only when mail is
 * verified; card clicks go to selectInputType and the bottom button to completeOnboarding.
 */
package app.onboarding.select

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.onboarding2.trackNavigationEvent
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.res.AppResourceIds
import net.obsavan.android.ui.onboarding.tutorial.select.OnboardingTutorialInputType
import onboarding.tutorial.navigation.OnboardingRoute
import ui.component.FixedStdButton

/**
 * Stateful entry point: the default view model comes from the given factory and is scoped to the
 * current ViewModelStoreOwner, so recompositions reuse the same instance.
 */
@Composable
fun OnboardingTutorialSelectRoute(
    modifier: Modifier = Modifier,
    navigateToAddAccount: () -> Unit,
    navigateToReceiptTutorialStarting: () -> Unit,
    navigateToManualInput: () -> Unit,
    viewModel: OnboardingTutorialViewModel = viewModel(factory = OnboardingTutorialViewModel.getFactory()),
) {
    // Each new state value recomposes this function and re-evaluates the effect keys below.
    val uiState by viewModel.state.collectAsState()

    // Keyed on the flag, so the effect restarts only when the flag changes value; navigation runs
    // on a change to true, and the follow-up view-model call comes after navigation within the
    // same effect.
    LaunchedEffect(uiState.navigateToAddAccount) {
        if (uiState.navigateToAddAccount) {
            navigateToAddAccount()
            viewModel.dismissAlert()
        }
    }
    // Same pattern as above, for the receipt tutorial flag, followed by dismissPrompt.
    LaunchedEffect(uiState.navigateToReceiptTutorialStarting) {
        if (uiState.navigateToReceiptTutorialStarting) {
            navigateToReceiptTutorialStarting()
            viewModel.dismissPrompt()
        }
    }
    // Same pattern again, for the manual input flag, followed by dismissBanner.
    LaunchedEffect(uiState.navigateToManualInput) {
        if (uiState.navigateToManualInput) {
            navigateToManualInput()
            viewModel.dismissBanner()
        }
    }
    // Keyed on the view model instance, so refreshVerification runs on first composition and again
    // only if a different instance is passed, not on every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.refreshVerification()
    }

    OnboardingTutorialSelectScreen(
        modifier = modifier,
        uiState = uiState,
        onNextClick = viewModel::completeOnboarding,
        onInputTypeClick = viewModel::selectInputType,
        onShownMailVerificationFailedMessage = viewModel::dismissNotice,
    )
}

/**
 * Each helper is an exhaustive when over the enum, so adding a constant fails to compile until
 * every helper handles it.
 */
private fun getInputTypeTitle(inputType: OnboardingTutorialInputType): String {
    return when (inputType) {
        OnboardingTutorialInputType.RECEIPT -> "レシート撮影"
        OnboardingTutorialInputType.ACCOUNT -> "よく使う銀行・カードを選ぶ"
        OnboardingTutorialInputType.SELF -> "自分で入力"
    }
}

/**
 * Only ACCOUNT has a badge; null makes the card skip both the badge text and its 4dp spacer.
 */
private fun getInputTypeBadge(inputType: OnboardingTutorialInputType): String? {
    return when (inputType) {
        OnboardingTutorialInputType.RECEIPT -> null
        OnboardingTutorialInputType.ACCOUNT -> "おすすめ"
        OnboardingTutorialInputType.SELF -> null
    }
}

/**
 * Drawable resource id or null; SELF gets null, so its card has no image and no 8dp gap above the
 * badge or title.
 */
private fun getInputTypeIcon(inputType: OnboardingTutorialInputType): Int? {
    return when (inputType) {
        OnboardingTutorialInputType.RECEIPT -> AppResourceIds.IdIds.ic_input_type_receipt
        OnboardingTutorialInputType.ACCOUNT -> AppResourceIds.IdIds.ic_input_type_account
        OnboardingTutorialInputType.SELF -> null
    }
}

private fun getInputTypeDescription(inputType: OnboardingTutorialInputType): String {
    return when (inputType) {
        OnboardingTutorialInputType.RECEIPT -> "何を買ったかパシャっと登録"
        OnboardingTutorialInputType.ACCOUNT -> "給料や支払いを自動で反映"
        OnboardingTutorialInputType.SELF -> "手元に銀行・カードのログイン情報やレシートがない方"
    }
}

/**
 * Stateless: everything shown comes from uiState, and every user action leaves through the
 * callbacks.
 */
@Composable
fun OnboardingTutorialSelectScreen(
    uiState: OnboardingTutorialSelectUiState,
    onNextClick: () -> Unit,
    onInputTypeClick: (OnboardingTutorialInputType) -> Unit,
    onShownMailVerificationFailedMessage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Called in the composition body rather than in an effect, so it runs each time this function
    // recomposes.
    trackNavigationEvent(OnboardingRoute.Select.route)

    // Back navigation is disabled on this screen.
    BackHandler(true) {}

    // Tapping OK and dismissing outside the dialog both call the same callback. The dialog is
    // emitted before the initialization check, so it can appear over the loading spinner too.
    if (uiState.shouldShowMailVerificationFailedMessage) {
        AlertDialog(
            onDismissRequest = { onShownMailVerificationFailedMessage() },
            confirmButton = {
                TextButton(onClick = { onShownMailVerificationFailedMessage() }) {
                    Text(text = "OK")
                }
            },
            title = {

            },
            text = {

            }
        )
    }

    // Early return: until initialized, only the spinner (and possibly the dialog) is shown, with
    // no Scaffold or button.
    if (
        uiState.isInitialized.not()
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
        return
    }

    Scaffold(
        modifier = modifier,
        content = { contentPadding ->
            Box(
                modifier = Modifier
                    .padding(contentPadding)
                    .navigationBarsPadding()
                    .fillMaxSize(),
            ) {
                // The 120dp bottom padding gives the scrolled content room to end clear of the
                // button overlaid at the bottom of the Box.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = 120.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The headline's count tracks the number of cards: three when ACCOUNT is
                    // shown, two when it is filtered out below.
                    Text(
                        text = if (uiState.isMailVerified) "記録方法は三種類🖋️" else "記録方法は二種類🖋️",
                        style = ThemeAccessor.typography.headline,
                    )
                    Spacer(modifier = Modifier.height(24.dp))

                    // Walks every enum entry in declaration order; ACCOUNT is skipped unless mail
                    // is verified.
                    OnboardingTutorialInputType.entries.forEachIndexed { index, inputType ->
                        if (inputType != OnboardingTutorialInputType.ACCOUNT || uiState.isMailVerified) {
                            InputTypeCard(
                                icon = getInputTypeIcon(inputType)?.let { iconRes ->
                                    {
                                        Image(
                                            painter = painterResource(id = iconRes),
                                            contentDescription = null
                                        )
                                    }
                                },
                                badge = getInputTypeBadge(inputType),
                                title = getInputTypeTitle(inputType),
                                description = getInputTypeDescription(inputType),
                                selected = uiState.selectedInputType == inputType,
                                onClick = { onInputTypeClick(inputType) },
                                modifier = Modifier.padding(horizontal = 40.dp)
                            )
                            // The gap check uses the index in the full entries list, not the count
                            // of visible cards.
                            if (index != OnboardingTutorialInputType.entries.lastIndex) {
                                Spacer(modifier = Modifier.height(24.dp))
                            }
                        }
                    }
                }

                // Drawn over the list while loading; this flag does not disable the button.
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
                // Placed last in the Box, so it draws above the list and spinner, pinned to the
                // bottom.
                FixedStdButton(
                    onClick = onNextClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                ) {
                    Text(text = "次へ")
                }
            }
        }
    )
}

/**
 * The selected state changes only the border and the badge and title colour; layout and size stay
 * the same.
 */
@Composable
private fun InputTypeCard(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: String? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // One shape is shared by the border and the clip, so the border, the clipped content and the
    // click ripple all have the same rounded corners.
    val shape: Shape = RoundedCornerShape(10.dp)

    // Selected: 2dp in palette02; otherwise 1dp in palette14.
    val borderModifier = if (selected) {
        Modifier.border(
            width = 2.dp,
            color = ColorPalette.palette02,
            shape = shape
        )
    } else {
        Modifier.border(
            width = 1.dp,
            color = ColorPalette.palette14,
            shape = shape
        )
    }

    // Applied to the badge and title only; the description keeps the colour from its typography
    // style.
    val textColor = if (selected) {
        ColorPalette.palette02
    } else {
        ColorPalette.palette06
    }

    // The caller's padding comes first, then widthIn caps the card at 480dp before fillMaxWidth.
    // On a 360dp-wide screen with the caller's 40dp side padding, the card is 280dp wide. Clip
    // comes before clickable so the ripple stays inside the corners, and the inner padding comes
    // last so the padded area is also clickable.
    Column(
        modifier = modifier
            .widthIn(max = 480.dp)
            .fillMaxWidth()
            .then(borderModifier)
            .clip(shape)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (icon != null) {
            icon.invoke()
            Spacer(modifier = Modifier.height(8.dp))
        }
        if (badge != null) {
            Text(
                text = badge,
                color = textColor,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        Text(
            text = title,
            color = textColor,
            style = ThemeAccessor.typography.sectionTitle,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Centred because descriptions can wrap onto several lines, unlike the single-line title.
        Text(
            text = description,
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
    }
}
