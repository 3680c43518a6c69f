/*
 * Shows a form where the user types one tag name and confirms it with a bottom button. Typed text
 * lives in a saveable state that the field updates on every keystroke. Each recomposition
 * re-checks the length: 1 to 30 characters enables the button, and more than 30 shows an error
 * line. Pressing the button passes the current text to onTextChange, and the back icon calls
 * onBack. Fixed pieces like the title, back icon and button label come from AddTagSingletons, so
 * this function holds only the layout and state logic.
 */
package ui.hashtag.add

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.FixedStdButton

@Composable
fun AddTagScreen(
    onTextChange: (String) -> Unit = {},
    onBack: () -> Unit = {}
) {

    // Remembered so the same requester stays attached to the text field's modifier across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    // Shared by the background tap handler and the keyboard Done action, so both dismiss the
    // keyboard the same way.
    val focusManager = LocalFocusManager.current
    // Kept across recompositions so the clickable background reuses one interaction source instead
    // of getting a new one each pass.
    val interactionSource = remember { MutableInteractionSource() }
    // rememberSaveable keeps the typed name across configuration changes such as rotation. It
    // starts empty, which keeps the button disabled until something is typed.
    var text by rememberSaveable { mutableStateOf("") }

    // The top bar's height reaches the body through paddingValues, which the Box applies so the
    // content starts below the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = AddTagSingletons.titleLambda,
                modifier = Modifier
                    .background(ColorPalette.background())
                    .windowInsetsPadding(
                        WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                    ),
                navigationIcon =
                    @Composable {
                        // The click lambda calls onBack at click time, so the default empty
                        // callback just does nothing.
                        IconButton(
                            onClick = { onBack() },
                            content = AddTagSingletons.backIconLambda
                        )
                    },
                backgroundColor = ColorPalette.background(),
                elevation = 0.dp
            )
        },
        content =
            @Composable { paddingValues ->
                Box(modifier = Modifier.padding(paddingValues)) {
                    // SpaceBetween, together with the weighted inner column, pins the confirm
                    // button to the bottom and leaves the form content at the top.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(ColorPalette.background())
                            // Tapping outside the field clears focus without a ripple
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) { focusManager.clearFocus() }
                            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) makes this column take all height left after the button is
                        // measured, so the error line can appear without moving the button.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Divider(thickness = 1.dp)
                            Text(
                                modifier = Modifier
                                    .padding(
                                        start = 16.dp,
                                        top = 16.dp,
                                    ),
                                text = stringResource(ResourceIds2.addTagDescription),
                                style = ThemeAccessor.typography.description
                            )
                            // The label and the field share one row and are centred vertically.
                            // Both have 24dp top and 8dp bottom padding, which keeps them level.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    modifier = Modifier
                                        .padding(
                                            start = 16.dp,
                                            top = 24.dp,
                                            bottom = 8.dp
                                        ),
                                    color = ColorPalette.labelText(),
                                    text = stringResource(ResourceIds2.tagNameLabel),
                                    style = ThemeAccessor.typography.body
                                )
                                // The field accepts any length, so the text may exceed 30
                                // characters. The limit is enforced only through the error message
                                // and the disabled button. singleLine makes the IME show Done,
                                // which clears focus.
                                BasicTextField(
                                    value = text,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                            top = 24.dp,
                                            end = 16.dp,
                                            bottom = 8.dp,
                                        )
                                        .focusRequester(focusRequester),
                                    onValueChange = {
                                        text = it
                                    },
                                    textStyle = ThemeAccessor.typography.body.copy(
                                        color = ColorPalette.inputText()
                                    ),
                                    keyboardOptions = KeyboardOptions(
                                        keyboardType = KeyboardType.Text
                                    ),
                                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                                    singleLine = true,
                                    cursorBrush = SolidColor(ThemeAccessor.colors.cursor),
                                )
                            }
                            // Drawn under the label and field row as an underline, inset 16dp on
                            // both sides to match the text padding.
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 16.dp,
                                        end = 16.dp,
                                    ),
                                thickness = 1.dp
                            )
                            // Tag names longer than 30 characters are rejected
                            if (text.length > 30) {
                                // Shown only while the text is too long. Removing characters back
                                // to 30 or fewer removes the line on the next recomposition.
                                Text(
                                    modifier = Modifier
                                        .padding(
                                            start = 16.dp,
                                            top = 4.dp,
                                            end = 16.dp,
                                        ),
                                    text = stringResource(ResourceIds2.tagNameTooLong),
                                    color = ColorPalette.errorText(),
                                    style = ThemeAccessor.typography.caption
                                )
                            }
                        }

                        // Example: "" gives length 0 and a disabled button, "travel" gives 6 and
                        // an enabled one, and 31 characters give a disabled button alongside the
                        // error text. An empty field is disabled without showing any message.
                        val isActive = text.length in 1..30
                        // The button reads text when clicked, not when composed, so it always
                        // submits the latest input. navigationBarsPadding keeps it above the
                        // system navigation bar.
                        FixedStdButton(
                            onClick = { onTextChange(text) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .navigationBarsPadding()
                                .height(52.dp)
                                .align(Alignment.End),
                            enabled = isActive,
                            content = AddTagSingletons.fixedButtonLabelLambda
                        )
                    }
                }
            }
    )
}

/**
 * Renders the screen through a stored lambda with no-op default callbacks.
 */
@Preview
@Composable
private fun Preview_AddTagScreen() = AddTagSingletons.previewLambda.invoke()
