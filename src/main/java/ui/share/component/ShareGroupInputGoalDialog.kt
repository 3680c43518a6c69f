package ui.share.component

import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.obsavan.android.R

/**
 * The dialog where the user types their own goal. The text goes to [onTextChanged] as it is typed,
 * so both buttons just close the dialog.
 */
@Composable
fun ShareGroupInputGoalDialog(
    text: String,
    onTextChanged: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.share_group_goal_dialog_title)) },
        text = { OutlinedTextField(value = text, onValueChange = onTextChanged, singleLine = true) },
        dismissButton = { TextButton(onClick = onDismiss, content = ShareGroupInputGoalDialogSingletons.textButtonLambda1) },
        confirmButton = { TextButton(onClick = onDismiss, content = ShareGroupInputGoalDialogSingletons.textButtonLambda2) },
    )
}
