/*
 * Shows a bottom sheet that lets the user choose between payment and income. The choice goes to a
 * Callback, which is the parent fragment when nested and the activity otherwise, and then the
 * sheet is dismissed. The view is inflated and wired in setupDialog, and the sheet is forced fully
 * expanded once the dialog is shown.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import res.LayoutIds
import app.resources.ViewIds

@StabilityInferred(parameters = 0)
class CategorySettingBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {
    companion object Factory {
        fun newInstance(): CategorySettingBottomSheetFragment {
            return CategorySettingBottomSheetFragment()
        }
    }

    interface Callback {
        fun onPayment()
        fun onIncome()
    }

    private lateinit var callback: Callback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The parent fragment takes precedence over the activity; a host that does not
            // implement Callback makes the cast fail, and the error is rethrown with a clearer
            // message.
            callback = (parentFragment ?: activity) as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement ${Callback::class.java.simpleName}.")
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        FirebaseCrashlytics.getInstance().log("D/CategorySettingBottomSheetFragment setupDialog")
        // The layout is inflated with no parent and given to the dialog directly, so this
        // fragment's onCreateView is not used for content.
        val view = View.inflate(context, LayoutIds.fragment_category_setting_bottom_sheet, null)
        view.findViewById<View>(ViewIds.category_setting_payment).setOnClickListener(this)
        view.findViewById<View>(ViewIds.category_setting_income).setOnClickListener(this)
        dialog.setContentView(view)
        // On show, the Material design_bottom_sheet container is looked up and set to
        // STATE_EXPANDED, so the sheet opens at full height instead of its collapsed peek height.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            ViewIds.category_setting_payment -> {
                callback.onPayment()
            }
            ViewIds.category_setting_income -> {
                callback.onIncome()
            }
        }
        // The dismiss runs after every click, including ids that match neither branch.
        dismiss()
    }
}
