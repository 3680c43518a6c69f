/*
 * Shows the budget analysis screen as a swipe-refreshable list, with a banner ad added only for
 * non-premium users. The ViewModel is fetched and the layout inflated in onCreateView;
 * onViewCreated then wires the adapter, swipe refresh and observers and starts a forced sync. When
 * an access status reports success and access is allowed, the list is reloaded from the date range
 * kept in filter, which loadPeriod replaces. Item clicks open the detail screen, the history list
 * or the hidden-category history of the registered action listeners.
 */
package net.obsavan.android.ui.analyze.budget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.analyze.BaseAnalyzeContentsFragment
import net.obsavan.android.ui.analyze.detail.AnalyzeDetailActivity
import net.obsavan.android.activity.HistoryListActivity
import org.joda.time.DateTime
import ad.BannerAdView
import ads.AdLoader2
import ads.reloadAd
import app.binding.SwipeListBinding
import app.preferences.DateUtils
import app.repository.provider.StorageSettingRepositoryProvider
import provider.ViewModelFactoryProvider
import livedata.observeNonNull

/**
 * 予算分析画面
 */
class AnalyzeBudgetFragment : BaseAnalyzeContentsFragment(), MainActivityListener, OnRefreshScreenListener, AnalyzeBudgetAdapter.OnBudgetItemClickListener {

    private lateinit var binding: SwipeListBinding
    private lateinit var viewModel: AnalyzeBudgetViewModel
    private var adapter: AnalyzeBudgetAdapter? = null
    /**
     * Holds the last currency code seen by the currencyCode observer, not a period; null until the
     * first emission.
     */
    private var periodLabel: String? = null
    /**
     * Assigned in onCreate and read later by setupAnalyzeBubble on every budget list update.
     */
    private lateinit var storageSettingRepository: StorageSettingRepository
    private var adView: AdView? = null

    init {
        // The class simple name is passed to AnalyzeDetailActivity on item clicks as the analyze
        // type.
        analyzeType = AnalyzeBudgetFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context ?: return
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        AnalyticsHelper.logAnalysisShowBudget(firebaseAnalytics)
        storageSettingRepository = StorageSettingRepositoryProvider.get(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseCrashlytics.getInstance().log("D/AnalyzeBudgetFragment onCreateView")
        context ?: return null

        // ViewModelのセットアップ
        viewModel = ViewModelFactoryProvider.of(this).get(AnalyzeBudgetViewModel::class.java)

        // レイアウト初期化
        binding = SwipeListBinding.inflate(inflater, container, false)
        // The ad is created here and attached to the container; onDestroyView detaches and
        // destroys it.
        if (!viewModel.isPremium()) {
            adView = AdLoader2.createBanner(requireContext(), getString(R.string.ad_unit_id_analysis_budget))
            binding.container.addView(BannerAdView(requireContext()).apply { setAdView(adView!!) })
            adView?.reloadAd()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return

        // RecyclerViewのセットアップ
        adapter = AnalyzeBudgetAdapter(context, this)
        // The adapter is built before observeViewModel runs, so the budget list observer can push
        // items into it.
        setupRecyclerView(binding.recylerView, adapter)

        // SwipeRefreshLayoutのセットアップ
        setupSwipeRefresh()

        // ViewModelの監視をセットアップ
        observeViewModel()

        // 同期開始
        viewModel.startForcedSync()
    }

    override fun onDestroyView() {
        binding.swipeContainer.removeAllViews()
        binding.container.removeAllViews()
        adView?.let {
            (it.parent as? ViewGroup)?.removeAllViews()
            it.destroy()
        }
        adView = null
        super.onDestroyView()
    }

    /**
     * ViewModelの監視をセットアップ
     */
    private fun observeViewModel() {
        // 通貨コードの監視
        viewModel.currencyCode.observeNonNull(viewLifecycleOwner) { currencyCode ->
            if (periodLabel != null && periodLabel != currencyCode) {
                // Only a change from a previously recorded code redraws the rows; the first
                // emission just records the code.
                adapter?.notifyDataSetChanged()
            }
            periodLabel = currencyCode
        }

        // 予算リストの監視
        viewModel.budgetList.observeNonNull(viewLifecycleOwner) { items ->
            setupAnalyzeBubble()
            // The bubble header is refreshed on every list emission, and the current filter goes
            // to the adapter together with the items.
            adapter?.updateItems(items.toMutableList(), filter)
        }

        // アクセスステータスの監視
        viewModel.getAccessStatus().observeNonNull(viewLifecycleOwner) { status ->
            if (status.loadingFlag) {
                // During a pull-to-refresh the swipe spinner is already showing, so the separate
                // progress view stays hidden.
                if (!binding.swipeContainer.isRefreshing) {
                    binding.root.findViewById<View>(R.id.progress).visibility = View.VISIBLE
                }
            } else {
                binding.root.findViewById<View>(R.id.progress).visibility = View.GONE
                // This is where a refresh started by sync() ends its spinner.
                binding.swipeContainer.isRefreshing = false
            }

            if (viewModel.isAccessAllowed(status) && status.successFlag) {
                // A reload happens only after a sync that succeeded and was allowed, so the list
                // reflects the freshly synced data.
                reloadFromArguments()
            }
        }
    }

    /**
     * SwipeRefreshLayoutのセットアップ
     */
    private fun setupSwipeRefresh() {
        binding.swipeContainer.setColorSchemeResources(R.color.progress_primary, R.color.progress_vivid, R.color.progress_accent)
        binding.swipeContainer.setOnRefreshListener { sync() }
    }

    /**
     * 引数を元にデータを再ロード
     */
    private fun reloadFromArguments() {
        // Without a filter nothing is loaded; the list stays as it was until loadPeriod sets one.
        val args = filter ?: return
        val startDate = DateUtils.parseDate(args.getString("start_date"))
        val endDate = DateUtils.parseDate(args.getString("end_date"))
        // A missing period defaults to "month".
        val period = args.getString("period") ?: "month"
        val today = DateTime(startDate)
        val colors = DateUtils.getYearMonth(requireContext(), today)

        viewModel.loadBudgetList(startDate, endDate, period, colors)
    }

    override fun loadPeriod(startDateString: String?, endDateString: String?, periodType: String?) {
        // Replaces the whole filter, so any extra keys from an earlier filter are dropped.
        filter = Bundle().apply {
            putString("period", periodType)
            putString("start_date", startDateString)
            putString("end_date", endDateString)
        }
        reloadFromArguments()
    }

    override fun scrollTo(position: Int, isSmooth: Boolean) {
        val recyclerView: RecyclerView = binding.recylerView
        // Scrolling is skipped while the list is empty; otherwise the scroll listener is reset
        // after the jump.
        if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
            if (isSmooth) {
                recyclerView.smoothScrollToPosition(position)
            } else {
                recyclerView.scrollToPosition(position)
            }
            scrollListener?.reset()
        }
    }

    override fun resetScrollPosition() {
        // 何もしない
    }

    override fun onPaymentBudgetItemClick(categoryId: Long, categoryName: String?) {
        val context = context ?: return
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // The analytics event is logged before the null checks, so it is recorded even when no
        // screen opens.
        AnalyticsHelper.logAnalysisGenrePieChartFromBudget(firebaseAnalytics)
        // If filter, date, periodType or analyzeType is null, the click is ignored silently.
        val filter = filter ?: return
        val date = date ?: return
        val periodType = periodType ?: return
        val analyzeType = analyzeType ?: return

        // A null category name also opens nothing.
        if (categoryName != null) {
            startActivity(
                AnalyzeDetailActivity.createIntent(
                    context,
                    filter,
                    categoryId,
                    categoryName,
                    date,
                    periodType,
                    analyzeType
                )
            )
        }
    }

    override fun onPaymentHiddenItemClick() {
        for (listener in actionListeners) {
            // A null date or period type breaks the loop, so no remaining listener is notified;
            // both are re-read for each listener.
            val date = date ?: break
            val periodType = periodType ?: break
            listener.onPaymentHiddenCategoryHistory(date, periodType)
        }
    }

    override fun onIncomeOrTotalBudgetClick(mode: String) {
        // Copies the filter so the added mode, type and title keys do not change the fragment's
        // own filter.
        val args = Bundle(filter)
        // Any mode other than "income" is treated as payment: "income" gives type 1 and the income
        // title, anything else gives type 0 and the payment title.
        if (mode == "income") {
            args.putString("mode", "income")
            args.putInt("type", 1)
            args.putString("toolbar_title", getString(R.string.title_analyze_budget_total_income))
        } else {
            args.putString("mode", "payment")
            args.putInt("type", 0)
            args.putString("toolbar_title", getString(R.string.title_analyze_budget_total_payment))
        }

        context?.let {
            it.startActivity(HistoryListActivity.createIntent(context, args))
        }
    }

    override fun onRefresh() {
        // Reloads from the current filter without syncing, unlike sync().
        reloadFromArguments()
    }

    override fun sync() {
        // The spinner set here is cleared by the access status observer once loading ends.
        binding.swipeContainer.isRefreshing = true
        viewModel.startForcedSync()
    }

    override fun onResume() {
        super.onResume()
        // Reloading the currency code on each resume lets the currencyCode observer redraw rows if
        // the currency changed meanwhile.
        viewModel.loadCurrencyCode()
    }

    private fun setupAnalyzeBubble() {
        val container = binding.cardHeader
        val firebaseAnalytics = FirebaseAnalytics.getInstance(container.context)
        // The bubble stays visible until the stored flag is set; while it stays visible, the popup
        // event is logged on each list update.
        container.visibility =
            if (!storageSettingRepository.getShownAnalyzeBubbleMessage()) View.VISIBLE else View.GONE
        if (container.isVisible) {
            AnalyticsHelper.logTutorialAnalysisShowBudgetPopup(firebaseAnalytics)
        }
        container.setOnClickListener { v: View ->
            storageSettingRepository.setShownAnalyzeBubbleMessage()
            v.animate().alpha(0f).setDuration(300).withEndAction {
                AnalyticsHelper.logTutorialAnalysisTapCloseOnBudgetPopup(firebaseAnalytics)
                container.visibility = View.GONE
            }
        }
    }
}
