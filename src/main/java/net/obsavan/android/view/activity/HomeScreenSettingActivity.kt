/*
 * Shows a reorderable list of home section identifiers and saves it for the current user, with
 * HomeScreenSettingViewModel holding the list and HomeScreenSettingAdapter drawing it. onCreate
 * reads the user's premium flag and days since account creation, then sets up the toolbar, list
 * and observers in that order, because setupRecyclerView needs both values and calls
 * viewModel.load. The adapter reports loaded or changed lists through the Listener callbacks,
 * which forward them to the view model. The settings LiveData sends lists back to the adapter only
 * when shouldUpdate is set. Leaving with unsaved edits asks for confirmation, and saving logs one
 * analytics event per recognized section.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.source.session.UserSessionFactory
import net.obsavan.android.databinding.ActivityHomeScreenSettingBinding
import net.obsavan.android.extension.observe
import net.obsavan.android.helper.AnalyticsLogger
import net.obsavan.android.helper.CustomTabsHelper
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.SignInRequester
import net.obsavan.android.util.DimenUtils
import net.obsavan.android.view.adapter.HomeScreenSettingAdapter
import net.obsavan.android.view.adapter.holder.HomeScreenSettingViewHolder
import net.obsavan.android.viewmodel.HomeScreenSettingViewModel
import net.obsavan.android.viewmodel.factory.ZaimViewModelProviders

class HomeScreenSettingActivity : BaseActivity(), HomeScreenSettingAdapter.Listener {

    /**
     * Built lazily with up/down drag and no swipe, and attached only when editing is enabled;
     * onStartDrag reuses this same instance.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(ItemTouchCallback(this, ItemTouchHelper.UP or ItemTouchHelper.DOWN))
    }

    /**
     * Set from the application in onCreate and passed to both load and save.
     */
    private var userId = 0

    private var isPremium = false

    private lateinit var binding: ActivityHomeScreenSettingBinding

    private lateinit var viewModel: HomeScreenSettingViewModel

    private lateinit var adapter: HomeScreenSettingAdapter

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var customTabsHelper: CustomTabsHelper

    /**
     * Days since the user's account was created, from the view holder helper; any value above zero
     * enables editing even without premium.
     */
    private var createdValue: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/HomeScreenSettingActivity onCreate")

        super.onCreate(savedInstanceState)

        binding = ActivityHomeScreenSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        customTabsHelper = CustomTabsHelper(this)
        // Paired with unbind in onDestroy.
        customTabsHelper.bind()

        (application as ZaimApplication).initialize()

        // Read after initialize() above; the application context is cast to ZaimApplication.
        userId = (application.applicationContext as ZaimApplication).userId
        val user = UserSessionFactory.create(application, userId).user
        isPremium = user.isPremium()
        createdValue = HomeScreenSettingViewHolder.daysSinceCreated(user.created)

        // Must be assigned before setupRecyclerView, which calls viewModel.load.
        viewModel = ZaimViewModelProviders.of(this).get(HomeScreenSettingViewModel::class.java)

        setupToolbar()
        setupRecyclerView()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        customTabsHelper.unbind()
    }

    override fun onBackPressed() {
        // A null hasChanges value counts as no changes, so the screen closes at once.
        if (viewModel.hasChanges.value == true) {
            showDiscardDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector)
        binding.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same check as onBackPressed, so the toolbar arrow and the back key behave alike.
                if (viewModel.hasChanges.value == true) {
                    showDiscardDialog()
                } else {
                    finish()
                }
            }
        })
        supportActionBar?.setTitle(getString(R.string.home_save_title))

    }

    /**
     * Whenever the dialog invokes this listener, the activity finishes and unsaved edits are
     * dropped.
     */
    private fun showDiscardDialog() {
        DialogHelper.showDiscardConfirm(this, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        })
    }

    private fun setupRecyclerView() {
        adapter = HomeScreenSettingAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Editing is allowed for premium users or when createdValue > 0. Example: a non-premium
        // user with createdValue 0 gets false, so the list loads without the drag helper and Save
        // opens the premium screen instead of saving.
        val isEy = isPremium || createdValue > 0
        viewModel.load(userId, isEy)
        if (isEy) {
            itemTouchHelper.attachToRecyclerView(binding.recyclerView)
        }

        binding.saveButton.setOnClickListener(SaveClickListener(isEy, this))
    }

    /**
     * Nested class so it can reach the activity's private viewModel, userId and firebaseAnalytics.
     */
    private class SaveClickListener(
        private val isEnabled: Boolean,
        private val activity: HomeScreenSettingActivity,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (isEnabled) {
                activity.viewModel.save(activity.userId)
                AnalyticsLogger.logSaveSettings(activity.firebaseAnalytics)

                // Reads the view model's current list after save is requested; a null value skips
                // all section logging.
                val settingData = activity.viewModel.settings.value?.settingData

                settingData?.forEach {
                    // Identifiers with no matching HomeSection are skipped, not logged.
                    val section = HomeSection.fromIdentifier(it) ?: return@forEach
                    section.action(activity.firebaseAnalytics)
                }

            } else {
                activity.showPremiumBanner()
            }
        }
    }

    /**
     * An empty list shows the empty text, greys the save button and makes it non-clickable; any
     * other list restores the accent tint and clickability.
     */
    override fun onSettingsLoaded(settingData: List<String>) {
        if (settingData.isEmpty()) {
            binding.emptyText.visibility = View.VISIBLE
            binding.saveButton.background.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.GRAY_SCALE_LIGHT_GRAY
                    ), PorterDuff.Mode.SRC_ATOP
                )
            )
            binding.saveButton.isClickable = false
        } else {
            binding.emptyText.visibility = View.INVISIBLE
            // The resolved attribute value is passed to getColor, so it is used as a color
            // resource id.
            binding.saveButton.background.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        DimenUtils.resolveAttrColor(binding.root.context, R.attr.colorAccent)
                    ), PorterDuff.Mode.SRC_ATOP
                )
            )
            binding.saveButton.isClickable = true
        }
        // Called without the second argument, unlike onSettingsChanged, which passes false.
        viewModel.updateSettings(settingData)
    }

    override fun onSettingsChanged(settingData: List<String>) {
        // Passes false, and the observer refreshes the adapter only when shouldUpdate is set.
        viewModel.updateSettings(settingData, false)
    }

    override fun showPremiumBanner() {
        // The string argument tells the billing screen where the request came from.
        startActivity(BillingPremiumActivity.createIntent(this, "home_custom_setting_banner"))
    }

    private fun observeViewModel() {

        observe(viewModel.settings, this) {
            if (it.shouldUpdate) {
                // Rebinds the rows with the same createdValue and isPremium that decided editing
                // in setupRecyclerView.
                adapter.setItems(createdValue, isPremium, it.settingData)
            }
        }

        // Closes the screen when the view model emits its close event.
        observe(viewModel.closeEvent, this) {
            finish()
        }
    }

    /**
     * Starts a drag for the given row through the shared itemTouchHelper; this works only once the
     * helper is attached.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    private class ItemTouchCallback(
        private val activity: HomeScreenSettingActivity,
        dragDirs: Int,
    ) : ItemTouchHelper.SimpleCallback(dragDirs, 0) {

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ): Int {
            // Only rows of view type 4 can be dragged
            return when (viewHolder.itemViewType) {
                4 -> super.getMovementFlags(recyclerView, viewHolder)
                else -> 0
            }
        }

        /**
         * Reorders the adapter's data by adapter position while the row is dragged.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            (recyclerView.adapter as HomeScreenSettingAdapter).moveItem(
                viewHolder.adapterPosition,
                target.adapterPosition
            )
            return false
        }

        /**
         * Swipe directions are 0 in the constructor, so no swipe is ever reported.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            return
        }

        /**
         * Rebinds every row once a drag ends, after the base class resets the dragged view.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            activity.adapter.notifyDataSetChanged()
        }

    }

    override fun openNotice() {
        // Opens the notice page in a custom tab through the helper bound in onCreate, then logs
        // the open.
        SignInRequester(this).openCustomTab(customTabsHelper, NOTICE_URL)
        AnalyticsLogger.logNoticeOpened(firebaseAnalytics)
    }

    companion object {
        private const val NOTICE_URL = "https://content.example/notices/2020/08/home/01"

        fun createIntent(context: Context): Intent {
            return Intent(context, HomeScreenSettingActivity::class.java)
        }
    }

    /**
     * Maps each stored identifier to its title and subtitle strings and to the analytics call made
     * when a list containing it is saved.
     */
    enum class HomeSection(
        val identifier: String,
        @StringRes
        val titleRes: Int,
        @StringRes
        val subtitleRes: Int,
        val action: (FirebaseAnalytics) -> Unit
    ) {
        PROFILE("profile", R.string.home_title_profile, R.string.home_sub_profile,
            { AnalyticsLogger.logProfileSection(it) }),
        MONEY_SPENT("money_spent", R.string.home_title_use_money, R.string.home_sub_use_money,
            { AnalyticsLogger.logMoneySpentSection(it) }),
        NEWS("news", R.string.home_title_notice, R.string.home_sub_notice,
            { AnalyticsLogger.logNewsSection(it) }),
        HISTORY_PAST("history_of_the_past", R.string.home_title_history, R.string.home_sub_history,
            { AnalyticsLogger.logHistorySection(it) }),
        OTOKU_CALENDAR("otoku_calendar", R.string.home_title_calendar, R.string.home_sub_calendar,
            { AnalyticsLogger.logCalendarSection(it) }),
        SPENDING_PACE("spending_pace", R.string.home_title_pace, R.string.home_sub_pace,
            { AnalyticsLogger.logPaceSection(it) }),
        PAYMENT_SCHEDULE("payment_schedule", R.string.home_title_schedule,
            R.string.home_sub_schedule, { AnalyticsLogger.logScheduleSection(it) }),
        SURPLUS_CHECKER("surplus_checker", R.string.home_title_checker, R.string.home_sub_checker,
            { AnalyticsLogger.logCheckerSection(it) }),
        BARGAIN("bargain", R.string.home_title_bargain, R.string.home_sub_bargain,
            { AnalyticsLogger.logBargainSection(it) }),
        ;

        companion object {
            /**
             * Scans values in declaration order and returns the first entry whose identifier
             * matches exactly; for example, "news" returns NEWS, while an unknown string such as
             * "foo" returns null.
             */
            fun fromIdentifier(identifier: String): HomeSection? {
                values().forEach {
                    if (it.identifier == identifier) {
                        return it
                    }
                }
                return null
            }
        }
    }
}
