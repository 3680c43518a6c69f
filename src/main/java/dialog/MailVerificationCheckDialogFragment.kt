package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.obsavan.android.R

/**
 * Asks a user whose mail address is not verified yet to verify it before an account is connected:
 * send the mail again, verify now, or later. The screen showing it must implement Listener.
 */
class MailVerificationCheckDialogFragment : DialogFragment() {

    interface Listener {
        fun onResendVerificationMail()
        fun onOpenMailVerification()
        fun onSkipMailVerification()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listener = requireActivity() as Listener
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.mail_verification_check_title)
            .setMessage(R.string.mail_verification_check_message)
            .setPositiveButton(R.string.mail_verification_check_open) { _, _ -> listener.onOpenMailVerification() }
            .setNeutralButton(R.string.mail_verification_check_resend) { _, _ -> listener.onResendVerificationMail() }
            .setNegativeButton(R.string.mail_verification_check_later) { _, _ -> listener.onSkipMailVerification() }
            .create()
    }

    companion object {
        fun newInstance(): MailVerificationCheckDialogFragment = MailVerificationCheckDialogFragment()
    }
}
