/*
 * Renders a single-line search field by wrapping BasicTextField in the Material
 * TextFieldDecorationBox. The caller owns the text: it passes in `value` and gets each edit back
 * through `onValueChange`. The field itself draws a 36dp-high rounded background. The decoration
 * box adds the hint placeholder, the search icon from AccountSearchTextFieldSingletons and the
 * palette colours. One interactionSource is given to both the field and the decoration box, so
 * they share the same focus and press state.
 */
package sp

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette.palette06
import app.theme.ColorPalette.palette08
import app.theme.ColorPalette.palette10
import app.theme.ColorPalette.palette12

/**
 * The opt-in is required because TextFieldDecorationBox is marked ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
public fun AccountSearchTextField(
    value: String,
    hint: String,
    onValueChange: Function1<String, Unit>,
    modifier: Modifier = Modifier.Companion,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
  // This single colors object feeds both the cursor brush below and the decoration box, so text,
  // background and placeholder colours stay consistent.
  val colors: TextFieldColors = TextFieldDefaults.textFieldColors(
      textColor = palette06,
      backgroundColor = palette10,
      placeholderColor = palette12
  )
  // Reads the non-error cursor colour once, matching `isError = false` passed to the decoration
  // box.
  val cursorBrush = SolidColor(colors.cursorColor(isError = false).value)
  BasicTextField(
      value = value,
      onValueChange = onValueChange,
      modifier = modifier.`then`(Modifier.height(36.dp))
          .`then`(
              Modifier.background(color = palette08, shape = RoundedCornerShape(10.dp))
              .clip(RoundedCornerShape(10.dp))
              ),
      singleLine = true,
      interactionSource = interactionSource,
      cursorBrush = cursorBrush,
      decorationBox = {
        TextFieldDefaults.TextFieldDecorationBox(
            value = value,
            innerTextField = it,
            enabled = true,
            singleLine = true,
            visualTransformation = VisualTransformation.None,
            interactionSource = interactionSource,
            isError = false,
            placeholder = { Text(text = hint) },
            leadingIcon = AccountSearchTextFieldSingletons.searchIconLambda,
            colors = colors,
            contentPadding = PaddingValues(0.dp)
        )
      }
  )
}
