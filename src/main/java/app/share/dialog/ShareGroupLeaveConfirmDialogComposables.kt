/*
 * Supplies the leave-group confirmation dialog's button labels, title and message as Text
 * composables over string resources. Each is held as a lambda created once on the object, so every
 * use receives the same instance.
 */
package app.share.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds

object ShareGroupLeaveConfirmDialogComposables {
    val confirmButtonLambda: @Composable RowScope.() -> Unit = { confirmButtonContent() }
    val dismissButtonLambda: @Composable RowScope.() -> Unit = { dismissButtonContent() }
    val titleLambda: @Composable () -> Unit = { titleContent() }
    val messageLambda: @Composable () -> Unit = { messageContent() }

    @Composable
    private fun RowScope.confirmButtonContent() {
        Text(
            text = stringResource(StringIds.share_group_leave_confirm_button)
        )
    }

    @Composable
    private fun RowScope.dismissButtonContent() {
        // Uses the same dismiss label resource as the delete dialog; only the confirm, title and
        // message strings differ.
        Text(
            text = stringResource(StringIds.dismiss_button_label)
        )
    }

    @Composable
    private fun titleContent() {
        Text(stringResource(StringIds.share_group_leave_confirm_title))
    }

    @Composable
    private fun messageContent() {
        Text(stringResource(StringIds.share_group_leave_confirm_message))
    }
}
