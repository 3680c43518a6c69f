/*
 * Shows the balance history of one account or an account group over a chosen period, in a list
 * that puts a header of scheduled balances above the transition rows. The factory methods store
 * the account id or group, and optionally a period type and end date, in the arguments. onCreate
 * reads them, falls back to the last saved tab, and forces period 0 for non-premium users. Every
 * onResume and every tab change goes through applyPeriodType, which saves the tab and asks the
 * view model to load with start and end dates built from the arguments. Results arrive through the
 * transitions LiveData into handleState and renderState, while balanceState fills the header. The
 * "all" period shows a progress dialog that locks orientation; cancel, onPause and rendering all
 * dismiss it and unlock orientation again.
 */
package net.obsavan.android.ui.balance.transition

import app.analytics.FirebaseAnalyticsService
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import binding.FragmentBalanceTransitionBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.analytics.events.trackScheduledBalanceTap
import kotlinx.coroutines.launch
import livedata.observeValue
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.ui.account.detail.AccountDetailPagerAdapter
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.balance.transition.adapter.BalanceTransitionAdapter
import net.obsavan.android.ui.balance.transition.adapter.BalanceTransitionHeaderAdapter
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.LockableLayoutManager
import net.obsavan.android.view.fragment.dialog.LoadingDialogFragment
import org.joda.time.DateTime
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.R
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.storage.InsetsUtils

class BalanceTransitionFragment : Fragment(),
    BalanceTransitionAdapter.OnBalanceTransitionAdapterListener,
    View.OnClickListener, LoadingDialogFragment.OnCancelListener {
    companion object Factory {
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            return BalanceTransitionViewModel.FACTORY
        }

        /**
         * Only account_id is set, so onCreate takes the period from the last saved tab and
         * accountGroup stays null.
         */
        fun newInstance(accountId: Long): BalanceTransitionFragment {
            val args = Bundle()
            args.putLong("account_id", accountId)
            val fragment = BalanceTransitionFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Because period_type is present, onCreate uses it instead of the saved tab. While both
         * keys remain, endDate anchors the start date; a null endDate counts as today.
         */
        fun newInstanceWithPeriod(
            accountId: Long,
            periodType: Int,
            endDate: String?,
        ): BalanceTransitionFragment {
            val args = Bundle()
            args.putLong("account_id", accountId)
            args.putInt("period_type", periodType)
            args.putString("end_date", endDate)
            val fragment = BalanceTransitionFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * No account_id is stored, so accountId reads as 0. A non-null group makes the "all"
         * period start at a fixed earliest date.
         */
        fun newInstanceWithGroupAndPeriod(
            accountgroupModel: AccountGroupModel,
            periodType: Int,
            endDate: String?,
        ): BalanceTransitionFragment {
            val args = Bundle()
            args.putSerializable("account_group", accountgroupModel)
            args.putInt("period_type", periodType)
            args.putString("end_date", endDate)
            val fragment = BalanceTransitionFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceWithAccountGroup(accountgroupModel: AccountGroupModel): BalanceTransitionFragment {
            val args = Bundle()
            args.putSerializable("account_group", accountgroupModel)
            val fragment = BalanceTransitionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * viewModels creates this lazily through the companion's factory the first time it is
     * accessed.
     */
    private val viewModel: BalanceTransitionViewModel by viewModels {
        createViewModelFactory()
    }
    /**
     * This is set in onAttach only when the host implements the listener, and cleared in onDetach.
     * Lock requests are dropped while it is null.
     */
    private var swipeLockListener: AccountDetailPagerAdapter.OnSwipeLockListener? = null
    private lateinit var headerAdapter: BalanceTransitionHeaderAdapter
    private lateinit var adapter: BalanceTransitionAdapter
    /**
     * This is non-null only between onCreateView and onDestroyView; getBinding throws outside that
     * window.
     */
    private var binding: FragmentBalanceTransitionBinding? = null

    /** Period tab: 0 = 30 days, 1 = 6 months, 2 = 1 year, 3 = all. */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PeriodType

    private var accountId: Long = 0
    private var accountGroup: AccountGroupModel? = null

    /**
     * This holds the tab currently loaded. It is saved to storage on every applyPeriodType and
     * written into each load request.
     */
    @PeriodType
    private var periodType: Int = 0

    /**
     * This is read back from the saved state under list_position in onCreate.
     */
    private var listPosition = 0
    private var layoutManager: LockableLayoutManager? = null
    private var premium = false
    private lateinit var analyticsService: AnalyticsService
    /**
     * It is cleared when the dialog is shown and set when it is dismissed. renderState uses it to
     * drop an "all" result that arrives after onPause or a cancel.
     */
    private var progressDismissed = false

    /**
     * These are the header ids from the latest state; onItemClick passes them to the group history
     * screen.
     */
    private var transitionItems: List<Long> = emptyList()

    /**
     * After removal, getStartDateString uses the periodType field instead of the value first
     * passed in the arguments.
     */
    private fun removePeriodTypeArgument() {
        val b = arguments ?: return
        b.remove("period_type")
    }

    /**
     * This only applies inside AccountDetailActivity. An empty header gives the container the
     * collapsed top padding, and any header items give zero.
     */
    private fun updateHeaderPadding() {
        if (activity !is AccountDetailActivity) return

        val headerItems = headerAdapter.items
        val topPadding = if (headerItems.isEmpty()) {
            resources.getDimensionPixelSize(R.dimen.balance_collapsed_top_padding)
        } else {
            0
        }

        getBinding().container.setPadding(0, topPadding, 0, 0)
    }

    /**
     * Period 3 shows the progress dialog before the load starts. The tab is saved so that a later
     * instance without period_type reopens it. The view model then reloads with freshly built
     * arguments.
     */
    private fun applyPeriodType(periodType: Int) {
        if (periodType == 3) {
            showProgressDialog()
        }
        this.periodType = periodType
        StorageSettingRepositoryProvider.get(requireContext()).saveLastTransitionTab(this.periodType)
        viewModel.loadFromBundle(buildHistoryArguments())
    }

    /**
     * The dialog is tagged progress_dialog so that findProgressDialog and the render path can find
     * it again.
     */
    private fun showProgressDialog() {
        progressDismissed = false
        // Lock the current orientation while the progress dialog is shown.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        LoadingDialogFragment
            .newInstance(
                getString(R.string.progress_balance_transition_title),
                getString(R.string.progress_balance_transition_message),
            )
            .show(childFragmentManager, "progress_dialog")
    }

    private fun openBillingPremium() {
        startActivity(
            BillingPremiumActivity.createIntent(
                requireContext(),
                "to_transition",
            ),
        )
    }

    /**
     * Premium status is read synchronously here for the adapter. A tap on a header item opens that
     * account's detail screen.
     */
    private fun setupRecyclerView() {
        val isPremium = UserRepositoryProvider.getUserRepository(requireContext())
            .findCurrentUserSync().isPremium
        headerAdapter = BalanceTransitionHeaderAdapter { accountId ->
            openAccountDetail(accountId)
        }
        adapter = BalanceTransitionAdapter(requireContext(), isPremium, this@BalanceTransitionFragment)

        layoutManager = LockableLayoutManager(activity)
        getBinding().transitionList.layoutManager = layoutManager
        // Concatenate header + list so the header scrolls with the list content.
        getBinding().transitionList.adapter = ConcatAdapter(headerAdapter, adapter)
        getBinding().transitionList.isNestedScrollingEnabled = false
        getBinding().transitionList.isFocusable = false
    }

    private fun openAccountDetail(accountId: Long) {
        analyticsService.trackScheduledBalanceTap()
        startActivity(AccountDetailActivity.createIntent(requireContext(), accountId))
    }

    /**
     * This does nothing when no progress dialog is attached.
     */
    private fun cancelLoading() {
        findProgressDialog()?.cancelPendingCallbacks()
    }

    /**
     * This also runs when no dialog is shown: the lookup returns null, but the flag is still set
     * and orientation is unlocked.
     */
    private fun dismissProgressDialog() {
        progressDismissed = true
        findProgressDialog()?.dismiss()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * startDate is parsed with Joda's DateTime.parse. After the data is set, the loading view is
     * hidden, and the dialog is dismissed for every period.
     */
    private fun renderState(data: BalanceTransitionViewModel.TransitionState) {
        // Skip a stale "all" result once the progress dialog has been dismissed.
        if (data.periodType == 3 && progressDismissed) {
            return
        }
        adapter.setData(DateTime.parse(data.startDate), data.dailyBalances, data.transitionItems, data.periodType)
        getBinding().loadingLayout.loadingView.visibility = View.GONE

        if (data.loaded) {
            Toast.makeText(context, R.string.balance_transition_loaded_message, Toast.LENGTH_LONG).show()
        }

        dismissProgressDialog()
    }

    /**
     * The cast yields null when no fragment has the tag.
     */
    private fun findProgressDialog(): LoadingDialogFragment? =
        childFragmentManager.findFragmentByTag("progress_dialog") as LoadingDialogFragment?

    private fun getBinding() = binding!!

    /**
     * A future end date is clamped to now; for example, an end date next month gives today.
     * Without end_date, today is used. The result is formatted with the yyyy_mm_dd_format
     * resource.
     */
    private fun getEndDateString(): String {
        val bundle = arguments

        if (bundle != null && bundle.getString("end_date") != null) {
            var endDate = DateTime.parse(bundle.getString("end_date"))
            if (endDate.isAfter(System.currentTimeMillis())) {
                endDate = DateTime.now()
            }
            return endDate.toString(getString(R.string.yyyy_mm_dd_format))
        } else {
            return DateTime.now().toString(getString(R.string.yyyy_mm_dd_format))
        }
    }

    /** Bundle extras consumed by [BalanceTransitionViewModel.loadFromBundle]. */
    private fun buildHistoryArguments() = Bundle().apply {
        putString("start_string", getStartDateString())
        putString("end_string", getEndDateString())
        putLong("account_id", accountId)
        // The group is added only when present, so loads for a single account carry no
        // account_group key.
        accountGroup?.let { putSerializable("account_group", it) }
        putInt("period_type", periodType)
    }

    private fun getStartDateString(): String {
        // An end date in the arguments anchors the period; otherwise today does.
        val bundle = arguments
        val hasEndDate = bundle != null && bundle.getString("end_date") != null
        val endDate =
            if (hasEndDate) {
                var parsed = DateTime.parse(bundle!!.getString("end_date"))
                if (parsed.isAfter(System.currentTimeMillis())) {
                    parsed = DateTime.now()
                }
                parsed
            } else {
                DateTime.now()
            }
        // The argument's period_type wins only while both end_date and period_type are present.
        // After removePeriodTypeArgument, or without an end date, the field decides.
        val type =
            if (hasEndDate && bundle!!.containsKey("period_type")) {
                bundle.getInt("period_type")
            } else {
                this@BalanceTransitionFragment.periodType
            }

        val pattern = getString(R.string.yyyy_mm_dd_format)
        // For example, period 1 subtracts six months from the anchor date, and any unknown value
        // behaves like 0 (30 days).
        return when (type) {
            0 ->
                endDate.minusDays(30).toString(pattern)

            1 ->
                endDate.minusMonths(6).toString(pattern)

            2 ->
                endDate.minusYears(1).toString(pattern)

            // For "all", the result is not formatted with the pattern: a group gets a fixed
            // earliest date, and an account gets the view model's oldest date.
            3 ->
                if (accountGroup != null) "1970-01-01" else viewModel.getOldestDateForAccount(accountId)

            else ->
                endDate.minusDays(30).toString(pattern)
        }
    }

    /**
     * A state with loaded set shows an error dialog whose OK button finishes the activity.
     * Otherwise the header ids are kept and rendering proceeds.
     */
    private fun handleState(data: BalanceTransitionViewModel.TransitionState) {
        if (data.loaded) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.error_balance_transition_title)
                .setMessage(R.string.error_balance_transition_message)
                .setPositiveButton("OK") { _, _ -> activity?.finish() }
                .show()
        } else {
            transitionItems = data.headerItems
            // For the "all" period, render through the progress dialog's callback.
            if (data.periodType == 3) {
                // If no progress dialog is found, an "all" result is not rendered at all.
                findProgressDialog()?.awaitMinimumDisplay { renderState(data) }
            } else {
                renderState(data)
            }
        }
    }

    /**
     * called by [BalanceTransitionAdapter]
     *
     * @param isLock true:lock false:unlock
     */
    override fun lockParentViewPagerSwipeLock(isLock: Boolean) {
        // This locks both the parent pager, through the listener, and this list's own scrolling.
        swipeLockListener?.onSwipeLock(isLock)
        layoutManager?.setScrollLocked(isLock)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity becomes the swipe-lock listener only when it implements the interface.
        if (context is AccountDetailPagerAdapter.OnSwipeLockListener) {
            swipeLockListener = context
        }
    }

    /**
     * Cancelling falls back to period 0. It stops pending work, dismisses the dialog, and removes
     * the argument so the start date follows the field, then reloads.
     */
    override fun onCancel() {
        cancelLoading()
        dismissProgressDialog()
        removePeriodTypeArgument()
        applyPeriodType(0)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.fragment_balance_transition_premium_button) {
            openBillingPremium()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The breadcrumb is logged before super.onCreate, so it is recorded even if restoration
        // fails.
        FirebaseCrashlytics.getInstance().log("D/BalanceTransitionFragment onCreate")

        super.onCreate(savedInstanceState)
        analyticsService = FirebaseAnalyticsService(Firebase.analytics)
        val b = arguments

        if (b != null) {
            accountId = b.getLong("account_id")
            // API 33 and later use the typed getSerializable. Older versions use the deprecated
            // untyped call with a nullable cast, so a missing key gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accountGroup = b.getSerializable("account_group", AccountGroupModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                accountGroup = b.getSerializable("account_group") as AccountGroupModel?
            }
            // An explicit period_type argument overrides the last saved tab.
            periodType =
                if (b.containsKey("period_type")) {
                    b.getInt("period_type")
                } else {
                    StorageSettingRepositoryProvider.get(requireContext()).getLastTransitionTab()
                }
        }

        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt("list_position")
        }

        // Non-premium users always start on period 0, whatever the arguments or saved tab say.
        premium = UserRepositoryProvider.getUserRepository(requireActivity()).findCurrentUserSync().isPremium
        if (!premium) {
            periodType = 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBalanceTransitionBinding.inflate(inflater, container, false)
        setupRecyclerView()
        return getBinding().root
    }

    override fun onDestroyView() {
        // The binding is released before super, so getBinding must not run after this point.
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        swipeLockListener = null
        super.onDetach()
    }

    /**
     * A position with no transition is ignored. The group history opens only for a group that has
     * accounts; otherwise the account history opens with accountId.
     */
    override fun onItemClick(position: Int) {
        val transition = adapter.getTransitionAt(position) ?: return

        val group = accountGroup
        if (group != null && group.accountGroupAccounts.isNotEmpty()) {
            // 履歴画面（集計対象はアカウントグループ）
            startActivity(
                HistoryListActivity.createGroupIntent(activity, transitionItems, transition.date),
            )
        } else {
            // 履歴画面（集計対象はアカウント）
            startActivity(
                HistoryListActivity.createAccountIntent(activity, accountId, transition.date),
            )
        }
    }

    /**
     * Dismissing here sets progressDismissed, so a late "all" result is skipped until onResume
     * shows the dialog again.
     */
    override fun onPause() {
        super.onPause()
        cancelLoading()
        dismissProgressDialog()
    }

    /**
     * The argument is removed first, so the new tab drives the start date even when an end date
     * was passed.
     */
    override fun onPeriodTabClick(periodType: Int) {
        removePeriodTypeArgument()
        this.periodType = periodType
        StorageSettingRepositoryProvider.get(requireContext()).saveLastTransitionTab(this.periodType)
        applyPeriodType(this.periodType)
    }

    /**
     * The payment schedule and the current period reload on every resume, so returning from
     * another screen refreshes the data.
     */
    override fun onResume() {
        super.onResume()
        val isAccountDetail = activity is AccountDetailActivity
        viewModel.loadPaymentSchedule(accountId, isAccountDetail)
        applyPeriodType(periodType)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // layoutManager is null until setupRecyclerView runs, and in that case no position is
        // saved.
        if (layoutManager != null) {
            outState.putInt("list_position", layoutManager!!.findFirstVisibleItemPosition())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The original bottom padding is captured once, so each inset change adds to it instead of
        // piling up.
        val listOriginalPaddingBottom = getBinding().transitionList.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { _, insets ->
            val d = InsetsUtils.systemBarInsets(insets)
            getBinding().transitionList.setPadding(
                d.left,
                getBinding().transitionList.paddingTop,
                d.right,
                listOriginalPaddingBottom + d.bottom,
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Null states are ignored; each non-null state goes to handleState.
        viewModel.transitions.observeValue(viewLifecycleOwner) { state -> state?.let(::handleState) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on each resume.
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.RESUMED,
            ) {
                viewModel.balanceState.collect { items ->
                    headerAdapter.items = items
                    // The padding depends on the header items, so it is recomputed after every
                    // header update.
                    updateHeaderPadding()
                }
            }
        }
    }

}
