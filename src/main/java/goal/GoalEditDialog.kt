/*
 * Shows an alert dialog with a single-line box prefilled with the current goal. Typed text stays
 * local until Save passes it to onGoalChange and then calls onDismiss; Cancel and outside taps
 * only dismiss.
 */
package goal

import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import net.obsavan.android.R

/** Edits the group's goal: the text typed is handed to [onGoalChange] when saved. */
@Composable
fun GoalEditDialog(
    onDismiss: () -> Unit,
    goal: String,
    onGoalChange: (String) -> Unit,
) {
    // remember has no key, so a new goal from the caller does not reset the text while the dialog
    // stays shown.
    var text by remember { mutableStateOf(goal) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.share_group_goal_dialog_title)) },
        text = { OutlinedTextField(value = text, onValueChange = { text = it }, singleLine = true) },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(R.string.dismiss_button_label)) }
        },
        confirmButton = {
            TextButton(onClick = {
                onGoalChange(text)
                onDismiss()
            }) { Text(text = stringResource(R.string.save)) }
        },
    )
}
