/*
 * Shows a color-picking screen whose content follows a view model's UI state, and reports each
 * color choice and the save click back to that view model. The stateful overload collects the
 * state and a list of pending events, handles one event at a time, and passes plain values and
 * callbacks to the stateless overload. The stateless overload picks the content from the state: a
 * centered spinner while loading, the picker with a save footer once loaded, and a blocking error
 * dialog when the group is not found. Colors go into the view model as hex strings, and the
 * current and other colors come back as strings that are turned into color ints for display.
 */
package net.obsavan.android.ui.share.setting.mycolor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.graphics.toColorInt
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.component.TextStdButton
import ui.component.TextWideButton as TextWideNormalButton
import colorpicker.SelectColorComponent
import extensions.findActivity
import extensions.toHexString
import extensions.toColorInt
import kotlinx.coroutines.launch
import resources.R
import theme.AppTheme
import theme.DividerColor
import theme.Palett01
import theme.TextButtonColor

/**
 * Stateful entry point that owns the view model. The activity is looked up once from the context,
 * and when it is null both finishing paths do nothing.
 */
@Composable
fun ShareGroupMyColorSettingScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupMyColorSettingViewModel = viewModel(factory = ShareGroupMyColorSettingViewModel.Factory),
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Events arrive as a list held in state, so each change to the list is a new key for the
    // effect below.
    val events by viewModel.events.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Handles the oldest pending event and marks it as consumed.
    LaunchedEffect(events) {
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            ShareGroupMyColorSettingEvent.Finish -> activity?.finish()
            is ShareGroupMyColorSettingEvent.ShowSnackbar -> coroutineScope.launch {
                snackbarHostState.showSnackbar(context.getString(R.string.my_color_setting_snackbar_message))
            }
        }
        // Until it is consumed, the event stays first in the list, so any later change to the list
        // would handle it again.
        viewModel.consumeEvent(event)
    }

    // The footer's click is wired to onCompleteClick, so the button labeled as save runs the view
    // model's completion step.
    ShareGroupMyColorSettingScreen(
        modifier = modifier,
        snackbarHostState = snackbarHostState,
        state = uiState,
        onNavigateBack = { activity?.finish() },
        onMoreClick = viewModel::onCompleteClick,
        onColorPicked = viewModel::onColorChange,
    )
}

/**
 * Stateless overload with no-op default callbacks, so it can be driven by any state value without
 * a view model.
 */
@Composable
internal fun ShareGroupMyColorSettingScreen(
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    state: ShareGroupMyColorSettingUiState,
    onNavigateBack: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onColorPicked: (String) -> Unit = {},
) {
    Scaffold(
        topBar = {
            TopAppBar(
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                ),
                backgroundColor = Palett01,
                elevation = 0.dp,
            ) {
                // The title is a button that runs the same back navigation as the error dialog.
                TextWideNormalButton(
                    onClick = onNavigateBack,
                    colors = ButtonDefaults.textButtonColors(contentColor = TextButtonColor),
                    content = {
                        Text(text = stringResource(R.string.top_app_bar_title_1))
                    },
                )
            }
        },
        bottomBar = {
            when (state) {
                // The footer appears only in the Loaded state; Loading and ShareGroupNotFound
                // leave the bottom bar empty.
                ShareGroupMyColorSettingUiState.Loading,
                ShareGroupMyColorSettingUiState.ShareGroupNotFound -> {
                }
                is ShareGroupMyColorSettingUiState.Loaded -> {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Divider(color = DividerColor, thickness = 0.5.dp)
                        Footer(onMoreClick = onMoreClick)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { contentPadding ->
        when (state) {
            // Each branch applies the scaffold's content padding so the content stays clear of the
            // top and bottom bars.
            ShareGroupMyColorSettingUiState.Loading -> LoadingContent(
                modifier = modifier.padding(contentPadding),
            )
            is ShareGroupMyColorSettingUiState.Loaded -> LoadedContent(
                modifier = modifier.padding(contentPadding),
                state = state,
                onColorPicked = onColorPicked,
            )
            ShareGroupMyColorSettingUiState.ShareGroupNotFound -> ErrorContent(
                modifier = modifier.padding(contentPadding),
                onNavigateBack = onNavigateBack,
            )
        }
    }
}

@Composable
private fun ErrorContent(modifier: Modifier = Modifier, onNavigateBack: () -> Unit) {
    // Back press and outside taps are turned off, so the only way out is the confirm button, which
    // navigates back like a dismiss request would.
    AlertDialog(
        onDismissRequest = onNavigateBack,
        confirmButton = {
            TextWideNormalButton(
                onClick = onNavigateBack,
                content = {
                    Text(text = stringResource(R.string.error_dialog_confirm_button))
                },
            )
        },
        title = {
            Text(text = stringResource(R.string.my_color_setting_error_title))
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
    // Fills the content area behind the dialog.
    Box(modifier = modifier.fillMaxSize())
}

@Composable
private fun Footer(modifier: Modifier = Modifier, onMoreClick: () -> Unit) {
    // Places the save button at the end of the row, with bottom and side system-bar insets so it
    // stays clear of the navigation bar.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)),
        horizontalArrangement = Arrangement.End,
    ) {
        TextStdButton(
            onClick = onMoreClick,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            content = {
                Text(text = stringResource(R.string.message_setting_info_others_view_settings_save_button_text_1))
            },
        )
    }
}

@Composable
private fun LoadedContent(
    modifier: Modifier = Modifier,
    state: ShareGroupMyColorSettingUiState.Loaded,
    onColorPicked: (String) -> Unit
) {
    // A Box is used so the saving spinner can overlay the picker's center without changing the
    // column layout.
    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(40.dp))
            Text(
                text = stringResource(R.string.setting_input_select_color_title_1),
                style = AppTheme.typography.title,
            )
            Spacer(Modifier.height(40.dp))
            // Both colors are held as strings in the state and turned into color ints for display.
            // Each pick is sent back as a hex string, and the new selection is expected to return
            // through the state.
            SelectColorComponent(
                selectedColor = Color(state.selectColor.toColorInt()),
                otherColor = Color(state.otherSelectColor.toColorInt()),
                onColorChange = { colorPicked ->
                    onColorPicked(colorPicked.toHexString())
                },
            )
            Spacer(Modifier.height(40.dp))
        }
        // While saving, the spinner is drawn over the picker, but the picker itself is not
        // disabled.
        if (state.isSaving) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
    // The spinner sits centered in the padded content area during the Loading state.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}
