/*
 * Shows a modal survey dialog where the user types free-form feedback and sends it through the
 * caller's callbacks. BenefitQuestionnaireDialog keeps the typed text in its own remembered state.
 * It passes that text into the private FeedbackTextField and reads it back through onValueChange.
 * The same state drives the character counter and whether the send button is enabled. Sending
 * calls onSendClick with the text and then onDismissRequest, in that order. Closing calls only
 * onDismissRequest.
 */
package ui.benefit.questionnaire

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.TextStdButton
import ui.component.TextWideButton

/**
 * お問合せ用ダイアログ（アンケート）
 * @param onSendClick 送信ボタンを押した時の処理
 * @param onDismissRequest ダイアログを閉じた時の処理
 */
@Composable
fun BenefitQuestionnaireDialog(
    onSendClick: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The text starts empty, so the send button is disabled when the dialog first opens. Being
    // remembered, it persists across recompositions but is reset if this composable leaves the
    // composition.
    var questionText by remember { mutableStateOf("") }
    // usePlatformDefaultWidth is off, so the Box below sets the dialog's width rather than the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The width is 90% of the available space, capped at 480dp. For example, a 400dp window
        // gives 360dp and an 800dp window gives 480dp. Clipping before the background keeps the
        // background inside the rounded corners.
        Box(
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth(0.9f)
                .clip(RoundedCornerShape(16.dp))
                .background(ColorPalette.palette06),
            contentAlignment = Alignment.Center
        ) {
            // Padding comes before verticalScroll, so the 20dp/16dp inset stays fixed while the
            // content scrolls. This keeps the 200dp input and the buttons reachable on short
            // screens.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // タイトル
                Text(
                    text = "アンケート",
                    modifier = Modifier
                        .background(ThemeAccessor.colors.labelBackground, RoundedCornerShape(4.dp))
                        .padding(4.dp)
                        .align(Alignment.End),
                    color = ColorPalette.titleText,
                    style = ThemeAccessor.typography.titleStyle
                )

                Spacer(Modifier.height(20.dp))

                // メッセージ
                Text(
                    text = "ご要望や掲載してほしい給付金情報がありましたらぜひお聞かせください",
                    modifier = Modifier.fillMaxWidth(),
                    style = ThemeAccessor.typography.bodyStyle
                )
                Spacer(Modifier.height(20.dp))

                // 問い合わせテキストフィールド
                FeedbackTextField(
                    text = questionText,
                    onValueChange = { questionText = it },
                    modifier = Modifier
                        .widthIn(max = 340.dp)
                        .fillMaxWidth()
                        .height(200.dp)
                        .background(ColorPalette.inputBackground, RoundedCornerShape(8.dp)),
                    placeholder = { Text(text = "ご意見・ご要望を入力してください") },
                    textStyle = ThemeAccessor.typography.captionStyle
                )

                // The counter below shows the current length against 100 and switches to the error
                // colour only when the length exceeds 100. For example, 100 characters stay in the
                // secondary colour and 101 turn red.
                Spacer(Modifier.height(4.dp))

                // 文字カウント
                Text(
                    text = "${questionText.length} / 100文字",
                    modifier = Modifier
                        .widthIn(max = 340.dp)
                        .fillMaxWidth(),
                    color = if (questionText.length > 100) ColorPalette.errorText else ColorPalette.secondaryText,
                    textAlign = TextAlign.End,
                    style = ThemeAccessor.typography.titleStyle
                )

                // The send button is enabled only when the text has a non-whitespace character, so
                // "   " keeps it disabled. On click, it calls onSendClick with the text before
                // onDismissRequest.
                Spacer(Modifier.height(24.dp))

                // 送信ボタン
                TextStdButton(
                    onClick = {
                        onSendClick(questionText)
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .widthIn(max = 295.dp)
                        .fillMaxWidth(),
                    enabled = questionText.isNotBlank(),
                    content = { Text(text = "送信する") }
                )

                // The close button calls only onDismissRequest and never passes the typed text to
                // the caller.
                Spacer(Modifier.height(8.dp))

                // 閉じるボタン
                TextWideButton(
                    onClick = { onDismissRequest() },
                    modifier = Modifier
                        .widthIn(max = 295.dp)
                        .fillMaxWidth(),
                    content = { Text(text = "閉じる") }
                )
            }
        }
    }
}

/**
 * Builds a multi-line input on BasicTextField wrapped in Material's TextFieldDecorationBox. This
 * combines the app's palette, an optional placeholder and 8dp inner padding without using the
 * stock TextField layout.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun FeedbackTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    textStyle: TextStyle = TextStyle.Default,
    enabled: Boolean = true,
    isError: Boolean = false,
    placeholder: @Composable (() -> Unit)? = null
) {
    // These colours are shared between the text style, the cursor and the decoration box, so all
    // three draw from the same palette overrides.
    val defaultColors = TextFieldDefaults.textFieldColors(
        textColor = ColorPalette.inputText,
        backgroundColor = ColorPalette.inputBackground,
        placeholderColor = ColorPalette.secondaryText
    )
    // BasicTextField takes no colour set, so the enabled or disabled text colour is resolved here.
    // It is merged into the style, and the merge replaces any colour already in textStyle.
    val textColor = defaultColors.textColor(enabled).value
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    // The decoration box gets the same value, interactionSource and VisualTransformation.None as
    // the field itself. It uses these to decide when to show the placeholder (empty text) and to
    // react to focus.
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = mergedTextStyle,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(defaultColors.cursorColor(isError).value),
        decorationBox = @Composable { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = text,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = false,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = isError,
                placeholder = placeholder,
                colors = defaultColors,
                contentPadding = PaddingValues(8.dp),
            )
        },
    )
}
