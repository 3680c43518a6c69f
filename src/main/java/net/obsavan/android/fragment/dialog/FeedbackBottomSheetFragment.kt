/*
 * Shows a short feedback message in a bottom sheet. The only argument is a logging flag, stored by
 * newInstance. onCreateView optionally logs an analytics event and then builds a padded TextView
 * as the sheet's whole content.
 */
package net.obsavan.android.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.R

/**
 * Bottom sheet asking the user for feedback. With needLog set, its showing is logged once
 * (not again when it is recreated).
 */
class FeedbackBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // savedInstanceState is non-null when the sheet is recreated, for example after rotation,
        // so the event is counted only on the first showing.
        if (savedInstanceState == null && requireArguments().getBoolean(ARGS_NEED_LOG)) {
            FirebaseAnalytics.getInstance(requireContext()).logEvent("feedback_sheet_show", Bundle())
        }
        // Converts 16 dp to pixels: with a density of 2.0 this gives 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            setText(R.string.feedback_sheet_message)
        }
    }

    companion object {
        private const val ARGS_NEED_LOG = "needLog"

        fun newInstance(needLog: Boolean): FeedbackBottomSheetFragment =
            FeedbackBottomSheetFragment().apply {
                arguments = Bundle().apply { putBoolean(ARGS_NEED_LOG, needLog) }
            }
    }
}
