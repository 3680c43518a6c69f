package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.onlineaccount.answer.ComparePeriodFragment
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.balance.transition.BalanceTransitionFragment
import net.obsavan.android.viewmodel.AnalyzeInformationEvent
import net.obsavan.android.viewmodel.AnalyzeInformationViewModel
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The totals of a history filter (category, genre, account or mode) by period: the compare-period
 * page (CONTAIN: ComparePeriodFragment, its bar chart and list of the periods before the filter's
 * start) or the balance by date of the account, 0 for all (TRANSITION: BalanceTransitionFragment).
 * Where the filtered account (or, without one, any account) is an online account, a button asks its
 * bank for new records.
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
        val content: View = FrameLayout(this).apply { id = R.id.fragment_container }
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
        } else if (savedInstanceState == null) {
            // The balance by date of the account the history or balance tab names (0: all accounts).
            val fragment = BalanceTransitionFragment.newInstance(params.getLong("from_account_id", 0))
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

    companion object {
        private const val KEY_PARAMS = "params"
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun createIntent(context: Context?, params: Bundle, type: Type): Intent =
            Intent(context, AnalyzeInformationActivity::class.java)
                .putExtra(KEY_PARAMS, params)
                .putExtra(KEY_TYPE, type)
    }
}
