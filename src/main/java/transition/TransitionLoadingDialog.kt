/*
 * Shows a modal dialog during a transition, with a spinner, a title, a message and a dismiss
 * button. Back press and outside taps are turned off, so the button is the only way for the user
 * to close it, and it calls the same onDismissRequest given to Dialog. The dialog stays on screen
 * while it is composed, so hiding it is up to the caller when that callback fires.
 */
package transition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ui.component.TextWideNormalButton
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/** 遷移中に表示するローディングダイアログ。 */
@Composable
fun TransitionLoadingDialog(onDismissRequest: () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Column(
            modifier =
                Modifier
                    .background(ColorPalette.palette06)
                    .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(48.dp))
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.height(72.dp))
            Text(
                text = stringResource(ResourceIds2.transitionLoadingTitle),
                style = ThemeAccessor.typography.titleStyle(),
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(ResourceIds2.transitionLoadingMessage),
                style = ThemeAccessor.typography.bodyStyle(),
            )
            Spacer(modifier = Modifier.height(16.dp))
            TextWideNormalButton(
                onClick = onDismissRequest,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = {
                    Text(text = stringResource(ResourceIds2.dismissButtonLabel))
                },
            )
        }
    }
}
