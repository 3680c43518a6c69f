/*
 * Feeds a RecyclerView that shows the detail of a set of securities. Row 0 is a card with the
 * value chart and period tabs, row 1 is a static header, then comes one row per security, and a
 * summary row is last. Nothing is shown until setData stores the data and the chosen period and
 * redraws every row. Each holder's bind takes lambdas that bindItemHolder wires to the listener.
 * Taps on tabs and security rows, and touches on the chart, go back to the caller, while taps on
 * gated tabs open the premium screen from here.
 */
package net.obsavan.android.ui.security.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import app.money.CurrencyFormatter
import app.binding.ChartCardBinding
import app.binding.DetailRowBinding
import app.binding.GroupFragmentBinding
import app.binding.TextItemBinding
import app.binding.period30DaysTab
import app.binding.period30DaysTouchArea
import app.binding.periodAllLockMark
import app.binding.periodAllTab
import app.binding.periodAllTouchArea
import app.binding.periodHalfYearLockMark
import app.binding.periodHalfYearTab
import app.binding.periodHalfYearTouchArea
import app.binding.periodYearLockMark
import app.binding.periodYearTab
import app.binding.periodYearTouchArea
import app.storage.ChartHelper
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import portfolio.SecurityValueMapper
import res.R

class SecuritiesDetailAdapter(
    private val context: Context,
    private val isLocked: Boolean,
    private val listener: OnSecuritiesClickListener
) : RecyclerView.Adapter<SecuritiesDetailAdapter.BaseViewHolder>() {

    /**
     * Null until setData is first called. While it is null the adapter reports zero rows and every
     * bind returns early.
     */
    private var data: SecuritiesDetailData? = null
    /**
     * The period whose tab is highlighted; setData replaces it together with data.
     */
    private var periodType: SecuritiesDetailActivity.PeriodType = SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_30_DAYS

    /**
     * total and profit are shown in the chart title and the summary row. xVals and yVals feed the
     * chart, and yVals must not be empty because the chart bind takes its maximum.
     */
    data class SecuritiesDetailData(
        val listData: List<SecurityValuesModel>,
        val total: Long,
        val profit: Long,
        val xVals: List<String>,
        val yVals: List<Entry>
    )

    /**
     * Callbacks implemented by the screen. onLockScroll receives true while a finger is down or
     * moving on the chart, and false when it lifts or the gesture is cancelled.
     */
    interface OnSecuritiesClickListener {
        fun onSecuritiesClick(securities: SecurityValuesModel)
        fun onPeriodTabClick(periodType: SecuritiesDetailActivity.PeriodType)
        fun onLockScroll(isLock: Boolean)
        fun onPremiumButtonClick()
    }

    sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds the chart card. The tab views live in an included card layout, and the getters only
     * shorten those paths.
     */
    private class PeriodTabsViewHolder(
        private val binding: ChartCardBinding
    ) : BaseViewHolder(binding.root) {

        fun getPeriod30DaysTouchArea(): RelativeLayout = binding.includedCard.period30DaysTouchArea
        fun getPeriod30DaysTab(): TextView = binding.includedCard.period30DaysTab
        fun getPeriodHalfYearTouchArea(): RelativeLayout = binding.includedCard.periodHalfYearTouchArea
        fun getPeriodHalfYearTab(): TextView = binding.includedCard.periodHalfYearTab
        fun getPeriodHalfYearLockMark(): ImageView = binding.includedCard.periodHalfYearLockMark
        fun getPeriodYearTouchArea(): RelativeLayout = binding.includedCard.periodYearTouchArea
        fun getPeriodYearTab(): TextView = binding.includedCard.periodYearTab
        fun getPeriodYearLockMark(): ImageView = binding.includedCard.periodYearLockMark
        fun getPeriodAllTouchArea(): RelativeLayout = binding.includedCard.periodAllTouchArea
        fun getPeriodAllTab(): TextView = binding.includedCard.periodAllTab
        fun getPeriodAllLockMark(): ImageView = binding.includedCard.periodAllLockMark
        fun getLineChart(): LineChart = binding.chart

        /**
         * Clears the highlight from all four tabs first and then marks one, so switching periods
         * never leaves two tabs selected.
         */
        private fun updateTabs(type: SecuritiesDetailActivity.PeriodType, context: Context) {
            val unselectedColor = ContextCompat.getColor(context, SECURITIES_DETAIL_UNSELECTED_TEXT_COLOR)
            
            // すべてのタブの文字色を変更
            getPeriod30DaysTab().setTextColor(unselectedColor)
            getPeriodHalfYearTab().setTextColor(unselectedColor)
            getPeriodYearTab().setTextColor(unselectedColor)
            getPeriodAllTab().setTextColor(unselectedColor)

            // すべてのタッチエリアのisSelectedを変更
            getPeriod30DaysTouchArea().isSelected = false
            getPeriodHalfYearTouchArea().isSelected = false
            getPeriodYearTouchArea().isSelected = false
            getPeriodAllTouchArea().isSelected = false

            // 選択されたタブのUIを変更
            when (type) {
                SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_30_DAYS -> {
                    getPeriod30DaysTab().setTextColor(Color.WHITE)
                    getPeriod30DaysTouchArea().isSelected = true
                }
                SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_HALF_YEAR -> {
                    getPeriodHalfYearTab().setTextColor(Color.WHITE)
                    getPeriodHalfYearTouchArea().isSelected = true
                }
                SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_YEAR -> {
                    getPeriodYearTab().setTextColor(Color.WHITE)
                    getPeriodYearTouchArea().isSelected = true
                }
                SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_ALL -> {
                    getPeriodAllTab().setTextColor(Color.WHITE)
                    getPeriodAllTouchArea().isSelected = true
                }
                else -> {
                    // 初期値は30日
                    getPeriod30DaysTab().setTextColor(Color.WHITE)
                    getPeriod30DaysTouchArea().isSelected = true
                }
            }
        }

        /**
         * Draws the title, chart and tabs for the current data. It sets the touch and click
         * listeners anew on each call, replacing any set by an earlier bind of this holder.
         */
        fun bind(
            isLocked: Boolean,
            data: SecuritiesDetailData?,
            periodType: SecuritiesDetailActivity.PeriodType,
            onPeriodTabClicked: (SecuritiesDetailActivity.PeriodType) -> Unit,
            onLockButtonClicked: () -> Unit,
            onLockScroll: (Boolean) -> Unit
        ) {
            data ?: return
            val context = binding.root.context
            val currencyFormatter = CurrencyFormatter.getInstance(context)

            binding.title.text = currencyFormatter.formatWithSymbolScaled(data.total.toDouble())

            val lineChart = ChartHelper.styleLineChart(context, getLineChart(), true)

            // Reports touch state so the caller can stop the surrounding list from scrolling while
            // the user drags across the chart. Returning false lets the chart still handle the
            // gesture itself.
            lineChart.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> onLockScroll(true)
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> onLockScroll(false)
                }
                false
            }

            // 0 is treated as "not set yet" while looking for the smallest y value
            var yMin = 0f
            // Example: y values 5, 3 and 8 give yMin 3. A first value of 0 is overwritten by the
            // next value.
            for (entry in data.yVals) {
                if (yMin == 0f || entry.y < yMin) {
                    yMin = entry.y
                }
            }
            // maxBy throws on an empty list, so yVals needs at least one entry here.
            val yMax = data.yVals.maxBy { it.y }.y

            ChartHelper.setupLineChartData(
                context,
                lineChart,
                data.xVals,
                data.yVals,
                yMin.toLong(),
                yMax.toLong()
            )
            
            updateTabs(periodType, context)

            getPeriod30DaysTouchArea().setOnClickListener {
                onPeriodTabClicked(SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_30_DAYS)
            }
            // With isLocked true, the half-year, year and all tabs report their period and their
            // lock marks are hidden. With it false, a tap opens the premium screen instead and the
            // marks are shown. The 30-day tab always reports its period.
            getPeriodHalfYearTouchArea().setOnClickListener {
                if (isLocked) {
                    onPeriodTabClicked(SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_HALF_YEAR)
                } else {
                    onLockButtonClicked()
                }
            }
            getPeriodHalfYearLockMark().visibility = if (isLocked) View.GONE else View.VISIBLE
            getPeriodYearTouchArea().setOnClickListener {
                if (isLocked) {
                    onPeriodTabClicked(SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_YEAR)
                } else {
                    onLockButtonClicked()
                }
            }
            getPeriodYearLockMark().visibility = if (isLocked) View.GONE else View.VISIBLE
            getPeriodAllTouchArea().setOnClickListener {
                if (isLocked) {
                    onPeriodTabClicked(SecuritiesDetailActivity.PeriodType.PERIOD_TYPE_ALL)
                } else {
                    onLockButtonClicked()
                }
            }
            getPeriodAllLockMark().visibility = if (isLocked) View.GONE else View.VISIBLE
        }
    }

    private class SecuritiesItemViewHolder(
        private val binding: GroupFragmentBinding
    ) : BaseViewHolder(binding.root) {
        fun bind(
            data: SecuritiesDetailData?,
            position: Int,
            onSecuritiesClicked: (SecurityValuesModel) -> Unit
        ) {
            data ?: return
            // Positions 0 and 1 are the chart card and the header, so position 2 maps to
            // listData[0]. For example, with 4 securities, positions 2 to 5 read indices 0 to 3.
            val item = data.listData[position - 2]
            val row = SecurityValueMapper.toProfitRow(item)
            binding.model = row
            // Applies the new model at once, so the row is filled before it is drawn rather than
            // on a later frame.
            binding.executePendingBindings()
            binding.root.setOnClickListener {
                onSecuritiesClicked(item)
            }
        }
    }

    /**
     * Its content comes entirely from the layout, so bindItemHolder has nothing to bind for it.
     */
    private class HeaderViewHolder(binding: TextItemBinding) : BaseViewHolder(binding.root)

    private class SummaryViewHolder(
        private val binding: DetailRowBinding
    ) : BaseViewHolder(binding.root) {
        fun bind(data: SecuritiesDetailData?) {
            data ?: return

            val currencyFormatter = CurrencyFormatter.getInstance(itemView.context)

            val profitRate = SecurityValueMapper.profitRate(data.total.toDouble(), data.profit.toDouble())

            val hint: String
            val footerTextColor: Int

            // The sign in the rate string picks the footer color and whether a plus is added. For
            // example, "3.2" becomes "(+3.2%)" and "-1.5" becomes "(-1.5%)".
            if (profitRate.contains("-")) {
                hint = "($profitRate%)"
                footerTextColor = ContextCompat.getColor(binding.root.context, R.color.amount_negative)
            } else {
                hint = "(+$profitRate%)"
                footerTextColor = ContextCompat.getColor(binding.root.context, R.color.amount_positive)
            }

            binding.hintView.text = currencyFormatter.formatWithSymbolScaled(data.total.toDouble())
            binding.valueView.text = currencyFormatter.formatSignedScaled(data.profit.toDouble())

            // Unlike the footer, the value color uses profit itself, and a profit of exactly 0
            // takes the negative color.
            val colorResId = if (data.profit > 0L)
                R.color.amount_positive else R.color.amount_negative
            binding.valueView.setTextColor(ContextCompat.getColor(binding.root.context, colorResId))

            binding.footerView.text = hint
            binding.footerView.setTextColor(footerTextColor)
        }
    }

    /**
     * Opened when a gated period tab is tapped. It uses the context the adapter was built with,
     * not the holder's view context.
     */
    private fun startPremiumActivity() {
        context.startActivity(BillingPremiumActivity.createIntent(context, "account_transition"))
    }

    override fun getItemCount(): Int {
        // Three fixed rows surround the securities: the chart card, the header and the summary.
        // With no data there are no rows at all.
        return data?.let { it.listData.size + 3 } ?: 0
    }

    /**
     * Example with 4 securities (7 rows): position 0 is type 0, position 1 is type 1, positions 2
     * to 5 are type 2 and position 6 is type 3. With an empty listData the count is 3 and position
     * 2 is the summary.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 0
            position < 2 -> 1
            position >= getItemCount() - 1 -> 3
            else -> 2
        }
    }

    /**
     * The lambda parameter periodType shadows the field. The field is the period that gets drawn,
     * and the parameter is the tab the user tapped.
     */
    private fun bindItemHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is PeriodTabsViewHolder -> holder.bind(isLocked, data, periodType, { periodType ->
                listener.onPeriodTabClick(periodType)
            }, {
                startPremiumActivity()
            }, listener::onLockScroll)
            is HeaderViewHolder -> Unit
            is SecuritiesItemViewHolder -> holder.bind(
                data, position
            ) { securities ->
                listener.onSecuritiesClick(securities)
            }
            is SummaryViewHolder -> holder.bind(data)
        }
    }

    companion object {
        /**
         * A color resource id, resolved to an actual color in updateTabs.
         */
        private val SECURITIES_DETAIL_UNSELECTED_TEXT_COLOR = R.color.period_tab_unselected_text
    }

    /**
     * Maps the codes from getItemViewType to layouts. Type 2 and any other code fall through to
     * the security row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = ChartCardBinding.inflate(layoutInflater, parent, false)
                PeriodTabsViewHolder(binding)
            }
            1 -> {
                val binding = TextItemBinding.inflate(layoutInflater, parent, false)
                HeaderViewHolder(binding)
            }
            3 -> {
                val binding = DetailRowBinding.inflate(layoutInflater, parent, false)
                SummaryViewHolder(binding)
            }
            else -> {
                val binding = GroupFragmentBinding.inflate(layoutInflater, parent, false)
                SecuritiesItemViewHolder(binding)
            }
        }
    }

    /**
     * A full refresh is used because the row count, the chart and the tab highlight all depend on
     * these two values.
     */
    fun setData(data: SecuritiesDetailData, periodType: SecuritiesDetailActivity.PeriodType) {
        this.data = data
        this.periodType = periodType
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItemHolder(holder, position)
    }
}
