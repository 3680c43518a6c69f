/*
 * Shows a modal completion alert whose message and buttons depend on whether a confirm callback is
 * passed. If one is passed, the body uses the confirm variant of the message and a confirm button
 * calls it. Without one, only the dismiss button appears. The title and button labels come from
 * PlaceSettingCompleteDialogSingletons.
 */
package app.place.setting

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.res.ResourceIds2

object PlaceSettingCompleteDialog {
@Composable
fun show(
    onDismissRequest: () -> Unit,
    onConfirmRequest: (() -> Unit)? = null
) {
    val bodyText = if (onConfirmRequest != null) {
        stringResource(ResourceIds2.place_setting_complete_with_confirm)
    } else {
        stringResource(ResourceIds2.place_setting_complete)
    }

    // Back press and outside taps are turned off in properties, so onDismissRequest runs only from
    // the dismiss button. To hide the dialog, the caller must stop calling show.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            // The confirm button is only shown when a confirm action is given
            if (onConfirmRequest != null) {
                TextButton(
                    onClick = onConfirmRequest,
                    content = PlaceSettingCompleteDialogSingletons.firstButtonText
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismissRequest,
                content = PlaceSettingCompleteDialogSingletons.secondButtonText
            )
        },
        title = PlaceSettingCompleteDialogSingletons.messageText,
        text = {
            Text(bodyText)
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    )
}
}
