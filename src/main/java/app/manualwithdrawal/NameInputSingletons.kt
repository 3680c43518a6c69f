package app.manualwithdrawal

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.ColorPalette

/** The name field's placeholder: what to type there while it is empty. */
object NameInputSingletons {
    val placeholder: @Composable () -> Unit = {
        Text(text = stringResource(net.obsavan.android.R.string.manual_withdrawal_name_hint), color = ColorPalette.secondaryText)
    }
}
