/*
 * A RecyclerView adapter that draws a budget analysis list: a total-budget summary, section
 * headers, category rows with spending or income progress bars, hidden-category rows and an
 * empty-state row. `updateItems` swaps in a new list and, when the bundle carries both dates,
 * recomputes the period state that `bindPaymentItem` later reads to place the "today" marker.
 * `onCreateViewHolder` chooses a holder class by each item's view type, and `onBindViewHolder`
 * sends the row to the matching bind method. Taps either go to `OnBudgetItemClickListener` or, on
 * the summary row, start `BudgetActivity`.
 */
package net.obsavan.android.ui.analyze.budget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import app.binding.TwoTextBinding
import app.money.CurrencyFormatter
import app.storage.UiUtils

import net.obsavan.android.R
import net.obsavan.android.customview.AnalyzeBudgetTodayVerticalLineView
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.activity.BudgetActivity

import org.joda.time.DateTime
import org.joda.time.Duration

class AnalyzeBudgetAdapter(
    private val context: Context,
    private val listener: OnBudgetItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    /**
     * The view type codes stored in `ListItem.viewType`; `onCreateViewHolder` and
     * `onBindViewHolder` both switch on them, so the two must stay in step.
     */
    private const val VIEW_TYPE_BUDGET_SUMMARY = 1
    private const val VIEW_TYPE_TOTAL_BUDGET_HEADER = 2
    private const val VIEW_TYPE_INCOME_BUDGET_HEADER = 3
    private const val VIEW_TYPE_PAYMENT_BUDGET_ITEM = 4
    private const val VIEW_TYPE_HIDDEN_PAYMENT_ITEM = 5
    private const val VIEW_TYPE_EMPTY_PAYMENT_BUDGET_ITEM = 6

    /**
     * Keys for reading the period's start and end strings from the bundle passed to `updateItems`.
     */
    private const val KEY_DATE_RANGE_START = "start_date"
    private const val KEY_DATE_RANGE_END = "end_date"
  }

  /**
   * Whole days from the shifted period start up to now, set by `updatePeriod`.
   */
  private var elapsedDays: Int = 0

  /**
   * Whole days in the period, counted from the day before the start date up to the end.
   */
  private var totalDays: Int = 0

  /**
   * True only while now lies between the shifted start and the end; it gates the today line.
   */
  private var isInCurrentPeriod: Boolean = false

  /**
   * Replaced as a whole by `updateItems` and never changed in place.
   */
  private var items: List<ListItem> = ArrayList()

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int = items[position].viewType

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      when (viewType) {
        VIEW_TYPE_BUDGET_SUMMARY ->
            BudgetViewHolder(
                TwoTextBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            )

        VIEW_TYPE_INCOME_BUDGET_HEADER,
        VIEW_TYPE_TOTAL_BUDGET_HEADER ->
          HeaderViewHolder(
              LayoutInflater.from(viewGroup.context)
                  .inflate(R.layout.item_budget_payment_header, viewGroup, false)
          )

        VIEW_TYPE_HIDDEN_PAYMENT_ITEM ->
            HiddenItemViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_budget_payment_hidden_item, viewGroup, false)
            )

        // The empty row gets its text here, when it is inflated, because `onBindViewHolder` has no
        // branch for this type.
        VIEW_TYPE_EMPTY_PAYMENT_BUDGET_ITEM ->
          EmptyViewHolder(
              LayoutInflater.from(viewGroup.context)
                  .inflate(R.layout.item_budget_empty_payment_item, viewGroup, false)
                  .apply { findViewById<TextView>(R.id.text).setText(R.string.budget_empty_text) }
          )

        // any other view type is shown as a payment budget item
        else ->
            PaymentItemViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_budget_payment_payment, viewGroup, false)
            )
      }

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    // Each cast matches the holder that `onCreateViewHolder` built for the same type; empty rows
    // and unknown types fall through and are not bound.
    when (getItemViewType(position)) {
      VIEW_TYPE_BUDGET_SUMMARY -> bindSummaryItem(viewHolder as BudgetViewHolder, position)

      VIEW_TYPE_PAYMENT_BUDGET_ITEM -> bindPaymentItem(viewHolder as PaymentItemViewHolder, position)

      VIEW_TYPE_HIDDEN_PAYMENT_ITEM -> bindHiddenItem(viewHolder as HiddenItemViewHolder, position)

      VIEW_TYPE_INCOME_BUDGET_HEADER,
      VIEW_TYPE_TOTAL_BUDGET_HEADER ->
          bindHeader(viewHolder as HeaderViewHolder, getItemViewType(position))
    }
  }

  fun updateItems(list: List<ListItem>, bundle: Bundle?) {
    // `ListItem` is a data class, so this compares contents; an equal list returns early, and the
    // period is not recomputed even if the bundle differs.
    if (list == items) {
      return
    }
    items = list
    // When the bundle or either date is missing, the period from the last call is kept.
    val startString = bundle?.getString(KEY_DATE_RANGE_START)
    val endString = bundle?.getString(KEY_DATE_RANGE_END)
    if (startString != null && endString != null) {
      updatePeriod(startString, endString)
    }
    // Rebinds every visible row, so rows also pick up a changed period.
    notifyDataSetChanged()
  }

  /**
   * Joda parses both strings as ISO date-times; a string it cannot parse throws. Example: a 30-day
   * period starting at midnight of day 1 gives a shifted start at day 0, so `totalDays` is 30; at
   * noon on day 10 the elapsed time is 10.5 days, which `standardDays` truncates to 10.
   */
  private fun updatePeriod(startString: String, endString: String) {
    val start = DateTime(startString).minusDays(1)
    val end = DateTime(endString)
    val duration = Duration(start, end)
    val now = DateTime()
    val durationFrom = Duration(start, now)
    isInCurrentPeriod = start.isBeforeNow && end.isAfterNow
    totalDays = duration.standardDays.toInt()
    elapsedDays = durationFrom.standardDays.toInt()
  }

  /**
   * Shows the formatted total budget. The tap handler is set again on every bind, replacing the
   * handler from any earlier bind of this holder.
   */
  private fun bindSummaryItem(holder: BudgetViewHolder, position: Int) {
    val item = items[position].category ?: return
    val formattedBudget = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(item.temporalBudget)
    holder.binding.firstText.text = context.getString(R.string.budget_total, formattedBudget)
    // opens the budget setting screen, for the item's month when it has a year
    holder.binding.secondText.setOnClickListener {
      val context = holder.binding.root.context
      val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
      AnalyticsHelper.logAnalysisTapBudgetSetting(firebaseAnalytics)
      // Year and month are read from the list when the tap happens, not when the row was bound.
      val year = items[position].year
      if (year != null) {
        val intent = BudgetActivity.createYearMonthIntent(context, year, items[position].month)
        context.startActivity(intent)
      } else {
        val intent = BudgetActivity.createIntent(context)
        context.startActivity(intent)
      }
    }
  }

  private fun bindPaymentItem(holder: PaymentItemViewHolder, position: Int) {
    // Rows without a category keep whatever the recycled holder showed before.
    val category = items[position].category ?: return
    val formatter = CurrencyFormatter.getInstance(context)
    holder.icon?.setImageResource(UiUtils.getCategoryIconRes(context, category.image))
    holder.icon?.setColorFilter(UiUtils.toColorInt(category.color))
    holder.nameView?.text = category.name
    holder.amountView?.text = formatter.formatWithSymbolScaled(category.temporalPaid)
    val percentAchieved: Long
    // Income example: paid 300 against income 1200 gives round(25.0) = 25 percent and a remaining
    // amount of 900.
    if (category.isIncome()) {
      if (category.temporalIncome > 0.0) {
        percentAchieved = Math.round(category.temporalPaid / category.temporalIncome * 100)
        holder.remainingView?.text =
            formatter.formatWithSymbolScaled(category.temporalIncome - category.temporalPaid)
      } else {
        // without an income budget there are no amounts to show
        holder.amountView?.text = "-"
        holder.remainingView?.text = "-"
        percentAchieved = 0L
      }
    } else {
      // Spending example: paid 1250 against a budget of 1000 shows a remaining amount of -250 and
      // gives 125 percent.
      holder.remainingView?.text =
          formatter.formatWithSymbolScaled(category.temporalBudget - category.temporalPaid)
      // Unlike the income branch there is no zero check; a zero budget yields Infinity or NaN,
      // which Math.round turns into Long.MAX_VALUE or 0; the value is capped to the Int range and
      // the bar clamps it.
      percentAchieved = Math.round(category.temporalPaid / category.temporalBudget * 100)
    }
    val progressBar = holder.progressBar
    // A drawable is loaded on each bind, and its progress layer is tinted with this category's
    // color.
    val drawable = loadDrawable(R.drawable.budget_progress_bar)
    if (drawable != null) {
      (drawable as LayerDrawable)
          .findDrawableByLayerId(android.R.id.progress)
          .setColorFilter(UiUtils.toColorInt(category.color), PorterDuff.Mode.SRC_IN)
      // carry the previous drawable's bounds over to the new one
      val bounds = progressBar?.progressDrawable?.bounds
      progressBar?.progressDrawable = drawable
      if (bounds != null) {
        progressBar?.progressDrawable?.bounds = bounds
      }
      progressBar?.progress = 0
    }
    // Zero and negative percentages show an empty bar; anything above the Int range is capped
    // before conversion.
    progressBar?.progress =
        if (percentAchieved > 0L) percentAchieved.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() else 0
    // Only payment categories with a positive remote id report an item click; every other row
    // reports its mode through the income or total callback.
    if (category.remoteId > 0 && category.mode == "payment") {
      holder.bindPaymentClickListener(category.remoteId, category.name, listener)
    } else {
      holder.bindIncomeClickListener(category.mode, listener)
    }
    // Hidden first so that a recycled row cannot keep a marker left over from an earlier bind.
    holder.todayLine?.visibility = View.GONE

    // draw today line
    if (isInCurrentPeriod) {
      // With 10 of 30 days elapsed, the marker sits at 10 / 30 ≈ 0.33 of the width; if either
      // count is zero it sits at 0.
      val targetIndex =
          if (elapsedDays == 0 || totalDays == 0) {
            0f
          } else (elapsedDays.toFloat() / totalDays.toFloat())
      holder.todayLine?.setTargetIndex(targetIndex)
      holder.todayLine?.visibility = View.VISIBLE
    }
  }

  /**
   * Shows icon, name and paid amount; hidden categories report the generic hidden-item click,
   * others the per-category click.
   */
  private fun bindHiddenItem(holder: HiddenItemViewHolder, position: Int) {
    val category = items[position].category ?: return
    holder.icon?.setImageResource(UiUtils.getCategoryIconRes(context, category.image))
    holder.icon?.setColorFilter(UiUtils.toColorInt(category.color))
    holder.nameView?.text = category.name
    val formatter = CurrencyFormatter.getInstance(context)
    val payment = category.temporalPaid
    holder.amountView?.text = formatter.formatWithSymbolScaled(payment)
    if (category.isHidden()) {
      holder.bindHiddenClickListener(listener)
    } else {
      holder.bindPaymentClickListener(category.remoteId, category.name, listener)
    }
  }

  /**
   * Maps the header's view type to its title string.
   */
  private fun bindHeader(holder: HeaderViewHolder, viewType: Int) {
    holder.textView?.setText(
        context.getText(
            when (viewType) {
              VIEW_TYPE_TOTAL_BUDGET_HEADER -> R.string.budget_total_budget_title
              VIEW_TYPE_INCOME_BUDGET_HEADER -> R.string.budget_income_title
              else -> {
                R.string.budget_payment_title
              }
            }
        )
    )
  }

  /**
   * Passes a null theme, so theme attributes in the drawable are not resolved; the result can be
   * null, and `bindPaymentItem` then keeps the existing bar drawable.
   */
  private fun loadDrawable(id: Int): Drawable? =
      ResourcesCompat.getDrawable(context.resources, id, null)

  /**
   * `as?` gives null when the id is missing or is not a `TextView`; the `?.` call in `bindHeader`
   * then skips the text.
   */
  class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView? = view.findViewById<View>(R.id.header_title) as? TextView
  }

  /**
   * Needs no fields, because its text is set when the view is inflated.
   */
  class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

  /**
   * One row of the list. The view type defaults to a payment item; a null year makes the summary
   * tap open the budget screen without a month.
   */
  data class ListItem(
      val category: CategoryModel? = null,
      val viewType: Int = VIEW_TYPE_PAYMENT_BUDGET_ITEM,
      val year: Int? = null,
      val month: Int = 0
  )

  /**
   * Receives the row taps that the holders forward.
   */
  interface OnBudgetItemClickListener {
    fun onIncomeOrTotalBudgetClick(mode: String)

    fun onPaymentBudgetItemClick(categoryId: Long, categoryName: String?)

    fun onPaymentHiddenItemClick()
  }

  /**
   * `firstText` shows the total budget, and `secondText` is the tap target that opens the budget
   * settings.
   */
  class BudgetViewHolder(val binding: TwoTextBinding) : RecyclerView.ViewHolder(binding.root)

  class PaymentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val container: RelativeLayout? = view.findViewById<View>(R.id.container) as? RelativeLayout
    val icon: ImageView? = view.findViewById<View>(R.id.category_icon) as? ImageView
    val nameView: TextView? = view.findViewById<View>(R.id.category_name) as? TextView
    val amountView: TextView? = view.findViewById<View>(R.id.budget_used_amount) as? TextView
    val remainingView: TextView? = view.findViewById<View>(R.id.budget_remaining_amount) as? TextView
    val progressBar: ProgressBar? = view.findViewById<View>(R.id.budget_progress) as? ProgressBar
    val todayLine: AnalyzeBudgetTodayVerticalLineView? =
        view.findViewById<View>(R.id.analyze_budget_preview_today_vertical_line)
            as? AnalyzeBudgetTodayVerticalLineView
    private val footerLayout: FrameLayout? = view.findViewById<View>(R.id.footer_layout) as? FrameLayout

    /**
     * Replaces any earlier click handler on the container, so only the latest mode is reported.
     */
    fun bindIncomeClickListener(
        mode: String,
        listener: OnBudgetItemClickListener,
    ) {
      container?.setOnClickListener {
        listener.onIncomeOrTotalBudgetClick(mode)
      }
    }

    /**
     * A non-positive id disables the container and adds no handler; a handler from an earlier bind
     * stays attached.
     */
    fun bindPaymentClickListener(
        categoryId: Long,
        categoryName: String?,
        listener: OnBudgetItemClickListener,
    ) {
      if (categoryId <= 0) {
        container?.isEnabled = false
        return
      }
      container?.setOnClickListener {
        listener.onPaymentBudgetItemClick(categoryId, categoryName)
      }
    }
  }

  /**
   * Holder for categories listed under the hidden section.
   */
  class HiddenItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val container: RelativeLayout? =
        view.findViewById<View>(R.id.hidden_item_container) as? RelativeLayout
    val icon: ImageView? = view.findViewById<View>(R.id.hidden_item_icon) as? ImageView
    val nameView: TextView? = view.findViewById<View>(R.id.hidden_item_name) as? TextView
    val amountView: TextView? = view.findViewById<View>(R.id.hidden_item_amount) as? TextView

    /**
     * Same id rule as the payment holder: a non-positive id disables the container and returns.
     */
    fun bindPaymentClickListener(
        categoryId: Long,
        categoryName: String?,
        listener: OnBudgetItemClickListener,
    ) {
      if (categoryId <= 0) {
        container?.isEnabled = false
        return
      }
      container?.setOnClickListener {
        listener.onPaymentBudgetItemClick(categoryId, categoryName)
      }
    }

    /**
     * Reports a tap without passing any category data.
     */
    fun bindHiddenClickListener(listener: OnBudgetItemClickListener) {
      container?.setOnClickListener {
        listener.onPaymentHiddenItemClick()
      }
    }
  }

}
