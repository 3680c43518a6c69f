/*
 * Compose UI for the invitation step where the user picks their own meeple color. The route
 * collects the view model's UI state and a list of pending events, acts on the first event
 * (navigate on, or show a snackbar) and then hands it back through consumeEvent. It then passes
 * the state and view-model callbacks to a stateless screen. That screen switches on three states:
 * an empty body while loading, a color grid with a bottom button when loaded, and a not-found
 * message with a close button.
 */
package net.obsavan.android.ui.share.invitation.mycolor

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.color.toHexString
import app.res.DrawableId
import app.res.MessageId
import app.storage.UiUtils
import app.theme.ThemeAccessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.component.FixedStdButton
import ui.component.TextStdButton
import ui.share.component.MeepleGridView

@Composable
fun ShareGroupInvitationMyColorRoute(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupInvitationMyColorViewModel =
        viewModel(factory = ShareGroupInvitationMyColorViewModel.factory),
    onNextClick: (shareGroupId: Long) -> Unit,
    onCloseClick: () -> Unit,
) {
    val context: Context = LocalContext.current
    val uiState: ShareGroupInvitationMyColorUiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Events arrive as a list, but each effect run below acts only on its head.
    val events: List<ShareGroupInvitationMyColorEvent> by viewModel.events.collectAsStateWithLifecycle()
    val snackbarHostState: SnackbarHostState = remember { SnackbarHostState() }
    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    // Keyed on the list, so the effect reruns only when a different list is emitted. With two
    // queued events, the second waits until the list changes again.
    LaunchedEffect(events) {
        events.firstOrNull()?.let { event: ShareGroupInvitationMyColorEvent ->
            when (event) {
                ShareGroupInvitationMyColorEvent.NavToComplete -> {
                    // The id is read from the view model when the event is handled, not when the
                    // route was composed.
                    val groupId: Long = viewModel.shareGroupId
                    onNextClick(groupId)
                }

                ShareGroupInvitationMyColorEvent.ShowSaveFailed -> {
                    // Launched in the remembered composition scope rather than the effect's own
                    // coroutine. showSnackbar suspends until the snackbar is dismissed, and
                    // restarting the effect when the event list changes would otherwise cancel it.
                    coroutineScope.launch {
                        val message = context.getString(MessageId.shareGroupInvitationMyColorSaveFailed)
                        snackbarHostState.showSnackbar(message = message)
                    }
                }
            }
            // Runs after either branch. For ShowSaveFailed it runs immediately, not when the
            // snackbar closes, because the snackbar lives in a separate coroutine.
            viewModel.consumeEvent(event)
        }
    }

    // The screen's Next button triggers saveColor, not the route's onNextClick. Navigation with
    // the group id happens only when a NavToComplete event is handled above.
    ShareGroupInvitationMyColorScreen(
        modifier = modifier,
        state = uiState,
        snackbarHostState = snackbarHostState,
        onNextClick = viewModel::saveColor,
        onColorSelect = viewModel::selectColor,
        onCloseClick = onCloseClick,
    )
}

/**
 * Stateless: every callback and the snackbar host state have defaults, so only the UI state is
 * required.
 */
@Composable
fun ShareGroupInvitationMyColorScreen(
    state: ShareGroupInvitationMyColorUiState,
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onNextClick: () -> Unit = { },
    onColorSelect: (String) -> Unit = { },
    onCloseClick: () -> Unit = { },
) {
    Scaffold(
        topBar = ShareGroupInvitationMyColorComposables.ContentWithInsets,
        bottomBar = {
            if (state is ShareGroupInvitationMyColorUiState.Loaded) {
                // A null or empty selection both disable the button. For example, selectColor = ""
                // keeps it disabled just like null.
                val enabled: Boolean = !state.selectColor.isNullOrEmpty()
                // Padding from the union of navigation bars and display cutout, limited to the
                // horizontal and bottom sides, keeps the button clear of both without adding top
                // space.
                FixedStdButton(
                    modifier = Modifier.fillMaxWidth().windowInsetsPadding(
                        insets = WindowInsets.navigationBars.union(WindowInsets.displayCutout)
                            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    ),
                    enabled = enabled,
                    onClick = onNextClick,
                    content = ShareGroupInvitationMyColorComposables.FixedStdButtonLabel
                )
            }
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { innerPadding: PaddingValues ->
        when (state) {
            // No body is drawn here. The bottom bar is also absent, since it is built only for the
            // Loaded state.
            ShareGroupInvitationMyColorUiState.Loading -> {
                // NOP
            }

            is ShareGroupInvitationMyColorUiState.Loaded -> {
                // The caller's modifier is applied first, then the Scaffold's inner padding, so
                // content never sits under the top or bottom bar.
                LoadedContent(
                    state = state,
                    modifier = Modifier.then(modifier).padding(innerPadding),
                    onColorSelect = onColorSelect
                )
            }

            ShareGroupInvitationMyColorUiState.ShareGroupNotFound -> {
                NotFoundContent(
                    modifier = Modifier.then(modifier).padding(innerPadding),
                    onCloseClick = onCloseClick
                )
            }
        }
    }
}

@Composable
private fun LoadedContent(
    state: ShareGroupInvitationMyColorUiState.Loaded,
    modifier: Modifier = Modifier,
    onColorSelect: (String) -> Unit,
) {
    // Header and grid share one scroll state, so on short screens they scroll together.
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                modifier = Modifier.size(size = 68.dp),
                painter = painterResource(id = DrawableId.shareGroupInvitationMyColorImage),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(height = 16.dp))
            Text(
                text = stringResource(id = MessageId.shareGroupInvitationMyColorTitle),
                style = ThemeAccessor.typography.title,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(height = 16.dp))
            Text(
                text = stringResource(id = MessageId.shareGroupInvitationMyColorDescription),
                style = ThemeAccessor.typography.body,
            )
        }

        Spacer(modifier = Modifier.height(height = 16.dp))
        // The other color is a stored string that is converted with UiUtils.toColor and wrapped as
        // a Compose Color for the grid.
        val otherColor: Color = Color(UiUtils.toColor(state.otherColor))
        // A selection round-trips as a string: the grid's Color becomes a hex string via
        // toHexString, goes to onColorSelect, and comes back as selectColor, which is parsed again
        // here. Null means nothing is highlighted.
        MeepleGridView(
            selectedColor = state.selectColor?.let { Color(UiUtils.toColor(it)) },
            otherColor = otherColor,
            onColorSelect = { color ->
                onColorSelect(color.toHexString())
            }
        )
    }
}

@Composable
private fun NotFoundContent(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
) {
    // The horizontal padding is applied before fillMaxSize, so the 54dp margins sit inside the
    // full-size area and narrow the text.
    Column(
        modifier = modifier.padding(horizontal = 54.dp).fillMaxSize().verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = MessageId.shareGroupInvitationNotFound),
            style = ThemeAccessor.typography.title,
            textAlign = TextAlign.Center,
        )
        // The two spacers add up to 156dp (16 + 140) between the message and the close button.
        Spacer(modifier = Modifier.height(height = 16.dp))
        Spacer(modifier = Modifier.height(height = 140.dp))
        // Fixed 280dp width, independent of the 54dp column margins.
        TextStdButton(
            modifier = Modifier.width(width = 280.dp),
            onClick = onCloseClick,
            content = ShareGroupInvitationMyColorComposables.TextStdButtonLabel
        )
    }
}
