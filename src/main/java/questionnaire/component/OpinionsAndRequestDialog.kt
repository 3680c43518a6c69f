/*
 * Shows an alert dialog whose body text and option labels come from
 * OpinionsAndRequestDialogComposables, with the options stacked right-aligned in a full-width
 * column. The first two options report a choice through onItemClicked, while the third option and
 * any outside dismissal both call onDismissRequest. The dialog keeps no state, so the caller
 * controls visibility: picking an option does not hide the dialog here.
 */
package questionnaire.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OpinionsAndRequestDialog(
    onDismissRequest: () -> Unit,
    onItemClicked: (Boolean) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            dialogContent(
                onItemClicked = onItemClicked,
                onDismissRequest = onDismissRequest,
            )
        },
        text = OpinionsAndRequestDialogComposables.requestDialogBodyLambda,
    )
}

@Composable
private fun dialogContent(
    onItemClicked: (Boolean) -> Unit,
    onDismissRequest: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End,
    ) {
        // The Boolean tells the caller which option was picked: true for the first and false for
        // the second.
        TextButton(onClick = { onItemClicked(true) }, content = OpinionsAndRequestDialogComposables.firstOptionLabel)

        TextButton(onClick = { onItemClicked(false) }, content = OpinionsAndRequestDialogComposables.secondOptionLabel)

        TextButton(onClick = onDismissRequest, content = OpinionsAndRequestDialogComposables.thirdOptionLabel)
    }
}
