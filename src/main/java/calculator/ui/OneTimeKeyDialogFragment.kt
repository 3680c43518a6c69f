package calculator.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.obsavan.android.R

/**
 * Shows the one-time key carried in the arguments (under [ARGS_KEY]) so the user can read it off.
 */
class OneTimeKeyDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.one_time_key_dialog_title)
            .setMessage(requireArguments().getString(ARGS_KEY))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        const val ARGS_KEY = "oneTimeKey"

        fun newInstance(args: Bundle): OneTimeKeyDialogFragment =
            OneTimeKeyDialogFragment().apply { arguments = args }
    }
}
