package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.onlineaccount.answer.ComparePeriodFragment
import app.preferences.DateUtils
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.viewmodel.AnalyzeInformationEvent
import net.obsavan.android.viewmodel.AnalyzeInformationViewModel
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The totals of a history filter (category, genre, account or mode) by period: the compare-period
 * page (CONTAIN: ComparePeriodFragment, its bar chart and list of the periods before the filter's
 * start) or the last twelve months (TRANSITION). Where the filtered account
 * (or, without one, any account) is an online account, a button asks its bank for new records.
 */
class AnalyzeInformationActivity : BaseActivity() {

    enum class Type { CONTAIN, TRANSITION }

    private val viewModel: AnalyzeInformationViewModel by viewModels { AnalyzeInformationViewModel.factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getBundleExtra(KEY_PARAMS) ?: Bundle()
        val type = intent.getSerializableExtra(KEY_TYPE) as? Type ?: Type.TRANSITION
        title = getString(
            if (type == Type.CONTAIN) R.string.analyze_information_contain_title
            else R.string.analyze_information_transition_title
        )
        val content: View = if (type == Type.CONTAIN) {
            FrameLayout(this).apply { id = R.id.fragment_container }
        } else {
            ListView(this).apply {
                adapter = ArrayAdapter(this@AnalyzeInformationActivity, android.R.layout.simple_list_item_1, monthlyTotals(params, type))
            }
        }
        val update = Button(this).apply {
            id = R.id.analyze_information_update
            setText(R.string.analyze_information_update)
            visibility = View.GONE
            setOnClickListener { viewModel.refreshOnlineAccounts() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(update)
            addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        })
        if (type == Type.CONTAIN && savedInstanceState == null) {
            // The filter's type (-1 a category or genre, 0 payment, 1 income, 2 balance), period
            // and start as the analysis and history screens put them.
            val fragment = ComparePeriodFragment.newInstance(
                params.getInt("type", -1),
                params.getLong("category_id", 0),
                params.getLong("genre_id", 0),
                params.getString("start_date") ?: DateTime.now().toString("yyyy-MM-dd"),
                params.getString("period") ?: "month",
                params.getString("mode")
            )
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }

        viewModel.startSync((application as ZaimApplication).userId, true, params.getLong("from_account_id", 0))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        update.visibility = if (state.isShowUpdateButton) View.VISIBLE else View.GONE
                        update.isEnabled = !state.isLoading
                    }
                }
                viewModel.events.collect { events -> events.forEach(::handle) }
            }
        }
    }

    private fun handle(event: AnalyzeInformationEvent) {
        when (event) {
            AnalyzeInformationEvent.RefreshCompleted ->
                Toast.makeText(this, R.string.analyze_information_updated, Toast.LENGTH_SHORT).show()
            AnalyzeInformationEvent.FetchFailed ->
                Toast.makeText(this, R.string.analyze_information_update_failed, Toast.LENGTH_SHORT).show()
            is AnalyzeInformationEvent.ProxyFetched ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.proxy.url)))
        }
        viewModel.consumeEvent(event)
    }

    /** One "yyyy/MM  amount" row per month, newest first. */
    private fun monthlyTotals(params: Bundle, type: Type): List<String> {
        val app = application as ZaimApplication
        val repository = MoneyRepositoryProvider.get(this, app.userId)
        val categoryId = params.getLong("category_id", 0)
        val genreId = params.getLong("genre_id", 0)
        val accountId = params.getLong("from_account_id", 0)
        val mode = params.getString("mode").takeUnless { it.isNullOrEmpty() } ?: "payment"
        val months = if (type == Type.CONTAIN) 2 else 12
        val now = DateTime.now()
        return (0 until months).map { i ->
            val month = now.minusMonths(i)
            val start = DateUtils.toMillis(
                DateUtils.periodStart(this, month.year, month.monthOfYear).toString("yyyy-MM-dd")
            )
            val end = DateUtils.toMillis(
                DateUtils.periodEnd(this, month.year, month.monthOfYear).toString("yyyy-MM-dd")
            )
            val total = when {
                genreId > 0 -> repository.getTotalAmountByGenreId(genreId, start, end, CALC_FLAG)
                categoryId > 0 -> repository.getTotalAmountByCategoryIds(listOf(categoryId), start, end, CALC_FLAG)
                accountId > 0 -> repository.getTotalAmountByFromAccountId(accountId, start, end, CALC_FLAG, arrayOf())
                else -> repository.getTotalAmountDeprecated(start, end, mode, CALC_FLAG)
            }
            getString(R.string.analyze_information_row, month.toString("yyyy/MM"), total.toLong())
        }
    }

    companion object {
        private const val KEY_PARAMS = "params"
        private const val KEY_TYPE = "type"

        /** The calc flag filter the budget screens pass for the totals. */
        private const val CALC_FLAG = 3

        @JvmStatic
        fun createIntent(context: Context?, params: Bundle, type: Type): Intent =
            Intent(context, AnalyzeInformationActivity::class.java)
                .putExtra(KEY_PARAMS, params)
                .putExtra(KEY_TYPE, type)
    }
}
