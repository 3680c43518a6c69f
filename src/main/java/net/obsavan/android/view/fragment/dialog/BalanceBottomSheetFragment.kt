/*
 * Shows a bottom sheet with a category entry and an account entry, and a tap on either is passed
 * to the host's Callback before the sheet closes. The account entry is made visible and tappable
 * only when account management is enabled and at least one active account exists. onAttach finds
 * the host first, preferring the parent fragment over the activity, so the callback is ready
 * before any click arrives. setupDialog inflates the layout and wires the listeners, and once the
 * dialog is shown the sheet is forced into its expanded state.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.resources.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication

class BalanceBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object Factory {
        fun newInstance() = BalanceBottomSheetFragment()
    }

    private lateinit var callback: Callback

    /**
     * Runs from the show listener, when the sheet's container view exists; the non-null assertion
     * throws if that id is not found. Setting STATE_EXPANDED opens the sheet fully instead of
     * stopping at its peek height.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val d = di as BottomSheetDialog
        val bottomSheet =
            d.findViewById<FrameLayout>(ViewIds.bottomSheet)!!
        bottomSheet.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority, so a sheet shown from a child fragment manager reports
        // to that fragment rather than to the activity.
        val parent = parentFragment ?: activity
        try {
            callback = parent as Callback
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the required interface, so a host without Callback
            // fails at attach time rather than on the first tap.
            throw ClassCastException("Activity or Fragment must implement ${Callback::class.java.simpleName}.")
        }
    }

    interface Callback {
        fun onCategory()
        fun onAccount()
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.balanceCategory -> callback.onCategory()
            ResourceIds.balanceAccount -> callback.onAccount()
        }
        // Any click, even from an id not matched above, closes the sheet after the callback runs.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        FirebaseCrashlytics.getInstance().log("D/BalanceBottomSheetFragment setupDialog")
        val contentView = View.inflate(
            context,
            ResourceIdsPrimary.balanceBottomSheet,
            null
        )

        // 経費項目・費目
        val balanceCategoryView: View =
            contentView.findViewById(ResourceIds.balanceCategory)
        balanceCategoryView.setOnClickListener(this)

        // 入出金口座
        val context = context

        // Without a context the account entry is left as inflated and gets no click listener.
        context?.let {
            val manageAccount = StorageSettingRepositoryProvider.get(it).isManageAccount()
            val app =
                it.applicationContext as ZaimApplication
            val activeAccounts = AccountRepositoryFactory.create(it, app.dataSource()).findAllActiveSync()

            // Both conditions must hold: for example, with account management on but zero active
            // accounts, the entry is not made visible and gets no listener.
            if (manageAccount && activeAccounts.isNotEmpty()) {
                val balanceAccountView: View =
                    contentView.findViewById(ResourceIds.balanceAccount)
                balanceAccountView.visibility = View.VISIBLE
                balanceAccountView.setOnClickListener(this)
            }
        }

        dialog.setContentView(contentView)
        dialog.setOnShowListener { expandBottomSheet(it) }
    }

}
