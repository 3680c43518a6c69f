/*
 * Shows a completion screen for a share-group invitation: the route collects the view model's UI
 * state with lifecycle awareness and passes it to a Scaffold that draws nothing while loading.
 * Once loaded, it shows a start button in the bottom bar and centered content. The content
 * resolves two colors from optional color codes, falling back to the palette from getColors, and
 * passes them to the meeple board while a celebration animation is drawn over it. Pressing start
 * passes the view model's shareGroupId to the caller.
 */
package net.obsavan.android.ui.share.invitation.complete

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
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import component.CelebrationAnimation
import ui.component.FixedStdButton
import ui.share.component.getColors
import app.res.ResourceIds2
import jr.ShareGroupMeepleBoard
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.storage.UiUtils

@Composable
fun ShareGroupInvitationCompleteScreenRoute(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupInvitationCompleteViewModel = viewModel(factory = ShareGroupInvitationCompleteViewModel.factory),
    onStartClick: (shareGroupId: Long) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Remembering the lambda keeps the same instance across recompositions until the view model or
    // callback changes; shareGroupId is read when the button is clicked, not when the lambda is
    // built.
    val onStart = remember(viewModel, onStartClick) {
        { onStartClick(viewModel.shareGroupId) }
    }

    ShareGroupInvitationCompleteScreen(uiState, modifier, onStart)
}

@Composable
private fun ShareGroupInvitationCompleteScreen(
    state: ShareGroupInvitationCompleteUiState,
    modifier: Modifier = Modifier,
    onStart: () -> Unit = {},
) {
    Scaffold(
        bottomBar = {
            if (state is ShareGroupInvitationCompleteUiState.Loaded) {
                FixedStdButton(
                    onClick = onStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .let {
                            // The union takes, on each side, the larger of the safe-drawing and
                            // keyboard insets, so the button sits above whichever of the
                            // navigation bar or keyboard is taller; the top side is dropped
                            // because this is a bottom bar.
                            val insets =
                                WindowInsets.safeDrawing
                                    .union(WindowInsets.ime)
                            it.windowInsetsPadding(insets.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom))
                        },
                ) {
                    Text(stringResource(ResourceIds2.share_group_invitation_complete_start))
                }
            }
        },
    ) { contentPadding ->
        when (state) {
            // While loading, both the body and the bottom bar are empty, so the start button
            // cannot be pressed before the state is Loaded.
            ShareGroupInvitationCompleteUiState.Loading -> {
            }
            is ShareGroupInvitationCompleteUiState.Loaded -> {
                // The scaffold padding goes onto the caller's modifier so the content does not
                // slide under the bottom button.
                LoadedContent(state, modifier.padding(contentPadding))
            }
        }
    }
}

@Composable
fun LoadedContent(
    uiState: ShareGroupInvitationCompleteUiState.Loaded,
    modifier: Modifier = Modifier,
) {
    val borderColor =
        remember(uiState.borderColorCode) {
            if (uiState.borderColorCode.isNullOrEmpty()) {
                // A null or empty code falls back to the first palette color; indexing throws if
                // getColors returns an empty list.
                getColors()[0]
            } else {
                // The parsed code is wrapped in a Compose Color; parseColor's handling of a
                // malformed code decides what happens on bad input.
                val colorCode = UiUtils.parseColor(uiState.borderColorCode)
                Color(colorCode)
            }
        }

    // Without an explicit color, pick a random palette color that differs from the border color.
    val backgroundColor =
        remember(uiState.backgroundColorCode, borderColor) {
            if (uiState.backgroundColorCode.isNullOrEmpty()) {
                // The random pick is remembered, so it stays the same across recompositions but is
                // redrawn when borderColor changes; if every palette color equals the border
                // color, the filtered list is empty and random throws.
                getColors().filterNot { it == borderColor }.random()
            } else {
                val colorCode = UiUtils.parseColor(uiState.backgroundColorCode)
                Color(colorCode)
            }
        }

    // The animation is declared after Content, so it is drawn on top of it at the same center.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Content(
            text = uiState.text,
            backgroundColor = backgroundColor,
            borderColor = borderColor,
        )
        CelebrationAnimation(
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color,
    borderColor: Color,
) {
    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(ResourceIds2.share_group_invitation_complete_title),
            style = ThemeAccessor.typography.heading,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(60.dp))
        // Blank text skips the bordered card entirely, leaving just the two spacers between the
        // title and the board.
        if (text.isNotBlank()) {
            // Only the first 30 characters are shown, so a 45-character text displays characters 1
            // to 30 and drops the rest.
            Text(
                text.take(30),
                style = ThemeAccessor.typography.body,
                textAlign = TextAlign.Center,
                modifier =
                    Modifier
                        .width(197.dp)
                        .border(1.dp, ColorPalette.border, RoundedCornerShape(16.dp))
                        .padding(vertical = 24.dp, horizontal = 16.dp),
            )
        }
        Spacer(Modifier.height(48.dp))

        // The left meeple takes the border color and the right one the background color, which the
        // fallback logic keeps distinct when no background code is given.
        ShareGroupMeepleBoard(
            leftMeepleColor = borderColor,
            rightMeepleColor = backgroundColor,
        )
    }
}
