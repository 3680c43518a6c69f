/*
 * Shows a scrollable list of money history records for several screens. The mode comes from the
 * arguments Bundle built by the companion factories: plain history, online history, search
 * results, transfer selection or receipt replacement. HistoryListPresenter does the loading and
 * calls back through the HistoryListContract methods here, which push cursors, totals, headers and
 * empty states into a ConcatAdapter holding HistoryListHeaderAdapter followed by
 * HistoryListAdapter. headerFlag, receiptReplace and transferMoneySelect are read from arguments
 * in onCreate and steer filterType, tap routing and which views appear. Order matters: listeners
 * are found in onAttach, the presenter and both adapters are built in onCreate, views are wired in
 * onCreateView and onViewCreated, and the row adapter is released in onDestroyView and rebuilt on
 * the next onCreateView.
 */
package net.obsavan.android.ui.history.list

import alert.CustomTabsHelper
import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdLoader2
import ads.reloadAd
import app.analytics.FirebaseAnalyticsService
import app.binding.ListScreenBinding5
import app.account.web.BrowserLauncher
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.analytics.events.trackScheduledBalanceTap
import filter.SearchFilterBottomSheetFragment
import onboarding.course.model.DetailState2
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.OnPagerContentsScrolledListener
import net.obsavan.android.data.helper.ZaimAccountManager as AccountHelper
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.presentation.view.contract.HistoryListContract
import net.obsavan.android.presentation.view.contract.OnlineHistoryListContract
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.activity.HistoryListActivity.AdType
import net.obsavan.android.ui.history.HistoryScreenFragment
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.place.setting.tutorial.PlaceSettingTutorialActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.RecyclerViewFastScroller
import app.analytics.online.logOnlineHistory
import premium.PremiumStatusResolver
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import res.R
import app.search.SearchFilter
import app.analytics.history.logTapQueryButton
import app.storage.InsetsUtils
import app.storage.UiUtils
import app.storage.ViewAnimators
import app.onlineaccount.answer.ToolbarScrollListener

/**
 * Implements three callback contracts, so the presenter, the host screen and the GDPR dialog all
 * call into this fragment. Most of those entry points assume onCreate has already run, because
 * presenter and headerAdapter are lateinit.
 */
@StabilityInferred(parameters = 0)
class HistoryListFragment : Fragment(), HistoryListContract,
    HistoryScreenFragment.HistoryScreenFragmentListener, GdprWarningDialog.OnGdprWarningActionListener {
    /**
     * Created in onCreate with this view and the context, and destroyed in onDestroy. Being
     * lateinit, any use before onCreate throws, which is why onRefresh checks isInitialized first.
     */
    private lateinit var presenter: HistoryListPresenter
    /**
     * Placed ahead of the row adapter inside the ConcatAdapter. Its header list is replaced as a
     * whole by updateHeaders, and its filter button is hidden during bulk edit through
     * updateHeaderBulkEdit.
     */
    private lateinit var headerAdapter: HistoryListHeaderAdapter
    private lateinit var dialogHandler: DialogHandler
    /**
     * Bound in each onCreateView and unbound in onDestroyView. createApiClient hands it to the
     * launcher factory, so every URL opener in this class runs while a view exists.
     */
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var analyticsService: AnalyticsService
    /**
     * Set in onCreateView. requireBinding asserts it with !!, so any method that touches views
     * throws if it is called before the first view has been created.
     */
    private var binding: ListScreenBinding5? = null
    /**
     * Released and nulled in onDestroyView, then rebuilt by onCreateView when it is missing, so a
     * recreated view gets a fresh adapter. Several public methods dereference it with !! and
     * assume a live view.
     */
    private var adapter: HistoryListAdapter? = null
    /**
     * The BackToTodayScrollListener added in setupRecyclerView. It is kept here so
     * resetScrollPosition and the fast scroller callbacks can drive it directly, outside real
     * scroll events.
     */
    private var scrollListener: ToolbarScrollListener? = null
    /**
     * Resolved in onAttach from the MainActivity "history" fragment or from the parent fragment.
     * Only its presence is checked, in setUserVisibleHint.
     */
    private var pagerScrollListener: OnPagerContentsScrolledListener? = null
    private var historyItemClickListener: OnHistoryItemClickListener? = null
    private var partsClickListener: OnPartsClickListener? = null
    /**
     * Passed to the row adapter at construction. onAttach prefers the resolved fragment over the
     * host activity when both implement it.
     */
    private var bulkEditModeListener: HistoryListAdapter.OnBulkEditModeListener? = null

    /**
     * Screen mode read from arguments. HISTORY_LIST, ONLINE_HISTORY_LIST and
     * HISTORY_ONLINE_HISTORY are named in the companion, while other values such as 1 come
     * straight from the factories. It can change later through updateOnlineHistoryHeader, and
     * filterType, updateEmptyState, setupInsets and setupSwipeRefresh all read it.
     */
    @HeaderFlag
    private var headerFlag = 0

    /**
     * Last value passed to setHistoryEmpty. updateMarkAsReadButton reads it so the mark-as-read
     * button stays hidden while the list is empty.
     */
    private var historyEmpty = false

    /** 振替金額選択 **/
    private var transferMoneySelect = false

    /** レシートマッチング用の支払い選択 */
    private var receiptReplace = false

    /** カテゴリ選択 **/
    private var categorySelection = false

    /**
     * Created only for non-premium users whose ad type wants ads. In onDestroyView it is detached
     * from whatever parent it has and then destroyed.
     */
    private var adView: AdView? = null
    /**
     * Resolved once in onCreate for the current user id. Ad creation, the inset bottom margin and
     * the online update button all read this snapshot, and nothing shown here refreshes it later.
     */
    private var premiumStatus = PremiumStatusModel.DEFAULT
    /**
     * Stays NONE unless the arguments carry KEY_AD_TYPE. Its shouldShowAd flag also changes how
     * the default branch of updateEmptyState hides the list.
     */
    private var adType = AdType.NONE

    /**
     * Acts only on an OK return from the detail screen, which goHistoryDetailScreen starts with
     * REQUEST_CODE_HISTORY_DETAIL. Other results just reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_HISTORY_DETAIL && resultCode == Activity.RESULT_OK) {
            // The list is reloaded first so it reflects whatever changed on the detail screen
            // before the message appears.
            presenter.reload()

            // The extra carries a string resource id that Snackbar resolves. The 0 default applies
            // only when the key exists but does not hold an int.
            if (data != null && data.hasExtra(EXTRA_KEY_CANCEL_TRANSFER)) {
                Snackbar.make(
                    requireView(), data.getIntExtra(EXTRA_KEY_CANCEL_TRANSFER, 0),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The Activity Result API needs registration before the fragment reaches CREATED, so this is
     * set up during construction. The returned result is ignored: any return from the launched
     * screen, which is the place tutorial from onTipsClick, re-applies the list type and reloads
     * the online history count.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            adapter?.setListType(filterType)
            presenter.loadOnlineHistoryCount()
        }

    /**
     * The unread count becomes the adapter's tips threshold before the list type is re-applied.
     * The online count is then reloaded so the adapter's data follows.
     */
    override fun notifyBadgeUnreadOnlineHistoryCount(onlineHistoryUnreadCount: Long) {
        adapter?.setTipsThreshold(onlineHistoryUnreadCount)
        adapter?.setListType(filterType)
        presenter.loadOnlineHistoryCount()
    }

    /**
     * Resolves the callback targets before onCreate runs. The pager and bulk-edit callbacks come
     * from a sibling or parent fragment, and the item and parts callbacks come from the host
     * activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Instances built by createDefault live in MainActivity and look up the fragment tagged
        // "history". Every other factory uses the parent fragment instead.
        val fragment: Fragment? =
            if (requireArguments().getBoolean(KEY_FROM_MAIN_HISTORY)) {
                // The cast throws ClassCastException when a createDefault instance is hosted by
                // any activity other than MainActivity.
                val activity = requireActivity() as MainActivity
                activity.supportFragmentManager.findFragmentByTag("history").also {
                    // A missing tag is recorded as a non-fatal exception and the lookup yields
                    // null. pagerScrollListener then stays unset, and the bulk-edit callback can
                    // only come from the activity.
                    if (it == null) {
                        FirebaseCrashlytics.getInstance()
                            .recordException(NullPointerException("HistoryScreenFragment is null"))
                    }
                }
            } else {
                parentFragment
            }

        if (fragment is OnPagerContentsScrolledListener) {
            pagerScrollListener = fragment
        }

        // Item taps and transfer picks are reported to the host activity, never to the resolved
        // fragment.
        if (context is OnHistoryItemClickListener) {
            this.historyItemClickListener = context
        }

        // When both implement the bulk-edit callback, the fragment wins over the activity.
        if (fragment is HistoryListAdapter.OnBulkEditModeListener) {
            this.bulkEditModeListener = fragment
        } else if (context is HistoryListAdapter.OnBulkEditModeListener) {
            this.bulkEditModeListener = context
        }

        if (context is OnPartsClickListener) {
            this.partsClickListener = context
        }
    }

    /**
     * Reads every mode flag from the arguments, resolves premium status and builds both adapters.
     * The views are created later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter must exist before setupAdapter runs, because that method asks it whether
        // to show the online banner.
        presenter = HistoryListPresenter(this, requireContext())
        // getInt returns 0, which is HISTORY_LIST, when the key is absent.
        headerFlag = requireArguments().getInt(KEY_HEADER_FLAG)
        presenter.setHeaderFlag(headerFlag)
        dialogHandler = DialogHandler()
        // KEY_SELECT_CATEGORY_TYPE is the argument that turns on transfer selection. Only
        // createWithAdType sets it, so it is false for every other factory.
        transferMoneySelect = requireArguments().getBoolean(KEY_SELECT_CATEGORY_TYPE)
        // Defaults to true when the key is missing. Only createForFind stores false.
        this.categorySelection = requireArguments().getBoolean(
            KEY_CATEGORY_SELECTION,
            true,
        )
        receiptReplace = requireArguments().getBoolean(KEY_RECEIPT_REPLACE)
        // The ad type is read only when the key exists, so the NONE default survives for factories
        // that do not store one.
        if (requireArguments().containsKey(KEY_AD_TYPE)) {
            val bundle = requireArguments()
            // Android 13 added the typed getSerializable overload, and older versions use the
            // untyped call with a cast.
            val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(KEY_AD_TYPE, AdType::class.java)
            } else {
                bundle.getSerializable(KEY_AD_TYPE) as AdType?
            }
            // If the key is present but yields null, requireNotNull throws
            // IllegalArgumentException instead of leaving NONE in place.
            this.adType = requireNotNull(serializable)
        }

        val userRepository = UserRepositoryProvider.getUserRepository(requireContext())
        val resolver = PremiumStatusResolver(userRepository)
        val app = requireActivity().application as ZaimApplication
        // The user id comes from the application object, so status is resolved for whoever is
        // signed in when onCreate runs.
        this.premiumStatus = resolver.getPremiumStatus(app.getUserId())
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        analyticsService = FirebaseAnalyticsService(analytics)

        // Both adapters are built before any view exists. setupAdapter reads headerFlag,
        // receiptReplace, transferMoneySelect, categorySelection, adType and premiumStatus, which
        // are all assigned above it, so this call must stay last.
        initHeaderAdapter()
        setupAdapter(requireArguments().getBoolean(KEY_SHOW_PLUS_BUTTON))
    }

    /**
     * Inflates the layout, recreates the row adapter if an earlier onDestroyView dropped it,
     * attaches the banner ad and passes the search option to the presenter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Bound once per view, and paired with the unbind in onDestroyView.
        customTabsHelper = CustomTabsHelper(requireContext())
        customTabsHelper.bind()

        // onCreate does not run again when only the view is recreated, for example when returning
        // from the back stack. In that case the adapter nulled in onDestroyView is rebuilt here.
        if (adapter == null) {
            setupAdapter(requireArguments().getBoolean(KEY_SHOW_PLUS_BUTTON))
        }

        val view: View = inflater.inflate(R.layout.fragment_history_list, container, false)
        binding = ListScreenBinding5.bind(view)
        // The banner is loaded as soon as it is created and then handed to the row adapter.
        if (!premiumStatus.isPremium() && adType.shouldShowAd) {
            this.adView = AdLoader2.createBanner(requireContext(), adType.getAdUnitId(requireContext()))?.apply {
                reloadAd()
            }
            adapter?.setAdView(adView!!)
        }

        // The initial end offset of the refresh spinner is the adapter's section height. For
        // HISTORY_LIST, setupSwipeRefresh in onViewCreated sets new offsets afterwards.
        requireBinding().swipeRefreshLayout.setProgressViewOffset(
            false, 0, adapter!!
                .getSectionHeight()
        )

        /* 検索オプション */
        presenter.setSearchOption(requireArguments().getBundle(KEY_SEARCH_OPTION))

        return view
    }

    /**
     * Wiring order: the recycler gets its layout manager, adapters and scroll listener before the
     * other setup steps. setupInsets runs last, so it captures the padding that setupRecyclerView
     * may have changed for account history as its base.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupSwipeRefresh()
        setupBackToTodayButton()
        setupEmptyView()
        setupPartsClick()
        setupInsets()
    }

    /**
     * The force-refresh flag is pushed before presenter.start so the first load sees it.
     */
    override fun onStart() {
        super.onStart()

        refreshFromArguments()
        presenter.start()
    }

    /**
     * The dialog handler is given the child fragment manager and resumed here, and it is paused in
     * onPause. Its active window matches the resumed state.
     */
    override fun onResume() {
        super.onResume()

        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
        // The same argument value is pushed again, because the presenter may have been started
        // earlier or resumed several times.
        refreshFromArguments()
        presenter.resume()
        // Only the plain history list reloads its online history banner on every resume.
        if (headerFlag == HISTORY_LIST) {
            presenter.loadOnlineHistoryBanner()
        }

        // Tells MainActivity that the history list is showing. Other host activities are skipped.
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).setHistoryVisible(true)
        }
    }

    override fun onPause() {
        dialogHandler.pause()

        super.onPause()
    }

    /**
     * Teardown order: the recycler drops its adapter first, then the ad view is detached and
     * destroyed, and then the row adapter is released. This way nothing still attached points at
     * freed objects.
     */
    override fun onDestroyView() {
        requireBinding().swipeRefreshLayout.removeAllViews()
        requireBinding().historyRecyclerView.setAdapter(null)
        (adView?.getParent() as? ViewGroup)?.removeAllViews()
        adView?.destroy()

        adapter?.release()
        // Nulling the adapter makes the next onCreateView build a fresh one.
        adapter = null
        customTabsHelper.unbind()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the presenter construction in onCreate.
        presenter.destroy()

        super.onDestroy()
    }

    /**
     * A host can call this before onCreate has assigned presenter. The isInitialized check turns
     * such an early call into a no-op instead of an exception.
     */
    override fun onRefresh() {
        if (::presenter.isInitialized) {
            presenter.reload()
            if (headerFlag == HISTORY_LIST) {
                presenter.loadOnlineHistoryBanner()
            }
        }
    }

    /**
     * True for ONLINE_HISTORY_LIST (4) and HISTORY_ONLINE_HISTORY (6). Any other flag, including 0
     * and 1, is not online.
     */
    override fun isOnlineHistory(): Boolean =
        headerFlag == ONLINE_HISTORY_LIST || headerFlag == HISTORY_ONLINE_HISTORY

    override val isHistoryEmpty: Boolean
        get() = historyEmpty

    /**
     * The progress bar becomes visible while the presenter loads. hideLoading uses INVISIBLE, so
     * the bar keeps its layout space.
     */
    override fun showLoading() {
        requireBinding().progressBar.setVisibility(View.VISIBLE)
    }

    override fun hideLoading() {
        requireBinding().progressBar.setVisibility(View.INVISIBLE)
        // This also stops a pull-to-refresh spinner started by the listener from
        // setupSwipeRefresh, so each refresh ends when loading ends.
        requireBinding().swipeRefreshLayout.setRefreshing(false)
    }

    /**
     * The adapter receives the new cursor, then the fast scroller handle is repositioned because
     * the item count may have changed.
     */
    override fun renderHistoryList(cursor: Cursor) {
        adapter?.swapCursor(cursor)
        requireBinding().fastScroller.updateHandlePosition()
        val activity = getActivity()
        // Host activities that implement the online list contract are told each time the list has
        // been re-rendered.
        if (activity is OnlineHistoryListContract.View) {
            activity.notifyRefreshHistoryList()
        }
    }

    /**
     * Totals go to the adapter, which shows them in the list rather than in separate views.
     */
    override fun renderHistoryTotal(historyTotalModel: DetailState2) {
        adapter?.setTotalModel(historyTotalModel)
    }

    /**
     * Both empty-area calls funnel into updateEmptyState, which chooses the views by headerFlag.
     */
    override fun showEmptyArea() {
        updateEmptyState(true)
    }

    override fun hideEmptyArea() {
        updateEmptyState(false)
    }

    /**
     * The flag is stored for updateMarkAsReadButton and isHistoryEmpty, and it is also forwarded
     * to the adapter.
     */
    override fun setHistoryEmpty(empty: Boolean) {
        historyEmpty = empty
        adapter?.setHistoryEmpty(empty)
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CODE_HISTORY_DETAIL.
     */
    override fun goHistoryDetailScreen(id: Long) {
        startActivityForResult(
            HistoryDetailActivity.createIntent(requireContext(), id),
            REQUEST_CODE_HISTORY_DETAIL,
        )
    }

    /**
     * Scrolls back to the first row. It returns early with no view, no adapter or no items, where
     * the count includes header rows because the recycler's adapter is the ConcatAdapter.
     */
    override fun resetScrollPosition() {
        val adapter = binding?.historyRecyclerView?.getAdapter()
        if (adapter == null || adapter.getItemCount() == 0) {
            return
        }

        val layoutManager = requireBinding().historyRecyclerView.layoutManager as LinearLayoutManager

        // Distant positions jump instead of animating through every row. For example, with first
        // visible position 120 it jumps to 0 and resets the scroll listener, while at position 30
        // it smooth-scrolls.
        if (layoutManager.findFirstVisibleItemPosition() >= 80) {
            requireBinding().historyRecyclerView.scrollToPosition(0)
            // reset() is called only after the instant jump. A smooth scroll delivers its movement
            // to the listener through normal onScrolled callbacks.
            if (scrollListener != null) {
                scrollListener?.reset()
            }
        } else {
            requireBinding().historyRecyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Clears the adapter's selection, given the recycler view. No reload happens here.
     */
    fun refresh() {
        adapter?.clearSelection(requireBinding().historyRecyclerView)
    }

    override fun sync() {
        presenter.sync()
    }

    /**
     * When a pager page becomes visible, the back-to-today button's vertical translation goes back
     * to 0. This happens only if a pager listener was found in onAttach.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && pagerScrollListener != null) {
            requireBinding().backToTodayButton.setTranslationY(0f)
        }
    }

    /**
     * True only when the key exists and holds true. createForAccount is the only factory that
     * stores it.
     */
    private fun isFromAccountHistory(): Boolean {
        return arguments?.containsKey(KEY_FROM_ACCOUNT_HISTORY) == true &&
            requireArguments().getBoolean(KEY_FROM_ACCOUNT_HISTORY)
    }

    /**
     * Header space is skipped only for account history created with isNotNeedHeaderSpace true.
     * setupSwipeRefresh uses this to leave the list padding out of the top margin.
     */
    private fun shouldSkipHeaderSpace(): Boolean {
        return isFromAccountHistory() &&
            arguments?.containsKey(KEY_NOT_NEED_HEADER_SPACE) == true &&
            requireArguments().getBoolean(KEY_NOT_NEED_HEADER_SPACE)
    }

    /**
     * Pads the list and shifts the fast scroller and mark-as-read button away from system bars.
     * The plain history list is excluded.
     */
    private fun setupInsets() {
        if (headerFlag == HISTORY_LIST) return

        // The padding is captured once, before the listener, so every inset pass adds to the same
        // base instead of stacking. For example, a base of 8 px plus a 24 px bar inset gives 32 px
        // on every pass.
        val origLeft = requireBinding().historyRecyclerView.paddingLeft
        val origRight = requireBinding().historyRecyclerView.paddingRight
        // With clipToPadding off, rows can scroll into the bottom inset padding instead of being
        // cut at it.
        requireBinding().historyRecyclerView.clipToPadding = false

        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { _: View, windowInsets: WindowInsetsCompat ->
            val bars = InsetsUtils.getSystemBarInsets(windowInsets)

            // Top padding is forced to 0 and bottom padding becomes the bar inset. This replaces
            // any bottom padding set earlier, such as the account-history space from
            // setupRecyclerView.
            requireBinding().historyRecyclerView
                .setPadding(
                    origLeft + bars.left, 0, origRight + bars.right,
                    bars.bottom,
                )

            val searchHeaderLayoutParams =
                requireBinding().fastScroller.layoutParams as ViewGroup.MarginLayoutParams
            searchHeaderLayoutParams.leftMargin = bars.left
            searchHeaderLayoutParams.rightMargin = bars.right
            requireBinding().fastScroller.layoutParams = searchHeaderLayoutParams

            val emptyViewLayoutParams =
                requireBinding().markAsReadButton.layoutParams as ViewGroup.MarginLayoutParams
            emptyViewLayoutParams.leftMargin = bars.left
            emptyViewLayoutParams.rightMargin = bars.right
            // The bar's bottom inset becomes the button's bottom margin only for premium users.
            // For everyone else the margin from the layout stays.
            if (premiumStatus.isPremium()) {
                emptyViewLayoutParams.bottomMargin = bars.bottom
            }

            requireBinding().markAsReadButton.layoutParams = emptyViewLayoutParams
            // The insets are returned unconsumed, so they keep propagating to other views.
            windowInsets
        }
    }

    /**
     * Shows or hides the empty state with different views per mode. Online modes also decide the
     * read-related buttons, and the default branch covers flag 1 and any other value.
     */
    private fun updateEmptyState(emptyState: Boolean) {
        when (headerFlag) {
            HISTORY_LIST -> {
                requireBinding().emptyArea
                    .setVisibility(if (emptyState) View.VISIBLE else View.GONE)
                requireBinding().emptyText.setVisibility(View.GONE)
            }

            // In online modes the "show marked as read" button depends only on the filter being
            // the default one. Mark-as-read additionally needs rows present and no bulk mode.
            ONLINE_HISTORY_LIST, HISTORY_ONLINE_HISTORY -> {
                requireBinding().emptyUnreadOnlineHistory
                    .setVisibility(if (emptyState) View.VISIBLE else View.GONE)
                requireBinding().btnShowMarkedAsRead.setVisibility(
                    if (adapter!!.isFilterDefault()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    },
                )

                requireBinding().markAsReadButton.setVisibility(
                    if (adapter!!.isFilterDefault() && !emptyState &&
                        !adapter!!.isBulkMode
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    },
                )
            }

            else -> {
                // Receipt replacement puts in its own empty message before the text is shown.
                if (receiptReplace) {
                    requireBinding().emptyText.setText(R.string.history_list_receipt_replace_empty_message)
                }
                // With ads enabled, the recycler itself is hidden when the list is empty, which
                // also hides every row the adapter adds. Without ads, the recycler stays visible.
                if (adType.shouldShowAd) {
                    requireBinding().historyRecyclerView
                        .setVisibility(if (emptyState) View.GONE else View.VISIBLE)
                }
                requireBinding().emptyText
                    .setVisibility(if (emptyState) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * Reports the adapter's all-selected state. It throws while the adapter is null between views.
     */
    fun isOnSelectAllItems(): Boolean {
        return adapter!!.isAllSelected()
    }

    /**
     * Calls the adapter's applySelectionFromCursor and does nothing else.
     */
    fun exitBulkEdit() {
        adapter?.applySelectionFromCursor()
    }

    /**
     * Forwards to the adapter's exitBulkEditMode.
     */
    fun enterBulkEditMode() {
        adapter?.exitBulkEditMode()
    }

    /**
     * Forwards to the adapter's enterBulkEditMode.
     */
    fun selectAllItems() {
        adapter?.enterBulkEditMode()
    }

    fun updateUnreadCount(unreadCount: Long) {
        presenter.setUnreadCount(unreadCount)
    }

    /**
     * Switches mode at runtime: the new flag goes to the presenter and the online listener is
     * rebuilt. Its first-time manual is enabled only for HISTORY_ONLINE_HISTORY. filterType is
     * then recomputed from the new flag, so 4 maps to 4 and 6 maps to 9.
     */
    override fun updateOnlineHistoryHeader(headerFlag: Int) {
        this.headerFlag = headerFlag
        presenter.setHeaderFlag(this.headerFlag)

        adapter?.setOnlineHistoryListener(
            createOnlineHistoryListener(
                this.headerFlag ==
                    HISTORY_ONLINE_HISTORY,
            ),
        )
        adapter?.setListType(filterType)
        presenter.loadOnlineHistoryCount()
    }

    /**
     * The given count is stored as the adapter's total amount.
     */
    fun updateTotalCount(totalCount: Long) {
        adapter?.setTotalAmount(totalCount)
    }

    fun updateUnreadOnlineCount(unreadOnlineCount: Long) {
        presenter.setUnreadOnlineCount(unreadOnlineCount)
    }

    override fun updateHeaders(headers: List<HistoryListHeaderAdapter.HeaderFlag>) {
        this.headerAdapter.setHeaders(headers)
    }

    override fun updateHintBannerType(hintBannerType: Int) {
        adapter?.setHintBannerType(hintBannerType)
    }

    /**
     * The over-ten-thousand count is passed to the adapter through setTotalIncome.
     */
    override fun updateOverTenThousandOnlineHistoryCount(overTenThousandOnlineHistoryCount: Long) {
        adapter?.setTotalIncome(overTenThousandOnlineHistoryCount)
    }

    /**
     * toMutableList copies the ids into a new list, so callers can change the result without
     * touching the adapter's selection.
     */
    fun selectedItems(): List<*> {
        return this.adapter!!.getSelectedMoneyIds().toMutableList()
    }

    /**
     * Receipt ids come straight from the adapter, and a null adapter result stays null.
     */
    fun getCheckedItems(): List<*>? {
        return adapter!!.getSelectedReceiptIds()
    }

    fun getAllItems(): List<*>? {
        return adapter!!.getPositiveSelectedIds()
    }

    /**
     * Returns the same nested Bundle that buildSearchOptionBundle edits in place, so it shows the
     * filter keys last chosen in the online list.
     */
    val searchOptionBundle: Bundle?
        get() = arguments?.getBundle(KEY_SEARCH_OPTION)

    override fun onGdprWarningCancel() {
        // nop.
    }

    /**
     * The dialog is sent through dialogHandler, which works between onResume and onPause.
     */
    override fun showGdprWarningDialog() {
        dialogHandler.sendGdprWarningDialog()
    }

    /**
     * Started under REQUEST_CODE_HISTORY_EDIT, with the detail screen's simple class name as the
     * third argument. onActivityResult acts only on the detail request code.
     */
    override fun goHistoryEditScreen(id: Long) {
        startActivityForResult(
            EditInputActivity.createHistoryEditIntent(
                requireContext(),
                id,
                HistoryDetailActivity::class.java.simpleName,
            ),
            REQUEST_CODE_HISTORY_EDIT,
        )
    }

    /**
     * Forwards the chosen id to the host. A Callback host turns it into onTransferSelected.
     */
    override fun goTransferMoneySelected(id: Long) {
        if (historyItemClickListener != null) {
            historyItemClickListener?.onTransferMoneySelected(id)
        }
    }

    /**
     * During bulk edit the header's filter button is hidden.
     */
    fun updateHeaderBulkEdit(isBulkEdit: Boolean) {
        headerAdapter.setHideFilterButton(isBulkEdit)
    }

    /**
     * The flag is applied to every selected row through the adapter's bulk method.
     */
    fun setCalcFlag(calcFlag: Int) {
        adapter?.applyBulkCalcFlag(calcFlag)
    }

    /**
     * Starts SelectInputMethodActivity instead of showing a dialog, passing the date and both
     * account ids through unchanged.
     */
    override fun openInputDialog(
        year: Int,
        month: Int,
        day: Int,
        fromAccountId: Long,
        toAccountId: Long,
    ) {
        // 収入・支出・送金を選択して入力するページ
        startActivity(
            SelectInputMethodActivity.createAccountIntent(
                requireContext(),
                year,
                month,
                day,
                fromAccountId,
                toAccountId,
            ),
        )
    }

    /**
     * Confirming finishes the host with this history id as its result. Cancelling finishes with 0,
     * which finishWithResult treats as no result.
     */
    override fun showReceiptReplaceConfirmDialog(historyId: Long) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_receipt_replace)
            .setMessage(R.string.dialog_receipt_replace_message_replace)
            .setPositiveButton(R.string.button_store_today) { _, _ ->
                finishWithResult(
                    historyId,
                )
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> finishWithResult(0L) }
            .show()
    }

    /**
     * Anchored on the activity's content view instead of this fragment's view. It does nothing
     * without an activity or that view.
     */
    override fun showSnackbar(messageResId: Int) {
        val activity = this.activity ?: return
        val contentView = activity.findViewById<View?>(android.R.id.content)
        if (contentView != null) {
            Snackbar.make(contentView, messageResId, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Only a positive id sets RESULT_OK with the detail result intent. For 0 or below, the
     * activity finishes without any setResult call here.
     */
    private fun finishWithResult(id: Long) {
        val activity = this.activity ?: return
        if (id > 0L) {
            activity.setResult(Activity.RESULT_OK, HistoryDetailActivity.createResultIntent(id))
        }
        activity.finish()
    }

    /**
     * Missing arguments or a missing key both mean no forced refresh.
     */
    private fun refreshFromArguments() {
        val bundle = arguments
        presenter.setForceRefresh(bundle != null && bundle.getBoolean(KEY_FORCE_REFRESH))
    }

    /**
     * Throws NullPointerException if called before onCreateView has set the binding.
     */
    private fun requireBinding(): ListScreenBinding5 {
        return binding!!
    }

    /**
     * The message depends on whether any online histories are checked. Only the positive button
     * deletes, through the presenter, and the negative button just closes.
     */
    private fun showDeleteConfirmDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_title_delete_online_history)
            .setMessage(if (presenter.hasCheckedOnlineHistories()) R.string.dialog_checked_delete_online_history_message else R.string.dialog_delete_online_history_message)
            .setPositiveButton(
                R.string.button_delete_only_in_app,
            ) { _, _ -> presenter.deleteOnlineHistories() }
            .setNegativeButton(R.string.global_cancel_capital, null)
            .show()
    }

    /**
     * The flag is stored in the listener and decides which manual URL showManual opens.
     */
    private fun createOnlineHistoryListener(
        isFirstTimeStoreAlert: Boolean,
    ): HistoryListAdapter.OnlineHistoryListener {
        return OnlineHistoryClickListener(isFirstTimeStoreAlert)
    }

    /**
     * Maps headerFlag to the list type the adapter renders, and for flag 1 it also looks at
     * receiptReplace and the search option. Examples: createForReceiptReplace (flag 1,
     * receiptReplace) gives 7; createForFind with payment_hidden_category true gives
     * FILTER_HIDDEN_CATEGORY (5); 4 gives 4; 6 gives 9; 0 and unlisted values give 0.
     */
    private val filterType: Int
        get() {
            when (headerFlag) {
                1 -> {
                    // With no arguments at all, flag 1 falls back to type 1.
                    val arguments =
                        arguments
                            ?: return 1

                    // Receipt replacement wins over any search option.
                    if (receiptReplace) {
                        return 7
                    }

                    val searchOptionBundle = arguments.getBundle(KEY_SEARCH_OPTION)
                    // Hidden categories are checked before hidden accounts, so a bundle with both
                    // set yields FILTER_HIDDEN_CATEGORY.
                    if (searchOptionBundle != null) {
                        if (searchOptionBundle.getBoolean(KEY_PAYMENT_HIDDEN_CATEGORY) ||
                            searchOptionBundle.getBoolean(KEY_INCOME_HIDDEN_CATEGORY)
                        ) {
                            return FILTER_HIDDEN_CATEGORY
                        } else if (searchOptionBundle.getBoolean(KEY_HIDDEN_ACCOUNT)) {
                            return FILTER_HIDDEN_ACCOUNT
                        }
                    }

                    return 1
                }

                2, 9 -> return 2
                3, 8, 11 -> return -1
                ONLINE_HISTORY_LIST -> return 4
                HISTORY_ONLINE_HISTORY -> return 9
                7 -> return 10

                else -> return 0
            }
        }

    /**
     * Edits the nested search Bundle from the arguments in place and returns it. The three filter
     * keys are cleared first, so switching filters never leaves an earlier filter's keys behind.
     * FILTER_UNCATEGORIZED adds a fixed genre id, FILTER_PAYMENT_OVER_TEN_THOUSAND adds a lower
     * limit of 10000 with payment mode, and other types return the bundle cleared. It returns null
     * without a search option.
     */
    private fun buildSearchOptionBundle(filterType: Int): Bundle? {
        val bundle = arguments?.getBundle(KEY_SEARCH_OPTION)
        if (bundle != null) {
            bundle.remove(KEY_GENRE_ID)
            bundle.remove(BUNDLE_ONLINE_HISTORY_AMOUNT_LOWER_LIMIT)
            bundle.remove(BUNDLE_ONLINE_HISTORY_MODE)

            when (filterType) {
                FILTER_UNCATEGORIZED -> bundle.putLong(
                    KEY_GENRE_ID,
                    19905L,
                )

                FILTER_PAYMENT_OVER_TEN_THOUSAND -> {
                    bundle.putLong(BUNDLE_ONLINE_HISTORY_AMOUNT_LOWER_LIMIT, 10000L)
                    bundle.putString(BUNDLE_ONLINE_HISTORY_MODE, BUNDLE_ONLINE_HISTORY_MODE_PAYMENT)
                }
            }
        }

        return bundle
    }

    /**
     * The launcher type follows the current account's OAuth type. When no account is signed in,
     * the factory receives null.
     */
    private fun createApiClient(): BrowserLauncher {
        val factory = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper)
        val accountHelper = AccountHelper.getInstance(requireContext())
        val account = accountHelper.getCurrentAccount()
        return factory.createLauncher(
            if (account != null) accountHelper.getOAuthType(account) else null,
        )
    }

    /**
     * A tap scrolls back to the top and logs the event. The button's top margin places it below
     * the list's top area.
     */
    private fun setupBackToTodayButton() {
        requireBinding().backToTodayButton.setOnClickListener {
            resetScrollPosition()
            AnalyticsHelper.logHistoryTapBackToToday(FirebaseAnalytics.getInstance(requireContext()))
        }

        // The top margin is the list padding plus the section header height. For example, 16 px of
        // padding and a 32 px header put the button 48 px down.
        val backToListPadding =
            UiUtils.getListPadding(requireContext()) +
                resources.getDimensionPixelSize(R.dimen.list_section_header_height)
        val layoutParams =
            requireBinding().backToTodayButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, backToListPadding, 0, 0)
        requireBinding().backToTodayButton.layoutParams = layoutParams
    }

    /**
     * Sets the button to GONE when the fade-out ends. BackToTodayScrollListener fades in only from
     * GONE, so this completes the show and hide cycle. A cancelled fade-out leaves the visibility
     * as it was.
     */
    private inner class BackToTodayAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            requireBinding().backToTodayButton.setVisibility(View.GONE)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Fills the empty-state views once per view. Account history always gets the uninitialized
     * message, and the other modes depend on headerFlag.
     */
    private fun setupEmptyView() {
        // Account history gets a fixed message and no action button, whatever headerFlag is.
        if (isFromAccountHistory()) {
            requireBinding().emptyMessage.setText(R.string.data_is_uninitialized)
            requireBinding().emptyImage.setImageResource(R.drawable.ic_baseline_storage_24)
            requireBinding().emptyActionButton.visibility = View.GONE
        } else {
            when (headerFlag) {
                HISTORY_LIST -> {
                    val context = context
                    if (context != null) {
                        val analytics = FirebaseAnalytics.getInstance(
                            context,
                        )
                        // The empty-state view event is logged whenever the view is set up for the
                        // plain list, even if the list later turns out to have rows.
                        AnalyticsHelper.logHistoryEmptyStateViewScreen(analytics)
                        requireBinding().emptyMessage.setText(R.string.no_data_register_payment)
                        requireBinding().emptyImage.setImageResource(R.drawable.ic_baseline_storage_24)
                        requireBinding().emptyActionButton.setVisibility(View.VISIBLE)
                        // The action button opens the add-account screen and logs the tap, using
                        // the clicked view's context.
                        requireBinding().emptyActionButton.setOnClickListener { view ->
                            if (view.context == null) return@setOnClickListener
                            val viewContext = view.context
                            startActivity(AddAccountActivity.createIntent(viewContext))
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(viewContext)
                            AnalyticsHelper.logHistoryEmptyStateTapConnect(firebaseAnalytics)
                        }
                    }
                }

                // Online modes wire their read and update buttons instead of filling the empty
                // message.
                ONLINE_HISTORY_LIST, HISTORY_ONLINE_HISTORY -> setupOnlineButtons()
                else -> {}
            }
        }
    }

    /**
     * Builds the row adapter for the current mode and attaches the listeners each mode needs.
     * Guide visibility is read from settings once per build.
     */
    private fun setupAdapter(showPlusButton: Boolean) {
        // Captured now so the end of this method can decide whether the hidden-history listener
        // applies.
        val listType = filterType
        // The settings are read once, and the adapter receives inverted values that mean "show".
        // The schedule guide shows only while calendar sync is off and the guide was never closed.
        // Sync off and not closed gives true, and sync on gives false.
        val isCalendarSettingsFinished = SettingRepositoryHolder
            .getRepository(requireContext())
            .isCalendarSyncEnabled((requireContext().applicationContext as ZaimApplication).getUserId())
        val isControlGuideHistoriesEditClosed =
            SettingRepositoryHolder.getRepository(requireContext()).isControlGuideHistoriesEditClosed()
        val isControlGuideLongTapClosed =
            SettingRepositoryHolder.getRepository(requireContext()).isControlGuideLongTapClosed()
        val isControlGuideScheduleClosed =
            SettingRepositoryHolder.getRepository(requireContext()).isControlGuideScheduleClosed()

        adapter = HistoryListAdapter(
            requireContext(),
            object : HistoryListAdapter.OnItemClickListener {
                override fun onCategoryIconClick(itemId: Long) {
                }

                // Tap routing: transfer selection beats receipt replacement, which beats normal
                // edit. The host is told about every tap afterwards.
                override fun onClickItem(id: Long) {
                    if (transferMoneySelect) {
                        presenter.onClickItem(id, EditType.TRANSFER)
                    } else {
                        if (receiptReplace) {
                            presenter.onClickItem(id, EditType.RECEIPT_REPLACE)
                        } else {
                            presenter.onClickItem(id, EditType.EDIT)
                        }
                    }
                    if (historyItemClickListener != null) {
                        historyItemClickListener?.onHistoryItemClick()
                    }
                }

                override fun onClickDateButton(year: Int, month: Int, dayOfMonth: Int) {
                    presenter.onClickDateButton(year, month, dayOfMonth)
                }
            },
            { id ->
                if (transferMoneySelect) {
                    presenter.onClickItem(id, EditType.TRANSFER)
                } else {
                    if (receiptReplace) {
                        presenter.onClickItem(id, EditType.RECEIPT_REPLACE)
                    } else {
                        // A long press differs from a tap only in normal mode, where it goes to
                        // onLongClickItem. In transfer and receipt modes it behaves exactly like a
                        // tap.
                        presenter.onLongClickItem(id)
                    }
                }
                if (historyItemClickListener != null) {
                    historyItemClickListener?.onHistoryItemClick()
                }
            },
            bulkEditModeListener,
            filterType,
            showPlusButton,
            transferMoneySelect,
            categorySelection,
            adType.shouldShowAd,
            premiumStatus,
            !isControlGuideHistoriesEditClosed,
            !isControlGuideLongTapClosed,
            !isCalendarSettingsFinished && !isControlGuideScheduleClosed,
        )
        // Only the plain history list gets the online banner and the guide banner listeners.
        if (headerFlag == HISTORY_LIST) {
            // The banner's visibility is decided once, when the adapter is built. Only a shown
            // banner gets a click target and triggers a banner load.
            val showTips = presenter.shouldShowOnlineHistoryBanner()
            adapter?.setTipsVisible(showTips)
            if (showTips) {
                adapter?.setOnlineHistoryBannerListener {
                    startActivity(
                        HistoryListActivity.createUnreadOnlineIntent(
                            requireContext(),
                        ),
                    )
                }
                presenter.loadOnlineHistoryBanner()
            }
            // Each close saves its guide as closed, so the next adapter build passes false for it.
            // The schedule guide's main tap also saves it as closed before opening the calendar
            // sync settings.
            adapter?.setScheduleLinkGuideBannerListener(
                object : HistoryListAdapter.ScheduleLinkGuideBannerListener {
                    override fun onClickScheduleGuide() {
                        SettingRepositoryHolder.getRepository(
                            requireContext(),
                        ).saveControlGuideScheduleClosed()

                        startActivity(
                            SettingsActivity.createCalendarSyncIntent(
                                requireContext(),
                            ),
                        )
                    }

                    override fun onClickCloseScheduleGuide() {
                        SettingRepositoryHolder.getRepository(
                            requireContext(),
                        ).saveControlGuideScheduleClosed()
                    }

                    override fun onClickCloseHistoryEditGuide() {
                        SettingRepositoryHolder.getRepository(
                            requireContext(),
                        ).saveControlGuideHistoriesEditClosed()
                    }

                    override fun onClickCloseHistoryLongTapGuide() {
                        SettingRepositoryHolder.getRepository(
                            requireContext(),
                        ).saveControlGuideLongTapClosed()
                    }
                },
            )
        }
        // Online modes load their count and attach a listener. Only HISTORY_ONLINE_HISTORY enables
        // the first-time manual.
        if (headerFlag == ONLINE_HISTORY_LIST || headerFlag == HISTORY_ONLINE_HISTORY) {
            presenter.loadOnlineHistoryCount()
            adapter?.setOnlineHistoryListener(createOnlineHistoryListener(this.headerFlag == HISTORY_ONLINE_HISTORY))
        }
        // The receipt-replace help link opens through the launcher. A progress dialog tagged
        // DIALOG_TAG_ONE_TIME_KEY shows from subscription until the Rx chain finishes, whether it
        // succeeds or fails.
        if (receiptReplace) {
            adapter?.setOnReceiptReplaceListener {
                createApiClient()
                    .openUrlRx(Constants.URL_RECEIPT_REPLACE_HELP)
                    .doOnSubscribe {
                        dialogHandler.sendProgressDialog(
                            getString(R.string.history_list_generate_one_time_key_progress_title),
                            DIALOG_TAG_ONE_TIME_KEY,
                        )
                    }
                    .doFinally {
                        dialogHandler
                            .sendDismiss(
                                DIALOG_TAG_ONE_TIME_KEY,
                            )
                    }
                    .subscribe()
            }
        }
        // Only hidden-category and hidden-account lists get the hidden-history help listener.
        when (listType) {
            FILTER_HIDDEN_CATEGORY, FILTER_HIDDEN_ACCOUNT ->
                adapter?.setHiddenHistoryListener { requestSecondTimeStoreAlert() }

            else -> {}
        }
    }

    /**
     * Opens the first-time store manual with the same progress-dialog bracket used by the other
     * URL openers. Only the URL differs.
     */
    private fun requestFirstTimeStoreAlert() {
        createApiClient()
            .openUrlRx(Constants.URL_STORE_MANUAL_FIRST_TIME)
            .doOnSubscribe {
                dialogHandler.sendProgressDialog(
                    getString(R.string.history_list_generate_one_time_key_progress_title),
                    DIALOG_TAG_ONE_TIME_KEY,
                )
            }
            .doFinally {
                dialogHandler
                    .sendDismiss(
                        DIALOG_TAG_ONE_TIME_KEY,
                    )
            }
            .subscribe()
    }

    /**
     * Opens the hidden-history help URL, which the hidden-filter listener set in setupAdapter
     * uses.
     */
    private fun requestSecondTimeStoreAlert() {
        createApiClient()
            .openUrlRx(Constants.URL_HIDDEN_HISTORY_HELP)
            .doOnSubscribe {
                dialogHandler.sendProgressDialog(
                    getString(R.string.history_list_generate_one_time_key_progress_title),
                    DIALOG_TAG_ONE_TIME_KEY,
                )
            }
            .doFinally {
                dialogHandler
                    .sendDismiss(
                        DIALOG_TAG_ONE_TIME_KEY,
                    )
            }
            .subscribe()
    }

    /**
     * Opens the regular store manual, which showManual uses when the first-time flag is off.
     */
    private fun requestThirdTimeStoreAlert() {
        createApiClient()
            .openUrlRx(Constants.URL_STORE_MANUAL)
            .doOnSubscribe {
                dialogHandler.sendProgressDialog(
                    getString(R.string.history_list_generate_one_time_key_progress_title),
                    DIALOG_TAG_ONE_TIME_KEY,
                )
            }
            .doFinally {
                dialogHandler
                    .sendDismiss(
                        DIALOG_TAG_ONE_TIME_KEY,
                    )
            }
            .subscribe()
    }

    /**
     * Handles the online list's filter chips, tips and read buttons. Every action runs against the
     * fragment's presenter, adapter and arguments.
     */
    private inner class OnlineHistoryClickListener(
        private val isFirstTimeStoreAlert: Boolean,
    ) : HistoryListAdapter.OnlineHistoryListener {
        override fun onSortFilterClick(sortFilterType: Int) {
            // The shared search bundle is rewritten before the presenter receives it, so the
            // reload below uses the new filter.
            val bundle = buildSearchOptionBundle(sortFilterType)
            presenter.setSearchOption(bundle)
            // Only FILTER_UNCATEGORIZED turns the presenter's uncategorized flag on. Each branch
            // logs its own analytics event.
            when (sortFilterType) {
                FILTER_UNCATEGORIZED -> {
                    presenter.setUncategorizedFilter(true)
                    AnalyticsHelper.logHistoryTapUncategorizedFilter(FirebaseAnalytics.getInstance(requireContext()))
                }

                FILTER_PAYMENT_OVER_TEN_THOUSAND -> {
                    presenter.setUncategorizedFilter(false)
                    AnalyticsHelper.logHistoryTapHighPaymentsFilter(FirebaseAnalytics.getInstance(requireContext()))
                }

                else -> {
                    presenter.setUncategorizedFilter(false)
                    AnalyticsHelper.logHistoryTapAllFilter(FirebaseAnalytics.getInstance(requireContext()))
                }
            }
            partsClickListener?.onFilterChanged()
            // Reload comes last, after the host has been told about the filter change and the
            // options are in place.
            presenter.reload()
        }

        /**
         * Tips 1 and 2 toggle by context: if the list already shows the matching filter, the tip
         * opens the store manual; otherwise it switches the adapter to that filter and redraws.
         * Tip 3 launches the place tutorial through activityResultLauncher.
         */
        override fun onTipsClick(sortFilterType: Int, tipsType: Int) {
            when (tipsType) {
                1 -> {
                    if (sortFilterType == FILTER_UNCATEGORIZED) {
                        createApiClient().handleUrl(Constants.URL_STORE_MANUAL)
                        AnalyticsHelper.logHistoryTapUsageLink(FirebaseAnalytics.getInstance(requireContext()))
                        return
                    }
                    adapter?.selectSortFilterOne()
                    // notifyDataSetChanged redraws every row after the filter selection changes.
                    adapter?.notifyDataSetChanged()
                    AnalyticsHelper.logHistoryTapUncategorizedLink(FirebaseAnalytics.getInstance(requireContext()))
                }

                2 -> {
                    if (sortFilterType == FILTER_PAYMENT_OVER_TEN_THOUSAND) {
                        createApiClient().handleUrl(Constants.URL_STORE_MANUAL)
                        AnalyticsHelper.logHistoryTapHighPaymentsUsageLink(FirebaseAnalytics.getInstance(requireContext()))
                        return
                    }
                    adapter?.selectSortFilterTwo()
                    adapter?.notifyDataSetChanged()
                    AnalyticsHelper.logHistoryTapHighPaymentsLink(FirebaseAnalytics.getInstance(requireContext()))
                }

                3 -> {
                    activityResultLauncher.launch(PlaceSettingTutorialActivity.createIntent(requireContext()))
                    AnalyticsHelper.logHistoryTapNewPlaceBanner(FirebaseAnalytics.getInstance(requireContext()))
                }
            }
        }

        /**
         * Saves a closed hint so it stays closed. Types other than 1 and 2 are ignored.
         */
        override fun onTipsCloseClick(tipsType: Int) {
            when (tipsType) {
                1 -> StorageSettingRepositoryProvider.get(requireContext())
                    .saveHistoryListUnCategorizedHintClosed()

                2 -> StorageSettingRepositoryProvider.get(requireContext())
                    .saveHistoryListLargePaymentHintClosed()
            }
        }

        /**
         * The first-time flag was fixed when the listener was created. It is set for
         * HISTORY_ONLINE_HISTORY, which logs the tap and opens the first-time manual.
         */
        override fun showManual() {
            if (isFirstTimeStoreAlert) {
                AnalyticsHelper.logHistoryTapUsageButton(FirebaseAnalytics.getInstance(requireContext()))
                requestFirstTimeStoreAlert()
                return
            }
            requestThirdTimeStoreAlert()
        }

        /**
         * Opens the list of online histories already marked as read and logs the tap.
         */
        override fun showMarkedAsRead() {
            AnalyticsHelper.logHistoryTapViewAll(FirebaseAnalytics.getInstance(requireContext()))
            startActivity(HistoryListActivity.createReadOnlineIntent(requireContext()))
        }
    }

    /**
     * Fades the back-to-today button in and out as the list scrolls away from the top. The toolbar
     * hooks are left empty.
     */
    private inner class BackToTodayScrollListener(context: Context) : ToolbarScrollListener(context) {
        /**
         * Records whether this listener showed the button, so the fade-out runs once per show
         * instead of on every scroll event near the top.
         */
        private var backToTodayShown = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The whole behaviour is gated on KEY_SHOW_TODAY_BUTTON, which only createDefault sets
            // to true.
            if (requireArguments().getBoolean(KEY_SHOW_TODAY_BUTTON)) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                // The button shows once the first visible position passes 10. Position 11 shows
                // it, and positions up to 10 hide it.
                if (LIST_TOP_THRESHOLD < layoutManager.findFirstVisibleItemPosition()) {
                    // Fade-in starts only from GONE. A fade-out still running keeps the button
                    // visible, so it is not restarted as a fade-in.
                    if (requireBinding().backToTodayButton.visibility == View.GONE) {
                        backToTodayShown = true
                        requireBinding().backToTodayButton.visibility = View.VISIBLE
                        ViewAnimators.fadeIn(requireBinding().backToTodayButton, 0L).start()
                    }
                } else {
                    if (backToTodayShown) {
                        backToTodayShown = false
                        ViewAnimators.fadeOut(requireBinding().backToTodayButton, 0L, BackToTodayAnimatorListener())
                            .start()
                    }
                }
            }
        }

        override fun onOffsetChanged(height: Int) {
        }

        override fun onShow() {
        }

        override fun onHide() {
        }
    }

    /**
     * Connects the adapters, scroll listener and fast scroller, and keeps the fast scroller as
     * tall as the list.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        requireBinding().historyRecyclerView.setLayoutManager(layoutManager)
        scrollListener = BackToTodayScrollListener(requireContext())

        // The header adapter comes first, so its rows sit above the history rows, and
        // layout-manager positions count both.
        val concatAdapter: ConcatAdapter = ConcatAdapter(headerAdapter, adapter!!)
        requireBinding().historyRecyclerView.addOnScrollListener(scrollListener!!)
        requireBinding().historyRecyclerView.setAdapter(concatAdapter)

        // Account history gets clipToPadding off and extra bottom padding, which setupInsets later
        // takes as its base for the other modes.
        if (isFromAccountHistory()) {
            requireBinding().historyRecyclerView.clipToPadding = false
            requireBinding().historyRecyclerView.setPadding(
                0,
                0,
                0,
                (
                    resources
                        .getDimensionPixelSize(R.dimen.list_bottom_margin_space)
                    ),
            )
        }

        requireBinding().fastScroller.setRecyclerView(requireBinding().historyRecyclerView)
        requireBinding().fastScroller.setFastScrollEventListener(object : RecyclerViewFastScroller.FastScrollEventListener {
            override fun onStart() {
                adapter?.isBulkMode
            }

            // When a fast-scroll drag ends, a zero-delta onScrolled call re-evaluates the
            // back-to-today button for the new position. This is skipped in bulk mode.
            override fun onStop() {
                if (adapter?.isBulkMode == true) {
                    return
                }

                scrollListener?.onScrolled(requireBinding().historyRecyclerView, 0, 0)
            }
        })

        // fix FastScrollerView and RecyclerView layout size
        requireBinding().historyRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // The last height applied to the fast scroller, used to skip repeat updates.
            private var lastHeight = 0

            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Skipped once the fragment has no activity.
                if (this@HistoryListFragment.getActivity() != null) {
                    val newHeight = v.height
                    // Only a real height change sets the fast scroller's height and requests
                    // layout, so unchanged passes don't request layout again.
                    if (newHeight != lastHeight) {
                        lastHeight = newHeight
                        requireBinding().fastScroller.layoutParams.height = newHeight
                        requireBinding().fastScroller.requestLayout()
                    }
                }
            }
        })
    }

    /**
     * Sets the spinner colours and the refresh action. The plain history list also gets spinner
     * offsets and a top margin that clear the action bar.
     */
    private fun setupSwipeRefresh() {
        requireBinding().swipeRefreshLayout.setColorSchemeResources(
            R.color.brand_blue,
            R.color.favorites_shadow,
            R.color.budget_minus,
        )

        // The mark-as-read visibility is updated from the adapter's bulk mode before the presenter
        // refreshes.
        requireBinding().swipeRefreshLayout.setOnRefreshListener {
            updateMarkAsReadButton(adapter!!.isBulkMode)
            presenter.onSwipeRefresh()
        }

        // The spinner travels from the action bar height minus its diameter down to that height
        // plus the view height. For example, a 56 bar, 40 diameter and 64 view height give 16 to
        // 120. The top margin is icon size plus list padding, unless header space is skipped.
        if (headerFlag == HISTORY_LIST) {
            var swipeRefreshCircleStartOffset =
                UiUtils.getIconSize(requireContext())

            if (!shouldSkipHeaderSpace()) {
                swipeRefreshCircleStartOffset += UiUtils.getListPadding(requireContext())
            }

            val swipeRefreshCircleDiameter =
                resources.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter)
            val swipeRefreshCircleViewHeight: Int =
                resources
                    .getDimensionPixelSize(R.dimen.swipe_refresh_circle_view_height)
            val swipeRefreshCircleStart =
                UiUtils.getActionBarHeight(requireContext())

            requireBinding().swipeRefreshLayout.setProgressViewOffset(
                false,
                swipeRefreshCircleStart - swipeRefreshCircleDiameter,
                swipeRefreshCircleStart + swipeRefreshCircleViewHeight,
            )

            val layoutParams: ViewGroup.MarginLayoutParams =
                requireBinding().swipeRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                swipeRefreshCircleStartOffset,
                layoutParams.rightMargin,
                layoutParams.bottomMargin,
            )
            requireBinding().swipeRefreshLayout.layoutParams = layoutParams
        }
    }

    /**
     * Builds the header adapter, whose filter button opens the search sheet and whose account link
     * opens account details.
     */
    private fun initHeaderAdapter() {
        this.headerAdapter = HistoryListHeaderAdapter(
            object : HistoryListHeaderAdapter.Listener {
                override fun onFilterClick() {
                    analyticsService.logTapQueryButton()
                    val fragmentManager = this@HistoryListFragment.childFragmentManager

                    // Registered before the sheet is shown, under the same request key the sheet
                    // is given, and tied to the view lifecycle. Setting it again on each tap
                    // replaces the earlier listener for that key.
                    fragmentManager.setFragmentResultListener(
                        "requestSearchFilterKey",
                        viewLifecycleOwner,
                    ) { _, bundle ->
                        presenter.applySearchFilter(
                            SearchFilter.fromBundle(bundle),
                        )
                    }

                    // The sheet opens with the presenter's current filter, and the chosen filter
                    // comes back through the result listener above.
                    val dialogFragment =
                        SearchFilterBottomSheetFragment
                            .newInstance(
                                "requestSearchFilterKey",
                                presenter.getSearchFilter(),
                            )
                    dialogFragment.show(
                        childFragmentManager,
                        null,
                    )
                }

                // Logs the scheduled-balance tap, then opens that account's detail screen.
                override fun onViewWithdrawalAccountClick(accountId: Long) {
                    analyticsService.trackScheduledBalanceTap()
                    val context = requireContext()
                    val intent = AccountDetailActivity.createIntent(context, accountId)
                    startActivity(intent)
                }
            },
        )
    }

    /**
     * The host handles mark-as-read. Without a parts listener, a tap does nothing.
     */
    private fun setupPartsClick() {
        requireBinding().markAsReadButton.setOnClickListener { v ->
            partsClickListener?.onMarkAsRead()
        }
    }

    /**
     * Sets up the read-list button and the update button for online modes. Nothing is set up
     * without an activity.
     */
    private fun setupOnlineButtons() {
        val activityContext = activity
        if (activityContext == null) return

        requireBinding().btnShowMarkedAsRead.setOnClickListener { v ->
            startActivity(HistoryListActivity.createReadOnlineIntent(activityContext))
        }
        // Premium users get a plain button that asks to confirm deletion. Others get a lock icon
        // and a special tint, and a tap opens the premium purchase screen with a fixed source
        // string.
        if (premiumStatus.isEnableUpdateOnlineAccount) {
            requireBinding().updateOnlineHistoryButton.setCompoundDrawables(null, null, null, null)
            requireBinding().updateOnlineHistoryButton.setOnClickListener { view ->
                analyticsService.logOnlineHistory()
                showDeleteConfirmDialog()
            }
        } else {
            requireBinding().updateOnlineHistoryButton.setIcon(
                ContextCompat.getDrawable(
                    activityContext,
                    R.drawable.ic_lock,
                ),
            )
            requireBinding().updateOnlineHistoryButton.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    activityContext,
                    R.color.button_special_background_at_online,
                ),
            )
            requireBinding().updateOnlineHistoryButton.setOnClickListener { view ->
                startActivity(
                    BillingPremiumActivity.createIntent(
                        activityContext,
                        "update_bank_online_history",
                    ),
                )
            }
        }
    }

    /**
     * Applies the same rule as the online branch of updateEmptyState, but with the stored
     * historyEmpty and the caller's bulk flag. It is ignored outside online modes.
     */
    fun updateMarkAsReadButton(isBulkEditMode: Boolean) {
        if (headerFlag != ONLINE_HISTORY_LIST && headerFlag != HISTORY_ONLINE_HISTORY) return

        val isVisible =
            adapter!!.isFilterDefault() && !historyEmpty && !isBulkEditMode
        requireBinding().markAsReadButton.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * Implemented by the host activity and found in onAttach. It receives transfer picks and is
     * told about every item tap.
     */
    interface OnHistoryItemClickListener {
        fun onTransferMoneySelected(id: Long)

        fun onHistoryItemClick()
    }

    /**
     * The host screen of the list (HistoryListActivity): a transfer pick of the list reaches it as
     * onTransferSelected.
     */
    interface Callback : OnHistoryItemClickListener {
        fun onTransferSelected(accountId: Long)

        /**
         * Forwards the id unchanged to onTransferSelected, and item taps default to doing nothing.
         */
        override fun onTransferMoneySelected(id: Long) = onTransferSelected(id)

        override fun onHistoryItemClick() {}
    }

    /**
     * Implemented by the host activity. It receives mark-as-read taps and a notice after each
     * online filter change.
     */
    interface OnPartsClickListener {
        fun onMarkAsRead()

        fun onFilterChanged()
    }

    /**
     * Passed to presenter.onClickItem. The tap handlers in setupAdapter choose it from
     * transferMoneySelect and receiptReplace.
     */
    enum class EditType {
        EDIT,
        TRANSFER,
        RECEIPT_REPLACE,
    }

    /**
     * A source-retained marker on headerFlag values. It enforces no check of its own.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HeaderFlag

    companion object {
        /**
         * Header flags named here. Other values, such as 1 used by createForFind and
         * createForReceiptReplace, go through the else branches and filterType's numbered cases.
         */
        private const val HISTORY_LIST = 0
        private const val ONLINE_HISTORY_LIST = 4
        private const val HISTORY_ONLINE_HISTORY = 6

        /**
         * Compared with filterType results and with the sort-filter ids that the adapter reports
         * to OnlineHistoryClickListener.
         */
        private const val FILTER_UNCATEGORIZED = 1
        private const val FILTER_PAYMENT_OVER_TEN_THOUSAND = 2
        private const val FILTER_HIDDEN_CATEGORY = 5
        private const val FILTER_HIDDEN_ACCOUNT = 6

        /**
         * Past this first visible position the back-to-today button is shown.
         */
        private const val LIST_TOP_THRESHOLD = 10

        /**
         * Request codes for the deprecated startActivityForResult calls. Only the detail code is
         * handled in onActivityResult.
         */
        private const val REQUEST_CODE_HISTORY_EDIT = 1000
        private const val REQUEST_CODE_HISTORY_DETAIL = 1001

        private const val KEY_FROM_MAIN_HISTORY = "from_main_history"
        private const val KEY_HEADER_FLAG = "headerFlag"
        private const val KEY_SHOW_PLUS_BUTTON = "showPlusButton"
        private const val KEY_FORCE_REFRESH = "forceRefresh"
        private const val KEY_SHOW_TODAY_BUTTON = "showTodayButton"
        private const val KEY_SEARCH_OPTION = "searchOption"
        private const val KEY_SELECT_CATEGORY_TYPE = "TransferMoneySelect"
        private const val KEY_CATEGORY_SELECTION = "CategorySelection"
        private const val KEY_RECEIPT_REPLACE = "receiptReplace"
        /**
         * Stored as a Serializable, and onCreate reads it back with the getter suited to the
         * running Android version.
         */
        private const val KEY_AD_TYPE = "keyAdType"
        private const val KEY_FROM_ACCOUNT_HISTORY = "from_account_history"
        private const val KEY_NOT_NEED_HEADER_SPACE = "not_need_header_space"
        private const val KEY_PAYMENT_HIDDEN_CATEGORY = "payment_hidden_category"
        private const val KEY_INCOME_HIDDEN_CATEGORY = "income_hidden_category"
        private const val KEY_HIDDEN_ACCOUNT = "hidden_account"
        private const val KEY_GENRE_ID = "genre_id"
        private const val BUNDLE_ONLINE_HISTORY_AMOUNT_LOWER_LIMIT = "lower_limit_amount"
        private const val BUNDLE_ONLINE_HISTORY_MODE = "mode"
        private const val BUNDLE_ONLINE_HISTORY_MODE_PAYMENT = "payment"
        private const val EXTRA_KEY_CANCEL_TRANSFER = "key_cancel_transfer"
        private const val DIALOG_TAG_ONE_TIME_KEY = "one_time_key_dialog"

        /**
         * Arguments are set on the fragment so they are kept when the fragment is recreated, and
         * every mode is read from them.
         */
        private fun newInstance(bundle: Bundle?): HistoryListFragment {
            val fragment = HistoryListFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The only factory that sets from_main_history and showTodayButton, so its instance must
         * live in MainActivity and gets the back-to-today button.
         */
        fun createDefault(): HistoryListFragment {
            val bundle = Bundle()
            bundle.putBoolean(KEY_FROM_MAIN_HISTORY, true)
            bundle.putInt(KEY_HEADER_FLAG, HISTORY_LIST)
            bundle.putBoolean(KEY_SHOW_PLUS_BUTTON, true)
            bundle.putBoolean(KEY_FORCE_REFRESH, false)
            bundle.putBoolean(KEY_SHOW_TODAY_BUTTON, true)
            return newInstance(bundle)
        }

        /** 普通の入出金履歴です。検索オプション付き。 */
        fun createWithSearchOption(
            searchOptionBundle: Bundle?,
            @HeaderFlag headerFlag: Int,
        ): HistoryListFragment {
            // Without from_main_history, onAttach takes pager and bulk-edit callbacks from the
            // parent fragment.
            val arguments = Bundle()
            arguments.putInt(KEY_HEADER_FLAG, headerFlag)
            arguments.putBundle(KEY_SEARCH_OPTION, searchOptionBundle)
            arguments.putBoolean(KEY_SHOW_PLUS_BUTTON, true)
            arguments.putBoolean(KEY_FORCE_REFRESH, false)
            return newInstance(arguments)
        }

        /** 普通の入出金履歴です。 */
        fun createWithAdType(
            searchOptionBundle: Bundle?,
            @HeaderFlag headerFlag: Int,
            showPlusButton: Boolean,
            forceRefresh: Boolean,
            transferMoneySelect: Boolean,
            adType: AdType,
        ): HistoryListFragment {
            // The only factory that stores transfer selection and a caller-chosen ad type.
            val arguments = Bundle()
            arguments.putInt(KEY_HEADER_FLAG, headerFlag)
            arguments.putBundle(KEY_SEARCH_OPTION, searchOptionBundle)
            arguments.putBoolean(KEY_SHOW_PLUS_BUTTON, showPlusButton)
            arguments.putBoolean(KEY_FORCE_REFRESH, forceRefresh)
            arguments.putBoolean(KEY_SELECT_CATEGORY_TYPE, transferMoneySelect)
            arguments.putSerializable(KEY_AD_TYPE, adType)
            return newInstance(arguments)
        }

        fun createForAccount(
            searchOptionBundle: Bundle?,
            @HeaderFlag headerFlag: Int,
            isNotNeedHeaderSpace: Boolean,
        ): HistoryListFragment {
            // Marks account history, which changes the empty message and padding and may skip
            // header space in the swipe-refresh margin.
            val data = Bundle()
            data.putInt(KEY_HEADER_FLAG, headerFlag)
            data.putBundle(KEY_SEARCH_OPTION, searchOptionBundle)
            data.putBoolean(KEY_FROM_ACCOUNT_HISTORY, true)
            data.putBoolean(KEY_SHOW_PLUS_BUTTON, true)
            data.putBoolean(KEY_FORCE_REFRESH, false)
            data.putBoolean(KEY_NOT_NEED_HEADER_SPACE, isNotNeedHeaderSpace)
            return newInstance(data)
        }

        fun createForFind(searchOptionBundle: Bundle?): HistoryListFragment {
            // Flag 1 with category selection off and the FIND ad type. Hidden-category or
            // hidden-account options in the bundle turn its filterType into a hidden filter.
            val data = Bundle()
            data.putInt(KEY_HEADER_FLAG, 1)
            data.putBundle(KEY_SEARCH_OPTION, searchOptionBundle)
            data.putBoolean(KEY_SHOW_PLUS_BUTTON, false)
            data.putBoolean(KEY_FORCE_REFRESH, false)
            data.putBoolean(KEY_CATEGORY_SELECTION, false)
            data.putSerializable(KEY_AD_TYPE, AdType.FIND)
            return newInstance(data)
        }

        fun createForReceiptReplace(searchOptionBundle: Bundle?): HistoryListFragment {
            // Flag 1 with receiptReplace on, so filterType becomes 7 and taps pick a record for
            // receipt matching.
            val data = Bundle()
            data.putInt(KEY_HEADER_FLAG, 1)
            data.putBundle(KEY_SEARCH_OPTION, searchOptionBundle)
            data.putBoolean(KEY_SHOW_PLUS_BUTTON, false)
            data.putBoolean(KEY_FORCE_REFRESH, false)
            data.putBoolean(KEY_RECEIPT_REPLACE, true)
            return newInstance(data)
        }
    }
}
