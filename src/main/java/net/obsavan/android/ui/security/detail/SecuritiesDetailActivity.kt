/*
 * Reads the account id, title and premium flag in onCreate, then loads the 30-day period. Each
 * load fetches the account's security values on an IO thread, from a start date to today. It sums
 * the values per day for the chart, totals value and profit, and hands the result to the adapter
 * together with the period. The adapter calls back for security taps, period tabs, chart scroll
 * locking and the premium button. For users who are not premium, any tab other than 30 days opens
 * the purchase screen instead of loading.
 */
package net.obsavan.android.ui.security.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import com.github.mikephil.charting.data.Entry
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.security.detail.unit.SecuritiesUnitDetailActivity
import org.joda.time.DateTime

/**
 * One securities account (SecuritiesDetailAdapter): its value over the chosen period as a chart,
 * each security with its value, and the total with its profit. Periods longer than 30 days are
 * for premium users.
 */
class SecuritiesDetailActivity : BaseActivity(), SecuritiesDetailAdapter.OnSecuritiesClickListener {

    /**
     * load maps each value to the start date of the fetch; only PERIOD_TYPE_30_DAYS is open to
     * users who are not premium.
     */
    enum class PeriodType { PERIOD_TYPE_30_DAYS, PERIOD_TYPE_HALF_YEAR, PERIOD_TYPE_YEAR, PERIOD_TYPE_ALL }

    companion object {
        private const val EXTRA_ONLINE_ACCOUNT_ID = "online_account_id"
        private const val EXTRA_ICON_COLOR = "icon_color"

        fun newIntent(context: Context, onlineAccountId: Long, accountName: String?, iconColor: Int): Intent =
            Intent(context, SecuritiesDetailActivity::class.java)
                .putExtra(EXTRA_ONLINE_ACCOUNT_ID, onlineAccountId)
                .putExtra(Intent.EXTRA_TITLE, accountName)
                .putExtra(EXTRA_ICON_COLOR, iconColor)
    }

    private lateinit var adapter: SecuritiesDetailAdapter
    private lateinit var list: RecyclerView
    /**
     * Stays -1 when the extra is missing, and the fetch is still made with it.
     */
    private var onlineAccountId = -1L
    private var isPremium = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_securities_detail_host)
        title = intent.getStringExtra(Intent.EXTRA_TITLE)
        onlineAccountId = intent.getLongExtra(EXTRA_ONLINE_ACCOUNT_ID, -1L)
        // Any exception while reading the current user counts as not premium.
        isPremium = runCatching { UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium }.getOrDefault(false)
        // The adapter switches periods and hides the lock marks when its flag is set: a premium user.
        adapter = SecuritiesDetailAdapter(this, isPremium, this)
        list = findViewById(R.id.securities_detail_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        load(PeriodType.PERIOD_TYPE_30_DAYS)
    }

    private fun load(periodType: PeriodType) {
        val now = DateTime.now()
        val start = when (periodType) {
            PeriodType.PERIOD_TYPE_30_DAYS -> now.minusDays(30).toString("yyyy-MM-dd")
            PeriodType.PERIOD_TYPE_HALF_YEAR -> now.minusMonths(6).toString("yyyy-MM-dd")
            PeriodType.PERIOD_TYPE_YEAR -> now.minusYears(1).toString("yyyy-MM-dd")
            // A fixed epoch date, so every stored value falls after the start.
            PeriodType.PERIOD_TYPE_ALL -> "1970-01-01"
        }
        val app = application as ZaimApplication
        lifecycleScope.launch {
            val values = withContext(Dispatchers.IO) {
                runCatching {
                    // blockingGet waits on the IO dispatcher's thread; any error becomes null
                    // through getOrNull, which shows the load error toast.
                    SecurityRepositoryHolder.getRepository(app, app.getUserId())
                        .fetchSecuritiesValues(onlineAccountId, start, now.toString("yyyy-MM-dd")).blockingGet()
                }.getOrNull()
            }
            if (values == null) {
                Toast.makeText(this@SecuritiesDetailActivity, R.string.securities_detail_load_error, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The chart sums every security's value of a day.
            val byDate = TreeMap<String, Long>()
            // Values of two securities on the same day, 100 and 50, add up to 150 under that day's
            // key; yyyy-MM-dd keys sort as text in calendar order, so the TreeMap keeps the days
            // in order.
            values.flatMap { it.values }.forEach { byDate[it.date] = (byDate[it.date] ?: 0L) + it.value }
            // X positions are indices into the sorted days, not day offsets, so gaps between days
            // are drawn as equal steps.
            val entries = byDate.values.mapIndexed { i, amount -> Entry(i.toFloat(), amount.toFloat()) }
            adapter.setData(
                SecuritiesDetailAdapter.SecuritiesDetailData(
                    listData = values,
                    total = values.sumOf { it.value },
                    profit = values.sumOf { it.profit?.toDoubleOrNull()?.toLong() ?: 0L },
                    xVals = byDate.keys.toList(),
                    yVals = entries.ifEmpty { listOf(Entry(0f, 0f)) },
                ),
                periodType,
            )
        }
    }

    override fun onSecuritiesClick(securities: SecurityValuesModel) {
        startActivity(SecuritiesUnitDetailActivity.createIntent(this, securities))
    }

    override fun onPeriodTabClick(periodType: PeriodType) {
        if (!isPremium && periodType != PeriodType.PERIOD_TYPE_30_DAYS) {
            startActivity(BillingPremiumActivity.createIntent(this, "account_transition"))
        } else {
            load(periodType)
        }
    }

    override fun onLockScroll(isLock: Boolean) {
        // While the adapter reports a lock, the list does not take the touch, so dragging the
        // chart sideways does not scroll the list.
        list.requestDisallowInterceptTouchEvent(isLock)
    }

    override fun onPremiumButtonClick() {
        startActivity(BillingPremiumActivity.createIntent(this, "account_transition"))
    }
}
