/*
 * Shows monthly spending as a table flattened into one list: the first 13 items are month headers,
 * and each later group of 13 items is a row of spending values that lines up under them.
 * setPayments builds the list by cutting payments into rows of 13. It flags the twelfth entry of
 * each row as the comparison month and the thirteenth as the target month, then puts the headers
 * in front and submits the list. View types are chosen by position alone, so the list must always
 * start with exactly 13 headers. When a target value is bound, it is compared with the value just
 * before it to pick a highlight.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextItemBinding
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.IdIds
import app.res.LayoutIds
import androidx.core.graphics.toColorInt

/**
 * currencyCode is passed with every spending value to the formatter, so every row shows the same
 * currency.
 */
class CompareLastMonthSpendingAdapter(private val currencyCode: String) : ListAdapter<CompareLastMonthSpendingAdapter.SpendingData, CompareLastMonthSpendingAdapter.SpendingViewHolder>(CompareLastMonthSpendingAdapter.SpendingDiffCallback()) {

    enum class ViewType {
        MONTH,
        SPENDING,
    }

    /**
     * Month items carry only month, and spending items carry only spending. The two flags mark the
     * zero-based columns 11 and 12 of a row, which are the comparison month and the target month.
     */
    data class SpendingData(val viewType: ViewType,
                            val month: String? = null,
                            val spending: Double? = null,
                            val isComparisonMonth: Boolean = false,
                            val isTargetMonth: Boolean = false)

    /**
     * The item's own viewType is ignored here. Positions 0 to 12, the 13 header cells, are MONTH,
     * and every later position is SPENDING.
     */
    override fun getItemViewType(position: Int): Int {
        val isMonth = position in 0..12
        return if (isMonth) {
            ViewType.MONTH.ordinal
        } else {
            ViewType.SPENDING.ordinal
        }
    }

    /**
     * Returns 13 labels that start at the target month and wrap past December, so the target month
     * is both first and last. For a target in March (index 2), the first loop adds March to
     * December (10 labels) and the wrap adds January, February and March.
     */
    private fun getMonthLabels(context: Context, targetMonth: String): List<String> {
        val monthLabels = ArrayList<String>()
        val resource = context.resources.getStringArray(LayoutIds.monthNames)
        val targetDateTime = DateUtils.parseDateTime(targetMonth, false)
        // monthOfYear is one-based, so decrement it to index the array
        val targetMonthValue = targetDateTime.monthOfYear().get() - 1
        for (x in targetMonthValue until MONTHS_IN_YEARS) {
            monthLabels.add(resource[x])
        }
        // Fills from January until there are 13 labels. The first loop adds at most 12, so at
        // least one label always comes from here.
        var y = 0
        while (monthLabels.size < 13) {
            monthLabels.add(resource[y])
            y++
        }
        return monthLabels
    }

    private fun onBindItem(holder: SpendingViewHolder, position: Int) {
        // 1)   bold text style when target month
        // 1#1  top row month as bold
        // 1#12 other rows spending as bold
        // 3)   box color when highlight comparison between last month and target month if target month spending is 20% more/less than last month
        val currentSpendingData = getItem(position)

        // This runs for headers and values alike, so the target column is bold in every row.
        // Resetting to normal also clears bold left on a recycled holder.
        holder.bindTypeface(currentSpendingData)

        when (getItemViewType(position)) {
            ViewType.MONTH.ordinal -> {
                holder.binding.label.text = getItem(position).month
                holder.binding.label.gravity = Gravity.CENTER
            }
            ViewType.SPENDING.ordinal -> {
                // For the first cell of a row, this is the last header, whose spending is null.
                // highlightComparison reads spending only when the current cell is the target
                // month, and that cell's predecessor is the comparison-month cell of the same row.
                val previousSpendingData = getItem(position - 1)
                holder.highlightComparison(previousSpendingData, currentSpendingData)
                val currencyFormatter = CurrencyFormatter.getInstance(holder.binding.root.context)
                // The !! relies on setPayments giving every spending item a value.
                holder.binding.label.text = currencyFormatter.formatWithSymbolAndCode(getItem(position).spending!!, currencyCode)
                holder.binding.label.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            }
        }

        // no border from the third row on
        holder.binding.separatorBottom.visibility = if (position < 26) View.VISIBLE else View.GONE
    }

    /**
     * Both view types inflate the same layout; only the text, gravity and highlight set during
     * binding differ.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpendingViewHolder {
        val binding = ImageTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SpendingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SpendingViewHolder, position: Int) = onBindItem(holder, position)

    /**
     * payments is read in rows of 13, in the same month order as the labels from getMonthLabels. A
     * final short row keeps its values, but gets the comparison or target flag only if it reaches
     * index 11 or 12.
     */
    fun setPayments(payments: List<Number>, context: Context, reviewTargetMonth: String) {

        fun toSpendingItems(rowSizeList: List<Number>): List<SpendingData> {
            return rowSizeList.mapIndexed { index, number ->
                when (index) {
                    MONTHS_IN_YEARS - 1 -> {
                        SpendingData(isComparisonMonth = true, viewType = ViewType.SPENDING, spending = number.toDouble())
                    }
                    MONTHS_IN_YEARS -> {
                        SpendingData(isTargetMonth = true, viewType = ViewType.SPENDING, spending = number.toDouble())
                    }
                    else -> {
                        SpendingData(viewType = ViewType.SPENDING, spending = number.toDouble())
                    }
                }
            }
        }

        // Flattening keeps row order, so value k of row r sits at 13 * r + k before the headers
        // are inserted.
        val spendingDataList = payments
                .chunked(MONTHS_IN_YEARS + 1) { rowSizeList -> toSpendingItems(rowSizeList) }
                .flatten()
                .toMutableList()

        val monthListLabels = getMonthLabels(context, reviewTargetMonth)
        // Inserting at index 0, 1 and so on up to 12 in turn puts the headers at the front in
        // label order. This shifts every spending value down by 13, which matches what
        // getItemViewType expects.
        monthListLabels.forEachIndexed { index, month ->
            when (index) {
                MONTHS_IN_YEARS - 1 -> spendingDataList.add(index, SpendingData(isComparisonMonth = true, viewType = ViewType.MONTH, month = month))
                MONTHS_IN_YEARS -> spendingDataList.add(index, SpendingData(isTargetMonth = true, viewType = ViewType.MONTH, month = month))
                else -> spendingDataList.add(index, SpendingData(viewType = ViewType.MONTH, month = month))
            }
        }
        submitList(spendingDataList)
    }

    private class SpendingDiffCallback : DiffUtil.ItemCallback<CompareLastMonthSpendingAdapter.SpendingData>() {
        /**
         * Both branches compare every field through data-class equality.
         */
        override fun areContentsTheSame(oldItem: CompareLastMonthSpendingAdapter.SpendingData, newItem: CompareLastMonthSpendingAdapter.SpendingData): Boolean {
            return when (newItem.viewType) {
                CompareLastMonthSpendingAdapter.ViewType.MONTH -> {
                    oldItem == newItem
                }
                CompareLastMonthSpendingAdapter.ViewType.SPENDING -> {
                    oldItem == newItem
                }
            }
        }

        /**
         * Any header matches any other header. A spending item matches any spending item with the
         * same amount, so equal amounts in different rows count as the same item for DiffUtil.
         */
        override fun areItemsTheSame(oldItem: CompareLastMonthSpendingAdapter.SpendingData, newItem: CompareLastMonthSpendingAdapter.SpendingData): Boolean {
            return when (newItem.viewType) {
                CompareLastMonthSpendingAdapter.ViewType.MONTH -> {
                    oldItem.viewType == newItem.viewType
                }
                CompareLastMonthSpendingAdapter.ViewType.SPENDING -> {
                    (oldItem.viewType == newItem.viewType) && (oldItem.spending == newItem.spending)
                }
            }
        }
    }

    companion object {
        private const val MONTHS_IN_YEARS = 12
    }

    class SpendingViewHolder(val binding: ImageTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindTypeface(spendingData: SpendingData) {
            binding.label.setTypeface(null,  if (spendingData.isTargetMonth) Typeface.BOLD else Typeface.NORMAL)
        }

        /**
         * Clears the icon and tint first. Then, for the target cell only, it compares the
         * truncated whole amounts against 120% and 80% of the comparison amount. With a comparison
         * of 1000, a target of 1201 exceeds 1200 and gets the up icon, 799 is below 800 and gets
         * the down icon, and 1200 or 800 get neither.
         */
        fun highlightComparison(comparisonData: SpendingData, spendingData: SpendingData) {
            binding.icon.setImageDrawable(null)
            binding.content.setBackgroundColor(Color.TRANSPARENT)
            if (spendingData.isTargetMonth) {
                // toInt drops fractions before comparing, so a target of 1200.9 against 1000
                // counts as 1200 and is not highlighted.
                if ((spendingData.spending!!.toInt() > comparisonData.spending!!.toInt() * 1.2)) {
                    // red when higher
                    binding.icon.setImageResource(IdIds.iconSpendingUp)
                    // The icon and background are cleared first, so a recycled holder never
                    // keeps a previous highlight.
                    binding.content.setBackgroundColor("#1AE04545".toColorInt())
                } else if (spendingData.spending!!.toInt() < comparisonData.spending!!.toInt() * 0.8) {
                    // blue when lower
                    binding.icon.setImageResource(IdIds.iconSpendingDown)
                    binding.content.setBackgroundColor("#1A2891BD".toColorInt())
                }
            }
        }
    }
}
