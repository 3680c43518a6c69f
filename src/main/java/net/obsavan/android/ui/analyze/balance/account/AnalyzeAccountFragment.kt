/*
 * Shows account balances for a chosen period in a swipe-to-refresh list, with a banner ad for
 * users who are not premium. onAttach gets the repository and the balance-switch listener,
 * onCreateView builds the view model, binding and ad, and onViewCreated builds the adapter, starts
 * observing and calls syncAccounts. When the access status reports a granted, successful sync,
 * loadArguments reads the dates from the shared filter bundle and asks the view model to reload
 * accounts, which then reach the adapter. Click handlers copy that filter, add extras and open
 * detail screens, so loadPeriod must have set the filter before they run.
 */
package net.obsavan.android.ui.analyze.balance.account

import ad.BannerAdView
import ads.AdLoader2
import ads.reloadAd
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import accounts.balance.AccountBalanceViewModel
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.SwipeListBinding
import app.preferences.DateUtils
import livedata.LiveDataUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.OnBalanceSwitchClickListener
import net.obsavan.android.ui.analyze.BaseAnalyzeContentsFragment
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.view.activity.AnalyzeInformationActivity
import app.repository.provider.MoneyRepositoryProvider
import res.Colors
import res.Ids
import res.Strings
import provider.ViewModelFactoryProvider

class AnalyzeAccountFragment : BaseAnalyzeContentsFragment(), MainActivityListener, OnRefreshScreenListener,
    AnalyzeAccountAdapter.OnAccountItemClickListener {
    private var adapter: AnalyzeAccountAdapter? = null
    private lateinit var binding: SwipeListBinding
    private lateinit var viewModel: AccountBalanceViewModel
    private var title: String? = null
    private lateinit var moneyRepository: MoneyRepository
    override fun scrollTo(position: Int, isSmooth: Boolean) {
        // Scrolls only when the list has items; resetting the scroll listener afterwards makes it
        // start again from the new position.
        if ((binding.recylerView.adapter?.itemCount ?: 0) > 0) {
            if (isSmooth) {
                binding.recylerView.smoothScrollToPosition(position)
            } else {
                binding.recylerView.scrollToPosition(position)
            }
            scrollListener?.reset()
        }
    }

    private lateinit var balanceSwitchClickListener: OnBalanceSwitchClickListener
    private var adView: AdView? = null


    init {
        // Set during construction, so the value exists before any lifecycle callback runs.
        analyzeType = AnalyzeAccountFragment::class.java.simpleName
    }

    /**
     * Turns the swipe spinner on before syncing; the access-status observer turns it off once
     * loadingFlag becomes false.
     */
    public override fun sync() {
        pagerListener?.onShow()
        binding.swipeContainer.setRefreshing(true)
        viewModel.syncAccounts()
    }

    private fun setupSwipeRefresh() {
        binding.swipeContainer.setColorSchemeResources(
            Colors.zaim_bg_btn_round,
            Colors.incomecategory,
            Colors.expencecategory
        )
        // Pull-to-refresh takes the same path as sync: spinner on, then syncAccounts.
        binding.swipeContainer.setOnRefreshListener { sync() }
    }

    private fun loadArguments() {
        // With no filter yet (loadPeriod not called), nothing is reloaded.
        val bundle = filter ?: return
        val startDateMillis =
            DateUtils.toMillis(bundle.getString("start_date"))
        val endDateMillis: Long =
            DateUtils.toMillis(bundle.getString("end_date"))
        val period = bundle.getString("period")
        viewModel.reloadAccounts(startDateMillis, endDateMillis, period)
    }

    private fun observeViewModel() {
        LiveDataUtils.observe(viewModel.currencyCodeLiveData, viewLifecycleOwner) { s ->
            if (title != null && title != s) {
                adapter?.notifyDataSetChanged()
            }
            title = s
        }
        LiveDataUtils.observe(viewModel.accountsLiveData, viewLifecycleOwner) { accounts ->
            adapter?.setEmptyState(!moneyRepository.existHistory())
            adapter?.setAccounts(accounts)
        }
        LiveDataUtils.observe(viewModel.getAccessStatus(), viewLifecycleOwner) { status ->
            if (status.loadingFlag) {
                // The separate progress view appears only when the swipe spinner is not already
                // showing, so the two indicators never show together.
                if (!binding.swipeContainer.isRefreshing) {
                    binding.getRoot().findViewById<View>(Ids.progress).setVisibility(View.VISIBLE)
                }
            } else {
                binding.getRoot().findViewById<View>(Ids.progress).setVisibility(View.GONE)
                binding.swipeContainer.setRefreshing(false)
            }
            // Accounts are reloaded only after a granted, successful sync, completing the chain
            // syncAccounts, then status, then loadArguments, then accountsLiveData.
            if (viewModel.isAccessGranted(status)) {
                if (status.successFlag) {
                    loadArguments()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            moneyRepository = MoneyRepositoryProvider.get(
                context,
                (context.getApplicationContext() as ZaimApplication).dataModule()
            )
            // A nested fragment takes the listener from its parent fragment, otherwise from the
            // activity; a failed cast is rethrown with a message that names the required
            // interface.
            var listenerHost: Any?
            if (getParentFragment() != null) {
                listenerHost = getParentFragment()
            } else {
                listenerHost = getActivity()
            }
            balanceSwitchClickListener = listenerHost as OnBalanceSwitchClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "Activity or Fragment must implement "
                        + OnBalanceSwitchClickListener::class.java.getSimpleName()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        FirebaseCrashlytics.getInstance().log("D/AnalyzeAccountFragment onCreateView")
        viewModel = ViewModelFactoryProvider.of(this).get(AccountBalanceViewModel::class.java)
        binding = SwipeListBinding.inflate(inflater, container, false)
        if (!viewModel.isPremiumUser()) {
            adView = AdLoader2.createBanner(requireContext(), getString(Strings.ad_banner_unit_d2))
            binding.container.addView(BannerAdView(requireContext()).apply {
                // adView was assigned just above, so the non-null assertion holds here.
                setAdView(this@AnalyzeAccountFragment.adView!!)
            })
            adView?.let { it.reloadAd() }
        }
        return binding.getRoot()
    }

    override fun onDestroyView() {
        // Tears down child views and the banner with the view; nulling adView lets a recreated
        // view build a fresh banner in onCreateView.
        binding.swipeContainer.removeAllViews()
        binding.container.removeAllViews()
        (adView?.parent as? ViewGroup)?.removeAllViews()
        adView?.destroy()
        adView = null
        super.onDestroyView()
    }

    override fun onHeaderItemClick() {
        // Copying the filter keeps per-click extras out of the shared bundle; filter must have
        // been set by loadPeriod beforehand.
        val bundle = Bundle(filter!!)

        bundle.putInt("type", 2)
        val intent = AnalyzeInformationActivity.createIntent(context, bundle, AnalyzeInformationActivity.Type.CONTAIN)
        startActivity(intent)
    }

    override fun onHiddenAccountItemClick() {
        // Same pattern as the header click: copy the period filter, then add a title for the
        // hidden-accounts history screen.
        val bundle = Bundle(filter!!)
        bundle.putString("toolbar_title", getString(Strings.hidden_accounts))
        val intent = HistoryListActivity.createHiddenAccountIntent(context, bundle)
        startActivity(intent)
    }

    override fun onRefresh() {
        // Reloads from the current filter without syncing first.
        loadArguments()
    }

    public override fun onResume() {
        super.onResume()

        // 通貨コードの単位を再読み込み
        viewModel.loadCurrencyCode()
        // The currency code reloads even when detached; analytics is logged only when a context is
        // present.
        val context = getContext() ?: return

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Firebase Analytics
        AnalyticsHelper.logAnalysisShowBalanceAccount(mFirebaseAnalytics)
    }

    override fun onUnselectedAccountItemClick() {
        // Copies the period filter and adds a title so the history screen lists entries with no
        // account selected.
        val bundle = Bundle(filter!!)
        bundle.putString(
            "toolbar_title",
            getString(Strings.unselected_accounts)
        )
        val intent = HistoryListActivity.createNoAccountIntent(context, bundle)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = getContext() ?: return
        adapter = AnalyzeAccountAdapter(
            context,
            this,
            balanceSwitchClickListener
        )
        setupRecyclerView(binding.recylerView, adapter)
        setupSwipeRefresh()
        observeViewModel()

        // The first sync on view creation; its successful status triggers the first loadArguments.
        viewModel.syncAccounts()
    }


    public override fun loadPeriod(
        startDateString: String?, endDateString: String?,
        periodType: String?
    ) {
        // A new bundle replaces the old filter, dropping keys from earlier periods, and the
        // accounts are then reloaded at once.
        filter = Bundle()
        filter?.putString("period", periodType)
        filter?.putString("start_date", startDateString)
        filter?.putString("end_date", endDateString)
        loadArguments()
    }

    public override fun resetScrollPosition() {
    }

    override fun onAccountItemClick(accountId: Long, accountName: String) {
        val bundle = Bundle(filter!!)
        // Both account keys receive the clicked id, and the toolbar title is formatted with the
        // account name.
        bundle.putLong("from_account_id", accountId)
        bundle.putLong("to_account_id", accountId)
        bundle.putString("toolbar_title", getString(Strings.account_history, accountName))

        val intent = HistoryListActivity.createIntent(context, bundle)
        // Starting through context?. means the click does nothing once the fragment is detached.
        context?.startActivity(intent)
    }

}
