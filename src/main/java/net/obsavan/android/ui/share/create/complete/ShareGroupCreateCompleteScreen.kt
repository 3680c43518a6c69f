/*
 * Shows the screen that follows the creation of a share group and drives the sending of its
 * invite. The route collects the view model's UI state and event list. It turns a
 * ShareButtonClicked event into a system share chooser and a FailedToCreateInviteUrl event into a
 * snackbar, then consumes that event. The stateless screen draws the scaffold, logs completion to
 * analytics and, once the state is Loaded, picks the user and group colors and passes them to
 * Content. The close action and the return from the share chooser both call onNavShare with the
 * view model's groupId.
 */
package net.obsavan.android.ui.share.create.complete

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import color.meepleList
import component.CelebrationAnimation
import components.PrimaryButton
import app.analytics.LocalAnalyticsService
import extension.toColorLong
import kotlinx.coroutines.launch
import ui.share.component.MeepleGridView
import res.R
import theme.BackgroundColor
import theme.BorderColor
import theme.ZaimTheme
import tracking.logShareGroupCreateComplete

/**
 * Stateful entry point that links the view model to the stateless screen. The bottom button calls
 * loadInviteUrl, and the outcome of that call arrives later as an event, not as a return value.
 */
@Composable
public fun ShareGroupCreateCompleteRoute(
    modifier: Modifier = Modifier,
    onNavShare: (groupId: Long) -> Unit,
    viewModel: ShareGroupCreateCompleteViewModel = viewModel(
        factory = ShareGroupCreateCompleteViewModel.factory,
    ),
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val eventsState by viewModel.events.collectAsStateWithLifecycle()
    // The result code is ignored, so the route navigates with groupId whether the user finished
    // sharing or dismissed the chooser.
    val shareLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            onNavShare(viewModel.groupId)
        },
    )
    // Created here and passed down as eventsState, so snackbars shown from the event handler
    // appear in the screen's SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }
    // showSnackbar suspends until the snackbar is dismissed. Launching it in this scope lets
    // consumeEvent run at once. It also keeps the snackbar alive when the LaunchedEffect restarts
    // because the event list changed.
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(eventsState) {
        // Only the head of the event list is handled and then consumed, so the effect, which reruns
        // when the list changes or the route comes back, never fires the share sheet or snackbar
        // twice for one event.
        eventsState.firstOrNull()?.let { lastEvent ->
            when (lastEvent) {
                // 共有ボタンのイベントが発行された時にシステムの共有メニューを開く
                is ShareGroupCreateCompleteEvent.ShareButtonClicked -> {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The expiration is turned into text with its own toString, using the
                        // pattern stored in the format resource.
                        val expiration = lastEvent.expiration.toString(
                            context.getString(R.string.share_group_create_complete_expiration_format),
                        )
                        // The invite message resource takes the invite URL as its first format
                        // argument and the formatted expiration as its second.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            context.getString(
                                R.string.share_group_create_complete_invite_message,
                                lastEvent.inviteUrl,
                                expiration,
                            ),
                        )
                        type = "text/plain"
                    }
                    // A null title leaves the chooser with the system's default heading.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    // Starting the chooser through the launcher is what makes the onResult
                    // navigation above run when the user comes back.
                    shareLauncher.launch(shareIntent)
                }

                // 招待用URL作成に失敗したときにエラーSnackbarを表示
                is ShareGroupCreateCompleteEvent.FailedToCreateInviteUrl -> {
                    coroutineScope.launch {
                        snackbarHostState.showSnackbar("通信エラーが発生しました。電波の良いところで再度お試しください。")
                    }
                }
            }
            // Runs after either branch, so both kinds of event are removed once they are handled.
            viewModel.consumeEvent(lastEvent)
        }
    }
    // The screen receives a no-argument close callback, so it never needs to know the group id.
    ShareGroupCreateCompleteScreen(
        uiState = uiState,
        modifier = modifier,
        eventsState = snackbarHostState,
        onNavShare = {
            onNavShare(viewModel.groupId)
        },
        onSendInviteClick = viewModel::loadInviteUrl,
    )
}
/**
 * Stateless screen. Its defaults for the snackbar host and callbacks let it be drawn with only a
 * UI state.
 */
@Composable
internal fun ShareGroupCreateCompleteScreen(
    uiState: ShareGroupCreateCompleteUiState,
    modifier: Modifier = Modifier,
    eventsState: SnackbarHostState = remember { SnackbarHostState() },
    onNavShare: () -> Unit = {},
    onSendInviteClick: () -> Unit = {},
) {
    val analyticsService = LocalAnalyticsService.current
    // Keyed on Unit, so it logs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        logShareGroupCreateComplete(analyticsService)
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                ),
                actions = {
                    Text(
                        text = stringResource(R.string.share_group_create_complete_close),
                        modifier = Modifier
                            .clickable { onNavShare() }
                            .padding(8.dp),
                        style = ZaimTheme.typography.button,
                    )
                },
                backgroundColor = BackgroundColor,
                elevation = 0.dp,
            )
        },
        bottomBar = {
            PrimaryButton(
                onClick = onSendInviteClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.systemBars
                            .union(WindowInsets.displayCutout)
                            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
                    ),
            ) {
                Text(
                    text = stringResource(R.string.share_group_create_complete_send_invite),
                    maxLines = 1,
                )
            }
        },
        snackbarHost = { SnackbarHost(eventsState) },
        content = { paddingValues ->
            when (uiState) {
                // While loading, the content area stays empty, but the top bar and the invite
                // button are still shown and can be tapped.
                ShareGroupCreateCompleteUiState.Loading -> {
                    // NOOP
                }

                is ShareGroupCreateCompleteUiState.Loaded -> {
                    // ユーザーの色 (未設定なら先頭の色)
                    val userColor = remember(uiState.myColor) {
                        // A null or empty color string falls back to the first meeple color.
                        // Otherwise the stored string is converted to an ARGB long.
                        if (uiState.myColor.isNullOrEmpty()) {
                            meepleList[0]
                        } else {
                            Color(uiState.myColor.toColorLong())
                        }
                    }
                    // ユーザーの色とは異なる色をランダムで選ぶ
                    val groupColor = remember(userColor) {
                        // Keyed on userColor, so the random group color stays stable across
                        // recompositions and is drawn again only when the user color changes. If
                        // userColor is not in meepleList, nothing is filtered out and any entry
                        // can be chosen.
                        meepleList
                            .filterNot { it == userColor }
                            .random()
                    }
                    // Content is placed first and CelebrationAnimation second, so the animation is
                    // drawn on top of the content.
                    Box(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Content(
                            goal = uiState.goal,
                            myColor = userColor,
                            groupColor = groupColor,
                        )
                        CelebrationAnimation(
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        },
    )
}
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    goal: String,
    myColor: Color,
    groupColor: Color,
) {
    // The column scrolls vertically so the fixed spacers do not clip content on short screens, and
    // it is centered when everything fits.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(
                state = rememberScrollState(),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.share_group_create_complete_done_title),
            textAlign = TextAlign.Center,
            style = ZaimTheme.typography.headline6,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.share_group_create_complete_create_done),
            style = ZaimTheme.typography.table1,
        )
        Spacer(modifier = Modifier.height(32.dp))
        // The goal card appears only when the goal has at least one non-whitespace character.
        if (goal.isNotBlank()) {
            // take counts UTF-16 chars, so a 45-char goal shows its first 30 chars, and a goal of
            // 30 chars or fewer is shown in full.
            val headString = goal.take(30)
            Text(
                modifier = Modifier
                    .width(197.dp)
                    .border(1.dp, BorderColor, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                text = headString,
                textAlign = TextAlign.Center,
                style = ZaimTheme.typography.body1,
            )
        }
        Spacer(modifier = Modifier.height(48.dp))
        // The user's color fills the occupied meeple and the group color is used for the empty
        // slots.
        MeepleGridView(
            userFilled = myColor,
            empty = groupColor,
        )
        // A large gap sets the share-link hint apart from the meeple grid above it.
        Spacer(modifier = Modifier.height(100.dp))
        Text(
            text = stringResource(R.string.share_group_create_complete_share_link_description),
            style = ZaimTheme.typography.headline6,
        )
    }
}
