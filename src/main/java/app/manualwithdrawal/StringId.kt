package app.manualwithdrawal

import net.obsavan.android.R

/** Texts of the manual withdrawal sheet's delete confirmation, set from R. */
object StringId {
    val MANUAL_WITHDRAWAL_LABEL_DELETE = R.string.manual_withdrawal_delete_dialog_button
    val MANUAL_WITHDRAWAL_TITLE_DELETE = R.string.manual_withdrawal_delete_dialog_title
    val MANUAL_WITHDRAWAL_MESSAGE_DELETE = R.string.manual_withdrawal_delete_dialog_message
    val LABEL_CANCEL = R.string.cancel
}
