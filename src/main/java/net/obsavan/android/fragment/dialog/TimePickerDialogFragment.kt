/*
 * Wraps the platform TimePickerDialog in a DialogFragment and passes the chosen hour and minute to
 * a host implementing OnTimeSetListener, tagged with a caller-chosen dialogId. Arguments from
 * createArgs carry the initial time and whether the 24-hour view is used. onCreateDialog reads
 * them and hands timeSetCallback to the dialog, which calls notifyTimeSet when the user confirms.
 */
package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.firebase.AppContextHolder
import logging.Logger

@StabilityInferred(parameters = 0)
class TimePickerDialogFragment : DialogFragment() {

    interface OnTimeSetListener {
        fun onTimeSet(dialogId: Int, hourOfDay: Int, minute: Int)
    }

    private var listener: OnTimeSetListener? = null
    /**
     * Taken from the arguments in onCreateDialog and sent back with each time, so the host can
     * tell dialogs apart.
     */
    private var dialogId = 0

    /**
     * The TimePicker view is not used; only the values are forwarded.
     */
    private fun notifyTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        listener?.onTimeSet(dialogId, hourOfDay, minute)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val target = when (val parent = parentFragment) {
            is OnTimeSetListener -> parent
            else -> {
                context as? OnTimeSetListener
                    ?: error("Activity or Fragment must implement OnTimeSetListener")
            }
        }
        listener = target
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Logger.get(AppContextHolder).d("D/TimePickerDialogFragment onCreateDialog")

        // requireArguments throws IllegalStateException when there are no arguments; missing int
        // keys read as 0, so a Bundle without them starts the picker at 00:00.
        val bundle = requireArguments()
        dialogId = bundle.getInt(ARGS_DIALOG_ID_KEY)
        val hourOfDay = bundle.getInt(ARGS_HOUR_OF_DAY_KEY)
        val minute = bundle.getInt(ARGS_MINUTE_KEY)
        val is24HourView = bundle.getBoolean(ARGS_IS24HOUR_VIEW_KEY)
        return TimePickerDialog(
            requireContext(),
            timeSetCallback,
            hourOfDay,
            minute,
            is24HourView
        )
    }

    /**
     * Initialized when the fragment is constructed, before onCreateDialog can run, even though it
     * is declared after it.
     */
    private val timeSetCallback = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
        notifyTimeSet(view, hourOfDay, minute)
    }

    companion object {

        private const val ARGS_DIALOG_ID_KEY = "dialogIdKey"
        private const val ARGS_HOUR_OF_DAY_KEY = "hourOfDayKey"
        private const val ARGS_MINUTE_KEY = "minuteKey"
        private const val ARGS_IS24HOUR_VIEW_KEY = "is24HourViewKey"

        /**
         * Shorthand that always uses the 24-hour view.
         */
        fun createArgs(dialogId: Int, hourOfDay: Int, minute: Int): Bundle {
            return createArgs(dialogId, hourOfDay, minute, true)
        }

        fun createArgs(
            dialogId: Int,
            hourOfDay: Int,
            minute: Int,
            is24HourView: Boolean
        ): Bundle {
            val args = Bundle()
            args.putInt(ARGS_DIALOG_ID_KEY, dialogId)
            args.putInt(ARGS_HOUR_OF_DAY_KEY, hourOfDay)
            args.putInt(ARGS_MINUTE_KEY, minute)
            args.putBoolean(ARGS_IS24HOUR_VIEW_KEY, is24HourView)
            return args
        }

        fun newInstance(args: Bundle): TimePickerDialogFragment {
            val fragment =
                TimePickerDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
