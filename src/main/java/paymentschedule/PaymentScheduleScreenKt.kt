/*
 * Shows the user's card payment schedules as a divided list under a top bar, with back navigation
 * and a tap that opens the account detail screen. The internal overload is the entry point. It
 * gets the view model from its factory and collects the UI state only while the lifecycle is
 * active. It starts a load on each resume, tracks the list-shown event, and wires finishing and
 * navigation into the stateless overload, which only renders the state it is given. Insets are
 * split between the two parts: the top bar takes the top and horizontal system-bar insets, and the
 * list adds the horizontal and bottom ones.
 */
package paymentschedule

import android.app.Activity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ColorPalette
import net.obsavan.android.R
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import app.analytics.events.trackScheduledWithdrawalListShown
import app.analytics.events.trackScheduledWithdrawalListTap
import app.analytics.AnalyticsCompositionLocal
import ui.balance.component.CardPaymentScheduleTile

@Composable
fun PaymentScheduleScreen(
    uiState: PaymentScheduleUiState,
    onNavigationUpClick: () -> Unit,
    onItemClick: (Long) -> Unit,
) {
    Scaffold(
        topBar = { PaymentScheduleTopBar(onNavigationUpClick = onNavigationUpClick) },
    ) { innerPadding ->
        PaymentScheduleContent(
            uiState = uiState,
            onItemClick = onItemClick,
            innerPadding = innerPadding,
        )
    }
}

@Composable
internal fun PaymentScheduleScreen(
    viewModel: PaymentScheduleViewModel = viewModel(
        factory = PaymentScheduleViewModel.factory,
    ),
) {
    val analytics = AnalyticsCompositionLocal.current
    val context = LocalContext.current
    // The cast requires the composition's context to be an Activity itself, since finish and
    // startActivity are called on it; any other context type makes the cast throw.
    val activity = context as Activity
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Reload on every resume and cancel the running load on pause.
    LifecycleResumeEffect(viewModel) {
        // The returned Job is what lets the pause hook stop this load; a load cancelled early
        // leaves whatever schedules were loaded before.
        val job = viewModel.loadSchedules()
        onPauseOrDispose {
            job.cancel()
        }
    }

    // The Unit key runs this once when the screen enters composition, so the shown event is not
    // repeated on each resume the way the load is.
    LaunchedEffect(Unit) {
        analytics.trackScheduledWithdrawalListShown()
    }

    PaymentScheduleScreen(
        uiState = uiState,
        onNavigationUpClick = activity::finish,
        onItemClick = { accountId ->
            analytics.trackScheduledWithdrawalListTap()
            activity.startActivity(AccountDetailActivity.createIntent(activity, accountId))
        },
    )
}

@Composable
private fun PaymentScheduleTopBar(
    onNavigationUpClick: () -> Unit,
) {
    // Only the top and horizontal insets are applied here, so the bar clears the status bar while
    // the bottom inset is left for the list.
    TopAppBar(
        title = { Text(text = stringResource(id = R.string.payment_schedule_title)) },
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        ),
        navigationIcon = {
            IconButton(
                onClick = onNavigationUpClick,
            ) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        backgroundColor = ColorPalette.palette06,
        elevation = 0.dp,
    )
}

@Composable
private fun PaymentScheduleContent(
    uiState: PaymentScheduleUiState,
    onItemClick: (Long) -> Unit,
    innerPadding: PaddingValues,
) {
    // The top inset is left out because the Scaffold's innerPadding already places the list below
    // the top bar.
    val insetsPadding = WindowInsets.systemBars
        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        .asPaddingValues()
    val layoutDirection = LocalLayoutDirection.current
    // Start and end are resolved for the layout direction, so in right-to-left the start inset
    // comes from the right edge; with a 24dp bottom inset, the bottom padding becomes 40dp.
    val contentPadding = PaddingValues(
        start = insetsPadding.calculateStartPadding(layoutDirection),
        end = insetsPadding.calculateEndPadding(layoutDirection),
        top = 16.dp,
        bottom = 16.dp + insetsPadding.calculateBottomPadding(),
    )
    LazyColumn(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxWidth(),
        contentPadding = contentPadding,
    ) {
        val schedules = uiState.schedules
        // Items are addressed only by position, with no keys, so each row is identified by its
        // index in the current list.
        items(
            count = schedules.size,
        ) { index ->
            val schedule = schedules[index]
            CardPaymentScheduleTile(
                schedule,
                false,
                onClick = { onItemClick(schedule.accountId) },
            )

            // Dividers go only between rows: with three schedules, rows 0 and 1 get one and the
            // last row does not.
            if (index != schedules.lastIndex) {
                Divider(
                    modifier = Modifier.padding(start = 48.dp, end = 16.dp),
                    color = ColorPalette.divider,
                    thickness = 0.5.dp,
                )
            }
        }
    }
}
