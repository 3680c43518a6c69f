/*
 * Shows the confirmation step for joining a shared group from an invitation. The route connects a
 * view model's UI state and one-shot events to a stateless screen. The screen shows the inviting
 * user's card and a note once the state is Loaded. The join button calls viewModel.joinGroup,
 * while the caller's onNextClick runs only when a NavToColor event with the group id arrives. An
 * invalid-token event opens a modal dialog whose button calls the caller's onExit.
 */
package net.obsavan.android.ui.share.invitation.confirm

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.UserModel
import ui.component.FixedStdButton
import components.TextWideNormalButton

/**
 * The view model defaults to one built with its FACTORY in the current ViewModelStoreOwner, so
 * callers normally pass only the modifier and the three navigation callbacks.
 */
@Composable
fun ShareGroupInvitationConfirmRoute(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupInvitationConfirmViewModel =
        viewModel(factory = ShareGroupInvitationConfirmViewModel.FACTORY),
    onBackClick: () -> Unit,
    onNextClick: (shareGroupId: Long) -> Unit,
    onExit: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // neither flow is read while the route is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()

    // Held only in this composition; it becomes true only through the ShowInvalidToken branch
    // below and goes back to false only through onDismissRequest.
    var dialog by remember { mutableStateOf(false) }

    // Keyed on the whole events list, so the effect restarts whenever the list changes and reacts
    // only to its first entry, which it consumes once handled, so that coming back to this route
    // does not act on it again.
    LaunchedEffect(events) {
        when (val event = events.firstOrNull()) {
            is ShareGroupInvitationConfirmEvent.NavToColor -> onNextClick(event.shareGroupId)
            ShareGroupInvitationConfirmEvent.ShowInvalidToken -> dialog = true
            null -> Unit
        }
        // Runs after the when, so the navigation callback has been called or the dialog flag set
        // before the event is handed back to the view model.
        events.firstOrNull()?.let { viewModel.consumeEvent(it) }
    }

    if (dialog) {
        // Back press and outside taps are both disabled, so neither of them fires onDismissRequest
        // and the dialog stays up until the button's onExit takes the user away.
        AlertDialog(
            onDismissRequest = { dialog = false },
            confirmButton = {
                TextWideNormalButton(
                    onClick = onExit,
                    content = { Text("戻る") },
                )
            },
            title = {
                Text(text = "無効なトークンです。")
            },
            text = {
                Text(text = "招待リンクを確認してください。")
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
        )
    }

    // The screen's join button is bound to joinGroup, not to the route's onNextClick; navigation
    // waits for the resulting event.
    ShareGroupInvitationConfirmScreen(
        state = state,
        onBackClick = onBackClick,
        onNextClick = viewModel::joinGroup,
        modifier = modifier,
    )
}

/**
 * Every callback defaults to a no-op, so the screen can be composed from a state value alone
 * without a view model.
 */
@Composable
internal fun ShareGroupInvitationConfirmScreen(
    state: ShareGroupInvitationConfirmUiState,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
) {
    // Both bars are built outside the state switch, so the back arrow and the join button are
    // present and clickable even while the state is Loading.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.statusBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                ),
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(id = IdIds.backArrow),
                            contentDescription = null,
                        )
                    }
                },
                backgroundColor = ColorPalette.palette06,
                elevation = 0.dp,
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.statusBars.union(
                            WindowInsets.navigationBars,
                        ).only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
                    ),
            ) {
                Text("このグループに参加")
            }
        },
    ) { contentPadding ->
        when (state) {
            // Nothing is drawn in the body while loading; only the two bars are visible.
            ShareGroupInvitationConfirmUiState.Loading -> {}
            is ShareGroupInvitationConfirmUiState.Loaded -> {
                // contentPadding keeps the scrollable body between the app bar and the join
                // button, so the last item can scroll fully into view above the button.
                Column(
                    modifier = modifier
                        .padding(contentPadding)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painterResource(id = IdIds.shareGroupInvitation),
                            contentDescription = null,
                            modifier = Modifier.size(68.dp),
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = stringResource(id = ResourceIds2.shareGroupInvitationConfirmTitle),
                            style = ThemeAccessor.typography.title,
                            textAlign = TextAlign.Center,
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // The caller's modifier is chained here as well as on the outer Column, so any
                    // modifier passed to the screen applies to both.
                    UserCard(
                        model = state.user,
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Order matters: the 32 dp horizontal padding comes before background, so it
                    // acts as an outer margin, and the trailing 16 dp sits inside the tinted area
                    // around the text.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 32.dp)
                            .fillMaxWidth()
                            .background(color = ColorPalette.palette12)
                            .padding(16.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = stringResource(id = ResourceIds2.shareGroupInvitationConfirmNote),
                            style = ThemeAccessor.typography.body,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun UserCard(model: UserModel, modifier: Modifier = Modifier) {
    // The border is drawn before the padding, so the 16 dp spacing lies inside the 2 dp rounded
    // outline instead of outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(width = 2.dp, color = ColorPalette.border, shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Coil shows the fallback painter when profileImageUrl is null. The image is sized to 64
        // dp and then clipped, so the circle is 64 dp across.
        Image(
            painter = rememberAsyncImagePainter(
                model = model.profileImageUrl,
                fallback = painterResource(id = IdIds.defaultProfileImage),
            ),
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape),
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A null name is shown as an empty string, which leaves a card holding only the profile
        // image.
        Text(
            text = model.name ?: "",
            style = ThemeAccessor.typography.body,
        )
    }
}
