/*
 * Shows the screen reached from a share-group invitation. A route composable connects
 * InvitationStartViewModel to a stateless screen that picks one of four layouts from the ui state.
 * The route collects the state and a list of one-shot events with lifecycle awareness. Each new
 * events value restarts an effect that acts on the head event and then hands it back through
 * consumeEvent. Joining passes the view model's shareId up to the caller, while the view-share
 * action goes through loadJoinedGroups and reaches navigation or a snackbar only through a later
 * event.
 */
package net.obsavan.android.ui.share.invitation.start

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.R
import ui.component.TextStdButton
import ui.component.TextWideButton
import components.TextWideNormalButton

@Composable
fun ShareGroupInvitationStartRoute(
    modifier: Modifier = Modifier,
    invitationStartViewModel: InvitationStartViewModel = viewModel(factory = InvitationStartViewModel.factory),
    onCloseClick: () -> Unit,
    onCancelClick: () -> Unit,
    onJoinClick: (String) -> Unit,
    onViewShareClick: (Long) -> Unit
) {
    // The context is captured here because the effect below runs in a coroutine, where the
    // composable stringResource cannot be called, so it reads the snackbar text with getString.
    val context = LocalContext.current
    val uiState by invitationStartViewModel.uiState.collectAsStateWithLifecycle()
    // Events arrive as a list rather than a single value, so several can be pending at once; the
    // effect below takes them one per emission of the list, head first.
    val events by invitationStartViewModel.events.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; it is passed down to the Scaffold so
    // that snackbars shown by the effect appear in this screen.
    val snackbarHostState = remember { SnackbarHostState() }

    // Handles the first pending event, then marks it as consumed
    LaunchedEffect(events) {
        // An empty list means nothing is pending, and the effect stays idle until events emits a
        // different list.
        val event = events.firstOrNull() ?: return@LaunchedEffect

        when (event) {
            is ShareGroupInvitationStartEvent.NavToShareGroup -> {
                onViewShareClick(event.shareGroupId)
            }
            ShareGroupInvitationStartEvent.ShowFetchGroupFailed -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so
                // consumeEvent below is reached only afterwards; if events changes first, this run
                // is cancelled before it consumes the event.
                snackbarHostState.showSnackbar(context.getString(R.string.share_group_invitation_start_error_load_failed))
            }
        }

        // Consuming after the handling rather than before means an event is reported as consumed
        // only once its action has completed in this run.
        invitationStartViewModel.consumeEvent(event)
    }

    ShareGroupInvitationStartScreen(
        modifier = modifier,
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onJoinClick = { onJoinClick(invitationStartViewModel.shareId) },
        onCancelClick = onCancelClick,
        onViewShareClick = invitationStartViewModel::loadJoinedGroups,
        onCloseClick = onCloseClick
    )
}

/**
 * Every parameter except uiState has a default, so the screen can be composed with only a state.
 * Each branch applies the Scaffold's content padding on top of the caller's modifier.
 */
@Composable
internal fun ShareGroupInvitationStartScreen(
    uiState: ShareGroupInvitationStartUiState,
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onJoinClick: () -> Unit = {},
    onCancelClick: () -> Unit = {},
    onViewShareClick: () -> Unit = {},
    onCloseClick: () -> Unit = {}
) {
    Scaffold(
        snackbarHost = {
            SnackbarHost(
                snackbarHostState,
                modifier = Modifier.navigationBarsPadding()
            )
        }
    ) { contentPadding ->
        when (uiState) {
            ShareGroupInvitationStartUiState.Loading -> {
                LoadingContent(modifier = modifier.padding(contentPadding))
            }
            ShareGroupInvitationStartUiState.Invitation -> {
                InvitationContent(
                    modifier = modifier.padding(contentPadding),
                    onJoinClick = onJoinClick,
                    onCancelClick = onCancelClick
                )
            }
            is ShareGroupInvitationStartUiState.MemberOfExistingGroup -> {
                AlreadyExistsContent(
                    state = uiState,
                    modifier = modifier.padding(contentPadding),
                    onViewShareClick = onViewShareClick,
                    onCloseClick = onCloseClick
                )
            }
            ShareGroupInvitationStartUiState.Error -> {
                ErrorContent(
                    modifier = modifier.padding(contentPadding),
                    onCloseClick = onCloseClick
                )
            }
        }
    }
}

@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun InvitationContent(
    modifier: Modifier = Modifier,
    onJoinClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // Because padding comes before fillMaxSize, the 32 dp inset lies outside the filled area.
    // statusBarsPadding comes after verticalScroll, so the status-bar gap scrolls together with
    // the content.
    Column(
        modifier = modifier
            .padding(horizontal = 32.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The column is top-aligned, so this fixed 90 dp gap sets how far down the title starts,
        // whereas the other two layouts ask for vertical centring.
        Spacer(modifier = Modifier.height(90.dp))

        Text(
            text = stringResource(R.string.share_group_invitation_start_invite_title),
            style = MaterialTheme.typography.h6
        )

        Spacer(modifier = Modifier.height(16.dp))

        // A null contentDescription makes accessibility services skip the image. FillWidth
        // stretches it to the column width and scales its height to keep the aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.ill_share_invitation_start),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.share_group_invitation_start_invite_description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(40.dp))

        TextStdButton(
            onClick = onJoinClick,
            modifier = Modifier.width(280.dp)
        ) {
            Text(stringResource(R.string.share_group_invitation_start_invite_btn_join))
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The decline action uses a different button component from the join action above it.
        TextWideNormalButton(onClick = onCancelClick) {
            Text(stringResource(R.string.share_group_invitation_start_invite_btn_not_join))
        }
    }
}

@Composable
private fun AlreadyExistsContent(
    state: ShareGroupInvitationStartUiState.MemberOfExistingGroup,
    modifier: Modifier = Modifier,
    onViewShareClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    Column(
        modifier = modifier
            .padding(horizontal = 54.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(R.string.share_group_invitation_start_already_exists_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.share_group_invitation_start_already_exists_description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(16.dp))

        TextWideButton(onClick = { onViewShareClick() }) {
            Text(stringResource(R.string.share_group_invitation_start_already_exists_btn_view))
        }

        // A 140 dp gap separates the close button from the view action above it.
        Spacer(modifier = Modifier.height(140.dp))

        TextStdButton(
            onClick = onCloseClick,
            modifier = Modifier.width(280.dp)
        ) {
            Text(stringResource(R.string.share_group_invitation_start_already_exists_btn_close))
        }
    }
}

@Composable
private fun ErrorContent(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit
) {
    Column(
        modifier = modifier
            .padding(horizontal = 54.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // This full-screen error shows the same string as the snackbar the route displays for
        // ShowFetchGroupFailed.
        Text(
            text = stringResource(R.string.share_group_invitation_start_error_load_failed),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Together with the spacer above, this leaves 16 + 140 = 156 dp between the message and
        // the close button.
        Spacer(modifier = Modifier.height(140.dp))

        TextStdButton(
            onClick = onCloseClick,
            modifier = Modifier.width(280.dp)
        ) {
            Text(stringResource(R.string.share_group_invitation_start_error_btn_close))
        }
    }
}
