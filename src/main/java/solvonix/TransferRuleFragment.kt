/*
 * Lists one account's transfer rules in a swipe-to-refresh RecyclerView fed by
 * TransferRuleViewModel, and offers a per-item popup to delete a rule. onCreate reads the account
 * id and binds the custom-tabs helper. onCreateView then builds the binding, gets the view model,
 * sets up the views (which starts the first load) and attaches observers. Each emitted list
 * replaces the adapter contents and toggles the empty-state text. The loading value chooses
 * between reloading with a "deleted" snackbar and a delete-failed dialog. Link spans in the
 * empty-state text and in the adapter's description log an analytics event and open the same
 * manual URL in custom tabs.
 */
package solvonix

import alert.ContextHelper
import alert.CustomTabsHelper
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RefreshListBinding
import app.res.MultifeedStatus
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import livedata.observeValue
import net.obsavan.android.Constants
import net.obsavan.android.data.model.TransferRuleModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.view.adapter.TransferRuleListAdapter
import net.obsavan.android.viewmodel.TransferRuleViewModel
import androidx.lifecycle.ViewModelProvider
import net.obsavan.android.viewmodel.ViewModelFactory

class TransferRuleFragment : Fragment(), TransferRuleListAdapter.OnTransferItemClickListener {

    /**
     * Read from the "fragment_account_id" argument, and stays 0 when that argument is missing.
     */
    private var accountId: Long = 0x0
    private lateinit var binding: RefreshListBinding
    private lateinit var adapter: TransferRuleListAdapter
    private lateinit var viewModel: TransferRuleViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var customTabsHelper: CustomTabsHelper

    /**
     * Built by buildLinkText; mainText decides the analytics event: the empty-state text logs the
     * how-to-use tap, and any other text logs the "more" tap.
     */
    class TransferRuleLinkSpan(private val mainText: Int, private val fragment: TransferRuleFragment) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (mainText == ResourceIds2.transfer_rule_empty_state) {
                AnalyticsHelper.logTransferRuleEmptyState(fragment.firebaseAnalytics, "transferRuleEmptyStateTapHowToUse")
            } else {
                AnalyticsHelper.logTransferRule(fragment.firebaseAnalytics, "transferRuleTapMore")
            }
            // Uses the fragment's lateinit analytics and custom-tabs fields, which onCreate sets.
            ContextHelper(fragment.context).openUrl(fragment.customTabsHelper, Constants.manual55Url)
        }
    }

    companion object {

        fun newInstance(accountId: Long): TransferRuleFragment {
            val fragment = TransferRuleFragment()
            val arguments = Bundle()
            arguments.putLong("fragment_account_id", accountId)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/TransferRuleFragment onCreate")
        super.onCreate(savedInstanceState)
        // Bound here and unbound in onDestroy, so the binding lasts for the fragment's life, not
        // the view's.
        customTabsHelper = CustomTabsHelper(requireContext())
        customTabsHelper.bind()
        // The analytics instance and the account id are read only when a context is attached.
        context?.let { ctx ->
            firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)
            arguments?.let {
                accountId = it.getLong("fragment_account_id", 0x0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RefreshListBinding.inflate(inflater, container, false)
        val view = binding.root
        // The view model is scoped to the fragment, so it outlives view recreation, but each new
        // view calls setupViews, which loads again.
        viewModel = ViewModelProvider(this, ViewModelFactory.getInstance(requireContext())).get(TransferRuleViewModel::class.java)
        setupViews()
        // This must come after setupViews, because the observer callbacks use the adapter that
        // setupViews creates.
        observeViewModel()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
    }

    override fun onDestroy() {
        super.onDestroy()
        customTabsHelper.unbind()
    }

    private fun applyWindowInsets() {
        // Captures the original bottom padding once, so each insets pass gives base plus inset,
        // e.g. 8 + 48 = 56 every time; left and right padding are replaced by the insets outright.
        val paddingStart = binding.recyclerView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemInsets = InsetsUtils.getInsets(insets)
            binding.recyclerView.setPadding(systemInsets.left, binding.recyclerView.paddingTop, systemInsets.right, paddingStart + systemInsets.bottom)
            return@setOnApplyWindowInsetsListener insets
        }
    }

    private fun setupViews() {
        // Without a context nothing here runs, including creating the adapter.
        val ctx = context ?: return
        binding.titleView.movementMethod = LinkMovementMethod.getInstance()
        // The link span covers only the how-to-use part, and this text is shown only when the list
        // is empty.
        binding.titleView.text = buildLinkText(ResourceIds2.transfer_rule_empty_state, ResourceIds2.transfer_rule_how_to_use)
        adapter = TransferRuleListAdapter(ctx, this, buildLinkText(ResourceIds2.transfer_rule_description, ResourceIds2.transfer_rule_more))
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        // Starts the first load; pulling to refresh repeats the same call.
        viewModel.loadTransferRules(accountId)
        binding.refreshLayout.setColorSchemeResources(MultifeedStatus.refresh_primary, MultifeedStatus.refresh_secondary, MultifeedStatus.refresh_tertiary)
        binding.refreshLayout.setOnRefreshListener { refreshData() }
    }

    private fun refreshData() {
        viewModel.loadTransferRules(accountId)
    }

    private fun observeViewModel() {
        viewModel.transferRules.observeValue(viewLifecycleOwner) { rules -> onTransferRulesChanged(rules) }
        viewModel.loading.observeValue(viewLifecycleOwner) { loading -> onLoadingChanged(loading) }
    }

    private fun onTransferRulesChanged(rules: List<TransferRuleModel>) {
        // The whole list is replaced and redrawn on every emission.
        adapter.setModels(rules)
        adapter.notifyDataSetChanged()
        // Hides the progress bar that a delete shows and stops the refresh spinner.
        binding.progressBar.visibility = View.GONE
        binding.refreshLayout.setRefreshing(false)
        // Each empty emission shows the text and logs the empty-state view event again.
        binding.titleView.visibility = if (rules.isEmpty()) {
            AnalyticsHelper.logTransferRuleEmptyState(firebaseAnalytics, "transferRuleEmptyStateViewScreen")
            0x0
        } else {
            View.GONE
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        // True reloads the list and shows the "deleted" snackbar; false shows the delete-failed
        // dialog.
        if (loading) {
            viewModel.loadTransferRules(accountId)
            showSnackbar()
        } else {
            showAlertDialog()
        }
    }

    private fun buildLinkText(mainText: Int, linkText: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(getString(mainText))
        // The span covers only the appended link text; a 20-character main text followed by a
        // 5-character link gives a span from 20 to 25.
        val lengthBefore = builder.length
        builder.append(getString(linkText))
        builder.setSpan(TransferRuleLinkSpan(mainText, this), lengthBefore, builder.length, 0x12)
        return builder
    }

    /**
     * The menu item is not used; returning true marks the click as handled, and the progress bar
     * stays visible until the next list emission hides it.
     */
    private fun onDeleteMenuItemClick(transferRuleId: Long, item: MenuItem): Boolean {
        binding.progressBar.visibility = View.VISIBLE
        AnalyticsHelper.logTransferRule(firebaseAnalytics, "transferRuleTapDelete")
        viewModel.deleteTransferRule(transferRuleId)
        return true
    }

    override fun clickDeleteIcon(view: View, transferRuleId: Long) {
        val ctx = context ?: return
        AnalyticsHelper.logTransferRule(firebaseAnalytics, "transferRuleTapMenu")
        val popup = PopupMenu(ctx, view)
        // The menu has one entry, with id 0, so any selection deletes the rule.
        popup.menu.add(0x0, 0x0, 0x0, ctx.getString(ResourceIds2.transfer_rule_delete))
        popup.setOnMenuItemClickListener { onDeleteMenuItemClick(transferRuleId, it) }
        popup.show()
    }

    private fun showAlertDialog() {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setMessage(ResourceIds2.transfer_rule_delete_failed)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun showSnackbar() {
        val currentActivity = activity ?: return
        // The snackbar is anchored to a view in the activity, and no snackbar appears if that view
        // is absent.
        val rootView: View? = currentActivity.findViewById(ResourceIds.snackbar_anchor)
        if (rootView != null) {
            Snackbar.make(rootView, ResourceIds2.transfer_rule_deleted, -0x1).show()
        }
    }
}
