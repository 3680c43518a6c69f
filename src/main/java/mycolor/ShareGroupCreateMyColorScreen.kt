/*
 * Lets the user pick a personal color while creating a share group, then asks the share view model
 * to create the group. The color lives as a string in MyColorViewModel's state. Picker changes go
 * out through selectColor and come back as uiState.color. The bottom button passes that color to
 * setColor and then calls createShareGroup. Its outcome arrives as events from
 * ShareGroupCreateViewModel, and the route turns each event into navigation, a snackbar or a
 * blocking dialog, then removes it.
 */
package mycolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import colorformat.toHexString
import colorparse.parseColorCode
import colorpicker.ColorPicker
import components.PrimaryButton
import app.analytics.LocalAnalyticsService

import kotlinx.coroutines.launch

import net.obsavan.android.ui.share.create.ShareGroupCreateEvent
import net.obsavan.android.ui.share.create.ShareGroupCreateViewModel

import resources.R

import shareanalytics.logShareGroupCreateMyColorView

import sharing.UnrecoverableShareError

import theme.AppBackgroundColor
import theme.AppTheme

/**
 * 共有グループ作成のマイカラー入力画面。
 */
@Composable
fun ShareGroupCreateMyColorRoute(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onNextClick: (Long) -> Unit,
    onExit: () -> Unit,
    shareViewModel: ShareGroupCreateViewModel,
    viewModel: MyColorViewModel = viewModel(factory = MyColorViewModel.FACTORY),
) {
    // Collected with lifecycle awareness, so updates stop being gathered while the screen is below
    // the started state.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val events by shareViewModel.eventsFlow.collectAsStateWithLifecycle()
    val snackbarHostState = remember {
        SnackbarHostState()
    }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    var showErrorDialog by remember { mutableStateOf(false) }

    // Keyed on the whole event collection, so the effect restarts whenever the collected value
    // changes. Each run handles only the first event.
    LaunchedEffect(events) {
        events.firstOrNull()?.let { event ->
            when (event) {
                is ShareGroupCreateEvent.NavToComplete -> onNextClick(event.shareGroupId)
                is ShareGroupCreateEvent.ShowCreateErrorMessage -> {
                    // 続行できないエラーはダイアログ、それ以外はスナックバーで通知する。
                    if (event.error is UnrecoverableShareError) {
                        // Only raises a flag, and the dialog below is drawn while it is true, so
                        // the error stays up across recompositions until dismissed.
                        showErrorDialog = true
                    } else {
                        // showSnackbar suspends until the snackbar goes away, so it runs in its
                        // own coroutine. That lets removeEvent run at once instead of waiting for
                        // the message to close.
                        coroutineScope.launch {
                            snackbarHostState.showSnackbar(context.getString(R.string.share_group_create_error))
                        }
                    }
                }
            }
            // Runs after either branch, so a handled event is consumed and not acted on again when
            // the effect restarts.
            shareViewModel.removeEvent(event)
        }
    }

    if (showErrorDialog) {
        // Back press and outside taps are disabled, so the OK button, which calls the route's
        // onExit, is the practical way out of this dialog.
        AlertDialog(
            onDismissRequest = { showErrorDialog = false },
            confirmButton = {
                TextButton(onClick = { onExit() }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            title = {
                Text(text = stringResource(R.string.share_group_create_error_title))
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }

    // The screen's onExit does not leave the screen. It stores the current color in the share view
    // model and starts group creation, so setColor must come first for the request to carry the
    // chosen color.
    ShareGroupCreateMyColorScreen(
        modifier = modifier,
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onBackClick = onBackClick,
        onExit = {
            shareViewModel.setColor(uiState.color)
            shareViewModel.createShareGroup()
        },
        onColorChange = viewModel::selectColor,
    )
}

/**
 * Stateless layout: it receives state and callbacks and owns nothing except the one-time analytics
 * call.
 */
@Composable
private fun ShareGroupCreateMyColorScreen(
    uiState: ShareGroupCreateMyColorUiState,
    snackbarHostState: SnackbarHostState,
    onBackClick: () -> Unit,
    onExit: () -> Unit,
    onColorChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val analyticsService = LocalAnalyticsService.current
    // The Unit key makes the view event log once each time this composable enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        logShareGroupCreateMyColorView(analyticsService)
    }

    Scaffold(
        topBar = {
            topBarSlot(onBackClick = onBackClick)
        },
        bottomBar = {
            bottomBarContent(onExit = onExit)
        },
        snackbarHost = {
            snackbarHost(snackbarHostState)
        },
    ) { contentPadding ->
        MyColorContent(
            contentPadding = contentPadding,
            uiState = uiState,
            onColorChange = onColorChange,
            modifier = modifier,
        )
    }
}

@Composable
private fun MyColorContent(
    contentPadding: PaddingValues,
    uiState: ShareGroupCreateMyColorUiState,
    onColorChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Scaffold padding is applied before verticalScroll, so the bars never cover the scroll
    // area. The 32 dp padding comes after it, so that space scrolls with the content.
    Column(
        modifier = modifier
            .padding(contentPadding)
            .fillMaxSize()
            .verticalScroll(state = rememberScrollState())
            .padding(vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.share_group_my_color),
            contentDescription = null,
            modifier = Modifier.size(68.dp),
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(id = R.string.share_group_create_my_color_message),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline,
        )

        Spacer(modifier = Modifier.height(56.dp))

        // The selected color is parsed from uiState.color on every recomposition. The picker's
        // Color output is turned back into a hex string, so the view model only ever stores the
        // string form.
        ColorPicker(
            contentPadding = null,
            selectedColor = Color(parseColorCode(uiState.color)),
            onColorChange = { color ->
                onColorChange(toHexString(color))
            },
        )
    }
}

@Composable
private fun topBarSlot(onBackClick: () -> Unit) {
    // Insets cover only the top and sides of the system bars. The bottom edge is left to the
    // bottom bar.
    TopAppBar(
        title = {
            Text(text = stringResource(id = R.string.share_group_create_title))
        },
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        ),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // A null contentDescription leaves the back button without an accessibility label.
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        backgroundColor = AppBackgroundColor,
        elevation = 0.dp,
    )
}

@Composable
private fun snackbarHost(hostState: SnackbarHostState) {
    SnackbarHost(
        hostState = hostState,
    )
}

@Composable
private fun bottomBarContent(onExit: () -> Unit) {
    // The system bar insets are merged with the keyboard (IME) insets and limited to the bottom
    // and sides, so the create button sits above the navigation bar or the open keyboard.
    PrimaryButton(
        onClick = onExit,
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(
                WindowInsets.systemBars
                    .union(WindowInsets.ime)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
            ),
    ) {
        Text(text = stringResource(id = R.string.share_group_create_button))
    }
}
