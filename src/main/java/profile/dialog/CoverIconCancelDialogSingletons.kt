/*
 * Each lambda reads its string resource during composition, so the text follows the current
 * configuration. The two button lambdas take a RowScope receiver to fit the content slot of
 * TextButton.
 */
package profile.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

// Shared composable contents of CoverIconCancelConfirmDialog.
object CoverIconCancelDialogSingletons {
    val firstButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.cover_icon_cancel_confirm_button))
    }

    /**
     * This is the same dismiss resource that the other dialogs' singletons use.
     */
    val secondButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds2.dismiss_button_label))
    }

    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(ResourceIds2.cover_icon_cancel_confirm_title))
    }
}
