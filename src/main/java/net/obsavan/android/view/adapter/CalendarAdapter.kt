/*
 * Lays out twenty years of months as one long RecyclerView list, giving each month a block of
 * fixed size that holds a title/ad row, a weekday row and a run of day cells. Every row's year,
 * month and day are computed only from its adapter position and the constructor's today values, so
 * nothing per row is stored. Day cells draw payment, income and transfer amounts, a calendar event
 * title and memo marks from three maps keyed by a formatted date string. Nothing is shown until
 * setHistoriesAndMemos or setDayOfMonthMemos has been called. A tap stores the tapped position and
 * redraws the list so the selection highlight moves.
 */
package net.obsavan.android.view.adapter

import alert.NativeAdBinder
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearContainerBinding
import app.binding.NativeAdBinding2
import app.binding.TextFrameBinding
import app.binding.TextRowBinding
import app.money.CurrencyFormatter
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds2
import app.res.StringIds
import java.util.Calendar
import net.obsavan.android.data.model.CalendarEventModel
import net.obsavan.android.data.network.entity.DailyHistory
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemo
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * todayMonth is compared against months in 1..12, and firstDayOfWeek must be an index from 0 to 6
 * into DAY_INDICES, or orderedDaysOfWeek's subList throws. Index 0 maps to Sunday through
 * DAY_OF_WEEK_VALUES. The per-month ad frame is shown only when adEnabled is false.
 */
class CalendarAdapter(
    private val todayYear: Int,
    private val todayMonth: Int,
    private val todayDay: Int,
    private val firstDayOfWeek: Int,
    private val dayClickListener: OnDayClickedListener,
    private val adEnabled: Boolean
) : RecyclerView.Adapter<CalendarAdapter.BaseViewHolder>() {

    companion object {
        /**
         * 12000 / ITEMS_PER_MONTH (50) gives 240 month blocks, which is 20 years.
         */
        private const val MAX_ITEMS = 12000
        private const val EMPTY_ITEMS = 0

        // Each month takes this many positions: month title, weekday row, then day cells.
        private const val ITEMS_PER_MONTH = 50
        private const val MONTHS_PER_YEAR = 12
        /**
         * Block 0 is todayMonth of todayYear - 10, so today's month is block 120, which starts at
         * position 6000, the middle of the list.
         */
        private const val YEARS_BEFORE_TODAY = 10

        private const val HEADER_ITEM = 0
        private const val AD_ITEM = 1
        private const val DAY_MONTH_ITEM = 2

        /**
         * Maps a DAY_INDICES index to a Joda day of week, where Monday is 1 and Sunday is 7. Index
         * 0 is therefore Sunday and index 6 is Saturday.
         */
        private val DAY_OF_WEEK_VALUES = intArrayOf(7, 1, 2, 3, 4, 5, 6)
        private val DAY_INDICES = listOf(0, 1, 2, 3, 4, 5, 6)
    }

    /**
     * getItemCount returns zero until this is set, so the list stays empty until histories or
     * memos arrive. setCalendarEvents alone does not set it.
     */
    private var hasData = false
    private val dailyHistories: MutableMap<String, DailyHistory> = LinkedHashMap()
    private val dayOfMonthMemos: MutableMap<String, DayOfMonthMemo> = LinkedHashMap()
    private val calendarEvents: MutableMap<String, List<CalendarEventModel>> = LinkedHashMap()
    /**
     * Adapter position of the tapped day cell. -1 means no day is selected.
     */
    private var selectedPosition = -1

    /**
     * Rotates the week so it starts at firstDayOfWeek. For example, 1 gives [1, 2, 3, 4, 5, 6, 0].
     * With 0 the first sublist already has seven entries, so nothing is appended.
     */
    private val orderedDaysOfWeek: List<Int>
        get() {
            val firstWeek = DAY_INDICES.subList(firstDayOfWeek, DAY_INDICES.size).toMutableList()
            if (firstWeek.size < 7) {
                val secondWeek = DAY_INDICES.subList(0, firstDayOfWeek)
                firstWeek.addAll(secondWeek)
            }
            return firstWeek
        }

    /**
     * Replaces both maps wholesale rather than merging them, then redraws every row.
     */
    fun setHistoriesAndMemos(dailyHistories: Map<String, DailyHistory>, dayOfMonthMemos: Map<String, DayOfMonthMemo>) {
        hasData = true

        this.dailyHistories.clear()
        this.dayOfMonthMemos.clear()

        this.dailyHistories.putAll(dailyHistories)
        this.dayOfMonthMemos.putAll(dayOfMonthMemos)

        notifyDataSetChanged()
    }

    /**
     * Replaces only the events. Histories, memos and hasData are left as they were.
     */
    fun setCalendarEvents(dayOfMonthCalendarEvent: Map<String, List<CalendarEventModel>>) {
        calendarEvents.clear()
        calendarEvents.putAll(dayOfMonthCalendarEvent)
        notifyDataSetChanged()
    }

    /**
     * Replaces only the memos and keeps the current daily histories.
     */
    fun setDayOfMonthMemos(dayOfMonthMemo: Map<String, DayOfMonthMemo>) {
        hasData = true

        dayOfMonthMemos.clear()
        dayOfMonthMemos.putAll(dayOfMonthMemo)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own backing map, not a snapshot, so later setCalendarEvents calls
     * change what a caller holds.
     */
    fun getCalendarEvents(): Map<String, List<CalendarEventModel>> = calendarEvents

    override fun getItemCount(): Int = if (hasData) MAX_ITEMS else EMPTY_ITEMS

    override fun getItemViewType(position: Int): Int {
        // Rows 0 and 1 of each 50-row block are the title/ad row and the weekday row, and rows 2
        // to 49 give 48 day cells. That is enough for 31 days plus a 6-cell lead-in.
        val rowNumber = position % ITEMS_PER_MONTH
        return when {
            rowNumber == 0 -> AD_ITEM
            rowNumber == 1 -> HEADER_ITEM
            else -> DAY_MONTH_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            HEADER_ITEM -> {
                val binding = LinearContainerBinding.inflate(inflater, parent, false)
                return WeekdayViewHolder(binding)
            }
            AD_ITEM -> {
                val binding = TextFrameBinding.inflate(inflater, parent, false)
                return AdViewHolder(binding)
            }
            DAY_MONTH_ITEM -> {
                val binding = TextRowBinding.inflate(inflater, parent, false)
                return DayViewHolder(binding)
            }
            else -> throw (IllegalStateException("Invalid view type."))
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // With todayMonth = 3, position 0 gives monthPosition 3, year todayYear - 10 and month 3.
        // Position 500 gives monthPosition 13, year todayYear + 12 / 12 - 10 = todayYear - 9 and
        // month 12 % 12 + 1 = 1.
        val monthPosition = position / ITEMS_PER_MONTH + todayMonth
        val year = todayYear + (monthPosition - 1) / 12 - YEARS_BEFORE_TODAY
        val month = (monthPosition - 1) % MONTHS_PER_YEAR + 1

        // Joda's dayOfWeek % 7 turns Sunday (7) into 0 and leaves Monday to Saturday as 1 to 6,
        // matching DAY_INDICES. Subtracting firstDayOfWeek gives how many blank cells precede day
        // 1. A negative result wraps by adding 7 on the next line.
        val offsetDayWeek = DateTime().withDate(year, month, 1).dayOfWeek % DAY_INDICES.size - firstDayOfWeek
        val offset = if (offsetDayWeek < 0) offsetDayWeek + DAY_INDICES.size else offsetDayWeek
        // If the 1st is a Wednesday (3) and firstDayOfWeek is 1, the offset is 2. Row 2 then gives
        // day -1, row 3 gives day 0, and row 4 gives day 1. Rows 2 and 3 are hidden, so day 1
        // lands under Wednesday.
        val day = position % ITEMS_PER_MONTH - offset - 1

        // Calendar.MONTH counts January as 0, unlike the 1..12 month values computed above. The
        // value is passed on as-is to bindMonth.
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
        when (viewHolder) {
            is WeekdayViewHolder -> {
                viewHolder.bindWeekdays(orderedDaysOfWeek)
            }
            is AdViewHolder -> {
                viewHolder.bindMonth(adEnabled, year, month, currentMonth)
            }
            is DayViewHolder -> {
                // dayOfMonth().maximumValue is the length of that month, for example 29 for a
                // leap-year February. Cells before day 1 and after the last day take the else
                // branch.
                if (day > 0 && day <= DateTime().withYear(year).withMonthOfYear(month).dayOfMonth().maximumValue) {
                    val today = todayYear == year && todayMonth == month && todayDay == day
                    // Reads bindingAdapterPosition at tap time rather than using the captured
                    // position. The full redraw afterwards clears the old highlight and draws the
                    // new one.
                    viewHolder.bindDay(position, today, year, month, day, onItemClicked = {
                        selectedPosition = viewHolder.bindingAdapterPosition
                        dayClickListener.onDayClicked(position, year, month, day)
                        notifyDataSetChanged()
                    })
                } else {
                    // Recycled holders may carry a day cell's height, so blank cells are forced to
                    // zero height and made invisible. bindDay restores both the height and the
                    // visibility.
                    viewHolder.itemView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0
                    )
                    viewHolder.itemView.visibility = View.INVISIBLE
                }
            }
        }
    }

    interface OnDayClickedListener {
        fun onDayClicked(position: Int, year: Int, month: Int, day: Int)
    }

    sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class WeekdayViewHolder(private val binding: LinearContainerBinding) : BaseViewHolder(binding.root) {

        fun bindWeekdays(orderDaysOfWeek: List<Int>) {
            val date = DateTime()
            // Width 0 with weight 1 splits the row evenly among the seven labels.
            val weekdayParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
            )
            // Holders are recycled, so old labels are removed before adding seven new ones.
            binding.container.removeAllViews()
            for (dayIndex in orderDaysOfWeek) {
                val textView = AppCompatTextView(itemView.context)
                // Joda's "E" pattern yields the short day name in the default locale. The rest of
                // today's date only matters for picking a date with that weekday.
                textView.text = date.withDayOfWeek(DAY_OF_WEEK_VALUES[dayIndex]).toString("E")
                textView.setTextColor(
                    when {
                        // Joda values 6 and 7 are Saturday and Sunday, which get their own
                        // colours.
                        DAY_OF_WEEK_VALUES[dayIndex] == 6 -> {
                            ContextCompat.getColor(itemView.context, DrawableIds.saturdayText)
                        }
                        DAY_OF_WEEK_VALUES[dayIndex] == 7 -> {
                            ContextCompat.getColor(itemView.context, DrawableIds.sundayText)
                        }
                        else -> {
                            ContextCompat.getColor(itemView.context, DrawableIds.primaryText)
                        }
                    }
                )
                textView.gravity = Gravity.CENTER
                textView.layoutParams = weekdayParams
                // getDimension already returns pixels, so the size is applied in pixel units to
                // avoid scaling it a second time.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    itemView.context.resources.getDimension(StringIds.weekdayTextSize)
                )
                binding.container.addView(textView)
            }
            binding.container.requestLayout()
        }
    }

    private class AdViewHolder(private val binding: TextFrameBinding) : BaseViewHolder(binding.root) {

        fun bindMonth(adEnabled: Boolean, year: Int, month: Int, monthOfCurrent: Int) {
            val context = binding.root.context

            // Kotlin's % keeps the sign, so negative multiples of 3 also give 0. For example, with
            // monthOfCurrent 4, months 3, 6, 9 and 12 show the frame and the others hide it.
            val showAd = (month - (monthOfCurrent + 2)) % 3 == 0 && !adEnabled
            binding.frame.visibility = if (showAd) View.VISIBLE else View.GONE
            if (showAd) {
                loadAd(binding.frame)
            }
            val formatter = DateTimeFormat.forPattern(
                context.resources.getString(ResourceIds2.monthTitleFormat)
            )
            // Builds the title from a date in the row's year and month, formatted with the pattern
            // read from resources.
            val displayText = DateTime().withYear(year).withMonthOfYear(month).toString(formatter)
            binding.text.text = displayText
            itemView.visibility = View.VISIBLE
        }

        private fun loadAd(layout: FrameLayout) {
            // A fresh ad layout is inflated on every bind that shows the frame, with no parent,
            // and handed to NativeAdBinder together with the frame.
            val nativeAdBinding = NativeAdBinding2.inflate(LayoutInflater.from(layout.context), null, false)
            NativeAdBinder.loadAd2(
                false,
                layout,
                nativeAdBinding
            )
        }
    }

    private inner class DayViewHolder(private val binding: TextRowBinding) : BaseViewHolder(binding.root) {

        private fun formatAmount(amount: Double): String {
            // Formats without a currency symbol or fractional part.
            return CurrencyFormatter.getInstance(binding.root.context).formatWithoutSymbolAndExcludeFloat(amount)
        }

        private fun bindDayInfo(date: DateTime) {
            val context: Context = binding.root.context
            // Produces the same key format used by the three maps, so lookups only match when
            // callers build their keys with this resource pattern.
            val dayOfMonth = date.toString(binding.root.context.getString(ResourceIds2.dateKeyFormat))
            val details = dailyHistories[dayOfMonth]
            // Among the day's events, one with betweenDays true is preferred, since it sorts as 0.
            // The result is null when the day has no list or an empty one.
            val dates = calendarEvents[dayOfMonth]?.minByOrNull {
                if (it.betweenDays) 0 else 1
            }

            // valueText shows the payment amount, amountText the income and labelText the
            // transfer. Missing flags or a missing entry hide each field with INVISIBLE, which
            // keeps its space, and clear its text so recycled rows show nothing stale.
            binding.valueText.also {
                if (details?.isPayment == true) {
                    it.visibility = View.VISIBLE
                    it.text = formatAmount(details.payment)
                    it.setTextColor(ContextCompat.getColor(context, DrawableIds.paymentText))
                } else {
                    it.visibility = View.INVISIBLE
                    it.text = ""
                }
            }

            binding.amountText.also {
                if (details?.isIncome == true) {
                    it.visibility = View.VISIBLE
                    it.text = formatAmount(details.income)
                    it.setTextColor(ContextCompat.getColor(context, DrawableIds.incomeText))
                } else {
                    it.visibility = View.INVISIBLE
                    it.text = ""
                }
            }

            binding.labelText.also {
                if (details?.isTransfer == true) {
                    it.visibility = View.VISIBLE
                    it.text = formatAmount(details.transfer)
                    it.setTextColor(ContextCompat.getColor(context, DrawableIds.primaryText))
                } else {
                    it.visibility = View.INVISIBLE
                    it.text = ""
                }
            }

            // Shows the chosen event's title, or an empty string when the title is null.
            binding.dateText.also {
                if (dates != null) {
                    it.visibility = View.VISIBLE
                    it.text = dates.title ?: ""
                } else {
                    it.visibility = View.INVISIBLE
                    it.text = ""
                }
            }
        }

        fun bindDay(
            viewPosition: Int,
            isToday: Boolean,
            year: Int,
            month: Int,
            day: Int,
            onItemClicked: () -> Unit
        ) {
            val context: Context = binding.root.context

            // Restores the cell height that blank cells set to zero in onBindViewHolder.
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(StringIds.dayCellHeight)
            )

            binding.titleText.text = day.toString()
            itemView.layoutParams = params
            itemView.visibility = View.VISIBLE

            val date = DateTime().withDate(year, month, day)
            bindDayInfo(date)

            // The text colour is reset first because a recycled holder may still hold white or
            // selected text from an earlier day.
            binding.titleText.setTextColor(ContextCompat.getColor(context, DrawableIds.primaryText))

            if (isToday) {
                binding.titleText.background = ContextCompat.getDrawable(context, IdIds.todayBackground)
                binding.titleText.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            }
            // The selected style is applied after the today style, so a day that is both today and
            // selected shows the selected look.
            if (viewPosition == selectedPosition) {
                binding.titleText.background = ContextCompat.getDrawable(context, IdIds.selectedDayBackground)
                binding.titleText.setTextColor(ContextCompat.getColor(context, DrawableIds.selectedDayText))

            } else if (!isToday) {
                binding.titleText.background = ContextCompat.getDrawable(context, IdIds.dayBackground)
            }
            // Memo indicator.
            val memo = dayOfMonthMemos[date.toString(context.getString(ResourceIds2.dateKeyFormat))]
            // The memo marker appears when the memo has text or at least one image. An entry with
            // neither is treated as no memo.
            if (memo != null && (
                        memo.memo.isNotEmpty() || memo.imageUrls.isNotEmpty()
                        )
            ) {
                binding.divider.visibility = View.VISIBLE
                // The marker colour follows the day's text colour: the selected colour, white for
                // today, otherwise the primary colour.
                binding.divider.setBackgroundColor(when (viewPosition) {
                    selectedPosition -> {
                        ContextCompat.getColor(context, DrawableIds.selectedDayText)
                    }
                    else -> if(isToday) {
                        ContextCompat.getColor(context, android.R.color.white)
                    } else {
                        ContextCompat.getColor(context, DrawableIds.primaryText)
                    }
                })
            } else {
                binding.divider.visibility = View.INVISIBLE
            }
            // Date background.
            if (memo != null && memo.colorId != 0L) {
                // colorId 0 means no memo colour and 1 picks the first scheme. Any other non-zero
                // id shares the second scheme.
                if (memo.colorId == 1L) {
                    // For days that are neither selected nor today, a plain colour replaces the
                    // drawable set earlier. The selected and today backgrounds are left untouched.
                    if (viewPosition != selectedPosition && !isToday) {
                        binding.titleText.setBackgroundColor(ContextCompat.getColor(context, DrawableIds.memoColorOneBackground))
                    }
                    binding.container.background = AppCompatResources.getDrawable(context, IdIds.memoColorOneFrame)
                } else {
                    if (viewPosition != selectedPosition && !isToday) {
                        binding.titleText.setBackgroundColor(ContextCompat.getColor(context, DrawableIds.memoColorOtherBackground))
                    }
                    binding.container.background = AppCompatResources.getDrawable(context, IdIds.memoColorOtherFrame)
                }
            } else {
                if (viewPosition != selectedPosition && !isToday) {
                    binding.titleText.setBackgroundColor(ContextCompat.getColor(context, DrawableIds.dayBackground))
                }
                binding.container.background = AppCompatResources.getDrawable(context, IdIds.defaultFrame)
            }

            // Replaces any listener left from an earlier bind of this recycled holder.
            itemView.setOnClickListener {
                onItemClicked()
            }
        }
    }
}
