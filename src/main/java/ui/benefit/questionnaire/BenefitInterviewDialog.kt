/*
 * Shows a modal invitation dialog with a headline, body text and two buttons. The caller decides
 * whether it is shown and should stop composing it when onDismissRequest fires. The primary button
 * runs onConfirm and then onDismissRequest, so the caller can act on the sign-up before closing.
 * The secondary button only dismisses, and back presses or outside taps also reach
 * onDismissRequest through the Dialog defaults.
 */
package ui.benefit.questionnaire

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ui.component.TextStdButton
import ui.component.TextWideButton
import app.theme.ThemeAccessor
import theme.palette06

/**
 * アンケートのアラートダイアログ
 */
@Composable
fun BenefitInterviewDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Turning off the platform default width lets the modifier below decide the dialog width
    // instead of the system's fixed dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // widthIn is applied first, so the 90% is taken of the capped width. On a 400dp screen the
        // width is 360dp, and on a 700dp screen it is 480 × 0.9 = 432dp.
        val modifier = Modifier
            .widthIn(max = 480.dp)
            .fillMaxWidth(0.9f)

        // Clipping before the background keeps the fill inside the 16dp rounded corners.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(16.dp))
                .background(
                    palette06,
                ),
            contentAlignment = Alignment.Center
        ) {
            // Scrolling keeps the buttons reachable when the text is taller than the window, as
            // with large font sizes.
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = 20.dp,
                        vertical = 16.dp
                    )
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    style = ThemeAccessor.typography.headline,
                    text = "ご回答いただきありがとうございます！"
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    style = ThemeAccessor.typography.body,
                    text = "給付金情報アプリの開発に向けて、30分ほどのオンラインインタビューにご協力いただける方を募集しています。参加いただける方は、ぜひお申し込みください。"
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Both buttons share the same 295dp cap, so they line up at equal widths in wide
                // dialogs.
                TextStdButton(
                    onClick = {
                        // 申し込み後にダイアログを閉じる
                        onConfirm()
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .widthIn(max = 295.dp)
                        .fillMaxWidth()
                ) {
                    Text(text = "申し込む")
                }
                Spacer(modifier = Modifier.height(16.dp))
                // This button only dismisses the dialog, so onConfirm is never called for this
                // choice.
                TextWideButton(
                    onClick = {
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .widthIn(max = 295.dp)
                        .fillMaxWidth()
                ) {
                    Text(text = "後ほど")
                }
            }
        }
    }
}
