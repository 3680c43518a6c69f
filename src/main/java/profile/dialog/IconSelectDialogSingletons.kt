/*
 * Holds a dismiss label and a title text as composable lambdas. The dismiss label reads the same
 * resource as the other dialogs' dismiss buttons.
 */
package profile.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

// Shared composable contents of IconSelectDialog.
object IconSelectDialogSingletons {
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.dismiss_button_label))
    }

    /**
     * This lambda renders the icon_select_title string as plain Text.
     */
    val iconLambda: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.icon_select_title))
    }
}
