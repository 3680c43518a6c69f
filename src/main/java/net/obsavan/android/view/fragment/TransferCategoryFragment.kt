/*
 * Lists the accounts held by AccountSettingViewModel in a RecyclerView and reports the id of a
 * tapped account to the OnSelectFromAccountListener found on the parent fragment or activity. The
 * adapter is built in onCreate, attached to the list in onCreateView and refilled in onStart, so
 * the account list is re-read each time the fragment starts. A null or empty list swaps the
 * content for a not-boarded panel whose button, like the adapter's setting callback, opens
 * OnlineAccountActivity. Window insets are turned into padding on the list and the nomination
 * header.
 */
package net.obsavan.android.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import factory.ViewModelFactoryProvider
import app.storage.InsetsUtils
import net.obsavan.android.R
import net.obsavan.android.presentation.view.adapter.AccountListAdapter
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.viewmodel.AccountSettingViewModel

class TransferCategoryFragment : Fragment(), AccountListAdapter.OnItemClickListener {

    private lateinit var listener: OnSelectFromAccountListener
    /**
     * Must exist before onCreateView, since setupRecyclerView attaches this instance to the
     * RecyclerView.
     */
    private lateinit var adapter: AccountListAdapter
    private lateinit var viewModel: AccountSettingViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            (parentFragment ?: activity) as OnSelectFromAccountListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement TransferCategoryFragment.OnSelectFromAccountListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/TransferCategoryFragment onCreate")
        adapter = AccountListAdapter(this)
        // The ViewModel is obtained from the provider with this fragment as owner, so it is scoped
        // to this fragment.
        viewModel = ViewModelFactoryProvider.let { provider ->
            provider.create(this).get(AccountSettingViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.transfer_category_fragment, container, false)
        setupRecyclerView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, so returning from OnlineAccountActivity re-reads
        // viewModel.accounts and updates the list or empty panel.
        refreshAccounts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
    }

    override fun onItemClick(id: Long) {
        listener.onFromAccountSelected(id)
    }

    /**
     * Adapter callback that opens the same screen as the empty-state button.
     */
    override fun onSettingClick() {
        val intent = OnlineAccountActivity.intentFactory.createIntent(requireContext())
        startActivity(intent)
    }

    private fun setupWindowInsets(view: View) {
        val listView = view.findViewById<RecyclerView>(R.id.lv_account)
        val nomination = view.findViewById<TextView>(R.id.tv_nomination)
        // The list takes the left, right and bottom insets and keeps its own top padding, while
        // the header takes only the horizontal insets; the insets are returned unconsumed so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val insets = InsetsUtils.toInsets(windowInsets)
            listView.setPadding(insets.left, listView.paddingTop, insets.right, insets.bottom)
            nomination.setPadding(insets.left, nomination.paddingTop, insets.right, nomination.paddingBottom)
            windowInsets
        }
    }

    private fun refreshAccounts() {
        val list = viewModel.accounts
        // Both null and an empty list lead to the empty state; only a non-empty list is handed to
        // the adapter.
        if (list != null && !list.isEmpty()) {
            showAccountList()
            adapter.setItems(list)
        } else {
            showEmptyState()
        }
    }

    private fun setupRecyclerView(view: View) {
        val listView = view.findViewById<RecyclerView>(R.id.lv_account)
        val linearLayoutManager = LinearLayoutManager(context)
        listView.layoutManager = linearLayoutManager
        // Turns off the list's own nested scrolling, so scrolling is left to an enclosing
        // scrolling container.
        listView.isNestedScrollingEnabled = false
        listView.adapter = adapter
    }

    private fun showAccountList() {
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout, so switching
        // between the two does not shift the surrounding views.
        requireView().findViewById<View>(R.id.fl_content_boarded).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.ll_not_boarded).visibility = View.INVISIBLE
    }

    private fun showEmptyState() {
        requireView().findViewById<View>(R.id.fl_content_boarded).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.ll_not_boarded).visibility = View.VISIBLE
        // The click listener is set each time the empty state is shown; setting it again replaces
        // the previous one, so taps never stack.
        requireView().findViewById<View>(R.id.btn_setting).setOnClickListener { onSettingButtonClicked(it) }
    }

    private fun onSettingButtonClicked(view: View) {
        val requireContext = requireContext()
        val intent = OnlineAccountActivity.intentFactory.createIntent(requireContext)
        startActivity(intent)
    }

    companion object Factory {

        fun newInstance(): TransferCategoryFragment {
            return TransferCategoryFragment()
        }
    }

    interface OnSelectFromAccountListener {
        fun onFromAccountSelected(remoteId: Long)
    }
}
