/*
 * Renders the balance calculation screen in Jetpack Compose from a view model's UI state. It shows
 * a spinner while loading, then a scrolling breakdown of current balance, scheduled withdrawals
 * and post-withdrawal balance once content arrives. The entry composable collects the state, ties
 * each user action to an analytics event plus an activity launch, a bottom sheet or a reset
 * dialog, and passes these down through renderScreenState to the content layout. Each of the five
 * callbacks handed down is wrapped by throttle, and the reset dialog's visibility lives in local
 * remembered state rather than in the view model.
 */
package net.obsavan.android.ui.balance.calculation

import app.analytics.LocalAnalyticsService
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.balance.ui.BalanceOverview
import app.balance.ui.CardAccountSetupBanner
import app.balance.ui.PostWithdrawalBalance
import app.balance.ui.ResetManualWithdrawalConfirmDialog
import app.balance.ui.WithdrawalsSchedule
import net.obsavan.android.ui.account.input.InputAccountActivity
import net.obsavan.android.ui.balance.calculation.manualinput.ManualWithdrawalInputBottomSheetDialogFragment
import res.StringIds
import theme.BackgroundPrimary
import theme.BackgroundSecondary
import theme.TextSecondary
import app.theme.ThemeAccessor
import app.analytics.events.trackAddWithdrawalCardTap
import app.analytics.events.trackEditAccountTap
import app.analytics.events.trackEditManualInputTap
import app.analytics.events.trackResetManualInput
import app.analytics.events.trackTapAddManualInput
import org.joda.time.DateTime

/**
 * Takes a FragmentManager from the caller because both manual-input sheets are shown as fragments;
 * the default view model comes from the companion factory and is scoped by Compose to the nearest
 * ViewModelStoreOwner.
 */
@Composable
fun showBalanceCalculationScreen(
    modifier: Modifier = Modifier,
    viewModel: BalanceCalculationViewModel = viewModel(factory = BalanceCalculationViewModel.getViewModelFactory()),
    fragmentManager: FragmentManager
) {
    val analyticsService = LocalAnalyticsService.current
    val context = LocalContext.current
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // updates are picked up again when the screen returns to the foreground.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Held with remember, so the flag survives recomposition but not recreation of the activity.
    var isDialogShown by remember { mutableStateOf(false) }
    if (isDialogShown) {
        // Confirming logs the reset event and asks the view model to clear manual withdrawals; the
        // dialog stays composed only while the flag is true.
        ResetManualWithdrawalConfirmDialog(
            onDismissRequest = { isDialogShown = false },
            onConfirm = {
                analyticsService.trackResetManualInput()
                viewModel.clearManualWithdrawals()
            }
        )
    }
    // Each throttle call keeps its own remembered timestamp, so actions are throttled
    // independently: a tap on the add card does not block an edit tap. onClick and onLaunch open
    // InputAccountActivity for the same account, differing only by the extra true argument;
    // onValueChange opens the sheet with the tapped amount, onDefault without one.
    renderScreenState(
        uiState = uiState,
        modifier = modifier,
        onClick = throttle(onClick = {
            analyticsService.trackAddWithdrawalCardTap()
            context.startActivity(InputAccountActivity.createIntent(context, viewModel.accountId, true))
        }),
        onValueChange = throttle(onValueChange = { amount: Long ->
            analyticsService.trackEditManualInputTap()
            ManualWithdrawalInputBottomSheetDialogFragment.newInstance(viewModel.accountId, amount).show(fragmentManager, null)
        }),
        onDefault = throttle(onClick = {
            analyticsService.trackTapAddManualInput()
            ManualWithdrawalInputBottomSheetDialogFragment.newInstance(viewModel.accountId).show(fragmentManager, null)
        }),
        onShow = throttle(onClick = { isDialogShown = true }),
        onLaunch = throttle(onClick = {
            analyticsService.trackEditAccountTap()
            context.startActivity(InputAccountActivity.createIntent(context, viewModel.accountId))
        })
    )
}

@Composable
private fun showLoading(modifier: Modifier = Modifier) {
    // Fills the available space and centers the indicator both ways.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

// Ignores calls that arrive within intervalMillis of the last accepted one.
@Composable
private fun throttle(intervalMillis: Long = 800L, onClick: () -> Unit): () -> Unit {
    // Starts at 0, so the first call always passes: current epoch millis are far larger than the
    // 800 ms default.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    // The returned lambda reads this state, so it invokes the onClick from the latest
    // recomposition instead of a stale capture.
    val latestOnClick by rememberUpdatedState(onClick)
    return {
        val currentTime = System.currentTimeMillis()
        // Strict comparison: with the default, a call exactly 800 ms after the last accepted one
        // is dropped, while one at 801 ms runs.
        if (currentTime - lastClickTime > intervalMillis) {
            // Only accepted calls move the timestamp, so dropped taps do not extend the window.
            lastClickTime = currentTime
            latestOnClick()
        }
    }
}

// Ignores values that arrive within intervalMillis of the last accepted one.
@Composable
private fun <T> throttle(intervalMillis: Long = 800L, onValueChange: (T) -> Unit): (T) -> Unit {
    // Same scheme as the click variant; a dropped value is discarded, not queued for later
    // delivery.
    var lastValueTime by remember { mutableLongStateOf(0L) }
    val latestOnValueChange by rememberUpdatedState(onValueChange)
    return { value: T ->
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastValueTime > intervalMillis) {
            lastValueTime = currentTime
            latestOnValueChange(value)
        }
    }
}

@Composable
private fun renderBalanceCalculationContent(
    content: BalanceCalculationUiState.Content,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onValueChange: (Long) -> Unit,
    onDefault: () -> Unit,
    onShow: () -> Unit,
    onLaunch: () -> Unit
) {
    // Padding and the navigation-bar inset come after verticalScroll, so they pad the scrolled
    // content, adding space below the note rather than shrinking the viewport.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(BackgroundSecondary)
            .verticalScroll(rememberScrollState())
            .padding(bottom = 120.dp)
            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
    ) {
        // Groups the three balance sections on the primary background with 16 dp side padding.
        Column(modifier = Modifier.background(BackgroundPrimary).padding(horizontal = 16.dp)) {
            // Nullable labels become Joda DateTime values only when present; otherwise null is
            // passed through.
            BalanceOverview(
                lastUpdatedDateTime = content.currentBalanceLabel?.let { DateTime(it) },
                withdrawalAmount = content.currentBalance
            )
            // The total is negated, so a withdrawal total of 5000 is given as an offset of -5000.
            WithdrawalsSchedule(
                state = content.withdrawals,
                balance = content.withdrawalBalance,
                withdrawalOffset = -content.withdrawalTotal,
                onClick = onClick,
                onValueChange = onValueChange,
                onDefault = onDefault,
                onShow = onShow
            )
            PostWithdrawalBalance(
                balance = content.balanceAfterWithdrawal,
                time = content.balanceAfterWithdrawalLabel?.let { DateTime(it) }
            )
        }
        // The banner and its spacer appear only when the flag is set; its edit action is the
        // throttled account-edit callback.
        if (content.showCardAccountSetup) {
            Spacer(Modifier.height(16.dp))
            CardAccountSetupBanner(modifier = Modifier.padding(horizontal = 8.dp), onEditClick = onLaunch)
        }
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(StringIds.balanceCalculationNote),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = TextSecondary,
            style = ThemeAccessor.typography.caption
        )
    }
}

/**
 * Every callback defaults to a no-op, so the function can be called with only a state.
 */
@Composable
private fun renderScreenState(
    uiState: BalanceCalculationUiState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onValueChange: (Long) -> Unit = {},
    onDefault: () -> Unit = {},
    onShow: () -> Unit = {},
    onLaunch: () -> Unit = {}
) {
    // Loading is matched by equality, Content by type; the Content instance itself is passed as
    // the content.
    when (uiState) {
        BalanceCalculationUiState.Loading -> showLoading(modifier = modifier)
        is BalanceCalculationUiState.Content -> renderBalanceCalculationContent(
            content = uiState,
            modifier = modifier,
            onClick = onClick,
            onValueChange = onValueChange,
            onDefault = onDefault,
            onShow = onShow,
            onLaunch = onLaunch
        )
    }
}
