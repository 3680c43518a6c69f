/*
 * Shows one security's summary panel and a line chart of its value history over a selectable
 * period. onCreate reads the model from the intent and loads the premium flag and the last saved
 * tab, then builds the summary, tab listeners, toolbar and insets before calling selectPeriod.
 * selectPeriod saves the tab and calls fetchValues, which loads values off the main thread, keeps
 * the first entry for the same security, replaces securityValuesModel and calls loadChartData to
 * build labels and points and draw the chart. The loading dialog is shown only for the
 * whole-history tab, and success, failure, cancel and pause all dismiss it. Subscriptions share
 * one disposable group, which is cleared on cancel and disposed on destroy.
 */
package net.obsavan.android.ui.security.detail.unit

import alert.AccountSync
import app.analytics.FirebaseAnalyticsService
import app.analytics.events.trackAccountDetailSecuritiesBrandName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.binding.ChartBinding
import app.binding.FourRowPanelBinding
import app.binding.StatsBinding
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import app.preferences.DateUtils
import io.reactivex.functions.BiFunction
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.fragment.dialog.LoadingDialogFragment
import org.joda.time.DateTime
import app.firebase.AppContextHolder
import portfolio.SecurityValueMapper
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.Colors
import res.Drawables
import res.Layouts
import res.Strings
import io.reactivex.Observable as RxObservable
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import io.reactivex.schedulers.Schedulers as IoScheduler
import ui.share.binding.bindSecValue
import ui.share.binding.bindSecurities
import app.binding.allPeriodLock
import app.binding.allPeriodTab
import app.binding.allPeriodText
import app.binding.oneMonthTab
import app.binding.oneMonthText
import app.binding.oneYearLock
import app.binding.oneYearTab
import app.binding.oneYearText
import app.binding.sixMonthsLock
import app.binding.sixMonthsTab
import app.binding.sixMonthsText
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.storage.ChartHelper
import app.storage.ConfigChangeUtil
import app.storage.InsetsUtils
import java.util.Date
import java.util.TreeMap

/**
 * Displays detailed view for a single security with performance chart.
 */
class SecuritiesUnitDetailActivity : BaseActivity(), LoadingDialogFragment.OnCancelListener {
    /**
     * Values stored in periodType. Each when in this class sends an unknown value to the one-month
     * behaviour, except getFetchStartDate, which maps TOTAL to the fixed epoch date.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PeriodType {
        companion object {
            const val CURRENT: Int = 0
            const val MONTH_6: Int = 1
            const val YEAR_1: Int = 2
            const val TOTAL: Int = 3
        }
    }

    /**
     * Set in onCreate before any method that touches views runs.
     */
    private lateinit var binding: ChartBinding

    /**
     * Starts as the intent model and is replaced by the fetched model after each successful fetch;
     * isSameSecurity matches against whichever model is current.
     */
    private lateinit var securityValuesModel: SecurityValuesModel
    /**
     * Read once in onCreate; tab clicks check it at click time.
     */
    private var isPremium = false
    private var periodType = 0

    private lateinit var analyticsService: AnalyticsService
    /**
     * clear() in onCancel leaves the group usable for later fetches, while dispose() in onDestroy
     * also disposes anything added afterwards.
     */
    private val disposables: DisposableGroup = DisposableGroup()

    /**
     * Runs on success, failure, cancel and pause, and unlocks orientation even when no dialog is
     * found.
     */
    private fun dismissLoadingDialog() {
        val dialog = findLoadingDialog()
        dialog?.dismiss()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Get current date formatted as string
     */
    private fun currentDateString(): String {
        val dateFormat = getString(Strings.date_format)
        return DateTime.now().toString(dateFormat)
    }

    /**
     * Find existing loading dialog fragment
     */
    private fun findLoadingDialog(): LoadingDialogFragment? {
        val fm = supportFragmentManager
        // The dialog is shown through a transaction that commits asynchronously. Without this
        // flush, the lookup right after showLoadingDialog in selectPeriod could return null, and
        // the deferred fetch would never be scheduled.
        fm.executePendingTransactions()

        val dialog = fm.findFragmentByTag(NEW_TAG)
        if (dialog is LoadingDialogFragment) {
            return dialog
        }
        return null
    }

    /**
     * Get start date based on selected period
     */
    private fun getPeriodStartDate(): String {
        val dateFormat = getString(Strings.date_format)
        val now = DateTime.now()

        when (periodType) {
            PeriodType.CURRENT -> return now.minusDays(PERIOD_CURRENT_DAYS).toString(dateFormat)
            PeriodType.MONTH_6 -> return now.minusMonths(PERIOD_MONTHS_6).toString(dateFormat)
            PeriodType.YEAR_1 -> return now.minusYears(PERIOD_YEARS_1).toString(dateFormat)
            else -> return now.minusDays(PERIOD_CURRENT_DAYS).toString(dateFormat)
        }
    }

    /**
     * Get fetch start date, a little earlier than the displayed period start
     */
    private fun getFetchStartDate(): String {
        val dateFormat = getString(Strings.date_format)
        val now = DateTime.now()

        when (periodType) {
            PeriodType.CURRENT -> return now.minusDays(FETCH_CURRENT_DAYS).toString(dateFormat)
            PeriodType.MONTH_6 -> return now.minusMonths(FETCH_MONTHS_6).toString(dateFormat)
            PeriodType.YEAR_1 -> return now.minusYears(FETCH_YEARS_1).toString(dateFormat)
            PeriodType.TOTAL -> return DATE_FETCH_ALL
            else -> return now.minusDays(FETCH_CURRENT_DAYS).toString(dateFormat)
        }
    }

    private fun setupToolbar() {
        val title = securityValuesModel.name
        binding.toolbar.setTitle(title)
        binding.toolbar.setNavigationIcon(Drawables.ic_navigation)
        // The navigation icon closes the activity.
        binding.toolbar.setNavigationOnClickListener { view: View? -> finish() }
    }

    private fun fetchValues(accountId: Long) {
        val repository = SecurityRepositoryHolder.getRepository(this, (getApplication() as ZaimApplication).getApiClient())
        // The list is flattened and filtered, and firstElement yields at most one model. If
        // nothing matches, neither callback runs and the chart keeps its previous content.
        repository.fetchSecuritiesValues(accountId, getFetchStartDate(), currentDateString())
            .toObservable()
            .flatMapIterable { list: List<SecurityValuesModel> -> list }
            .filter { model: SecurityValuesModel -> this.isSameSecurity(model) }
            .firstElement()
            .subscribeOn(IoScheduler.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe({ model: SecurityValuesModel ->
                this.securityValuesModel = model
                // Runs on the main thread after the model swap, so loadChartData reads the new
                // values and the current periodType.
                loadChartData()
            }, ::onLoadFailed)
            .apply { disposables.add(this) }
    }

    /**
     * Both securityId and accountType must match; the same security id under another account type
     * is not taken.
     */
    private fun isSameSecurity(securityValueModel: SecurityValuesModel): Boolean {
        return securityValueModel.securityId == securityValuesModel.securityId
                && securityValueModel.accountType == securityValuesModel.accountType
    }

    /**
     * Update tab selection state
     */
    private fun selectPeriod(periodType: Int) {
        // Every tab is first reset to the inactive colour and unselected, then exactly one is
        // highlighted.
        val unselectedColor = ContextCompat.getColor(this, inactiveColor)

        binding.headerBinding.oneMonthText.setTextColor(unselectedColor)
        binding.headerBinding.sixMonthsText.setTextColor(unselectedColor)
        binding.headerBinding.oneYearText.setTextColor(unselectedColor)
        binding.headerBinding.allPeriodText.setTextColor(unselectedColor)

        binding.headerBinding.oneMonthTab.setSelected(false)
        binding.headerBinding.sixMonthsTab.setSelected(false)
        binding.headerBinding.oneYearTab.setSelected(false)
        binding.headerBinding.allPeriodTab.setSelected(false)

        when (periodType) {
            PeriodType.CURRENT -> {
                binding.headerBinding.oneMonthText.setTextColor(Color.WHITE)
                binding.headerBinding.oneMonthTab.setSelected(true)
            }

            PeriodType.MONTH_6 -> {
                binding.headerBinding.sixMonthsText.setTextColor(Color.WHITE)
                binding.headerBinding.sixMonthsTab.setSelected(true)
            }

            PeriodType.YEAR_1 -> {
                binding.headerBinding.oneYearText.setTextColor(Color.WHITE)
                binding.headerBinding.oneYearTab.setSelected(true)
            }

            PeriodType.TOTAL -> {
                binding.headerBinding.allPeriodText.setTextColor(Color.WHITE)
                binding.headerBinding.allPeriodTab.setSelected(true)
            }

            else -> {
                binding.headerBinding.oneMonthText.setTextColor(Color.WHITE)
                binding.headerBinding.oneMonthTab.setSelected(true)
            }
        }

        this.periodType = periodType
        // Persisted before fetching so that onCreate can restore the tab later.
        StorageSettingRepositoryProvider.get(this).saveLastTransitionTab(this.periodType)

        // For TOTAL the fetch is deferred until the dialog's minimum display callback fires. If
        // the dialog is not found, no fetch starts.
        if (this.periodType == PeriodType.TOTAL) {
            showLoadingDialog()
            val dialog = this.findLoadingDialog()
            dialog?.awaitMinimumDisplay { this.fetchValues(securityValuesModel.onlineAccountId) }
        } else {
            fetchValues(securityValuesModel.onlineAccountId)
        }
    }

    private fun showLoadingDialog() {
        // Orientation stays locked while the dialog is up; dismissLoadingDialog unlocks it.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        val ft = getSupportFragmentManager().beginTransaction()
        LoadingDialogFragment.newInstance(
            getString(Strings.loading_title),
            getString(Strings.loading_message)
        )
            .show(ft, NEW_TAG)
    }

    private fun startPremiumActivity() {
        // The string is passed to the premium screen as its entry label.
        val intent = BillingPremiumActivity.createIntent(this, "to_transition")
        startActivity(intent)
    }

    private fun setupInsets() {
        // The toolbar takes the top and side insets, and the scroll view takes the bottom and side
        // insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val d = InsetsUtils.getSystemBarInsets(insets)
            binding.toolbar.setPadding(d.left, d.top, d.right, 0)
            binding.scrollView.setPadding(d.left, 0, d.right, d.bottom)
            insets
        }
    }

    private fun setupClickListeners() {
        // One month is the only tab that is open without premium.
        binding.headerBinding.oneMonthTab.setOnClickListener(View.OnClickListener { v: View? -> this.selectPeriod(PeriodType.CURRENT) })
        // The three longer periods open the premium screen instead of switching when the user
        // isn't premium.
        binding.headerBinding.sixMonthsTab.setOnClickListener(View.OnClickListener { v: View? ->
            if (isPremium) {
                selectPeriod(PeriodType.MONTH_6)
            } else {
                startPremiumActivity()
            }
        })

        // Lock icons are made visible here only for non-premium users and are never hidden again
        // in this class.
        if (!isPremium) {
            binding.headerBinding.sixMonthsLock.setVisibility(View.VISIBLE)
        }
        binding.headerBinding.oneYearTab.setOnClickListener(View.OnClickListener { v: View? ->
            if (isPremium) {
                selectPeriod(PeriodType.YEAR_1)
            } else {
                startPremiumActivity()
            }
        })
        if (!isPremium) {
            binding.headerBinding.oneYearLock.setVisibility(View.VISIBLE)
        }
        binding.headerBinding.allPeriodTab.setOnClickListener(View.OnClickListener { v: View? ->
            if (isPremium) {
                selectPeriod(PeriodType.TOTAL)
            } else {
                startPremiumActivity()
            }
        })

        if (!isPremium) {
            binding.headerBinding.allPeriodLock.setVisibility(View.VISIBLE)
        }
    }

    private fun addSummaryView() {
        // With an empty value list, lastIndex is -1, so toShareSummary receives null.
        val lastIndex = if (securityValuesModel.values.size > 0) securityValuesModel.values.size - 1 else -1
        val latestValue = if (lastIndex >= 0) securityValuesModel.values.get(lastIndex) else null
        val mapper = SecurityValueMapper
        val securityModel = mapper.toProfitRow(this.securityValuesModel)
        val secValueModel = mapper.toShareSummary(latestValue)
        var summaryView: View
        // Type 1 gets the stats layout and type 2 the four-row panel; every other type gets an
        // empty View as a placeholder.
        when (securityValuesModel.securityType) {
            1 -> {
                summaryView = this.getLayoutInflater().inflate(Layouts.stats, null)
                val statsBinding: StatsBinding = StatsBinding.bind(summaryView)
                statsBinding.bindSecurities(securityModel)
                statsBinding.bindSecValue(secValueModel)
            }

            2 -> {
                summaryView = this.getLayoutInflater().inflate(Layouts.four_row_panel, null)
                val fourRowBinding: FourRowPanelBinding = FourRowPanelBinding.bind(summaryView)
                fourRowBinding.bindSecurities(securityModel)
                fourRowBinding.bindSecValue(secValueModel)
            }

            3, 4, 9 -> summaryView = View(this)
            else -> summaryView = View(this)
        }
        // The binding model is set whatever the security type.
        binding.setModel(securityModel)
        // Called once from onCreate, so the summary built from the intent model is not rebuilt
        // after a refetch.
        binding.container.addView(summaryView)
    }

    private fun cancelLoadingDialog() {
        val dialog = this.findLoadingDialog()
        // Called before dismissal in every closing path, so callbacks the dialog still holds do
        // not run afterwards.
        dialog?.cancelPendingCallbacks()
    }

    /** A failed request closes the loading dialog as a finished one does. */
    private fun onLoadFailed(error: Throwable) {
        // The error is not otherwise reported; only the dialog is closed and orientation unlocked.
        cancelLoadingDialog()
        dismissLoadingDialog()
    }

    private fun loadChartData() {
        // Values are folded into a TreeMap keyed by date string, so a repeated date keeps its last
        // value and keys sort in natural String order.
        val dataPoints = RxObservable.fromIterable(securityValuesModel.values)
        val valuesMap = dataPoints.reduce(TreeMap(), BiFunction { map: TreeMap<String, Long>, model: SecurityValuesModel.SecurityValueModel ->
            map.put(model.date, model.value)
            map
        }).toObservable().cache()

        // Seeded with today's date, this keeps the earlier of the two dates at each step. With
        // values dated 10 and 20 days ago it yields the 20-days-ago date; with no values it yields
        // today.
        val minDate = RxObservable.fromIterable(securityValuesModel.values)
            .reduce(
                DateUtils.formatDate(Date().getTime()),
                BiFunction { currentMin: String, model: SecurityValuesModel.SecurityValueModel ->
                    val modelTime = DateUtils.toMillis(model.date)
                    val minTime = DateUtils.toMillis(currentMin)
                    // On equal times the model's date string replaces the current one.
                    if (minTime < modelTime) currentMin else model.date
                })

        val labels: RxObservable<ArrayList<String>>
        val entrySeries: RxObservable<ArrayList<Entry>>
        // The whole-history chart starts at the oldest value, while the other tabs start at the
        // displayed period start rather than the earlier fetch start.
        if (periodType == PeriodType.TOTAL) {
            // The whole history starts at the oldest recorded date
            labels = minDate.toObservable()
                .flatMap { startDate: String ->
                    ChartHelper.mapToDateLabels(
                        valuesMap,
                        getString(Strings.chart_label_date_format),
                        startDate,
                        currentDateString()
                    )
                }
            // minDate is a Single without caching, so each of the two toObservable subscriptions
            // repeats the reduce.
            entrySeries = minDate.toObservable().flatMap { startDate: String ->
                ChartHelper.mapToDateSeries(
                    valuesMap,
                    getString(Strings.date_format),
                    startDate
                )
            }
        } else {
            labels = ChartHelper.mapToDateLabels(
                valuesMap,
                getString(Strings.chart_label_date_format),
                getPeriodStartDate(),
                currentDateString()
            )
            entrySeries = ChartHelper.mapToDateSeries(
                valuesMap,
                getString(Strings.date_format),
                getPeriodStartDate()
            )
        }
        // zip pairs the first label list with the first entry list. The work runs on the IO
        // scheduler, and cache() lets later subscribers reuse the result.
        val merged = RxObservable.zip(labels, entrySeries,
            BiFunction { labelList: ArrayList<String>, entryList: ArrayList<Entry> -> Pair(labelList, entryList) })
            .subscribeOn(IoScheduler.io())
            .cache()

        // Kept in the companion, so it outlives a recreated activity until onDestroy clears it.
        pendingRequest = merged
        merged.observeOn(MainThreadSchedulers.mainThread())
            .subscribe({ chartData: Pair<ArrayList<String>, ArrayList<Entry>> ->
                val chart: LineChart = binding.chart
                ChartHelper.styleLineChart(this, chart, true)
                val valuesList = chartData.second
                // Zero counts as unset here. For points 5, 3 and 8 the loop yields 3; with no
                // points minValue stays 0.
                var minValue = 0f
                for (item in valuesList) {
                    if (minValue == 0f || item.y < minValue) {
                        minValue = item.y
                    }
                }
                // An empty series uses zero as its maximum.
                val maxValue = valuesList.maxOfOrNull { it.y } ?: 0f
                // Bounds are truncated toward zero, so 3.9 becomes 3.
                ChartHelper.setupLineChartData(
                    this,
                    chart, chartData.first, chartData.second, minValue.toLong(), maxValue.toLong()
                )
                // The dialog closes only after the chart is drawn.
                this.cancelLoadingDialog()
                this.dismissLoadingDialog()
            }, ::onLoadFailed)
            .apply { disposables.add(this) }
    }

    override fun onCancel() {
        // clear() rather than dispose() keeps the group usable for the fetch that selectPeriod
        // starts below.
        disposables.clear()
        cancelLoadingDialog()
        dismissLoadingDialog()

        // Cancelling falls back to the free one-month tab, saves it, and refetches that range.
        periodType = PeriodType.CURRENT
        StorageSettingRepositoryProvider.get(this).saveLastTransitionTab(periodType)
        selectPeriod(periodType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.from(AppContextHolder).log("D/SecuritiesUnitDetailActivity onCreate")
        super.onCreate(savedInstanceState)

        InsetsUtils.enableEdgeToEdge(this)

        binding = ChartBinding.inflate(getLayoutInflater())
        setContentView(binding.root)

        analyticsService =
            FirebaseAnalyticsService(Firebase.analytics)
        analyticsService.trackAccountDetailSecuritiesBrandName()

        val zaimApplication = getApplication() as ZaimApplication
        // Prepared before the repositories below, which use the application's API client.
        zaimApplication.prepare()

        if (!AccountSync.isInitialized()) {
            AccountSync.init(this)
        }

        var model: SecurityValuesModel? = null
        // From API 33 the typed getSerializableExtra is used; older versions read untyped and
        // check the type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            model = intent.getSerializableExtra(
                SVMODEL_EXTRA,
                SecurityValuesModel::class.java
            )
        } else {
            val serialized = intent.getSerializableExtra(SVMODEL_EXTRA)
            if (serialized is SecurityValuesModel) {
                model = serialized
            }
        }
        // Throws IllegalArgumentException when the extra is absent, so the activity must be
        // started with an intent that carries the model, such as one built by createIntent.
        requireNotNull(model) { "SecurityValuesModel is missing." }
        securityValuesModel = model

        // Check premium status
        isPremium = UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium
        // Restores the tab last saved by selectPeriod or onCancel.
        periodType = StorageSettingRepositoryProvider.get(this).getLastTransitionTab()

        // The summary is built from the intent model before any fetch completes.
        addSummaryView()
        setupClickListeners()
        setupToolbar()
        setupInsets()

        // A saved premium tab is overridden for non-premium users, and selectPeriod then saves
        // CURRENT.
        if (!isPremium) {
            periodType = PeriodType.CURRENT
        }
        // Triggers the first fetch and chart load.
        selectPeriod(periodType)
    }

    override fun onDestroy() {
        // Disposing stops any in-flight fetch or chart subscription, so no callback touches the
        // destroyed views.
        disposables.dispose()

        // The cached request survives a rotation-driven recreation and is released on any other
        // destroy.
        if (!ConfigChangeUtil.isActivityOrientationChanging(this)) {
            pendingRequest = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Closes the dialog and unlocks orientation; subscriptions keep running until destroy.
        dismissLoadingDialog()
    }

    companion object {
        private const val SVMODEL_EXTRA = "security_values_model"

        /**
         * Colour resource id, resolved into a colour in selectPeriod.
         */
        private val inactiveColor: Int = Colors.inactive_tab_text

        private const val PERIOD_CURRENT_DAYS = 30
        /**
         * The fetch windows add margins to the displayed periods: 10 extra days, 1 extra month and
         * 1 extra year.
         */
        private const val FETCH_CURRENT_DAYS = PERIOD_CURRENT_DAYS + 10

        private const val PERIOD_MONTHS_6 = 6
        private const val FETCH_MONTHS_6 = PERIOD_MONTHS_6 + 1

        private const val PERIOD_YEARS_1 = 1
        private const val FETCH_YEARS_1 = PERIOD_YEARS_1 + 1

        /**
         * Used as the start date for TOTAL without passing through the date format.
         */
        private const val DATE_FETCH_ALL = "1970-01-01"

        /**
         * The fragment tag shared by showLoadingDialog and findLoadingDialog.
         */
        private const val NEW_TAG = "loading_dialog_tag"

        // Cached chart request, released on destroy unless the activity is being recreated
        private var pendingRequest: RxObservable<*>? = null

        /**
         * Puts the model as a Serializable extra under the same key that onCreate reads back.
         */
        fun createIntent(
            context: Context,
            model: SecurityValuesModel
        ): Intent {
            val intent = Intent(context, SecuritiesUnitDetailActivity::class.java)
            intent.putExtra(SVMODEL_EXTRA, model)
            return intent
        }
    }
}
