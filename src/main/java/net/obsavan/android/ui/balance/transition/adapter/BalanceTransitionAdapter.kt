/*
 * Backs a RecyclerView whose first row is a line chart of daily balances with period tabs, whose
 * second row is a history label, and whose remaining rows show one transition each. setData stores
 * the chart range, daily balances, transitions and selected period, then refreshes every row, and
 * each row reads that shared state when bound. User actions go out through
 * OnBalanceTransitionAdapterListener: row taps, period tab taps, and a swipe lock while the chart
 * is touched. Non-premium users see lock marks on the longer periods, and tapping those opens the
 * premium purchase screen instead of switching period.
 */
package net.obsavan.android.ui.balance.transition.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import com.github.mikephil.charting.data.BaseEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.firebase.analytics.FirebaseAnalytics
import app.storage.ChartHelper
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.ChartMarkerView
import org.joda.time.DateTime
import app.binding.ChartLayoutBinding
import app.binding.DualTextBinding
import app.binding.TwoLineBinding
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
import app.res.DrawableIds
import app.res.ResourceIds2

/**
 * 残高推移のリストアダプタ.
 */
class BalanceTransitionAdapter(
  private val context: Context,
  private val isPremium: Boolean,
  private val listener: OnBalanceTransitionAdapterListener
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * First day of the chart; it must be non-null whenever dailyBalances is non-empty, because
   * bindChartHeader dereferences it once for each day.
   */
  private var startDate: DateTime? = null
  /**
   * Balances keyed by a date string in the dailyBalanceKeyFormat pattern; a day with no key reuses
   * the previous day's balance on the chart.
   */
  private var dailyBalances: Map<String, Long>? = emptyMap()
  private var transitions: List<Transition>? = emptyList()
  /**
   * Period tab index: 0 thirty days, 1 half year, 2 year, 3 all, matching the tab click handlers
   * and applyPeriodSelection.
   */
  private var selectedPeriod: Int = 0

  /**
   * Two fixed header rows come before the transitions, so three transitions give five rows; a null
   * list gives zero rows, chart header included.
   */
  override fun getItemCount(): Int {
    val adjustment = 2
    return transitions?.size?.let { it + adjustment } ?: 0
  }

  override fun getItemViewType(position: Int): Int {
    return when (position) {
      0 -> 0
      1 -> 1
      else -> TYPE_BALANCE_TRANSITION
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      0 -> {
        val binding = ChartLayoutBinding.inflate(inflater, parent, false)
        ChartViewHolder(binding)
      }
      1 -> {
        val binding = TwoLineBinding.inflate(inflater, parent, false)
        HistoryLabelViewHolder(binding)
      }
      else -> {
        val binding = DualTextBinding.inflate(inflater, parent, false)
        TransitionViewHolder(binding)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (position) {
      0 -> bindChartHeader(holder as ChartViewHolder)
      1 -> (holder as HistoryLabelViewHolder).updateVisibility()
      else -> {
        val transitionHolder = holder as TransitionViewHolder
        // Subtracts the two header rows to get the index into transitions, so position 4 maps to
        // transitions[2], and the click reports that same index.
        val adjustedPosition = position - 2
        transitionHolder.bind(adjustedPosition)
        // The listener is set again on every bind so a recycled view reports its current row, not
        // the one it showed before.
        holder.itemView.setOnClickListener {
          listener.onItemClick(adjustedPosition)
        }
      }
    }
  }

  private fun bindChartHeader(holder: ChartViewHolder) {
    val lineChart = ChartHelper.styleLineChart(context, holder.lineChart, true)
    lineChart.setNoDataText(context.getString(ResourceIds2.chartNoDataText))
    lineChart.visibility = View.VISIBLE
    lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
      override fun onValueSelected(e: Entry, h: Highlight) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        AnalyticsHelper.logAccountTransitionTapGraph(firebaseAnalytics)
      }

      override fun onNothingSelected() = Unit
    })
    // Locks the parent pager's swipe while a finger is down or dragging on the chart and releases
    // it on up or cancel; returning false still lets the chart receive the event.
    lineChart.setOnTouchListener { _, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
          listener.lockParentViewPagerSwipeLock(true)
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          listener.lockParentViewPagerSwipeLock(false)
        }
      }
      false
    }

    holder.applyPeriodSelection(selectedPeriod, context)

    // The thirty-day tab is open to everyone, while the other three tabs switch period only for
    // premium users.
    holder.thirtyDaysTouchArea.setOnClickListener {
        listener.onPeriodTabClick(0)
    }
    holder.halfYearTouchArea.setOnClickListener {
        if (isPremium) {
          listener.onPeriodTabClick(1)
        } else {
          openPremiumPage()
        }
    }
    if (!isPremium) {
        holder.halfYearLockMark.visibility = View.VISIBLE
    }

    holder.yearTouchArea.setOnClickListener {
        if (isPremium) {
          listener.onPeriodTabClick(2)
        } else {
          openPremiumPage()
        }
    }
    if (!isPremium) {
        holder.yearLockMark.visibility = View.VISIBLE
    }

    holder.allTouchArea.setOnClickListener {
        if (isPremium) {
          listener.onPeriodTabClick(3)
        } else {
          openPremiumPage()
        }
    }
    if (!isPremium) {
        holder.allLockMark.visibility = View.VISIBLE
    }

    val dates = ArrayList<String>()
    val amounts = ArrayList<Entry>()

    // Starts at 0, so days before the first day with a key plot as zero.
    var currentBalance = 0L
    var maxBalance = Long.MIN_VALUE
    var minBalance = Long.MAX_VALUE
    val balances = dailyBalances ?: emptyMap()
    // Walks one day per map entry from startDate, not over the keys themselves, carrying the last
    // found balance forward. Example: with three entries where only days 0 and 2 have keys,
    // holding 100 and 300, the points are 100, 100, 300, with min 100 and max 300. An empty map
    // adds no points and leaves min and max at their initial extremes.
    repeat(balances.size) { index ->
      val date = startDate!!.plusDays(index)
      val key = date.toString(context.getString(ResourceIds2.dailyBalanceKeyFormat))
      val balance = balances.get(key)
      if (null != balance) {
        currentBalance = balance
      }
      dates.add(date.toString(context.getString(ResourceIds2.chartDateLabelFormat)))
      amounts.add(Entry(index.toFloat(), currentBalance.toFloat()).apply {
        data = ChartMarkerView.MarkerData(key, currentBalance)
      })
      if (maxBalance < currentBalance) {
        maxBalance = currentBalance
      }
      if (minBalance > currentBalance) {
        minBalance = currentBalance
      }
    }
    ChartHelper.setupLineChartData(context, lineChart, dates, amounts, minBalance, maxBalance)
  }

  class ChartViewHolder(private val binding: ChartLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
    val lineChart = binding.lineChart
    val allLockMark = binding.contentBinding.periodAllLockMark
    val allTouchArea = binding.contentBinding.periodAllTouchArea
    val halfYearLockMark = binding.contentBinding.periodHalfYearLockMark
    val halfYearTouchArea = binding.contentBinding.periodHalfYearTouchArea
    val thirtyDaysTouchArea = binding.contentBinding.period30DaysTouchArea
    val yearLockMark = binding.contentBinding.periodYearLockMark
    val yearTouchArea = binding.contentBinding.periodYearTouchArea
    private val allTabLabel = binding.contentBinding.periodAllTab
    private val halfYearTabLabel = binding.contentBinding.periodHalfYearTab
    private val thirtyDaysTabLabel = binding.contentBinding.period30DaysTab
    private val yearTabLabel = binding.contentBinding.periodYearTab

    /**
     * Clears every tab to the default color and unselected, then marks one tab with white text;
     * any index outside 0 to 3 falls back to thirty days. Clearing first matters because a
     * recycled holder still carries its previous selection.
     */
    fun applyPeriodSelection(selectedPeriod: Int, context: Context) {
      val defaultColor = ContextCompat.getColor(context, tabColorRes)
      val activeColor = Color.WHITE
      val defaultTextColor = defaultColor
      thirtyDaysTabLabel.setTextColor(defaultTextColor)
      halfYearTabLabel.setTextColor(defaultTextColor)
      yearTabLabel.setTextColor(defaultTextColor)
      allTabLabel.setTextColor(defaultTextColor)
      thirtyDaysTouchArea.isSelected = false
      halfYearTouchArea.isSelected = false
      yearTouchArea.isSelected = false
      allTouchArea.isSelected = false
      when (selectedPeriod) {
        0 -> {
          thirtyDaysTabLabel.setTextColor(activeColor)
          thirtyDaysTouchArea.isSelected = true
        }
        1 -> {
          halfYearTabLabel.setTextColor(activeColor)
          halfYearTouchArea.isSelected = true
        }
        2 -> {
          yearTabLabel.setTextColor(activeColor)
          yearTouchArea.isSelected = true
        }
        3 -> {
          allTabLabel.setTextColor(activeColor)
          allTouchArea.isSelected = true
        }
        else -> {
          thirtyDaysTabLabel.setTextColor(activeColor)
          thirtyDaysTouchArea.isSelected = true
        }
      }
    }

  }

  /**
   * Inner so it can read the adapter's transitions; the label is hidden when that list is null or
   * empty.
   */
  inner class HistoryLabelViewHolder(private val binding: TwoLineBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val historyLabel = binding.firstText

    fun updateVisibility() {
      historyLabel.visibility =
        if (transitions?.isNotEmpty() == true) View.VISIBLE
        else View.GONE
    }

  }

  inner class TransitionViewHolder(private val binding: DualTextBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val dateLabel = binding.titleText
    private val balanceLabel = binding.subtitleText

    /**
     * Parses the stored date string with Joda's DateTime.parse and formats it with
     * transitionDateFormat, and formats the balance as currency through a Double. A null list
     * leaves both labels as they were.
     */
    fun bind(position: Int) {
      transitions?.get(position)?.let { transition ->
        val date = DateTime.parse(transition.date)
        dateLabel.text = date.toString(context.getString(ResourceIds2.transitionDateFormat))
        val balanceText = CurrencyFormatter.getInstance(context)
          .formatWithSymbolScaled(transition.balance.toDouble())
        balanceLabel.text = balanceText
      }
    }
  }

  /**
   * Returns null only when the list itself is null; an index outside the list throws from
   * List.get.
   */
  fun getTransitionAt(pos: Int): Transition? = transitions?.get(pos)

  /**
   * notifyDataSetChanged comes last so the rebind of every row, chart included, sees all the new
   * values together.
   */
  fun setData(
    startDate: DateTime?,
    dailyBalances: Map<String, Long>?,
    transitions: List<Transition>?,
    selectedPeriod: Int
  ) {
    setPeriodData(startDate, dailyBalances)
    setTransitions(transitions)
    this.selectedPeriod = selectedPeriod
    notifyDataSetChanged()
  }

  private fun setPeriodData(startDate: DateTime?, dailyBalances: Map<String, Long>?) {
    this.startDate = startDate
    this.dailyBalances = dailyBalances
  }

  private fun setTransitions(transitions: List<Transition>?) {
    // toList takes a copy, so later changes to the caller's list do not reach the adapter until
    // setData runs again.
    this.transitions = transitions?.toList()
  }

  private fun openPremiumPage() {
    val intent = BillingPremiumActivity.createIntent(
      context,
      "account_transition"
    )
    context.startActivity(intent)
  }

  companion object {
    private const val TYPE_BALANCE_TRANSITION = 2
    private val tabColorRes: Int = DrawableIds.periodTabTextColor
  }

  /**
   * periodType uses the same 0 to 3 codes that setData takes as selectedPeriod, and onItemClick
   * receives a transitions index rather than an adapter position.
   */
  interface OnBalanceTransitionAdapterListener {
    fun lockParentViewPagerSwipeLock(isLock: Boolean)
    fun onItemClick(position: Int)
    fun onPeriodTabClick(periodType: Int)
  }

  class Transition(val date: String, val balance: Long)
}
