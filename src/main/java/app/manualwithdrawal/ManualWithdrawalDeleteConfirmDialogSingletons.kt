/*
 * Holds composable lambdas, created once as object-level vals, each showing one localized string
 * for a delete-confirmation dialog: the title, the message, the confirm label and the cancel
 * label.
 */
package app.manualwithdrawal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

object ManualWithdrawalDeleteConfirmDialogSingletons {
    val textLambda2: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_delete_dialog_title))
    }

    val textLambda3: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_delete_dialog_message))
    }

    /**
     * The two button labels take a RowScope receiver, so they fit a button's row-scoped content
     * slot.
     */
    val scopedTextLambda0: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_delete_dialog_button))
    }

    val scopedTextLambda1: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.cancel))
    }
}
