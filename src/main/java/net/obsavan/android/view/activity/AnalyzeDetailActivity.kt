/*
 * Shows one category's analysis in detail: it reads a "filter" bundle plus date, period-type and
 * analyze-type strings from the launching intent and hosts an AnalyzeFragment built from them.
 * Period state lives in a PeriodViewModel taken from the application object, so it is shared
 * beyond this screen. The activity observes that model to update the period button and label, and
 * pushes each newly selected period's range into visible PeriodAwareFragment instances.
 * createIntent packs exactly the extras that showAnalyzeFragment, setupToolbar and
 * setupSelectInputButton read back.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.databinding.ActivityAnalyzeDetailBinding
import net.obsavan.android.extension.observeNonNull
import net.obsavan.android.helper.AnalyticsLogger
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.view.fragment.AnalyzeFragment
import net.obsavan.android.view.fragment.AnalyzeGraphFragment
import net.obsavan.android.view.fragment.AnalyzeListFragment
import net.obsavan.android.view.fragment.PeriodAwareFragment
import net.obsavan.android.viewmodel.PeriodViewModel

class AnalyzeDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityAnalyzeDetailBinding
    private lateinit var periodViewModel: PeriodViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/AnalyzeDetailActivity onCreate")
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_analyze_detail)
        // observeViewModel runs first because it assigns the lateinit periodViewModel that the
        // period button and navigation listeners use.
        observeViewModel()
        setupToolbar()
        setupPeriodButton()
        setupPeriodNavigation()
        showAnalyzeFragment()
        setupSelectInputButton()
    }

    private fun setupPeriodButton() {
        binding.periodButton.setOnClickListener { view ->
            AnalyticsLogger.logPeriodButtonClicked(analytics)
            val popup = PopupMenu(this, view)
            popup.menuInflater.inflate(R.menu.menu_period, popup.menu)
            popup.show()
            // Returning true marks every item as handled, including ids not matched by the when.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_item_month -> {
                        AnalyticsLogger.logPeriodMonthSelected(analytics)
                        periodViewModel.setPeriodType("month")
                    }
                    R.id.menu_item_week -> {
                        AnalyticsLogger.logPeriodWeekSelected(analytics)
                        periodViewModel.setPeriodType("week")
                    }
                    R.id.menu_item_year -> {
                        AnalyticsLogger.logPeriodYearSelected(analytics)
                        periodViewModel.setPeriodType("year")
                    }
                }
                true
            }
        }
    }

    private fun setupSelectInputButton() {
        binding.selectInputMethodButton.setOnClickListener {
            val extras = intent.extras
            val bundle = extras?.getBundle("filter")
            // Falls back to 0L when there is no filter bundle; Bundle.getLong also returns 0 when
            // the key is absent.
            val categoryId = bundle?.getLong("category_id") ?: 0L
            val intent = SelectInputMethodActivity.createIntent(this, categoryId)
            startActivity(intent)
        }
    }

    private fun showAnalyzeFragment() {
        // Each missing extra returns early, which leaves main_contents empty and logs no detail
        // view.
        val extras = intent.extras ?: return
        val filterBundle = extras.getBundle("filter") ?: return
        val categoryId = filterBundle.getLong("category_id")
        val date = extras.getString("date_string") ?: return
        val periodType = extras.getString("period_type") ?: return
        val type = extras.getString("analyze_type") ?: return

        val fragment =
            AnalyzeFragment.newInstance(filterBundle, categoryId, date, periodType, type)
        supportFragmentManager.beginTransaction().replace(R.id.main_contents, fragment).commit()

        // The analyze type is matched against fragment simple class names; any other value still
        // shows the fragment but logs nothing.
        if (type == AnalyzeListFragment::class.java.simpleName) {
            AnalyticsLogger.logAnalyzeListDetailView(analytics, categoryId)
        } else if (type == AnalyzeGraphFragment::class.java.simpleName) {
            AnalyticsLogger.logAnalyzeGraphDetailView(analytics, categoryId)
        }
    }

    private fun setupPeriodNavigation() {
        val periodLayout = binding.periodNavigation
        periodLayout.previousButton.setOnClickListener {
            periodViewModel.previousPeriod()
        }
        periodLayout.nextButton.setOnClickListener {
            periodViewModel.nextPeriod()
        }
    }

    private fun observeViewModel() {
        val app = application as ZaimApplication
        periodViewModel = app.periodViewModel

        // A new period type re-resolves the period at the current index
        periodViewModel.periodType.observeNonNull(this) {
            // With no index yet, setPeriod receives null rather than a resolved period text.
            val idx = periodViewModel.periodIndex.value
            val period = idx?.let { index -> periodViewModel.periodTextAt(index) }
            periodViewModel.setPeriod(period)
            periodViewModel.refreshPeriod()
        }

        periodViewModel.periodText.observeNonNull(this) {
            binding.periodButton.text = it
        }

        // Index changes are ignored unless canSelectPeriod is exactly true, and the bound check
        // keeps periodTextAt within 0 until periodCount.
        periodViewModel.periodIndex.observeNonNull(this) { index ->
            if (periodViewModel.canSelectPeriod.value == true &&
                index < periodViewModel.periodCount
            ) {
                val location = periodViewModel.periodTextAt(index)
                applyPeriodToFragments(location)
            }
        }
        periodViewModel.periodLabel.observeNonNull(this) {
            binding.periodNavigation.periodLabelText.text = it
        }
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        // Unlike showAnalyzeFragment, this requires the filter extra; the title comes from the
        // category_name that createIntent stores inside it.
        toolbar.title = intent.getBundleExtra("filter")!!
            .getString("category_name")
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun applyPeriodToFragments(period: String) {
        periodViewModel.setSelectedPeriod(period)
        // The selected period is stored even when no range is found, in which case no fragment is
        // updated.
        val range = periodViewModel.findPeriodRange(period) ?: return
        for (fragment in supportFragmentManager.fragments) {
            // Only fragments currently visible receive the range; hidden ones keep whatever period
            // they last got.
            if (fragment != null && fragment.isVisible && fragment is PeriodAwareFragment) {
                fragment.updatePeriodRange(
                    range.first, range.second,
                    periodViewModel.periodType.value
                )
                // Both calls pass the current period type, which may be null if the model has not
                // emitted one yet.
                fragment.updateDate(periodViewModel.periodType.value, period)
            }
        }
    }

    companion object IntentBuilder {
        fun createIntent(
            context: Context?,
            params: Bundle,
            id: Long,
            categoryName: String,
            dateString: String,
            periodType: String,
            analyzeType: String
        ): Intent {
            // Writes the id and name into the caller's params bundle itself, which is then nested
            // under "filter" and read back from there.
            params.putLong("category_id", id)
            params.putString("category_name", categoryName)

            val extras = Bundle()
            extras.putBundle("filter", params)
            extras.putString("period_type", periodType)
            extras.putString("date_string", dateString)
            extras.putString("analyze_type", analyzeType)

            val intent = Intent(context, AnalyzeDetailActivity::class.java)
            intent.putExtras(extras)
            return intent
        }
    }
}
