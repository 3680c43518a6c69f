/*
 * Asks for a four-digit numeric password in a modal dialog and passes it to the caller. One
 * remembered text state is created in InputPasswordDialog and shared by the text field and the
 * buttons, so both see every edit. The field masks its input and keeps at most four digits. The
 * keyboard's Done action and the OK button both submit the current value, and only when it has
 * exactly four digits. Cancel, back press and taps outside the dialog run the cancel action.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds

@Composable
fun InputPasswordDialog(onOkClicked: (String) -> Unit, onCancelClicked: () -> Unit) {
    // Starts empty and lasts only while the dialog stays in composition, so showing it again
    // begins with an empty field.
    val password = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onCancelClicked,
        buttons = {
            InputPasswordButtons(onOkClicked, onCancelClicked, password)
        },
        text = {
            InputPasswordDialogContent(
                onOkClicked = onOkClicked,
                password = password
            )
        },
    )
}

@Composable
private fun InputPasswordDialogContent(
    onOkClicked: (String) -> Unit,
    password: MutableState<String>
) {
    Column {
        Text(
            text = stringResource(AppResourceIds.ResourceIds2.inputPasswordMessage)
        )
        Spacer(modifier = Modifier.height(8.dp))
        TextField(
            value = password.value,
            onValueChange = { value ->
                // Accept digits only, at most four of them.
                if (value.all { it.isDigit() }) {
                    if (value.length <= 4)
                        password.value = value
                }
            },
            modifier = Modifier.padding(vertical = 8.dp),
            label = InputPasswordDialogLambdas.titleLambda,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    if (password.value.length == 4) {
                        // This is reached only when exactly four digits are present. Done with
                        // fewer digits does nothing and leaves the dialog open.
                        onOkClicked(password.value)
                    }
                }
            )
        )
    }
}

@Composable
private fun InputPasswordButtons(
    onOkClicked: (String) -> Unit,
    onCancelClicked: () -> Unit,
    password: MutableState<String>,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // Enabled only at exactly four characters, the same check as the Done action, so OK never
        // submits a shorter value.
        TextButton(
            onClick = {
                onOkClicked(password.value)
            }, enabled = password.value.length == 4,
            content = InputPasswordDialogLambdas.confirmButtonLambda
        )
        TextButton(
            onClick = onCancelClicked,
            content = InputPasswordDialogLambdas.cancelButtonLambda
        )
    }
}
