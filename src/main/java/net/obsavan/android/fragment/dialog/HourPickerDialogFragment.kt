/*
 * Shows a dialog for picking a single hour of the day and reports it to a host that implements
 * OnSetHourListener. The hour arrives in the arguments as 0–23. toPickerHour converts it into the
 * picker range chosen by getMinHour and getMaxHour, and getSelectedHour converts the picker values
 * back to 0–23 when OK is pressed. The two NumberPickers hold the shared state: setupPickers must
 * run before restoreState, and both must run before onStart, because updateTitle and
 * onSaveInstanceState read the picker values. The negative button reports -1 instead of an hour,
 * and the neutral button closes the dialog without calling the listener.
 */
package net.obsavan.android.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.NumberPicker
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.firebase.AppContextHolder
import logging.Logger
import res.R
import util.LocaleUtils

@StabilityInferred(parameters = 0)
class HourPickerDialogFragment : DialogFragment(), NumberPicker.OnValueChangeListener,
    DialogInterface.OnClickListener {

    fun interface OnSetHourListener {
        fun onSetHour(hour: Int)
    }

    private var listener: OnSetHourListener? = null
    private lateinit var amPmPicker: NumberPicker
    private lateinit var hourPicker: NumberPicker
    private lateinit var amPmStrings: Array<String>
    /**
     * Holds the negation of DateFormat.is24HourFormat and is set in onCreateDialog, so it is true
     * when the device uses a 12-hour clock; when it is true, the AM/PM picker is shown and the
     * hour picker covers half a day.
     */
    private var is24Hour = false
    /**
     * Hour of day 0–23 from the arguments, or 0 when no argument was given.
     */
    private var hour = 0
    // 時刻の前に午前/午後を表示し、0〜11時で選択する
    private var isElevenHourClock = false

    private fun setupPickers(root: View) {
        amPmPicker = root.findViewById(R.id.am_pm)
        amPmPicker.minValue = 0
        amPmPicker.maxValue = 1
        amPmPicker.displayedValues = amPmStrings
        hourPicker = root.findViewById(R.id.hour)
        // The range must be set before value below, because NumberPicker limits value to
        // minValue..maxValue.
        hourPicker.minValue = getMinHour()
        hourPicker.maxValue = getMaxHour()
        // 値は onSaveInstanceState で保存する
        hourPicker.isSaveFromParentEnabled = false
        hourPicker.isSaveEnabled = false
        amPmPicker.visibility = if (is24Hour) View.VISIBLE else View.GONE
        // Index 1 of amPmPicker means PM, which matches amPmStrings[1] in updateTitle.
        amPmPicker.value = if (isPm()) 1 else 0
        hourPicker.value = toPickerHour()
        amPmPicker.setOnValueChangedListener(this)
        hourPicker.setOnValueChangedListener(this)
    }

    /**
     * Turns the picker values back into 0–23. With the AM/PM picker and isElevenHourClock, PM 3
     * gives 3 + 12 = 15. In the 1–12 layout, PM 12 stays 12, AM 12 becomes 0 and PM 3 becomes 15.
     * Without the AM/PM picker, the 0–23 value is returned as is.
     */
    private fun getSelectedHour(): Int {
        var selectedHour = hourPicker.value
        if (is24Hour) {
            if (isElevenHourClock) {
                if (amPmPicker.value > 0) {
                    selectedHour += 12 // PM
                }
            } else {
                selectedHour = (if (amPmPicker.value > 0) { // PM
                    if (selectedHour == 12) selectedHour else selectedHour + 12
                } else { // AM
                    if (selectedHour == 12) 0 else selectedHour
                })
            }
        }
        return selectedHour
    }

    /**
     * Inverse of getSelectedHour for the initial value. In the 1–12 layout, hour 0 shows as 12 AM,
     * 12 as 12 PM and 13 as 1 PM; in the 0–11 layout, 15 shows as 3 PM.
     */
    private fun toPickerHour(): Int {
        val pm = hour > 11
        var pickerHour = hour
        if (is24Hour) {
            if (isElevenHourClock) {
                if (pm) {
                    pickerHour -= 12
                }
            } else {
                pickerHour = (if (pm) {
                    if (hour == 12) hour else hour - 12
                } else { // AM
                    if (hour == 0) 12 else pickerHour
                })
            }
        }
        return pickerHour
    }

    /**
     * Together with getMinHour this gives 0–11, 1–12 or 0–23 depending on the two flags, and these
     * bounds must match what toPickerHour and getSelectedHour produce.
     */
    private fun getMaxHour(): Int {
        return if (is24Hour) {
            if (isElevenHourClock) 11 else 12
        } else {
            23
        }
    }

    private fun getMinHour(): Int {
        return if (is24Hour) {
            if (isElevenHourClock) 0 else 1
        } else {
            0
        }
    }

    private fun isPm(): Boolean {
        return is24Hour && hour > 11
    }

    /**
     * Saved values are applied after setupPickers, so they override the values derived from the
     * arguments and land inside ranges that are already set; a null bundle means a first creation.
     */
    private fun restoreState(savedState: Bundle?) {
        if (savedState == null) return
        amPmPicker.value = savedState.getInt(SAVE_AMPM)
        hourPicker.value = savedState.getInt(SAVE_HOUR)
    }

    /**
     * Mirrors the picker values in the title. For example, in the 1–12 layout with PM selected at
     * 3, it reads 3 followed by amPmStrings[1], so amPmStrings needs at least two entries.
     */
    private fun updateTitle() {
        val builder = StringBuilder()
        if (!is24Hour) {
            builder.append(hourPicker.value)
                .append(" ").append(getString(R.string.time_picker_postfix_ampm))
        } else if (isElevenHourClock) {
            builder.append(amPmStrings[amPmPicker.value])
                .append(" ").append(hourPicker.value)
                .append(" ").append(getString(R.string.time_picker_postfix_ampm))
        } else {
            builder.append(hourPicker.value)
                .append(" ").append(amPmStrings[amPmPicker.value])
        }
        dialog?.setTitle(builder.toString())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host context; if neither implements
        // OnSetHourListener, error throws IllegalStateException and the attach fails.
        val target = when (val parent = parentFragment) {
            is OnSetHourListener -> parent
            else -> {
                context as? OnSetHourListener
                    ?: error("Activity or Fragment must implement OnSetHourListener.")
            }
        }
        listener = target
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The negative button sends -1, which lies outside 0–23, so the listener can tell it
            // apart from a chosen hour.
            DialogInterface.BUTTON_POSITIVE -> listener?.onSetHour(getSelectedHour())
            DialogInterface.BUTTON_NEGATIVE -> listener?.onSetHour(-1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.get(AppContextHolder).d("D/HourPickerDialogFragment onCreate")
        super.onCreate(savedInstanceState)
        // Loaded here, before onCreateDialog, because setupPickers uses it for displayedValues.
        amPmStrings = resources.getStringArray(R.array.picker_ampm_strings)
        hour = (arguments?.getInt(ARGS_KEY) ?: 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both flags are read again on each dialog creation, so the picker ranges follow the
        // current system setting and locale.
        is24Hour = !DateFormat.is24HourFormat(requireContext())
        isElevenHourClock = LocaleUtils.isJapanese()
        val inflater = requireActivity().layoutInflater
        val root = inflater.inflate(R.layout.time_picker_dialog, null, false)
        setupPickers(root)
        restoreState(savedInstanceState)
        // The title starts as a single space and is replaced by updateTitle in onStart. The
        // neutral button has no listener, so it closes the dialog without calling onSetHour.
        return AlertDialog.Builder(requireContext())
            .setTitle(" ")
            .setView(root)
            .setPositiveButton(getString(R.string.ok), this)
            .setNeutralButton(getString(R.string.cancel), null)
            .setNegativeButton(getString(R.string.last), this)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVE_AMPM, amPmPicker.value)
        outState.putInt(SAVE_HOUR, hourPicker.value)
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreateDialog, when the dialog and pickers exist.
        updateTitle()
    }

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (oldVal == newVal) return
        updateTitle()
    }

    companion object {

        private const val SAVE_AMPM = "am_pm"
        private const val SAVE_HOUR = "hour"
        /**
         * Shares its text with SAVE_HOUR but is stored in the arguments bundle, not the
         * saved-state bundle, so the two do not clash.
         */
        private const val ARGS_KEY = "hour"

        /**
         * The hour should be 0–23, as toPickerHour expects; pass the result to newInstance.
         */
        fun createArgs(hour: Int): Bundle {
            val args = Bundle()
            args.putInt(ARGS_KEY, hour)
            return args
        }

        /**
         * 時刻入力ダイアログを生成する。
         *
         * @param args createArgs で作成した引数
         * @return 引数を設定した HourPickerDialogFragment
         */
        fun newInstance(args: Bundle): HourPickerDialogFragment {
            val fragment =
                HourPickerDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
