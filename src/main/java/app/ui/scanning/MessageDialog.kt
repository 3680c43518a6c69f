/*
 * Shows a Material AlertDialog with one message and a single cancel button. Dismissing the dialog,
 * by back press or a tap outside, and pressing the button both call the same onCancelClicked. The
 * caller therefore handles both exits in one place.
 */
package app.ui.scanning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun showMessageDialog(
    message: String,
    onCancelClicked: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onCancelClicked,
        buttons = { cancelButtonContent(
            onCancelClicked = onCancelClicked
        ) },
        text = { messageContent(
            message = message
        ) }
    )
}

@Composable
private fun cancelButtonContent(
    onCancelClicked: () -> Unit
) {
    // The Column fills the width with 8dp padding and keeps the button at the start edge. The
    // button's label comes from MessageDialogLambdas.buttonLambda.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextButton(
            onClick = onCancelClicked,
            content = MessageDialogLambdas.buttonLambda
        )
    }
}

@Composable
private fun messageContent(
    message: String
) {
    // The message is shown exactly as passed, with no resource lookup.
    Text(
        text = message
    )
}
