/*
 * Confirms a balance change with an AlertDialog holding a title and one checkbox whose label is
 * formatted with the difference amount. Checking the box updates leaveInHistory, OK passes that
 * flag to Callback, and Cancel dismisses. The amount comes through the arguments bundle set by
 * newInstance.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.res.ResourceIds2

/**
 * 残高変更兼取引？ダイアログ
 */
@StabilityInferred(parameters = 0)
class ConfirmBalanceChangeDialogFragment : DialogFragment() {
    companion object Factory {
        fun newInstance(differenceAmount: Int): ConfirmBalanceChangeDialogFragment = ConfirmBalanceChangeDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(CONFIRM_DIALOG_ARGS_DIFFERENCE_AMOUNT, differenceAmount)
            }
        }

        /**
         * This key is shared by newInstance, which writes it, and onCreate, which reads it.
         */
        private const val CONFIRM_DIALOG_ARGS_DIFFERENCE_AMOUNT = "confirm_dialog_args_difference"
    }

    interface Callback {
        fun onConfirmBalanceChangeDialogPositiveButtonClick(leaveInHistoryFlag: Boolean)
    }

    private lateinit var callback: Callback

    /**
     * This starts false to match the booleanArrayOf(false) initial check state, and is changed
     * only by the checkbox listener.
     */
    private var leaveInHistory: Boolean = false
    /**
     * This stays null when the fragment has no arguments; otherwise it holds the value read in
     * onCreate.
     */
    private var differenceAmount: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            val parentFragment = parentFragment
            // A nested dialog reports to its parent fragment; a top-level one reports to its
            // activity. A failing cast is rethrown with a message naming Callback.
            callback = when (parentFragment != null) {
                true -> parentFragment as Callback
                false -> activity as Callback
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement ${Callback::class.java.simpleName}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            differenceAmount = it.getInt(CONFIRM_DIALOG_ARGS_DIFFERENCE_AMOUNT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When there is no context, the plain Dialog from the superclass is returned instead of
        // the AlertDialog.
        return context?.let {
            AlertDialog.Builder(it)
                .setTitle(ResourceIds2.confirm_balance_change_title)
                .setMultiChoiceItems(arrayOf(getString(ResourceIds2.confirm_balance_change_leave_in_history, differenceAmount)), booleanArrayOf(false)) { _, _, isChecked ->
                    leaveInHistory = isChecked
                }
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.onConfirmBalanceChangeDialogPositiveButtonClick(leaveInHistory) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
                .create()
        } ?: super.onCreateDialog(savedInstanceState)
    }
}
