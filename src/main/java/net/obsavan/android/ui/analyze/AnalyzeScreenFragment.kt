/*
 * Drives the analysis screen: a period header with back and next arrows above a tab strip and a
 * swipe-lockable pager of analysis pages. Period state lives in one PeriodViewModel held by
 * ZaimApplication, and LiveData observers chain its changes: loading re-submits the period type,
 * periodType re-syncs the selected index, and selectedIndex or queryTextProperty lead to
 * applyDateToChildren. That method parses the date string into a range and pushes it to every
 * BaseAnalyzeContentsFragment in the parent fragment manager. The host activity must implement
 * OnAnalyzeScreenListener, whose budget flag decides whether the tabs are shown or the pager is
 * locked on page 1. Refresh, sync and scroll-reset calls are forwarded to visible fragments in the
 * same manager.
 */
package net.obsavan.android.ui.analyze

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.AppLogger
import app.storage.UiUtils
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import res.R
import livedata.observeNonNull
import analyze.period.PeriodPagerAdapter
import analyze.period.PeriodViewModel
import app.analyze.balance.BalanceAnalyzeFragment
import net.obsavan.android.ZaimApplication
import net.obsavan.android.customview.SwipeLockableViewPager
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.BottomNavigationFragmentVisibilityListener
import net.obsavan.android.ui.analyze.balance.account.AnalyzeAccountFragment
import net.obsavan.android.ui.analyze.balance.category.BalanceCategoryFragment
import net.obsavan.android.ui.analyze.budget.AnalyzeBudgetFragment
import net.obsavan.android.activity.HistoryListActivity

/**
 * Acts as listener for its content pages, the main activity and bottom navigation, so most entry
 * points arrive from outside rather than from its own views.
 */
class AnalyzeScreenFragment : Fragment(), BaseAnalyzeContentsFragment.OnActionListener, BaseAnalyzeContentsFragment.OnAnalyzeContentsScrolledListener, MainActivityListener, OnRefreshScreenListener, BottomNavigationFragmentVisibilityListener {

    private var rootView: View? = null
    private var headerLayout: LinearLayout? = null
    private var pagerAdapter: PeriodPagerAdapter? = null
    /**
     * Set in onCreateView from UiUtils.getActionBarHeight.
     */
    private var layoutMode = 0
    /**
     * Set by onConfigurationChanged and cleared by the queryTextProperty observer, which skips
     * exactly one emission while it is true; after a configuration change the first query text
     * delivered is therefore not applied again.
     */
    private var configurationChanged = false

    private lateinit var userRepository: UserRepository
    private lateinit var periodViewModel: PeriodViewModel
    /**
     * The host activity cast in onAttach; AnalyzeTabSelectListener also reads it to report tab
     * changes.
     */
    private lateinit var onAnalyzeScreenListener: OnAnalyzeScreenListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with a message naming the activity, so a host that lacks
            // the interface fails at attach time.
            onAnalyzeScreenListener = activity as OnAnalyzeScreenListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement OnAnalyzeScreenListener")
        }
    }

    // Lifecycles
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurationChanged = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/" + TAG + " onCreate")
        super.onCreate(savedInstanceState)
        // Without a context both lateinit fields stay unset; onShowFragment checks isInitialized,
        // but the other methods assume periodViewModel is set.
        val context = context ?: return
        userRepository = UserRepositoryProvider.getUserRepository(context)
        initPeriodViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        rootView = inflater.inflate(R.layout.fragment_analyze_screen, container, false)
        initViews()
        layoutMode = UiUtils.getActionBarHeight(activity)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so rootView exists; observers are bound to viewLifecycleOwner
        // and are removed when the view is destroyed.
        setupViewPager()
        bindClickListeners()
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Called on every start; when the loading observer receives true it re-submits the current
        // period type, defaulting to "month".
        periodViewModel.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the saved default tab each resume, which can move the pager away from the
        // page the user left.
        updateTabVisibility()
    }

    override fun onDetach() {
        // Drops the adapter and clears the pager's child views before detaching.
        val viewPager = rootView?.findViewById<SwipeLockableViewPager>(R.id.viewpager)
        pagerAdapter = null
        viewPager?.removeAllViews()
        viewPager?.invalidate()
        super.onDetach()
    }

    // Public API
    fun setPeriodType(periodType: String) {
        // Skips the call when the type is unchanged, so observers are not retriggered for the same
        // value.
        if (periodViewModel.periodType.value == periodType) {
            return
        }
        periodViewModel.setPeriodType(periodType)
    }

    /**
     * Re-submits the current type through resetAndSetPeriodType; does nothing while no period type
     * has been set.
     */
    fun refreshPeriod() {
        val periodType: String? = periodViewModel.periodType.value
        if (periodType != null) {
            periodViewModel.resetAndSetPeriodType(periodType)
        }
    }

    private fun initPeriodViewModel() {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        val application = activity.application
        // Uses the application-wide instance, so the selected period outlives this fragment and is
        // shared with anything else using ZaimApplication.periodViewModel.
        periodViewModel = (application as ZaimApplication).periodViewModel
    }

    private fun showToast() {
        Toast.makeText(activity, R.string.toast_analyze_period, Toast.LENGTH_SHORT).show()
    }

    private fun applyDateToChildren(dateString: String) {
        // The title text is updated first; if parseRange returns null, nothing else happens.
        periodViewModel.updateRangeText(dateString)
        val range = periodViewModel.parseRange(dateString) ?: return

        var children: List<BaseAnalyzeContentsFragment>
        try {
            // parentFragmentManager throws IllegalStateException when the fragment is not
            // attached; the exception is recorded and treated as having no pages.
            val fragments = parentFragmentManager.fragments //java.lang.IllegalStateException
            children = fragments.filterIsInstance<BaseAnalyzeContentsFragment>()
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            children = emptyList()
        }

        // With no pages present, dateString goes to debounceQuery instead of being dropped.
        if (children.isNotEmpty()) {
            for (child in children) {
                // Each page gets the parsed start and end plus the period type, then the raw date
                // string; for a range Pair(a, b) the debug log prints "a - b".
                child.loadPeriod(range.first, range.second, periodViewModel.periodType.value)
                child.updatePeriod(periodViewModel.periodType.value, dateString)
                AppLogger.logDebug(AnalyzeScreenFragment::class.java, "[Analyze period]: ${range.first} - ${range.second}")
            }
            // Runs after every update and resets the pager to the saved tab position.
            updateTabVisibility()
        } else {
            periodViewModel.debounceQuery(dateString)
        }
    }

    private fun updateTabVisibility() {
        val tabLayout = rootView?.findViewById<TabLayout>(R.id.tabs)
        val viewPager = rootView?.findViewById<SwipeLockableViewPager>(R.id.viewpager)

        // With budget enabled, tabs are shown, swiping is allowed and the saved position is
        // restored; onTabChange receives VISIBLE only for tab 0. Otherwise the tabs are hidden,
        // swiping is locked and page 1 is shown without animation.
        if (onAnalyzeScreenListener.isEnableBudget) {
            tabLayout?.visibility = View.VISIBLE
            viewPager?.setSwipeLocked(false)
            context?.let { context ->
                val tabPosition = SettingRepositoryHolder.getRepository(context).analyzeDefaultTabPosition
                viewPager?.currentItem = tabPosition
                onAnalyzeScreenListener.onTabChange(if (tabPosition == 0) View.VISIBLE else View.GONE)
            }
        } else {
            tabLayout?.visibility = View.GONE
            viewPager?.setSwipeLocked(true)
            viewPager?.setCurrentItem(1, false)
            onAnalyzeScreenListener.onTabChange(View.GONE)
        }
    }

    private fun observeViewModel() {
        periodViewModel.loading.observeNonNull(viewLifecycleOwner) { shouldSetDefault ->
            if (shouldSetDefault) {
                val periodType: String? = periodViewModel.periodType.value
                // Falls back to "month" when no period type has been set yet.
                periodViewModel.setPeriodType(periodType ?: "month")
            }
        }
        periodViewModel.periodType.observeNonNull(viewLifecycleOwner) {
                // Looks up the item at the current selected index, or uses null if there is none,
                // and hands it to syncSelectedIndex.
                val index: Int? = periodViewModel.selectedIndex.value
                val selected: String? =
                    if (index != null) periodViewModel.getItemAt(index) else null
                periodViewModel.syncSelectedIndex(selected)
            }
        periodViewModel.selectedIndex.observeNonNull(viewLifecycleOwner) { position: Int ->
            if (periodViewModel.loading.value == true) {
                if (position < periodViewModel.itemCount) {
                    applyDateToChildren(periodViewModel.getItemAt(position))
                }
            }
        }
        periodViewModel.rangeText.observeNonNull(viewLifecycleOwner) { label ->
            if (isVisible) {
                rootView?.findViewById<TextView>(R.id.text_view_title)?.text = label
            }
        }
        periodViewModel.dateText.observeNonNull(viewLifecycleOwner) { shouldShowToast ->
            if (shouldShowToast.isNotEmpty()) {
                showToast()
            }
        }
        periodViewModel.queryTextProperty.observeNonNull(viewLifecycleOwner) { dateString ->
            if (!configurationChanged) {
                applyDateToChildren(dateString)
            } else {
                configurationChanged = false
            }
        }
    }

    private fun bindClickListeners() {
        // Each arrow logs its analytics event before moving the selection one step.
        rootView?.findViewById<ImageView>(R.id.image_view_left)?.setOnClickListener {
            AnalyticsHelper.logAnalysisTapDateBack(Firebase.analytics)
            periodViewModel.selectPrevious()
        }
        rootView?.findViewById<ImageView>(R.id.image_view_right)?.setOnClickListener {
            AnalyticsHelper.logAnalysisTapDateNext(Firebase.analytics)
            periodViewModel.selectNext()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // BaseAnalyzeContentsFragment Events
    // ---------------------------------------------------------------------------------------------
    override fun onFilteredCategoryClicked(filterParams: Bundle, categoryId: Long, categoryName: String, dateString: String, periodType: String, analyzeType: String) {

    }

    override fun onPaymentHiddenCategoryHistory(dateString: String, periodType: String) {
        // Builds history extras from the parsed range and a fixed title; when parsing fails, no
        // activity is started.
        val range = periodViewModel.parseRange(dateString)
        if (range != null) {
            val params = Bundle().apply {
                putString("start_date", range.first)
                putString("end_date", range.second)
                putString("toolbar_title", getString(R.string.title_hidden_category_history))
            }
            val intent = HistoryListActivity.createPaymentHiddenCategoryIntent(context, params)
            context?.startActivity(intent)
        }
    }

    override fun onIncomeHiddenCategoryHistory(dateString: String, periodType: String) {
        // Same as the payment variant, but opens the income hidden-category history.
        val range = periodViewModel.parseRange(dateString)
        if (range != null) {
            val params = Bundle().apply {
                putString("start_date", range.first)
                putString("end_date", range.second)
                putString("toolbar_title", getString(R.string.title_hidden_category_history))
            }

            val intent = HistoryListActivity.createIncomeHiddenCategoryIntent(context, params)
            context?.startActivity(intent)
        }
    }

    override fun resetScrollPosition() {
        // Smoothly scrolls every visible content page back to the top.
        notifyChildFragments(true)
    }

    override fun onMoved(distance: Int) {

    }

    // ---------------------------------------------------------------------------------------------
    // BottomNavigationFragmentVisibilityListener
    // ---------------------------------------------------------------------------------------------
    override fun onHideFragment() {

    }

    override fun onShowFragment() {
        // Guards against onCreate having returned before the view model was assigned; re-submits
        // the current type so the observers run again when the tab is shown.
        if (::periodViewModel.isInitialized) {
            val periodType = periodViewModel.periodType.value
            if (periodType != null) {
                periodViewModel.setPeriodType(periodType)
            }
        }
        if (context != null) {
            // Logs the screen display only while attached to a context.
            AnalyticsHelper.logDisplayScreen(Firebase.analytics, "analyze")
        }
    }

    // ---------------------------------------------------------------------------------------------
    // MainActivityListener
    // ---------------------------------------------------------------------------------------------
    override fun onRefresh() {
        val fragments: MutableList<Fragment?> = parentFragmentManager.fragments
        for (fragment in fragments) {
            // Excludes itself because it also implements OnRefreshScreenListener; otherwise
            // onRefresh would call itself recursively.
            if (fragment != null && fragment.isVisible && fragment !is AnalyzeScreenFragment && fragment is OnRefreshScreenListener) {
                (fragment as OnRefreshScreenListener).onRefresh()
            }
        }
    }

    override fun sync() {
        val fragments: MutableList<Fragment?> = parentFragmentManager.fragments
        for (fragment in fragments) {
            // Same self-exclusion as onRefresh, here for the MainActivityListener sync.
            if (fragment != null && fragment.isVisible && fragment !is AnalyzeScreenFragment && fragment is MainActivityListener) {
                (fragment as MainActivityListener).sync()
            }
        }
    }

    override fun onShow() {

    }

    override fun onHide() {

    }
    // ---------------------------------------------------------------------------------------------

    private fun notifyChildFragments(isSmooth: Boolean) {
        val fragments = parentFragmentManager.fragments
        for (fragment in fragments) {
            // Scrolls each visible content page to position 0, then calls onShow.
            if (fragment != null && fragment.isVisible && fragment is BaseAnalyzeContentsFragment) {
                (fragment as BaseAnalyzeContentsFragment).scrollTo(0, isSmooth)
            }
        }
        onShow()
    }

    /**
     * Extends ViewPagerOnTabSelectedListener, so the super call switches the pager page. It then
     * saves the position, notifies the activity and logs analytics for the page shown.
     */
    class AnalyzeTabSelectListener(private val pager: SwipeLockableViewPager?, private val fragment: AnalyzeScreenFragment) : TabLayout.ViewPagerOnTabSelectedListener(pager) {

        override fun onTabSelected(tab: TabLayout.Tab) {
            super.onTabSelected(tab)
            val context = fragment.context ?: return
            // This saved position is what updateTabVisibility restores later.
            SettingRepositoryHolder.getRepository(context).saveAnalyzeDefaultTabPosition(tab.position)
            fragment.onAnalyzeScreenListener.onTabChange(if (tab.position == 0) View.VISIBLE else View.GONE)
            val adapter = fragment.pagerAdapter ?: return
            val current = if (pager == null) {
                return
            } else {
                // Asks the adapter for the fragment at the selected position so the analytics
                // event can be picked by its type.
                adapter.instantiateItem(pager, tab.position)
            }
            if (current is AnalyzeBudgetFragment) {
                AnalyticsHelper.logAnalysisShowBudget(Firebase.analytics)
            }
            if (current is BalanceAnalyzeFragment) {
                if (current.isAdded) {
                    // Only the first child of the balance page's child manager decides which
                    // balance analytics event is logged; with no children, nothing is logged.
                    if (current.childFragmentManager.fragments.size != 0) {
                        val child = current.childFragmentManager.fragments[0]
                        // Analytics
                        if (child is BalanceCategoryFragment) {
                            AnalyticsHelper.logAnalysisShowBalanceCategory(Firebase.analytics)
                        } else if (child is AnalyzeAccountFragment) {
                            AnalyticsHelper.logAnalysisShowBalanceAccount(Firebase.analytics)
                        }
                    }
                }
            }
        }
    }

    /**
     * Contract for the host activity: isEnableBudget picks tabbed or locked mode, and onTabChange
     * receives View.VISIBLE for tab 0 and View.GONE otherwise.
     */
    interface OnAnalyzeScreenListener {
        fun onTabChange(visibility: Int)
        val isEnableBudget: Boolean
    }

    companion object {
        /**
         * Used as the prefix for the Crashlytics breadcrumb logged in onCreate.
         */
        private val TAG = AnalyzeScreenFragment::class.java.simpleName
    }

    private fun initViews() {
        findHeaderLayout()
    }

    private fun findHeaderLayout() {
        // The non-null cast requires the layout to contain layout_header as a LinearLayout;
        // otherwise it throws while the view is created.
        headerLayout = rootView?.findViewById<View>(R.id.layout_header) as LinearLayout
    }

    private fun setupViewPager() {
        val fragmentManager = parentFragmentManager
        val context = context ?: return
        // The adapter receives parentFragmentManager, the same manager that applyDateToChildren,
        // onRefresh, sync and notifyChildFragments scan for pages.
        pagerAdapter = PeriodPagerAdapter(fragmentManager, context)
        val tabLayout = rootView?.findViewById<TabLayout>(R.id.tabs)
        val viewPager = rootView?.findViewById<SwipeLockableViewPager>(R.id.viewpager)
        viewPager?.setAdapter(pagerAdapter)
        tabLayout?.setupWithViewPager(viewPager)
        // Added after setupWithViewPager; updateTabVisibility then chooses the first page shown.
        tabLayout?.addOnTabSelectedListener(AnalyzeTabSelectListener(viewPager, this))
        updateTabVisibility()
    }
}
