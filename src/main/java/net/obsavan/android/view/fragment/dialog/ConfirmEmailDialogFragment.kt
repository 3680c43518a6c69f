/*
 * Asks the user for permission to use email with two buttons. It logs show, accept and decline
 * events through a Firebase-backed AnalyticsService, then reports the choice to the host
 * activity's OnClickListener and dismisses. The dialog is made non-cancelable, so a button press
 * is the expected way to close it.
 */
package net.obsavan.android.view.fragment.dialog

import app.analytics.FirebaseAnalyticsService
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.binding.DualButtonBinding
import home.analytics.logMailPermissionAccept
import home.analytics.logMailPermissionNotAccept
import home.analytics.logMailPermissionShow
import net.obsavan.android.ui.analytics.AnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

@StabilityInferred(parameters = 0)
class ConfirmEmailDialogFragment : DialogFragment() {
    companion object Factory {
        fun newInstance(): ConfirmEmailDialogFragment = ConfirmEmailDialogFragment()
    }

    private lateinit var analyticsService: AnalyticsService
    private lateinit var listener: OnClickListener

    interface OnClickListener {
        fun confirmEmailClicked()

        fun declineEmailClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement OnClickListener; otherwise the cast fails and is
            // rethrown with the activity's class name.
            listener = activity as OnClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity?.localClassName} should implement OnClickListener!")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The service is built in onCreate, before onCreateView attaches the click handlers that
        // use it.
        analyticsService =
            FirebaseAnalyticsService(Firebase.analytics)

        // The show event is logged only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            analyticsService.logMailPermissionShow()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DualButtonBinding.inflate(inflater, container, false)
        // Each button logs first, then notifies the listener, then dismisses.
        binding.actionButton.setOnClickListener {
            analyticsService.logMailPermissionAccept()
            listener.confirmEmailClicked()
            dismiss()
        }

        binding.secondaryButton.setOnClickListener {
            analyticsService.logMailPermissionNotAccept()
            listener.declineEmailClicked()
            dismiss()
        }
        // Turning off cancelability stops back presses and outside touches from closing the
        // dialog, so only the two buttons dismiss it.
        isCancelable = false
        return binding.root
    }
}
