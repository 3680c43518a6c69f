/*
 * Asks the user whether their email address is verified, offering verified, not-received and skip
 * buttons. Each button logs a Firebase Analytics event through AnalyticsHelper and then calls the
 * matching method on the listener. That listener is resolved in onAttach from the parent fragment
 * or else the activity. The dialog then dismisses itself. An optional account id in the arguments
 * decides which of the two verified callbacks runs.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import binding.MailVerificationCheckBinding

import com.google.firebase.analytics.FirebaseAnalytics

import net.obsavan.android.helper.AnalyticsHelper

@StabilityInferred(parameters = 0)
class MailVerificationCheckDialogFragment : DialogFragment() {
    private lateinit var listener: OnClickListener
    private var binding: MailVerificationCheckBinding? = null

    companion object {
        /**
         * When accountId is null the key is never written, so the verified click reads the -1
         * default.
         */
        fun newInstance(accountId: Long? = null): MailVerificationCheckDialogFragment {
            return MailVerificationCheckDialogFragment().apply {
                arguments = Bundle().apply {
                    if (accountId != null) {
                        putLong("arg_account_id", accountId)
                    }
                }
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private fun getBinding(): MailVerificationCheckBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // Passes the container for layout params without attaching the view to it.
        binding = MailVerificationCheckBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Captured only for the error message below; it is null when the host is an activity.
        val parentContext: Fragment? = parentFragment
        try {
            listener = (parentFragment ?: activity) as OnClickListener
        } catch (e: java.lang.ClassCastException) {
            throw ClassCastException("${parentContext?.javaClass?.simpleName} should implement OnClickListener!")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()

        val d: Dialog? = dialog
        if (d != null) {
            val window = d.window
            // Stretches the window to full width with height wrapping the content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each handler follows the same order: log the event, notify the listener, then dismiss.
        getBinding().verifiedButton.setOnClickListener {
            val context = requireContext()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            AnalyticsHelper.logMailAuthScreenView(firebaseAnalytics,"tapPositive")
            // Example: newInstance(42) calls verifiedButtonClickedWithAccountInfo(42), and
            // newInstance() calls verifiedButtonClicked; a stored id of -1 also takes the
            // no-account path.
            val accountId = arguments?.getLong("arg_account_id", -1) ?: -1L
            if (accountId != -1L) {
                listener.verifiedButtonClickedWithAccountInfo(accountId)
            } else {
                listener.verifiedButtonClicked()
            }
            dismiss()
        }
        getBinding().notReceivedButton.setOnClickListener {
            val context = requireContext()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            AnalyticsHelper.logMailAuthScreenView(firebaseAnalytics,"tapNotReceived")
            listener.notVerifiedButtonClicked()
            dismiss()
        }
        getBinding().negativeButton.setOnClickListener {
            val context = requireContext()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            AnalyticsHelper.logMailAuthScreenView(firebaseAnalytics,"tapNegative")
            listener.skipButtonClicked()
            dismiss()
        }

        // Back presses and outside touches are ignored, so only the three buttons close the
        // dialog.
        isCancelable = false
    }

    /**
     * Must be implemented by the parent fragment or the host activity; onAttach enforces this.
     */
    interface OnClickListener {
        fun verifiedButtonClicked()
        fun verifiedButtonClickedWithAccountInfo(accountId: Long)
        fun notVerifiedButtonClicked()
        fun skipButtonClicked()
    }
}
