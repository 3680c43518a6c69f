/*
 * Shows the balance broken down by category for a chosen period, in a swipe-to-refresh list, with
 * a banner ad for non-premium users. onAttach resolves the money repository and the parent's
 * balance-switch listener. onCreateView builds the view model and binding. onViewCreated then
 * creates the adapter, wires swipe refresh, subscribes to three LiveData streams and asks for a
 * sync. Access-status updates drive the loading overlay and, once initialLoad is cleared, refetch
 * categories for the period held in the filter bundle. loadPeriod replaces that bundle, and the
 * share action packs the adapter's pie data into a bundle for the graph generator screen.
 */
package net.obsavan.android.ui.analyze.balance.category

import ads.AdLoader2
import ads.reloadAd
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ad.BannerAdView
import app.binding.SwipeListBinding
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import provider.ViewModelFactoryProvider
import livedata.observeValue
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.listener.OnBalanceSwitchClickListener
import net.obsavan.android.listener.OnShareButtonClickListener
import net.obsavan.android.ui.analyze.BaseAnalyzeContentsFragment
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.view.activity.AnalyzeInformationActivity
import net.obsavan.android.view.activity.BalanceGraphGeneratorActivity
import net.obsavan.android.view.fragment.dialog.CategorySettingBottomSheetFragment
import net.obsavan.android.viewmodel.ZaimViewModel
import org.joda.time.DateTime
import app.repository.provider.MoneyRepositoryProvider
import res.ColorIds
import res.StringIds
import res.ViewIds
import app.preferences.DateUtils
import app.sync.report.PaymentCategoriesViewModel

class BalanceCategoryFragment :
    BaseAnalyzeContentsFragment(),
    MainActivityListener,
    OnRefreshScreenListener,
    AnalyzeCategoryAdapter.OnPaymentItemClickListener,
    CategorySettingBottomSheetFragment.Callback,
    OnShareButtonClickListener {

    /**
     * Assigned in onCreateView and used by every later lifecycle and companion helper, so none of
     * them may run before the view exists.
     */
    private lateinit var binding: SwipeListBinding
    private lateinit var viewModel: PaymentCategoriesViewModel
    private lateinit var moneyRepository: MoneyRepository
    private lateinit var balanceSwitchClickListener: OnBalanceSwitchClickListener
    private lateinit var shareButtonClickListener: OnShareButtonClickListener
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Created in onViewCreated only when a context is present; every caller goes through ?. or a
     * null return.
     */
    private var categoryAdapter: AnalyzeCategoryAdapter? = null
    /**
     * Last value seen from currencyCodeLiveData; null until the first emission arrives.
     */
    private var lastFilter: String? = null
    private var adView: AdView? = null
    /**
     * Rebuilt on each share tap and handed straight to the graph generator intent.
     */
    private lateinit var bundle: Bundle
    private val dialogHandler = DialogHandler()
    /**
     * Stays true until the first category list arrives or loadPeriod runs; until then access
     * statuses neither show the overlay nor trigger a refetch.
     */
    private var initialLoad = true

    /**
     * Holds the list most recently delivered by onCategoriesLoaded.
     */
    private var categoryModels: ArrayList<CategoryModel> = ArrayList()

    init {
        // The simple class name later goes out as targetActivityId in onPaymentItemClick; if it
        // were null, that click would reach no listener.
        analyzeType = BalanceCategoryFragment::class.java.simpleName
    }

    companion object {
        /**
         * The helpers take the fragment as an explicit argument, so each observer lambda passes
         * this.
         */
        private fun handleAccessStatus(
            fragment: BalanceCategoryFragment,
            status: ZaimViewModel.AccessStatus,
        ) {
            val loading = status.loadingFlag

            // The overlay is shown only after initialLoad has been cleared, and only when
            // the swipe spinner is not already running, so a pull-to-refresh never shows two
            // loading indicators at once.
            if (loading && !fragment.initialLoad) {
                if (!fragment.binding.swipeContainer.isRefreshing) {
                    fragment.binding.root
                        .findViewById<View>(ViewIds.loadingOverlay)
                        .visibility = View.VISIBLE
                }
            } else {
                // Reached for any non-loading status and for every status while initialLoad is
                // true. For example, loading=true with initialLoad=true hides the overlay and
                // stops the spinner.
                fragment.binding.root
                    .findViewById<View>(ViewIds.loadingOverlay)
                    .visibility = View.GONE
                fragment.binding.swipeContainer.isRefreshing = false
            }

            // The refetch needs all three: access allowed, a successful status, and the first load
            // already done.
            if (fragment.viewModel.isAccessAllowed(status) && status.successFlag && !fragment.initialLoad) {
                fragment.reloadCategories()
            }
        }

        /**
         * Goes through sync, so the spinner is forced on before the view model is asked to sync.
         */
        private fun refreshFromSwipe(fragment: BalanceCategoryFragment) = fragment.sync()

        private fun onPeriodChanged(
            fragment: BalanceCategoryFragment,
            newPeriod: String,
        ) {
            // The first value is only recorded; a later different value redraws, so repeating the
            // same value causes no redraw.
            if (fragment.lastFilter != null && fragment.lastFilter != newPeriod) {
                // Rebinds every row from the adapter's current data; no new data is fetched.
                fragment.categoryAdapter?.notifyDataSetChanged()
            }
            fragment.lastFilter = newPeriod
        }

        private fun onCategoriesLoaded(
            fragment: BalanceCategoryFragment,
            categoryModelList: List<CategoryModel>,
        ) {
            // The cast requires the LiveData to emit a real ArrayList at runtime; any other List
            // type throws ClassCastException here.
            fragment.categoryModels = categoryModelList as ArrayList<CategoryModel>
            // Clearing the flag once data is shown lets later access statuses show the overlay
            // and refetch.
            fragment.initialLoad = false
            // Update adapter with new data
            fragment.categoryAdapter?.let { adapter ->
                adapter.setEmpty(!fragment.moneyRepository.existHistory())
                // The adapter receives its own mutable copy, so later edits inside it do not touch
                // categoryModels.
                adapter.setCategories(categoryModelList.toMutableList())
                // adapter.period is written by loadCategoriesFromBundle and reloadCategories
                // before the fetch, so the button matches the period that was requested.
                adapter.setHeaderButtonVisible(
                    adapter.period == "month",
                )
            }
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeContainer.setColorSchemeResources(
            ColorIds.swipeRefreshPrimary,
            ColorIds.swipeRefreshSecondary,
            ColorIds.swipeRefreshTertiary,
        )
        binding.swipeContainer.setOnRefreshListener {
            refreshFromSwipe(this)
        }
    }

    /**
     * Does nothing while the list is empty. After a jump it resets the shared scrollListener, so
     * its paging state starts again from the new position.
     */
    override fun scrollTo(
        position: Int,
        isSmooth: Boolean,
    ) {
        if ((binding.recylerView.adapter?.itemCount ?: 0) > 0) {
            if (isSmooth) {
                binding.recylerView.smoothScrollToPosition(position)
            } else {
                binding.recylerView.scrollToPosition(position)
            }
            scrollListener?.reset()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        moneyRepository = MoneyRepositoryProvider.get(context, (context.applicationContext as ZaimApplication).dataSource())
        // A parent fragment takes priority over the host activity, and it must implement
        // OnBalanceSwitchClickListener. Otherwise the cast failure is rethrown with a message
        // naming the interface.
        val parent: Any? = parentFragment ?: activity
        try {
            balanceSwitchClickListener = parent as OnBalanceSwitchClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement " + OnBalanceSwitchClickListener::class.java.simpleName)
        }
        // The fragment itself handles share taps, and the adapter receives it as that listener in
        // onViewCreated.
        shareButtonClickListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context ?: return
        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        FirebaseCrashlytics
            .getInstance()
            .log("D/AnalyzeCategoryFragment onCreateView")

        // Returns no view when the fragment is detached, which skips view model and binding setup.
        context ?: return null

        viewModel =
            ViewModelFactoryProvider
                .of(this)
                .get(PaymentCategoriesViewModel::class.java)

        binding = SwipeListBinding.inflate(inflater, container, false)

        // Banner ad for non-premium users
        if (!viewModel.isPremiumUser) {
            // The AdView is kept in a field so onDestroyView can detach and destroy it. Here it is
            // wrapped in a BannerAdView inside binding.container before the load is requested.
            val requestId = getString(StringIds.bannerAdUnitId)
            adView =
                AdLoader2.createBanner(
                    requireContext(),
                    requestId,
                )
            binding.container.addView(
                BannerAdView(requireContext()).apply {
                    setAdView(adView!!)
                },
            )
            adView?.reloadAd()
        }

        return binding.root
    }

    /**
     * Children are cleared first, then the ad is detached from whatever parent holds it and
     * destroyed. Nulling the field lets the next onCreateView create a fresh banner.
     */
    override fun onDestroyView() {
        binding.swipeContainer.removeAllViews()
        binding.container.removeAllViews()
        val adView = this.adView
        (adView?.parent as? ViewGroup)?.removeAllViews()
        adView?.destroy()
        this.adView = null
        super.onDestroyView()
    }

    override fun onHeaderItemClick(type: Int) {
        val filter = this.filter ?: return
        // Bundle(filter) copies the filter, so the keys added here never leak back into it; with
        // no filter the click is ignored.
        val bundle = Bundle(filter).apply { putInt("type", type) }
        // Type 0 adds mode "payment" and type 1 adds "income"; any other type opens the screen
        // with no mode key.
        when (type) {
            0 -> {
                bundle.putString("mode", "payment")
            }

            1 -> {
                bundle.putString("mode", "income")
            }
        }
        startActivity(
            AnalyzeInformationActivity.createIntent(
                context,
                bundle,
                AnalyzeInformationActivity.Type.CONTAIN,
            ),
        )
    }

    override fun onIncome() {
        activity?.let { startActivity(CategorySettingActivity.createIncomeIntent(it)) }
    }

    override fun onIncomeHiddenItemClick() {
        // The return inside the inline forEach leaves the whole method, so a missing date or
        // periodType means no listener is called at all.
        actionListeners.forEach {
            val date = this.date ?: return
            val periodType = this.periodType ?: return
            it.onIncomeHiddenCategoryHistory(date, periodType)
        }
    }

    override fun onIncomeItemClick(
        categoryId: Long,
        categoryName: String,
    ) {
        // A copy of the filter plus category id, grouping flag, a title built from the category
        // name, and income mode opens the history list.
        val bundle =
            Bundle(filter).apply {
                putLong("category_id", categoryId)
                putBoolean("group_by", true)
                putString("toolbar_title", getString(StringIds.categoryHistoryTitle, categoryName))
                putString("mode", "income")
            }
        startActivity(HistoryListActivity.createIntent(context, bundle, HistoryListActivity.AdType.ANALYZE_CATEGORY))
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    override fun onPayment() {
        activity?.let { startActivity(CategorySettingActivity.createPaymentIntent(it)) }
    }

    override fun onPaymentHiddenItemClick() {
        actionListeners.forEach {
            val date = this.date ?: return
            val periodType = this.periodType ?: return
            it.onPaymentHiddenCategoryHistory(date, periodType)
        }
    }

    override fun onPaymentItemClick(
        categoryId: Long,
        categoryName: String,
    ) {
        // The analytics event is logged even when a missing filter, date, periodType or
        // analyzeType later stops the listeners from being notified.
        AnalyticsHelper.logAnalysisGenrePieChartFromBalance(firebaseAnalytics)
        actionListeners.forEach { l ->
            val bundle = this.filter ?: return
            val year = date ?: return
            val periodType = this.periodType ?: return
            val targetActivityId = analyzeType ?: return
            l.onFilteredCategoryClicked(
                bundle,
                categoryId,
                categoryName,
                year,
                periodType,
                targetActivityId,
            )
        }
    }

    override fun onRefresh() {
        // Uses the view model's load call; the access-status path and loadPeriod use the reload
        // variant instead.
        loadCategoriesFromBundle()
    }

    override fun onResume() {
        super.onResume()

        // Triggers the currency code request whose LiveData is observed in observeViewModel and
        // feeds onPeriodChanged.
        viewModel.loadCurrencyCode()

        // The child fragment manager is handed over on every resume, after the handler is resumed,
        // so category setting sheets are shown through this fragment's current manager.
        dialogHandler.apply {
            resume()
            setFragmentManager(childFragmentManager)
        }

        AnalyticsHelper.logAnalysisShowBalanceCategory(firebaseAnalytics)
    }

    override fun onSettingItemClick() {
        dialogHandler.sendCategorySettingSheet()
    }

    override fun onShareButtonClicked() {
        AnalyticsHelper.logAnalysisPieChartShareTapShareIcon(firebaseAnalytics)
        // Without a start_date or an adapter, nothing is launched.
        this.filter?.let { filter ->
            val dateString = filter.getString("start_date") ?: return

            // Index 0 is stored as the year and index 1 as the month in the bundle below.
            val yearMonth =
                DateUtils.getYearMonth(
                    requireContext(),
                    DateTime(DateUtils.javaDateToJodaDate(dateString)),
                )

            val adapter = categoryAdapter ?: return
            val titleList = ArrayList<String>()
            val valueList = ArrayList<Float>()
            val colors = adapter.pieColors
            val isPayment = adapter.mode == "payment"
            // Null entries are dropped, and titles and values are appended together so their
            // indexes stay aligned.
            adapter.pieEntries.filterNotNull().forEach { pieEntry ->
                titleList.add(pieEntry.label)
                valueList.add(pieEntry.value)
            }

            bundle =
                Bundle().apply {
                    putInt("year", yearMonth[0])
                    putInt("month", yearMonth[1])
                    putBoolean("is_payment", isPayment)
                    putStringArray("title_list", titleList.toTypedArray())
                    putFloatArray("values_list", valueList.toFloatArray())
                    // Null colors are dropped independently of the entries.
                    putIntArray("colors_list", colors.filterNotNull().toIntArray())
                    putDouble("income_total", adapter.incomeTotal)
                    putDouble("payment_total", adapter.paymentTotal)
                }
            context?.let { BalanceGraphGeneratorActivity.createIntent(it, bundle) }?.also { startActivity(it) }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before setupRecyclerView receives it, and the observers are
        // registered before requestSync so the sync's results reach them.
        context?.let { ctx ->
            categoryAdapter =
                AnalyzeCategoryAdapter(
                    ctx,
                    this,
                    balanceSwitchClickListener,
                    shareButtonClickListener,
                )

            setupRecyclerView(binding.recylerView, categoryAdapter!!)
            setupSwipeRefresh()
            observeViewModel()

            viewModel.requestSync()
        }
    }

    /**
     * Any missing period, start_date or end_date ends the method without a request. For example, a
     * filter holding only "period" does nothing.
     */
    private fun loadCategoriesFromBundle() {
        filter?.let { bundle ->
            val period = bundle.getString("period") ?: return
            val startDate = bundle.getString("start_date") ?: return
            val endDate = bundle.getString("end_date") ?: return
            val mode = periodToCode(period)
            val date = DateTime(DateUtils.javaDateToJodaDate(startDate))
            val yearMonth = DateUtils.getYearMonth(requireContext(), date)

            // The period is stored on the adapter before the fetch so onCategoriesLoaded can
            // decide header button visibility from it.
            categoryAdapter?.period = period
            viewModel.loadCategoriesForPeriod(period, startDate, endDate, mode, yearMonth)
        }
    }

    /**
     * Parses the filter exactly as loadCategoriesFromBundle does and differs only in calling
     * reloadCategoriesForPeriod.
     */
    private fun reloadCategories() {
        filter?.let { bundle ->
            val period = bundle.getString("period") ?: return
            val startDate = bundle.getString("start_date") ?: return
            val endDate = bundle.getString("end_date") ?: return
            val mode = periodToCode(period)
            val date = DateTime(DateUtils.javaDateToJodaDate(startDate))
            val yearMonth = DateUtils.getYearMonth(requireContext(), date)

            categoryAdapter?.period = period
            viewModel.reloadCategoriesForPeriod(period, startDate, endDate, mode, yearMonth)
        }
    }

    /**
     * "week" gives 6, "month" gives 3, and "year", null or any other string gives 0.
     */
    private fun periodToCode(period: String?): Int =
        when (period) {
            "week" -> 6
            "month" -> 3
            "year" -> 0
            else -> 0
        }

    /**
     * Each stream is bound to viewLifecycleOwner, so delivery stops with the view and resumes with
     * a new one after recreation.
     */
    private fun observeViewModel() {
        // Observe currency code
        viewModel.currencyCodeLiveData.observeValue(viewLifecycleOwner) { newPeriod ->
            onPeriodChanged(fragment = this, newPeriod = newPeriod)
        }

        // Observe categories loading
        viewModel.categoriesLiveData.observeValue(viewLifecycleOwner) { categoryModelList ->
            onCategoriesLoaded(fragment = this, categoryModelList = categoryModelList)
        }

        // Observe access status for overlay management
        viewModel.getAccessStatus().observeValue(viewLifecycleOwner) { status ->
            handleAccessStatus(fragment = this, status = status)
        }
    }

    override fun loadPeriod(
        startDateString: String?,
        endDateString: String?,
        periodType: String?,
    ) {
        // A fresh bundle replaces the old filter, so keys added elsewhere are dropped. Null
        // arguments are stored as null and make reloadCategories return early.
        filter = Bundle()
        filter?.putString("period", periodType)
        filter?.putString("start_date", startDateString)
        filter?.putString("end_date", endDateString)
        // Clearing the flag here lets the next loading status show the overlay and a successful
        // one refetch.
        initialLoad = false
        reloadCategories()
    }

    override fun resetScrollPosition() {
        // No-op implementation
    }

    /**
     * The spinner is set before the request, so handleAccessStatus does not add the overlay on top
     * of it and clears the spinner once a non-loading status arrives.
     */
    override fun sync() {
        binding.swipeContainer.isRefreshing = true
        viewModel.requestSync()
    }
}
