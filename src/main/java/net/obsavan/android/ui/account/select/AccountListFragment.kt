/*
 * Shows a pickable account list, or an empty state with a settings button when there are no
 * accounts. The fragment arguments carry the from and to account ids plus the bulk-edit and
 * transfer flags. onCreate loads accounts through the view model, and onViewCreated observes them
 * and switches between the list and the empty view. Clicks go to a listener resolved in onAttach,
 * with a confirmation dialog first in bulk-edit mode.
 */
package net.obsavan.android.ui.account.select

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import onboarding.course.model.ImageStyle
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.adapter.AccountListAdapter
import net.obsavan.android.presentation.view.contract.AccountListContract
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.storage.InsetsUtils
import tl.AccountGroupTutorialViewModel

class AccountListFragment : Fragment(), AccountListAdapter.OnItemClickListener {
    private lateinit var viewModel: AccountGroupTutorialViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var accountListAdapter: AccountListAdapter
    /**
     * Set in onAttach to the parent fragment or the host activity.
     */
    private var listener: AccountListContract.Listener? = null

    private fun setupWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val insets = InsetsUtils.getInsets(windowInsets)
            // Only the list is padded, from the left, right and bottom insets, with top padding
            // forced to 0; returning windowInsets unconsumed lets child views still receive them.
            recyclerView.setPadding(insets.left, 0, insets.right, insets.bottom)
            windowInsets
        }
    }

    private fun setupRecyclerView(view: View) {
        // The from id becomes the selected account and the to id the default; each is -1 when its
        // argument is missing.
        accountListAdapter = AccountListAdapter(this).apply {
            setSelectedAccountId(getFromAccountId())
            setDefaultAccountId(getToAccountId())
        }

        view.findViewById<RecyclerView>(ResourceIds.recyclerView).apply {
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = accountListAdapter
            // This assignment fills the lateinit field that the insets listener uses. It runs in
            // onCreateView, before onViewCreated installs that listener.
            recyclerView = this
        }
    }

    override fun onItemClick(accountId: Long) {
        // In bulk-edit mode the click is forwarded only from the dialog's callback; otherwise it
        // is forwarded at once.
        if (isCategoryBulkEdit()) {
            DialogHelper.showCategoryBulkEditDialog(requireContext()) {
                listener?.onItemClick(accountId)
            }
        } else {
            listener?.onItemClick(accountId)
        }
    }

    private fun setItems(items: List<ImageStyle>) {
        accountListAdapter.setItems(items.toMutableList())
    }

    private fun isCategoryBulkEdit(): Boolean {
        return arguments?.getBoolean(PARAM_CATEGORY_BULK_EDIT) ?: false
    }

    private fun onAccountsChanged(accounts: List<ImageStyle>?) {
        // Null and empty lists both show the empty view, so the !! below is reached only for a
        // non-empty list.
        if (!accounts.isNullOrEmpty()) {
            showRecyclerView()
            setItems(accounts!!)
        } else {
            showEmptyView()
        }
    }

    private fun showRecyclerView() {
        // The safe calls make these updates do nothing while no view exists.
        view?.findViewById<View>(ResourceIds.recyclerView)?.visibility = View.VISIBLE
        view?.findViewById<View>(ResourceIds.emptyView)?.visibility = View.INVISIBLE
    }

    private fun showEmptyView() {
        view?.findViewById<View>(ResourceIds.recyclerView)?.visibility = View.INVISIBLE
        view?.findViewById<View>(ResourceIds.emptyView)?.visibility = View.VISIBLE
        // The click listener is reattached each time the empty view is shown, and each call
        // replaces the previous one.
        view?.findViewById<View>(ResourceIds.settingButton)?.setOnClickListener {
            onSettingClick()
        }
    }

    override fun onSettingClick() {
        listener?.onSettingClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity. If neither implements the
        // contract, attaching fails with IllegalStateException.
        listener = parentFragment as? AccountListContract.Listener ?: context as? AccountListContract.Listener
                ?: throw IllegalStateException("Activity or Fragment must implement AccountListContract.Listener.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the application context to be a ZaimApplication, or it throws.
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(requireContext().applicationContext as ZaimApplication)
        )[AccountGroupTutorialViewModel::class].apply {
            loadAccounts()
            // For a transfer the from id wins unless it is -1; for example, from = -1 and to = 7
            // selects 7.
            if (isTransfer()) {
                selectedAccountId = (
                    if (getFromAccountId() != -1L) {
                        getFromAccountId()
                    } else {
                        getToAccountId()
                    }
                )
            }
        }
    }

    private fun isTransfer(): Boolean {
        return arguments?.getBoolean(PARAM_IS_TRANSFER) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            ResourceIdsPrimary.fragmentAccountList,
            container,
            false
        ).apply {
            setupRecyclerView(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
        viewModel.accounts.observe(viewLifecycleOwner) { accounts ->
            onAccountsChanged(accounts)
        }
    }

    private fun getFromAccountId(): Long {
        // -1 marks a missing id, both when arguments is null and when the key is absent.
        return arguments?.getLong(PARAM_FROM_ACCOUNT_ID, -1L) ?: -1L
    }

    private fun getToAccountId(): Long {
        return arguments?.getLong(PARAM_TO_ACCOUNT_ID, -1L) ?: -1L
    }

    companion object {
        private const val PARAM_FROM_ACCOUNT_ID = "from_account_id"
        private const val PARAM_TO_ACCOUNT_ID = "to_account_id"
        private const val PARAM_CATEGORY_BULK_EDIT = "category_bulk_edit"
        private const val PARAM_IS_TRANSFER = "is_transfer"

        /**
         * Only the from id is stored, so getToAccountId returns -1 and isTransfer is false for
         * this instance.
         */
        fun newInstance(fromAccountId: Long): AccountListFragment {
            return AccountListFragment().apply {
                arguments = Bundle().apply {
                    putLong(PARAM_FROM_ACCOUNT_ID, fromAccountId)
                }
            }
        }

        fun newBulkEditInstance(fromAccountId: Long): AccountListFragment {
            // The flag is added to the bundle that newInstance created.
            return newInstance(fromAccountId).apply {
                arguments?.putBoolean(PARAM_CATEGORY_BULK_EDIT, true)
            }
        }
    }

    fun setTransferAccounts(fromAccountId: Long, toAccountId: Long) {
        // The whole bundle is replaced, which drops a bulk-edit flag set by newBulkEditInstance.
        arguments = Bundle().apply {
            putLong(PARAM_FROM_ACCOUNT_ID, fromAccountId)
            putLong(PARAM_TO_ACCOUNT_ID, toAccountId)
            putBoolean(PARAM_IS_TRANSFER, true)
        }
        // This uses the lateinit adapter, so the view must already have been created.
        accountListAdapter.apply {
            setSelectedAccountId(fromAccountId)
            setDefaultAccountId(toAccountId)
            enableBulkEditMode()
        }
        // This applies the same rule as onCreate, so the from id is used unless it is -1, read
        // back from the new arguments.
        viewModel.selectedAccountId = if (getFromAccountId() != -1L) getFromAccountId() else getToAccountId()
        viewModel.loadAccounts()
    }
}
