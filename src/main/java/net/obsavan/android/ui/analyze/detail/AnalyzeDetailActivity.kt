/*
 * Opens the filtered analysis for one category. The filter bundle, period label, period type and
 * analysis type given to createIntent or newIntent travel as extras and are handed to
 * AnalyzeFilteredFragment, with the category's name as the screen title.
 */
package net.obsavan.android.ui.analyze.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.obsavan.android.activity.BaseActivity
import org.joda.time.DateTime
import res.R

/**
 * The analysis detail of one category: the category's genres for the period the analysis showed
 * (AnalyzeFilteredFragment with the filter, period type and period label it was opened with).
 */
class AnalyzeDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // A missing filter gives an empty bundle, which means no title and category id 0.
        val filter = intent.getBundleExtra("filter") ?: Bundle()
        title = filter.getString("category_name")
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            // Missing extras fall back to an empty label, the month period type and an empty
            // analysis type.
            val fragment = AnalyzeFilteredFragment.newInstance(
                filter,
                filter.getLong("category_id"),
                intent.getStringExtra("date_string") ?: "",
                intent.getStringExtra("period_type") ?: "month",
                intent.getStringExtra("analyze_type") ?: ""
            )
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    companion object {
        fun createIntent(
            context: Context?,
            params: Bundle,
            id: Long,
            categoryName: String,
            dateString: String,
            periodType: String,
            analyzeType: String
        ): Intent {
            // The caller's params bundle gets the category id and name written into it and is then
            // sent as the filter.
            params.putLong("category_id", id)
            params.putString("category_name", categoryName)
            return Intent(context, AnalyzeDetailActivity::class.java)
                .putExtra("filter", params)
                .putExtra("period_type", periodType)
                .putExtra("date_string", dateString)
                .putExtra("analyze_type", analyzeType)
        }

        /** The category's detail for the current calendar month. */
        fun newIntent(context: Context?, categoryId: Long, categoryName: String): Intent {
            val now = DateTime.now()
            // The filter covers the first to the last day of the current month as yyyy-MM-dd, with
            // yyyy-MM as the period label and an empty analysis type.
            val params = Bundle().apply {
                putString("period", "month")
                putString("start_date", now.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"))
                putString("end_date", now.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"))
            }
            return createIntent(context, params, categoryId, categoryName, now.toString("yyyy-MM"), "month", "")
        }
    }
}
