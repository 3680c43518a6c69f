/*
 * Keeps the choice dialog's setup in an arguments Bundle so it can be rebuilt from the Bundle
 * alone. The companion packs four ints (request code, title resource, array resource, checked
 * position), and newInstance attaches them to a new fragment. onAttach finds who receives the
 * choice, onCreateDialog turns the Bundle into an AlertDialog, and onDetach drops the receiver.
 * The arguments must be set before the dialog is created, because requireArguments throws without
 * them.
 */
package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A single-choice list of a string array resource with one item checked in advance. A tap reports
 * the request code and the item's index, then closes the dialog.
 */
class ChoiceItemDialogFragment : DialogFragment() {

    interface OnChoiceItemClickListener {
        fun onChoiceItemClick(requestCode: Int, selectedItem: Int)
    }

    private var listener: OnChoiceItemClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so a dialog shown from a child fragment manager
        // reports to that fragment even when the activity also implements the interface; if
        // neither implements it, error() throws IllegalStateException.
        listener = when (val parent = parentFragment) {
            is OnChoiceItemClickListener -> parent
            else -> context as? OnChoiceItemClickListener
                ?: error("Activity or Fragment must implement OnChoiceItemClickListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = requireArguments()
        val requestCode = bundle.getInt(ARGS_REQUEST_CODE_KEY)
        return AlertDialog.Builder(requireContext())
            .setTitle(bundle.getInt(ARGS_TITLE_KEY))
            .setSingleChoiceItems(bundle.getInt(ARGS_ITEMS_KEY), bundle.getInt(ARGS_SELECTED_KEY)) { dialog, which ->
                listener?.onChoiceItemClick(requestCode, which)
                // The listener is called before dismiss, so it sees the choice while the dialog is
                // still up; tapping the item that was already checked is reported as well.
                dialog.dismiss()
            }
            .create()
    }

    override fun onDetach() {
        // Cleared so the dialog keeps no reference to its old host; a tap arriving after this is
        // dropped by the safe call.
        listener = null
        super.onDetach()
    }

    companion object {
        private const val ARGS_REQUEST_CODE_KEY = "requestCodeKey"
        private const val ARGS_TITLE_KEY = "titleKey"
        private const val ARGS_ITEMS_KEY = "itemsKey"
        private const val ARGS_SELECTED_KEY = "selectedKey"

        /** title is a string resource, items an array resource; -1 as position checks nothing. */
        fun createArguments(requestCode: Int, title: Int, items: Int, preSelectedPosition: Int): Bundle =
            Bundle().apply {
                putInt(ARGS_REQUEST_CODE_KEY, requestCode)
                putInt(ARGS_TITLE_KEY, title)
                putInt(ARGS_ITEMS_KEY, items)
                putInt(ARGS_SELECTED_KEY, preSelectedPosition)
            }

        fun newInstance(args: Bundle): ChoiceItemDialogFragment =
            ChoiceItemDialogFragment().apply { arguments = args }
    }
}
