/*
 * Shows a list of items from an array resource and reports the tapped index to a host implementing
 * OnSelectItemClickListener, together with a caller-chosen dialogId. createArgs or
 * createArgsWithNegativeButton build the arguments, newInstance attaches them, and onCreateDialog
 * reads them back; the dialogId lets one host tell several such dialogs apart. The negative button
 * is added only when its key was stored, and it has no click listener, so it just closes the
 * dialog.
 */
package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.firebase.AppContextHolder
import logging.Logger

@StabilityInferred(parameters = 0)
class SelectItemDialogFragment : DialogFragment() {

    interface OnSelectItemClickListener {
        fun onSelectItemClick(dialogId: Int, which: Int)
    }

    private var listener: OnSelectItemClickListener? = null
    /**
     * Re-read from the arguments in each onCreateDialog, so it is restored when the fragment is
     * recreated.
     */
    private var dialogId = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val target = when (val parent = parentFragment) {
            is OnSelectItemClickListener -> parent
            else -> {
                context as? OnSelectItemClickListener
                    ?: error("Activity or Fragment must implement OnSelectItemClickListener")
            }
        }
        listener = target
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Logger.get(AppContextHolder).d("D/SelectItemDialogFragment onCreateDialog")

        // requireArguments throws IllegalStateException when newInstance was not given a Bundle;
        // title and items are resource ids, not text.
        val bundle = requireArguments()
        dialogId = bundle.getInt(ARGS_DIALOG_ID_KEY)
        val title = bundle.getInt(ARGS_TITLE_KEY)
        val items = bundle.getInt(ARGS_ITEMS_KEY)
        // setItems takes the items as an array resource id, and a tap calls notifyItemSelected
        // with the row index, for example 2 for the third item.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setItems(items) { _, which -> notifyItemSelected(which) }
        if (bundle.containsKey(ARGS_NEGATIVE_BUTTON_TITLE_KEY)) {
            builder.setNegativeButton(bundle.getInt(ARGS_NEGATIVE_BUTTON_TITLE_KEY), null)
        }
        return builder.create()
    }

    private fun notifyItemSelected(which: Int) {
        listener?.onSelectItemClick(dialogId, which)
    }

    companion object {

        private const val ARGS_DIALOG_ID_KEY = "dialogIdKey"
        private const val ARGS_TITLE_KEY = "titleKey"
        private const val ARGS_ITEMS_KEY = "itemsKey"
        private const val ARGS_NEGATIVE_BUTTON_TITLE_KEY = "negativeButtonTitleKey"

        fun createArgs(dialogId: Int, title: Int, items: Int): Bundle {
            val args = Bundle()
            args.putInt(ARGS_DIALOG_ID_KEY, dialogId)
            args.putInt(ARGS_TITLE_KEY, title)
            args.putInt(ARGS_ITEMS_KEY, items)
            return args
        }

        fun createArgsWithNegativeButton(
            dialogId: Int,
            title: Int,
            items: Int,
            negativeButtonTitle: Int
        ): Bundle {
            // Builds on createArgs, so the three shared keys are stored the same way.
            val args = createArgs(dialogId, title, items)
            args.putInt(ARGS_NEGATIVE_BUTTON_TITLE_KEY, negativeButtonTitle)
            return args
        }

        fun newInstance(args: Bundle): SelectItemDialogFragment {
            val fragment =
                SelectItemDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
