/*
 * Shows the per-genre totals for one category within the analysis screens, with swipe-to-sync, a
 * banner ad for non-premium users and a header link to a manual page. The arguments built by
 * newInstance are read in onCreate into the filter bundle and categoryId, and the view model is
 * obtained in onCreateView. onViewCreated then registers the observers and calls loadMoney. When
 * money data arrives, a new adapter is attached and requestData asks the view model for genre
 * totals for the filter's period and dates. Genre lists, currency changes and access-status
 * updates then refresh the rows, the loading overlay and the spinner, while row clicks open other
 * screens with a copy of the filter plus the clicked ids.
 */
package net.obsavan.android.ui.analyze.detail

import ad.BannerAdView
import ads.AdLoader2
import ads.reloadAd
import alert.CustomTabsHelper
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.binding.SwipeListBinding
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.InsetsUtils
import kotlinx.coroutines.launch
import livedata.observeNonNull
import app.receipt.MoneyViewModel
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.analyze.BaseAnalyzeContentsFragment
import net.obsavan.android.ui.analyze.balance.category.BalanceCategoryFragment
import net.obsavan.android.ui.analyze.budget.AnalyzeBudgetFragment
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.view.activity.AnalyzeInformationActivity
import provider.ViewModelFactoryProvider
import res.ColorIds
import res.StringIds
import res.ViewIds
import app.account.web.BrowserLauncher

class AnalyzeFilteredFragment : BaseAnalyzeContentsFragment(), MainActivityListener, OnRefreshScreenListener, AnalyzeFilteredAdapter.OnFilteredItemClickListener {
    private lateinit var binding: SwipeListBinding
    private var adapter: AnalyzeFilteredAdapter? = null
    /**
     * Zero until onCreate reads category_id from the filter; it is passed to loadMoney and
     * loadGenreTotals and copied into the bundle that loadPeriod builds.
     */
    private var categoryId: Long = 0
    private lateinit var viewModel: MoneyViewModel
    /**
     * Holds the last value seen from currencyLiveData and is compared against each new emission to
     * decide whether the rows need redrawing.
     */
    private var selectedTitle: String? = null
    private lateinit var webContentLauncher: BrowserLauncher
    /**
     * Set only for non-premium users in onCreateView; onDestroyView destroys it and sets it back
     * to null.
     */
    private var adView: AdView? = null

    private fun setupInsets() {
        // Pads the scroll view on the left, right and bottom by the system bar insets while
        // keeping its own top padding, and returns the insets so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBarsInsets = InsetsUtils.getSystemInsets(insets)

            binding.nestedScrollView.setPadding(
                    systemBarsInsets.left, binding.nestedScrollView.paddingTop, systemBarsInsets.right, systemBarsInsets.bottom
            )

            insets
        }
    }

    private fun setupManualPaymentLink() {
        binding.cardHeader.visibility = View.VISIBLE

        val buttonText = getString(StringIds.supportManualPayment)

        val spannableString = SpannableString(buttonText)

        // The span covers the whole text, so a tap anywhere on it opens the manual URL.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                webContentLauncher.openInCustomTabsOrBrowser(Constants.getMANUAL_75_URL())
            }
        }

        spannableString.setSpan(
                clickableSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val underlineSpan = UnderlineSpan()
        spannableString.setSpan(
                underlineSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.textView.text = spannableString
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        binding.textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observeViewModel() {
        viewModel.currencyLiveData.observeNonNull(
            viewLifecycleOwner
        ) {
            // The first value is only recorded. For example, null then "JPY" stores the value with
            // no redraw, "JPY" then "USD" redraws every row, and a repeated "USD" does nothing.
            if (selectedTitle == null) {
                selectedTitle = it
            } else if (selectedTitle != it) {
                selectedTitle = it
                if (adapter != null) adapter!!.notifyDataSetChanged()
            }
        }
        viewModel.moneyLiveData.observeNonNull(
            viewLifecycleOwner
        ) {
            // If the fragment is no longer attached, the emission is ignored.
            val context = context ?: return@observeNonNull
            // Each money emission replaces the RecyclerView's adapter with a new one and then
            // requests totals, so genres set on an earlier adapter do not carry over.
            adapter = AnalyzeFilteredAdapter(context, it, this)
            setupRecyclerView(binding.recylerView, adapter)
            requestData()
        }

        viewModel.genreListLiveData.observeNonNull(
            viewLifecycleOwner
        ) {
            // A genre list that arrives while no adapter exists is dropped.
            if (adapter != null) adapter!!.setGenres(it)
        }

        viewModel.getAccessStatus().observeNonNull(
            viewLifecycleOwner
        ) {
            // While loading, the overlay is shown only if the swipe spinner is not already
            // visible, so the two indicators never appear together; when loading ends, both are
            // hidden.
            if (it.loadingFlag) {
                if (!binding.swipeContainer.isRefreshing) {
                    binding.root.findViewById<View>(ViewIds.loadingOverlay).visibility =
                        View.VISIBLE
                }
            } else {
                binding.root.findViewById<View>(ViewIds.loadingOverlay).visibility =
                    View.GONE
                binding.swipeContainer.setRefreshing(false)
            }

            // A successful status with full access reloads the totals, so a completed sync
            // refreshes the list.
            if (viewModel.hasFullAccess(it) && it.successFlag) {
                requestData()
            }
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeContainer.setColorSchemeResources(
            ColorIds.swipeRefreshPrimary, ColorIds.swipeRefreshSecondary, ColorIds.swipeRefreshTertiary
        )
        binding.swipeContainer.setOnRefreshListener { sync() }
    }

    private fun requestData() {
        // Nothing is requested if the filter or any of its three date keys is missing.
        val filter = filter ?: return

        val period = filter.getString("period") ?: return
        val startDate = filter.getString("start_date") ?: return
        val endDate = filter.getString("end_date") ?: return

        viewModel.loadGenreTotals(categoryId, period, startDate, endDate)
    }

    override fun scrollTo(position: Int, isSmooth: Boolean) {
        // Scrolls only when the list has items, then resets scrollListener so it starts counting
        // from the new position.
        if (binding.recylerView.adapter != null &&
            binding.recylerView.adapter!!
                .itemCount > 0
        ) {
            if (isSmooth) {
                binding.recylerView.smoothScrollToPosition(position)
            } else {
                binding.recylerView.scrollToPosition(position)
            }
            if (scrollListener != null) scrollListener!!.reset()
        }
    }

    override fun resetScrollPosition() {}

    /**
     * Sets the spinner before starting the sync; the access-status observer clears it once
     * loadingFlag becomes false.
     */
    override fun sync() {
        if (pagerListener != null) pagerListener!!.onShow()
        binding.swipeContainer.setRefreshing(true)
        viewModel.startSync()
    }

    override fun loadPeriod(startDateString: String?, endDateString: String?, periodType: String?) {
        // Replaces the whole filter, so any keys other than these four from the previous bundle
        // are lost.
        filter = Bundle()
        filter?.putString("period", periodType)
        filter?.putString("start_date", startDateString)
        filter?.putString("end_date", endDateString)
        filter?.putLong("category_id", categoryId)

        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance()
            .log("D/AnalyzeFilteredFragment onCreate")

        super.onCreate(savedInstanceState)

        // Arguments are read only on a first creation; when restoring from saved state, these
        // fields keep whatever super.onCreate left in them.
        if (savedInstanceState == null) {
            date = arguments?.getString("date_string")
            periodType = arguments?.getString("period_type")
            analyzeType = arguments?.getString("analyze_type")
            filter = arguments?.getBundle("filter")
        }

        if (filter != null) {
            // getLong yields 0 when category_id is absent from the bundle.
            categoryId = filter?.getLong("category_id") ?: return
        }

        val customTabsHelper = CustomTabsHelper(requireContext(), this)
        val accountManager = ZaimAccountManager.getInstance(requireContext())
        val account = accountManager.getCurrentAccount()
        // With no current account, a null OAuth type is passed to the factory; otherwise the
        // account's OAuth type chooses the launcher.
        val oAuthType = if (account == null) {
            null
        } else {
            accountManager.getOAuthType(account)
        }
        val builder = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper)
        webContentLauncher = builder.createLauncher(oAuthType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is obtained here, so observers and onResume rely on onCreateView having
        // run first.
        viewModel = ViewModelFactoryProvider.of(this)
            .get(MoneyViewModel::class.java)

        binding = SwipeListBinding.inflate(
            inflater, container, false
        )

        // The banner is wrapped in a BannerAdView, added to the container and loaded straight
        // away.
        if (!viewModel.isPremiumUser) {
            adView = AdLoader2.createBanner(requireContext(), getString(StringIds.bannerAdUnitId))
            val bannerAdView = BannerAdView(requireContext())
            bannerAdView.setAdView(adView!!)

            binding.container.addView(bannerAdView)

            adView?.let { it.reloadAd() }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Child views are removed and the ad is detached from its parent before being destroyed,
        // so a recreated view builds a fresh banner.
        binding.swipeContainer.removeAllViews()
        binding.container.removeAllViews()

        val parentView = adView?.parent as? ViewGroup
        parentView?.removeAllViews()

        adView?.destroy()
        adView = null

        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupSwipeRefresh()
        observeViewModel()
        setupManualPaymentLink()

        // Starts the chain in which the money emission creates the adapter and then requests the
        // genre totals.
        viewModel.loadMoney(categoryId)
    }

    override fun onHeaderItemClick(categoryId: Long) {
        // Bundle's copy constructor makes a shallow copy, so the keys added below do not change
        // this fragment's own filter.
        val bundle = Bundle(filter)
        bundle.putLong("category_id", categoryId)
        bundle.putBoolean("group_by", true)

        startActivity(
            AnalyzeInformationActivity
                .createIntent(context, bundle, AnalyzeInformationActivity.Type.CONTAIN)
        )
    }

    override fun onItemClick(categoryId: Long, genreId: Long, genreName: String) {
        val bundle = Bundle(filter)
        bundle.putLong("category_id", categoryId)
        bundle.putLong("genre_id", genreId)
        bundle.putBoolean("group_by", true)
        bundle.putString("toolbar_title", getString(StringIds.genreDetails, genreName))
        val bundleAnalytics = FirebaseAnalytics.getInstance(requireContext())
        // Which analytics event is logged depends on the simple class name of the screen that
        // opened this fragment; other analysis types log nothing.
        if (analyzeType == BalanceCategoryFragment::class.java.simpleName) {
            AnalyticsHelper.logAnalysisBalanceGenre(bundleAnalytics, genreId)
        } else if (analyzeType == AnalyzeBudgetFragment::class.java.simpleName) {
            AnalyticsHelper.logAnalysisBudgetGenre(bundleAnalytics, genreId)
        }

        startActivity(HistoryListActivity.createIntent(context, bundle))
    }

    /**
     * Only re-requests the totals; unlike swipe-to-refresh, it does not start a sync.
     */
    override fun onRefresh() {
        requestData()
    }

    override fun onResume() {
        super.onResume()

        // Reload once the pending currency refresh has finished
        viewLifecycleOwner.lifecycleScope.launch {
            // A null job skips the wait. The coroutine runs in the view's lifecycle scope, so it
            // is cancelled when the view is destroyed.
            val job = viewModel.refreshCurrency()
            job?.join()
            requestData()
        }
    }

    companion object {
        /**
         * Copies filterParams so the caller's bundle is left unchanged, adds category_id, and
         * stores every value under the keys that onCreate reads back.
         */
        fun newInstance(filterParams: Bundle, categoryId: Long, dateString: String, periodType: String, analyzeType: String): AnalyzeFilteredFragment {
            val fragment = AnalyzeFilteredFragment()

            val subFilter = Bundle(filterParams)
            subFilter.putLong("category_id", categoryId)

            val args = Bundle()
            args.putBundle("filter", subFilter)
            args.putString("date_string", dateString)
            args.putString("period_type", periodType)
            args.putString("analyze_type", analyzeType)
            fragment.arguments = args
            return fragment
        }
    }
}
