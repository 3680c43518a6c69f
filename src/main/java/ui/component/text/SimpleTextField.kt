/*
 * Draws a single-line text input by wrapping BasicTextField in the Material
 * TextFieldDecorationBox, so it keeps Material placeholder and error styling but with no content
 * padding. One textFieldColors instance, built from the app palette, drives the text color, the
 * cursor brush and the decoration box, so all three stay consistent. The caller owns the text:
 * value is shown as given, and each edit only reaches onValueChange. The same interactionSource
 * goes to both the field and the decoration box, so both see the same focus and press state.
 */
package ui.component.text

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette.getPalette06
import app.theme.ColorPalette.getPalette10
import app.theme.ColorPalette.getPalette15

/**
 * シンプルなテキストフィールド。単一行
 *
 * @param value 入力テキスト
 * @param onValueChange 入力テキストが変更された時の処理
 * @param modifier Modifier
 * @param interactionSource [MutableInteractionSource]
 * @param textStyle テキストスタイル
 * @param enabled 有効・無効
 * @param isError エラー状態にするか
 * @param placeholder プレースホルダー
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SimpleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    textStyle: TextStyle = TextStyle.Default,
    enabled: Boolean = true,
    isError: Boolean = false,
    placeholder: @Composable (() -> Unit)? = null,
) {
    // Only the text, background and placeholder colors come from the palette; every other color
    // stays at the Material default.
    val colors = TextFieldDefaults.textFieldColors(
        textColor = getPalette10(),
        backgroundColor = getPalette06(),
        placeholderColor = getPalette15()
    )
    // textColor returns a State, and reading its value picks the enabled or disabled text color
    // according to enabled.
    val textColor = colors.textColor(enabled)
    // Merging puts this color over any color in the caller's textStyle, because BasicTextField
    // only colors text through its textStyle.
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor.value))

    // singleLine is true here and in the decoration box; keep the two matching. The cursor brush
    // takes the error cursor color while isError is true.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = mergedTextStyle,
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                placeholder = placeholder,
                colors = colors,
                isError = isError,
                contentPadding = PaddingValues(all = 0.dp)
            )
        }
    )
}
