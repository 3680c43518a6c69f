/*
 * Shows an NPS feedback dialog where the user picks a score from 0 to 10, may type free text, and
 * then sends or cancels. FeedbackScreen hands off to FeedbackScreenHost, which collects uiState
 * and events from NpsFeedbackViewModel and passes the view model's methods as callbacks into the
 * stateless FeedbackDialog. FeedbackDialog is built from PointPicker, which lays out eleven
 * CircularButton circles, and from FeedbackTextField. Data flows one way: user input calls a view
 * model update, the new uiState recomposes the dialog, and a Close event dismisses the hosting
 * NpsDialogInterface before the event is consumed.
 */
package nps.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ThemeAccessor
import app.theme.borderColor
import app.theme.defaultTextColor
import app.theme.inputBackgroundColor
import app.theme.palette06
import app.theme.placeholderTextColor
import ui.component.TextStdButton
import ui.component.TextWideNormalButton
import app.res.AppResourceIds
import app.res.ResourceIds2

/**
 * NPS(Net Promoter Score) 피드백 다이얼로그 화면을 표시하는 컴포저블 함수입니다.
 *
 * 뷰모델을 통해 상태와 이벤트를 처리하며, 닫기 이벤트를 받으면 다이얼로그를 닫습니다.
 *
 *
 * @param viewModel NpsFeedbackViewModel 타입으로, 상태와 이벤트를 관리합니다.
 * @param dialog 닫기 이벤트를 받았을 때 닫을 다이얼로그입니다.
 */


@Suppress("ktlint:standard:function-naming")
@Composable
fun FeedbackScreen(
    viewModel: NpsFeedbackViewModel,
    dialog: NpsDialogInterface,
) {
    // The view model is passed explicitly, so the factory default declared on FeedbackScreenHost
    // is not used on this path.
    FeedbackScreenHost(feedbackViewModel = viewModel, dialog = dialog)
}

@Suppress("ktlint:standard:function-naming")
@Composable
private fun FeedbackScreenHost(
    feedbackViewModel: NpsFeedbackViewModel = viewModel(factory = NpsFeedbackViewModel.FACTORY),
    dialog: NpsDialogInterface,
) {
    // Both flows are collected only while the lifecycle is at least STARTED, and each new value
    // triggers recomposition.
    val uiState by feedbackViewModel.uiState.collectAsStateWithLifecycle()
    // events is treated as an ordered collection of pending one-shot events, of which the first is
    // handled below.
    val events by feedbackViewModel.events.collectAsStateWithLifecycle()

    // Keyed on the events value, this effect restarts whenever a different value arrives and
    // handles only its first entry; an empty collection does nothing.
    LaunchedEffect(events) {
        events.firstOrNull()?.let {
            when (it) {
                // The dialog is dismissed before the event is consumed, so a later restart of the
                // effect does not see the same Close event again.
                NpsFeedbackEvent.Close -> {
                    dialog.dismiss()
                    feedbackViewModel.consumeEvent(it)
                }
            }
        }
    }

    // Cancel and the platform dismiss request both call clearEvents; in the shown code the dialog
    // window itself is closed only in the Close branch above.
    FeedbackDialog(
        uiState = uiState,
        onPointChange = feedbackViewModel::updatePoint,
        onFeedbackChange = feedbackViewModel::updateFeedback,
        onSend = feedbackViewModel::submitNps,
        onClose = feedbackViewModel::clearEvents,
    )
}

@Composable
private fun FeedbackDialog(
    uiState: NpsFeedbackUiState,
    onPointChange: (Int) -> Unit,
    onFeedbackChange: (String) -> Unit,
    onSend: () -> Unit,
    onClose: () -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the box below take 90% of the window width instead
    // of the platform's fixed dialog width.
    Dialog(
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        onDismissRequest = { onClose() },
    ) {
        // The Box centres its children, so the loading indicator is stacked over the middle of the
        // form rather than placed after it.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(0.9f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(palette06),
            contentAlignment = Alignment.Center,
        ) {
            // Vertical scrolling keeps the send and cancel buttons reachable when the image and
            // fields are taller than the window.
            Column(
                modifier =
                    Modifier
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(id = AppResourceIds.nps_feedback_image),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                )

                Spacer(Modifier.height(24.dp))
                // The point value -1 means no score is chosen; because buttons run from 0 to 10,
                // none of them is highlighted in that case.
                PointPicker(uiState.point, onPointChange)

                Spacer(Modifier.height(24.dp))
                // The field has a fixed height of 95dp and a width capped at 310dp, so longer text
                // scrolls inside it instead of growing the dialog.
                FeedbackTextField(
                    uiState.feedback,
                    { onFeedbackChange(it) },
                    modifier =
                        Modifier
                            .widthIn(max = 310.dp)
                            .fillMaxWidth()
                            .height(95.dp)
                            .background(inputBackgroundColor, RoundedCornerShape(8.dp)),
                    style = ThemeAccessor.typography.body,
                    placeholder = {
                        Text(text = "의견을 입력해 주세요")
                    },
                )

                Spacer(Modifier.height(24.dp))
                // Sending is possible only after a score is picked. For example, with the initial
                // point of -1 the button is disabled, and tapping 7 sets point to 7 and enables
                // it. Feedback text is not required.
                TextStdButton(
                    onClick = { onSend() },
                    modifier =
                        Modifier
                            .widthIn(max = 295.dp)
                            .fillMaxWidth(),
                    enabled = uiState.point != -1,
                ) {
                    Text(
                        text = "점수 전달",
                        color = palette06,
                    )
                }

                Spacer(Modifier.height(8.dp))
                TextWideNormalButton(
                    onClick = { onClose() },
                    modifier =
                        Modifier
                            .widthIn(max = 295.dp)
                            .fillMaxWidth(),
                ) {
                    Text(text = "취소")
                }
            }

            // The indicator is composed last, so it is drawn on top of the column while a
            // submission is in progress.
            if (uiState.isLoading) {
                CircularProgressIndicator()
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PointPicker(
    point: Int,
    onPointChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(ResourceIds2.nps_scale_start_label),
            modifier = Modifier.align(Alignment.Start),
            style = ThemeAccessor.typography.title,
        )
        Spacer(Modifier.height(4.dp))
        // With at most 6 items per row, the 11 buttons wrap into a row of 0–5 and a centred row of
        // 6–10.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            maxItemsInEachRow = 6,
        ) {
            (0..10).forEach { i ->
                CircularButton(i, i == point, onSelect = { onPointChange(it) })
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(ResourceIds2.nps_scale_end_label),
            modifier = Modifier.align(Alignment.End),
            style = ThemeAccessor.typography.title,
        )
    }
}

@Suppress("ktlint:standard:function-naming")
@Composable
private fun CircularButton(
    point: Int,
    selected: Boolean,
    onSelect: (Int) -> Unit,
) {
    // A selected circle gets a 2dp primary-coloured outline and primary text. Unselected circles
    // use a 1dp theme border and the default text colour.
    val strokeWidth = (if (selected) 2 else 1).dp
    val strokeColor = if (selected) ThemeAccessor.colors.primary else borderColor
    val textColor = if (selected) ThemeAccessor.colors.primary else defaultTextColor

    // Modifier order matters here: the border is drawn first, and clip comes before clickable so
    // the press ripple stays inside the 40dp circle.
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .border(strokeWidth, strokeColor, CircleShape)
                .clip(CircleShape)
                .clickable { onSelect(point) },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            point.toString(),
            modifier = Modifier.align(Alignment.Center),
            style = ThemeAccessor.typography.label.copy(color = textColor),
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Suppress("ktlint:standard:function-naming")
@Composable
private fun FeedbackTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    style: TextStyle = TextStyle.Default,
    enabled: Boolean = true,
    isError: Boolean = false,
    placeholder: @androidx.compose.runtime.Composable (() -> Unit)? = null,
) {
    // One Material colour set drives both the typed text style and the decoration box, so the
    // text, placeholder and cursor colours stay consistent.
    val colors =
        TextFieldDefaults.textFieldColors(
            textColor = defaultTextColor,
            backgroundColor = palette06,
            placeholderColor = placeholderTextColor,
        )
    // textColor is read from a State that depends on enabled, so toggling enabled recomposes with
    // the matching colour.
    val textColor by colors.textColor(enabled)
    // Merging keeps the caller's font settings but replaces the colour with the one from the
    // colour set.
    val mergedStyle = style.merge(TextStyle(color = textColor))

    // BasicTextField handles editing, and the Material decoration box adds the placeholder, 8dp
    // padding and colours around it. The same interactionSource is shared with the decoration so
    // focus-dependent styling follows the real field state.
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = mergedStyle,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        decorationBox =
            @androidx.compose.runtime.Composable { innerTextField ->
                TextFieldDefaults.TextFieldDecorationBox(
                    value = text,
                    innerTextField = innerTextField,
                    enabled = enabled,
                    singleLine = false,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = isError,
                    placeholder = placeholder,
                    colors = colors,
                    contentPadding = PaddingValues(8.dp),
                )
            },
    )
}
