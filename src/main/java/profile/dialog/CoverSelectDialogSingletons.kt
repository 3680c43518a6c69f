/*
 * Each lambda reads its string resource when it composes. The RowScope receiver of
 * textButtonLambda matches the content slot of the TextButton in CoverSelectDialog.
 */
package profile.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

// Shared composable contents of CoverSelectDialog.
object CoverSelectDialogSingletons {
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.dismiss_button_label))
    }

    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.cover_select_title))
    }
}
