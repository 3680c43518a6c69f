/*
 * Carries a date picker's setup in an arguments Bundle so the picker can be rebuilt from it.
 * createArguments (or its alias createBundle) packs the request code and date, and newInstance
 * attaches them. onAttach resolves the receiver, and onCreateDialog opens a DatePickerDialog on
 * the stored day. onDetach drops the receiver, so reports stop once the fragment is gone. A key
 * never set reads as 0.
 */
package net.obsavan.android.fragment.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A date picker opened on the given day. The picked date is reported with the request code; the
 * month is zero-based both ways, as DatePicker uses it.
 */
class DatePickerDialogFragment : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(dialogId: Int, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    private var listener: OnDateSetListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity; with neither implementing OnDateSetListener,
        // attaching throws IllegalStateException.
        listener = when (val parent = parentFragment) {
            is OnDateSetListener -> parent
            else -> context as? OnDateSetListener
                ?: error("Activity or Fragment must implement OnDateSetListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = requireArguments()
        val requestCode = bundle.getInt(ARGS_REQUEST_CODE_KEY)
        // The callback passes the request code read above, so one host can tell several pickers
        // apart; year, month and day go through unchanged.
        return DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth -> listener?.onDateSet(requestCode, year, month, dayOfMonth) },
            bundle.getInt(ARGS_YEAR_KEY),
            bundle.getInt(ARGS_MONTH_KEY),
            bundle.getInt(ARGS_DAY_KEY)
        )
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        private const val ARGS_REQUEST_CODE_KEY = "requestCodeKey"
        private const val ARGS_YEAR_KEY = "yearKey"
        private const val ARGS_MONTH_KEY = "monthKey"
        private const val ARGS_DAY_KEY = "dayKey"

        /** month is zero-based: 0 is January. */
        fun createArguments(requestCode: Int, year: Int, month: Int, day: Int): Bundle =
            Bundle().apply {
                putInt(ARGS_REQUEST_CODE_KEY, requestCode)
                putInt(ARGS_YEAR_KEY, year)
                // Stored as given and handed to the picker as is, so 11 opens December and 0
                // January.
                putInt(ARGS_MONTH_KEY, month)
                putInt(ARGS_DAY_KEY, day)
            }

        /** The name some screens build the same arguments under. */
        fun createBundle(requestCode: Int, year: Int, month: Int, day: Int): Bundle =
            createArguments(requestCode, year, month, day)

        fun newInstance(args: Bundle): DatePickerDialogFragment =
            DatePickerDialogFragment().apply { arguments = args }
    }
}
