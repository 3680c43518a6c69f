/*
 * Shows a screen with the current OAuth token data and a button that revokes the token. The view
 * model supplies a state stream that drives the three value fields and a message stream that feeds
 * the snackbar. The screen only reads state; the revoke button is its one write path into the view
 * model. Back navigation is left to the caller through onBack.
 */
package accesstoken

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ColorPalette
import ui.component.TextStdButton

@Composable
fun AccessTokenScreen(
    onBack: () -> Unit,
    viewModel: OAuthTokenViewModel = viewModel(factory = OAuthTokenViewModel.factory),
) {

    // Collection stops while the lifecycle is below STARTED, so values arriving then are not drawn
    // until the screen is visible again.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Remembered so that queued snackbars survive recomposition.
    val messageDisplayer: SnackbarHostState = remember { SnackbarHostState() }

    // The Unit key starts this once per entry into composition. Because showSnackbar suspends
    // until the snackbar closes, collect does not take the next message until then, so messages
    // appear one at a time.
    LaunchedEffect(Unit) {
        viewModel.messages.collect {
            messageDisplayer.showSnackbar(it)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                     with(AccessTokenComposables.instance) {
                         // The with block brings the members of AccessTokenComposables.instance
                         // into scope so tokenText can be called unqualified.
                         tokenText()
                     }
                },
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
                ),
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                    ) {
                        with(AccessTokenComposables.instance) {
                            tokenIcon()
                        }
                    }
                },
            )
        },
        snackbarHost = {
            // Shows the screen's own host state, not the one the scaffold passes in.
            SnackbarHost(hostState = messageDisplayer, modifier = Modifier.navigationBarsPadding())
        }
    ) { innerPadding ->
        with(state.value) {
            // The column only wraps its content height, so Center places the block in the vertical
            // middle of the padded area.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(text = "有効期限")
                    // For a null field, Kotlin's nullable toString gives the text "null", so an
                    // empty state shows "null" in all three boxes.
                    Text(text = expireAt.toString(), modifier = Modifier.fillMaxWidth().background(
                        ColorPalette.valueBackground(), RoundedCornerShape(16.dp)
                    ).padding(16.dp))

                    Spacer(modifier = Modifier.height(16.dp))

                    Text(text = "アクセストークン")
                    Text(text = accessToken.toString(), modifier = Modifier.fillMaxWidth().background(
                        ColorPalette.valueBackground(), RoundedCornerShape(16.dp)
                    ).padding(16.dp))
                    Spacer(modifier = Modifier.height(16.dp))

                    Text(text = "リフレッシュトークン")
                    Text(text = refreshToken.toString(), modifier = Modifier.fillMaxWidth().background(
                        ColorPalette.valueBackground(), RoundedCornerShape(16.dp)
                    ).padding(16.dp))
                    Spacer(modifier = Modifier.height(16.dp))

                    // Clicking calls revokeToken directly; any change to what is shown must come
                    // back through the state stream.
                    TextStdButton(
                        onClick = viewModel::revokeToken,
                        modifier = Modifier.fillMaxWidth(),
                        content = with(AccessTokenComposables.instance) {
                            // The property is passed as the content value here, not invoked.
                            discardTokenButton
                        },
                    )
                }
            }
        }
    }
}
