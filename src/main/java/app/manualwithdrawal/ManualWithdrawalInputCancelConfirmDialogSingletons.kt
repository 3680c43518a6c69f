/*
 * Holds composable lambdas, created once as object-level vals, each showing one localized string
 * for the dialog that confirms cancelling input: the title, the message and the confirm label,
 * plus the shared cancel label.
 */
package app.manualwithdrawal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

object ManualWithdrawalInputCancelConfirmDialogSingletons {
    val textLambda2: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_cancel_dialog_title))
    }

    val textLambda3: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_cancel_dialog_message))
    }

    /**
     * The button labels take a RowScope receiver, so they fit a button's row-scoped content slot.
     */
    val scopedTextLambda0: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.manual_withdrawal_cancel_dialog_button))
    }

    val scopedTextLambda1: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds2.cancel))
    }
}
