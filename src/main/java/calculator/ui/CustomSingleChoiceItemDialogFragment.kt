/*
 * Builds an AlertDialog list from its arguments, sends the tapped index through the Fragment
 * Result API under the request key and then closes. A tap on the disabled index is ignored and the
 * list stays open. newInstance packs the arguments that onCreateDialog unpacks, and the show
 * listener greys out the disabled row and adds the note as a footer.
 */
package calculator.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

/**
 * Single-choice list dialog; the chosen index goes back as "result_key" to the request key. The
 * disabled item cannot be chosen; the note, when given, is shown under the list.
 */
class CustomSingleChoiceItemDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val items = args.getStringArrayList(ARGS_ITEMS).orEmpty()
        // A missing value reads as 0, which would block the first item.
        val disabled = args.getInt(ARGS_DISABLED)
        val requestKey = args.getString(ARGS_REQUEST_KEY).orEmpty()
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARGS_TITLE))
            .setSingleChoiceItems(items.toTypedArray(), args.getInt(ARGS_SELECTED)) { d, which ->
                if (which == disabled) return@setSingleChoiceItems
                // Tapping the third item sends a bundle holding "result_key" = 2.
                setFragmentResult(requestKey, bundleOf("result_key" to which))
                d.dismiss()
            }
            .create()
        val note = args.getString(ARGS_NOTE)
        dialog.setOnShowListener {
            // getChildAt returns null for an index out of range, such as -1, so in that case
            // nothing is disabled.
            dialog.listView.getChildAt(disabled)?.isEnabled = false
            // The footer count check keeps the note from being added twice if the dialog is shown
            // again.
            if (note != null && dialog.listView.footerViewsCount == 0) {
                // 24 dp in pixels: density 2.0 gives 48 px on the sides and 16 px at the top and
                // bottom.
                val padding = (24 * resources.displayMetrics.density).toInt()
                dialog.listView.addFooterView(TextView(requireContext()).apply {
                    text = note
                    setPadding(padding, padding / 3, padding, padding / 3)
                }, null, false)
            }
        }
        return dialog
    }

    companion object {
        private const val ARGS_TITLE = "title"
        private const val ARGS_ITEMS = "items"
        private const val ARGS_SELECTED = "selected"
        private const val ARGS_DISABLED = "disabled"
        private const val ARGS_NOTE = "note"
        private const val ARGS_REQUEST_KEY = "request_key"

        fun newInstance(
            title: String,
            items: List<String>,
            selected: Int,
            disabled: Int,
            note: String?,
            requestKey: String
        ) = CustomSingleChoiceItemDialogFragment().apply {
            arguments = bundleOf(
                ARGS_TITLE to title,
                ARGS_ITEMS to ArrayList(items),
                ARGS_SELECTED to selected,
                ARGS_DISABLED to disabled,
                ARGS_NOTE to note,
                ARGS_REQUEST_KEY to requestKey
            )
        }
    }
}
