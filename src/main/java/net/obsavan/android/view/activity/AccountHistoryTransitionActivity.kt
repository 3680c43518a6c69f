/*
 * Shows one account's history as swipeable tab pages, with the account's icon and name in the
 * toolbar and a bottom action that depends on the account type. Every method reads the account id
 * again from the "account_id" extra, which falls back to 0 when it is missing. onCreate has to
 * load the premium status and build the views before it creates the BulkEditActionPresenter. Bulk
 * editing runs as a loop: fragments report changes through the callback methods, which pass them
 * to the presenter, and the presenter calls back into the view methods. Those view methods hide
 * the tabs and lock swiping while editing, then restore both when editing ends.
 */
package net.obsavan.android.view.activity

import adapter.AccountPagerAdapter
import analytics.AnalyticsService
import analytics.AnalyticsServiceImpl
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.InflateException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import bulkedit.BulkEditCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import common.AccountHistoryPresenter
import common.AccountIconLoader
import common.EventLogger
import common.PremiumNavigator
import contract.BulkEditActionView
import fragment.TransactionListFragment
import history.HistoryListView
import injection.AccountRepositoryInjection
import injection.OnlineAccountRepositoryInjection
import injection.PreferencesInjection
import injection.PremiumStatusRepositoryInjection
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.activity.InputAccountActivity
import net.obsavan.android.customview.SwipeLockableViewPager
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.services.ProxyServerIntentService
import net.obsavan.android.view.RoundImageView
import net.obsavan.android.view.ScrollingFabBehavior
import presenter.BulkEditActionPresenter
import res.R
import sf.m_2
import tab.TabPageFragment
import tracking.OnlineAccountTracker
import usecase.GetPremiumStatusUseCase
import util.FabAnimations
import util.InputRestrictions

/**
 * 口座の履歴をタブで表示し、一括編集を行う画面
 */
class AccountHistoryTransitionActivity : BaseActivity(), BulkEditActionView, View.OnClickListener,
    HistoryListView.Listener, BulkEditCallback, AccountPagerAdapter.Listener,
    TabPageFragment.Listener {
    /**
     * Stays null for online accounts because setupBottomActionButton only looks it up for other
     * accounts, so the safe calls in hideFab and showFab then do nothing.
     */
    private var fab: FloatingActionButton? = null
    /**
     * Assigned in setupViewPager, so reading it before setupViews runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabArea: LinearLayout
    private lateinit var viewPager: SwipeLockableViewPager
    /**
     * Created last in onCreate; the click listeners registered earlier only read it once tapped,
     * so that order still works.
     */
    private lateinit var bulkEditActionPresenter: BulkEditActionPresenter
    private lateinit var analyticsService: AnalyticsService
    /**
     * Receives the fragment manager in onCreate and follows the activity's resume and pause.
     */
    private var historyPresenter: AccountHistoryPresenter = AccountHistoryPresenter()
    /**
     * Holds DEFAULT until onCreate loads the real status once; nothing shown here reloads it, so
     * later changes apply only when the activity is created again.
     */
    private var premiumStatus: PremiumStatusModel = PremiumStatusModel.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_history_transition)
        analyticsService = AnalyticsServiceImpl(mFirebaseAnalytics)
        historyPresenter.setFragmentManager(supportFragmentManager)
        val premiumStatusRepository = GetPremiumStatusUseCase(PremiumStatusRepositoryInjection.provide(this))
        // Reads the status synchronously from the application database on the calling thread
        // during creation.
        premiumStatus = premiumStatusRepository.execute((application as ZaimApplication).getDatabase())
        setupViews()
        // The bulk edit presenter receives this activity as its view, so it can drive the bulk
        // edit bar, the labels and the messages.
        createBulkEditPresenter()
    }

    override fun showSaveErrorMessage(size: Int) {
        val view = findViewById<View>(R.id.coordinator_layout)
        // A duration of 0 equals Snackbar.LENGTH_LONG; the failed item count fills the string's
        // format argument.
        Snackbar.make(view, getString(R.string.bulk_save_error, size), 0).a0()
    }

    override fun onBulkEditEnd() {
        bulkEditActionPresenter.onBulkEditEnd()
    }

    override fun onBulkSelectionChanged() {
        bulkEditActionPresenter.onSelectionChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Falls back to 0 if the extra is missing.
        val id = intent.getLongExtra("account_id", 0L)

        val menuItemId = item.itemId
        when (menuItemId) {
            R.id.menu_edit_account -> {
                val intent2 = InputAccountActivity.newIntentForAccount(this, id)
                // Request code 1001 is the one onActivityResult matches for the account edit
                // result.
                startActivityForResult(intent2, 1001)
            }
            R.id.menu_bulk_edit -> {
                val fragment = currentFragment
                if (fragment is TransactionListFragment) {
                    fragment.startBulkEdit()
                }
                // Hides the tabs and locks swiping even when the current page is not a transaction
                // list and no bulk edit has started.
                tabArea.visibility = View.GONE
                viewPager.setSwipeLocked(true)
            }
            R.id.menu_transfer_rule -> {
                val intent2 = TransferRuleActivity.createIntent(getActivity(), id)
                startActivity(intent2)
            }
        }
        // Returns true for every item, unmatched ones included, so none of them reach the
        // superclass handler.
        return true
    }

    override fun showSuccessMessage(size: Int) {
        val view = findViewById<View>(R.id.coordinator_layout)
        Snackbar.make(view, getString(R.string.bulk_save_success, size), 0).a0()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_account_history, menu)
        return true
    }

    /**
     * The edit and delete buttons are both enabled or dimmed by sumCount before the presenter
     * receives the new counts.
     */
    override fun showBulkEditMode(isChecked: Boolean, size: Int, sumCount: Int) {
        tabArea.visibility = View.GONE
        viewPager.setSwipeLocked(true)

        val edit = findViewById<View>(R.id.bulk_edit_button)
        if (edit is ImageView) {
            setImageState(edit, sumCount)
        }

        val del = findViewById<View>(R.id.bulk_delete_button)
        if (del is ImageView) {
            setImageState(del, sumCount)
        }

        bulkEditActionPresenter.onSelectionUpdated(size, sumCount)
    }

    /**
     * With sumCount 0 the icon gets alpha 0x7f (about half visible) and is disabled; any positive
     * value gives full alpha 0xff and enables it.
     */
    private fun setImageState(img: ImageView, sumCount: Int) {
        img.imageAlpha = if (sumCount > 0) 0xff else 0x7f
        img.isEnabled = sumCount > 0
    }

    /**
     * Shows the FAB and the bulk edit bar together.
     */
    override fun showFabAndTabs() {
        showFab()
        findViewById<View>(R.id.bulk_edit_bar).visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fab -> {
                // When input is restricted the presenter shows the restriction and nothing is
                // launched or logged.
                if (InputRestrictions.isRestricted(this)) {
                    historyPresenter.showInputRestriction()
                } else {
                    val accountId = intent.getLongExtra("account_id", 0)
                    // The account id is passed in two argument positions, with zeros and an empty
                    // string for the others.
                    val intent = SelectInputMethodActivity.createIntent(this, 0L, 0L, accountId, accountId, "")
                    startActivity(intent)
                    EventLogger.logInputOpen(mFirebaseAnalytics, false, false)
                }
            }
        }
    }

    /**
     * Animates the FAB's Y translation to 0 and restores ScrollingFabBehavior so scrolling moves
     * the FAB again; the cast throws if the FAB is not a direct CoordinatorLayout child.
     */
    override fun hideFab() {
        fab?.run {
            l()
            FabAnimations.translateY(this, 0f)
                .start()
            val fabParams = layoutParams
            (fabParams as CoordinatorLayout.LayoutParams).behavior = ScrollingFabBehavior()
        }
    }

    override fun showFab() {
        fab?.run {
            // Posted so the animation runs after the pending layout pass, using the FAB's y
            // position at that time.
            post {
                FabAnimations
                    .translateY(this, y)
                    .start()
            }
            val fabParams = layoutParams
            (fabParams as CoordinatorLayout.LayoutParams).behavior = null
        }
    }

    /**
     * Reverses the bulk edit layout: the bar is removed, the tabs come back and swiping is
     * unlocked.
     */
    override fun showContentArea() {
        hideFab()
        findViewById<View>(R.id.bulk_edit_bar).visibility = View.GONE
        tabArea.visibility = View.VISIBLE
        viewPager.setSwipeLocked(false)
    }

    override fun showDeleteErrorMessage(size: Int) {
        val view = findViewById<View>(R.id.coordinator_layout)
        Snackbar.make(view, getString(R.string.bulk_delete_error, size), 0).a0()
    }

    /**
     * Queries the repository on each call; setupBottomActionButton uses it to choose between the
     * FAB and the update button.
     */
    private fun isOnlineAccount(): Boolean {
        val id = intent.getLongExtra("account_id", 0)
        val databaseHelper = application as ZaimApplication
        val repository = AccountRepositoryInjection.provide(this, databaseHelper.getDatabase())
        return repository.isOnlineAccount(id)
    }

    override fun onResume() {
        super.onResume()
        historyPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        historyPresenter.onPause()
    }

    override fun onPageScrolled(position: Int) {
        // do nothing
    }

    override fun onBulkEditStart() {
        bulkEditActionPresenter.onBulkEditStart()
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * The bulk edit item shows only on the first tab when its list has entries; a page that is not
     * a TransactionListFragment counts as empty, so on tab 1 the item stays hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val fragment = currentFragment
        val isDefaultDisplay = (fragment as? TransactionListFragment)?.isListEmpty() ?: true

        val editAccountMenuItem = menu?.findItem(R.id.menu_bulk_edit)
        editAccountMenuItem?.isVisible = viewPager.currentItem == 0 && !isDefaultDisplay

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10000 is handled only with RESULT_OK and non-null data; for 1001, RESULT_OK
        // rebuilds the toolbar so it shows the edited icon and name, result code 2 closes this
        // screen, and other codes are ignored.
        if (requestCode == 10000 &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            bulkEditActionPresenter.handleResult(data)
        } else if (requestCode == 1001) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    setupToolbar()
                }
                2 -> {
                    finish()
                }
            }
        }
    }

    /**
     * setupBottomActionButton must run after setupViewPager because it reads currentFragment,
     * which needs the pager's adapter.
     */
    fun setupViews() {
        setupToolbar()
        setupViewPager()
        setupBottomActionButton()
    }

    fun setupViewPager() {
        val accountId = intent.getLongExtra("account_id", 0)
        viewPager = findViewById<View>(R.id.view_pager) as SwipeLockableViewPager

        val adapter = AccountPagerAdapter(supportFragmentManager, this, accountId)
        viewPager.adapter = adapter

        // Restores the tab that the selection listener below last saved.
        val index = PreferencesInjection.provide(this).loadAccountHistoryTab()
        viewPager.currentItem = index

        tabArea = findViewById<View>(R.id.tab_area) as LinearLayout
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Links the tabs to the pager before the extra selection listener is added.
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.h(object : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            override fun a(tab: TabLayout.Tab) {
                super.a(tab)
                // Saves the selected position so the next launch opens the same tab.
                PreferencesInjection.provide(this@AccountHistoryTransitionActivity).saveAccountHistoryTab(tab.g())

                val fragment = currentFragment
                if (fragment is TransactionListFragment) {
                    // Transaction list pages call hideFab and other pages call showFab, the same
                    // choice setupBottomActionButton makes at startup.
                    hideFab()
                } else {
                    showFab()
                }
            }

            override fun c(tab: TabLayout.Tab?) {
                super.c(tab)

                val fragment = currentFragment
                if (fragment is TransactionListFragment) {
                    // Selecting the current tab again scrolls its transaction list to the top.
                    fragment.scrollToTop()
                }
            }
        })

        val databaseHelper = application as ZaimApplication
        val repository = AccountRepositoryInjection.provide(this, databaseHelper.getDatabase())
        val model = repository.findById(accountId)

        // Hides only the tab strip for accounts whose balance is invisible and that are not
        // shopping accounts; the pager keeps working underneath.
        if (model != null && model.isInvisibleBalance && !model.isShopping) {
            tabLayout.visibility = View.GONE
        }
    }

    override fun showBulkEditButton() {
        // A missing view makes findViewById return null, the following call throws
        // NullPointerException, and that is rethrown as InflateException.
        try {
            findViewById<View>(R.id.bulk_close_button).setOnClickListener {
                bulkEditActionPresenter.onCloseClick()
            }
            findViewById<View>(R.id.bulk_edit_button).setOnClickListener {
                // A tap on the edit button goes to the premium prompt when the presenter reports
                // editing as unavailable.
                if (bulkEditActionPresenter.isEditable()) {
                    bulkEditActionPresenter.onEditClick()
                } else {
                    PremiumNavigator.showPremiumRequired(this)
                }
            }
            if (!premiumStatus.isPremium) {
                (findViewById<View>(R.id.bulk_edit_button) as ImageView).setImageResource(R.drawable.ic_edit_locked)
            }
            findViewById<View>(R.id.bulk_delete_button).setOnClickListener {
                bulkEditActionPresenter.onDeleteClick()
            }
        } catch (e: NullPointerException) {
            throw InflateException("Action view not found.")
        }
    }

    /**
     * Asks the adapter for the page at the current position; the cast throws when no adapter is
     * set, so this is only valid after setupViewPager.
     */
    val currentFragment: Fragment
        get() = viewPager.adapter?.run {
            instantiateItem(
                viewPager,
                viewPager.currentItem
            ) as Fragment
        } as Fragment

    /**
     * sumCount selects the label and selectedCount fills it: 0 gives the payment string, 1 income,
     * 2 or 99 transfer, anything else the fixed none string; for example (1, 3) shows the income
     * text with 3.
     */
    override fun updateCountLabel(sumCount: Int, selectedCount: Int) {
        val countView = findViewById<TextView>(R.id.bulk_count_label)
        countView?.let {
            it.text =
                when (sumCount) {
                    0 -> {
                        getString(R.string.selected_payment_count, selectedCount)
                    }
                    1 ->
                        getString(R.string.selected_income_count, selectedCount)
                    2, 99 -> {
                        getString(R.string.selected_transfer_count, selectedCount)
                    }
                    else -> {
                        getString(R.string.selected_none)
                    }
                }
        }
    }

    private fun setupBottomActionButton() {
        // Non-online accounts get the input FAB; online accounts get the update button instead and
        // the FAB field stays null.
        if (!isOnlineAccount()) {
            fab = findViewById(R.id.fab)
            val frame = fab?.layoutParams
            (frame as CoordinatorLayout.LayoutParams).behavior = ScrollingFabBehavior()
            // The activity's onClick handles the FAB tap by matching R.id.fab.
            fab?.setOnClickListener(this)
            val fragment = currentFragment
            if (fragment is TransactionListFragment) {
                hideFab()
            } else {
                showFab()
            }
        } else {
            val fabButton = findViewById<MaterialButton>(R.id.update_online_account_button)
            fabButton.setVisibility(View.VISIBLE)
            // Without the update entitlement the button gets a locked icon and a disabled tint but
            // stays clickable, and requestOnlineAccountUpdate then opens billing.
            if (!premiumStatus.isEnableUpdateOnlineAccount) {
                fabButton.setIconResource(R.drawable.ic_update_locked)
                fabButton.backgroundTintList =
                    ContextCompat.getColorStateList(this, R.color.button_disabled)
            }
            fabButton.setOnClickListener { v -> this.requestOnlineAccountUpdate() }
        }
    }

    /**
     * Runs again after a successful account edit, so it re-sets the support action bar, the
     * listeners, the icon and the name.
     */
    fun setupToolbar() {
        val toolbar0 = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar0)
        toolbar0.setNavigationIcon(R.drawable.ic_arrow_back)

        toolbar0.setNavigationOnClickListener { v ->
            onBackPressed()
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.x("")
        }

        // Sends the bulk presenter's current mode and selected count to the history presenter.
        findViewById<View>(R.id.bulk_action_button).setOnClickListener { v ->
            historyPresenter
                .onBulkActionClick(bulkEditActionPresenter.selectedMode(), bulkEditActionPresenter.selectedCount())
        }

        val id = intent.getLongExtra("account_id", 0)

        val databaseHelper = application as ZaimApplication
        val repository = AccountRepositoryInjection.provide(this, databaseHelper.getDatabase())
        val model = repository.findById(id)

        val imageView = findViewById<RoundImageView>(R.id.account_icon)
        // The icon is loaded only when the account is found; otherwise the view keeps its current
        // image.
        if (model != null) {
            AccountIconLoader.getInstance().load(this, model, imageView)
        }

        val textView = findViewById<TextView>(R.id.account_name)
        // Becomes null, so the text is empty, when no account matches the id.
        textView.text = model?.name
    }

    private fun createBulkEditPresenter() {
        bulkEditActionPresenter = BulkEditActionPresenter(this)
    }

    private fun requestOnlineAccountUpdate() {
        val id = intent.getLongExtra("account_id", 0)
        // The same entitlement flag that locked the button decides between starting the update and
        // opening billing.
        if (premiumStatus.isEnableUpdateOnlineAccount) {
            OnlineAccountTracker.trackUpdateRequest(analyticsService)

            val message = Snackbar.make(
                findViewById(R.id.coordinator_layout),
                R.string.online_account_update_started,
                Snackbar.LENGTH_LONG
            )
            // The started message appears before any fetch, whatever the result turns out to be.
            message.a0()

            val databaseHelper = application as ZaimApplication
            val repository = AccountRepositoryInjection.provide(this, databaseHelper.getDatabase())
            val account = repository.findById(id)

            val onlineAccountRepository = OnlineAccountRepositoryInjection.provide(this)
            onlineAccountRepository
                .fetchOnlineAccount(account?.onlineAccountId ?: 0L)
                .t(pg.a_2.b())
                .l { onlineAccount -> onlineAccount.statusCode == 10 }
                .b { onlineAccount: OnlineAccountModel -> onlineAccountRepository.fetchProxy((onlineAccount.id), (1))!! }
                .c(uf.a_2.a())
                .i(object : m_2<OnlineAccountProxyModel> {
                    override fun c(d: vf.b_2) {
                        // nothing
                    }

                    override fun onSuccess(onlineAccountProxyModel: OnlineAccountProxyModel) {
                        val proxyModel = onlineAccountProxyModel.proxy
                        // The proxy service starts only when a proxy is present, with its url and
                        // key; otherwise nothing happens.
                        if (proxyModel != null) {
                            startService(
                                ProxyServerIntentService.createIntent(
                                    this@AccountHistoryTransitionActivity,
                                    proxyModel.url,
                                    proxyModel.key
                                )
                            )
                        }
                    }

                    override fun b() {
                        // nothing
                    }

                    // Every error in the chain ends with the same error snackbar.
                    override fun onError(e: Throwable) {
                        Snackbar.make(
                            findViewById(R.id.coordinator_layout),
                            R.string.online_account_update_error,
                            Snackbar.LENGTH_LONG
                        ).a0()
                    }

                })
        } else {
            // Opens the billing screen with "update_bank_detail" as its argument.
            startActivity(
                BillingPremiumActivity.createIntent(
                    this,
                    "update_bank_detail"
                )
            )
        }
    }

    /**
     * Lets tab page fragments lock or unlock pager swiping.
     */
    override fun setPagerSwipeLocked(isLock: Boolean) {
        viewPager.setSwipeLocked(isLock)
    }

    companion object Launcher {
        /**
         * Holds the same key that the rest of the activity reads as the literal "account_id".
         */
        const val EXTRA_ACCOUNT_ID = "account_id"

        fun createIntent(context: Context, accountId: Long): Intent {
            return Intent(context, AccountHistoryTransitionActivity::class.java).apply {
                putExtra(EXTRA_ACCOUNT_ID, accountId)
            }
        }
    }
}
