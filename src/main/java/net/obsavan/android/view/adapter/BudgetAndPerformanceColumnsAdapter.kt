/*
 * Lays out a grid of three columns (budget, month spending and remaining), with a row of header
 * cells followed by rows of amounts. submitAmounts splits a flat list of numbers into rows of
 * COLUMN_COUNT cells, tagging each cell with its column by its index within the row. It then
 * inserts the three headers at the front and submits the list. On bind, each holder first restores
 * its default style. A remaining-amount cell is then tinted by comparing it with the budget cell
 * two positions earlier in the same row. Amounts are formatted with the currencyCode given at
 * construction.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextItemBinding
import app.preferences.DateUtils
import app.money.CurrencyFormatter
import res.R
import app.storage.UiUtils

/**
 * currencyCode is applied to every formatted value cell.
 */
class BudgetAndPerformanceColumnsAdapter(
    private val currencyCode: String,
) : ListAdapter<
        BudgetAndPerformanceColumnsAdapter.CellData,
        BudgetAndPerformanceColumnsAdapter.ColumnViewHolder,
    >(
        ColumnDiffCallback(),
    ) {
    /**
     * Header cells carry only header text and value cells carry only amount, so each binding
     * branch reads one of the two.
     */
    data class CellData(
        val viewType: ViewType,
        val columnType: ColumnType,
        val header: String? = null,
        val amount: Double? = null,
    )

    /**
     * The index within a row chooses the column: 0 is budget, 1 is month spending and 2 is
     * remaining. Chunks from submitAmounts hold at most COLUMN_COUNT numbers, so the else branch
     * only matters for longer lists.
     */
    private fun List<Number>.toCellDataList(): List<CellData> =
        this
            .mapIndexed { i, value ->
                val doubleValue = value.toDouble()
                when (i) {
                    ColumnType.BUDGET.ordinal ->
                        CellData(
                            ViewType.VALUE,
                            ColumnType.BUDGET,
                            amount = doubleValue,
                        )
                    ColumnType.MONTH_SPENDING.ordinal ->
                        CellData(
                            ViewType.VALUE,
                            ColumnType.MONTH_SPENDING,
                            amount = doubleValue,
                        )
                    ColumnType.REST.ordinal ->
                        CellData(
                            ViewType.VALUE,
                            ColumnType.REST,
                            amount = doubleValue,
                        )
                    else -> CellData(ViewType.VALUE, ColumnType.BUDGET, amount = doubleValue)
                }
            }

    /**
     * Each ordinal is both the cell's index within a row and the position where submitAmounts
     * inserts that column's header.
     */
    enum class ColumnType {
        BUDGET,
        MONTH_SPENDING,
        REST,
    }

    enum class ViewType {
        HEADER,
        VALUE,
    }

    class ColumnViewHolder(
        val binding: ImageTextItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The layout's original background is captured once, when the holder is created, so a
         * recycled holder can drop a tint applied at an earlier position.
         */
        private val defaultBackgroundState = binding.content.background?.constantState

        fun bindStyle(cellData: CellData) {
            // newDrawable builds a fresh copy on every bind. If the layout has no background, this
            // sets it to null.
            binding.content.background = defaultBackgroundState?.newDrawable()
            // 2列目はbold
            val isBudget = cellData.columnType == ColumnType.MONTH_SPENDING
            binding.label.setTypeface(null, if (isBudget) Typeface.BOLD else Typeface.NORMAL)
        }

        /**
         * This is called for every value cell, with the cell two positions earlier as
         * budgetCellData. Only when restCellData is a REST cell is that earlier cell the same
         * row's budget. Header cells have a null amount, so they skip all coloring.
         */
        fun bindBackground(
            budgetCellData: CellData,
            restCellData: CellData,
        ) {
            // A negative budget is clamped to 0. For example, a budget of 10000 gives thresholds
            // of 2000 and -2000. A rest of 2500 turns blue, -2500 turns red, and anything between
            // keeps the layout's background, which bindStyle restored.
            if (budgetCellData.amount != null && restCellData.amount != null) {
                val budgetAmount = budgetCellData.amount.coerceAtLeast(0.0)
                val restAmount = restCellData.amount

                // For budget and spending cells this check fails, so they keep the background that
                // bindStyle restored.
                if (restCellData.columnType == ColumnType.REST) {
                    // 残額が予算の20%より大きい場合は青、予算の-20%より小さい場合は赤
                    if (budgetAmount * 0.2 < restAmount) {
                        val color = UiUtils.toColorInt("#1A2891BD")
                        binding.content.setBackgroundColor(color)
                    } else if (restAmount < budgetAmount * (-0.2)) {
                        val color = UiUtils.toColorInt("#1AE04545")
                        binding.content.setBackgroundColor(color)
                    }
                }
            }
        }
    }

    /**
     * The first COLUMN_COUNT positions are headers. For example, position 2 is a header and
     * position 3 is a value.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            position < COLUMN_COUNT -> ViewType.HEADER.ordinal
            else -> ViewType.VALUE.ordinal
        }

    /**
     * Both view types inflate the same layout and differ only in what onBindViewHolder sets.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ColumnViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ColumnViewHolder(
            ImageTextItemBinding.inflate(inflater, parent, false),
        )
    }

    override fun onBindViewHolder(
        holder: ColumnViewHolder,
        position: Int,
    ) {
        val cellData = getItem(position)
        // bindStyle must run before bindBackground, so the reset happens first and the tint is
        // applied on top of it.
        holder.bindStyle(cellData)

        when (getItemViewType(position)) {
            ViewType.HEADER.ordinal -> {
                holder.binding.label.text = getItem(position).header
                holder.binding.label.gravity = Gravity.CENTER
            }
            ViewType.VALUE.ordinal -> {
                // Value positions start at 3, so position - 2 is never negative. At position 3,
                // the cell at position 1 is a header with no amount, so nothing is tinted.
                holder.bindBackground(getItem(position - 2), getItem(position))

                // A cell with no amount shows an empty label instead of a formatted zero.
                holder.binding.label.text =
                    getItem(position).amount?.let {
                        CurrencyFormatter
                            .getInstance(holder.binding.root.context)
                            .formatWithSymbolAndCode(it, currencyCode)
                    } ?: ""
                holder.binding.label.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }

        // 先頭6セルのみ下部のボーダーを表示
        holder.binding.separatorBottom.visibility = if (position < COLUMN_COUNT + 3) View.VISIBLE else View.GONE
    }

    /**
     * amounts must be row by row, three per row. For example, [10000, 8000, 2000] gives three
     * headers followed by budget 10000, spending 8000 and remaining 2000. A final partial row
     * fills only its leading columns.
     */
    fun submitAmounts(
        amounts: List<Number>,
        context: Context,
        reviewTargetMonth: String,
    ) {
        // monthOfYear runs from 1 to 12, so subtracting 1 turns it into an index into the month
        // string array.
        val monthName =
            context.resources
                .getStringArray(R.array.budget_month_detail_item_value_month)[
                DateUtils.parseDate(reviewTargetMonth, false).monthOfYear - 1,
            ]
        val budgetHeader = context.getString(R.string.budget_month_detail_item_title_budget)
        val spendingHeader = context.getString(R.string.budget_month_detail_item_title_spending_forecast, monthName)
        val restHeader = context.getString(R.string.budget_month_detail_item_title_rest_forecast)

        val cellDataList =
            amounts
                .chunked(COLUMN_COUNT) { it.toCellDataList() }
                .flatten()
                .toMutableList()

        // The headers are inserted one after another at 0, 1 and 2. Each insert shifts the later
        // items, so doing them in this order puts the headers in column order ahead of every
        // value.
        cellDataList.add(
            ColumnType.BUDGET.ordinal,
            CellData(ViewType.HEADER, ColumnType.BUDGET, header = budgetHeader),
        )
        cellDataList.add(
            ColumnType.MONTH_SPENDING.ordinal,
            CellData(ViewType.HEADER, ColumnType.MONTH_SPENDING, header = spendingHeader),
        )
        cellDataList.add(
            ColumnType.REST.ordinal,
            CellData(ViewType.HEADER, ColumnType.REST, header = restHeader),
        )

        submitList(cellDataList)
    }

    /**
     * Headers are identified by kind alone. A value cell is identified by its amount, so a changed
     * amount counts as a different item rather than an updated one.
     */
    private class ColumnDiffCallback : DiffUtil.ItemCallback<CellData>() {
        override fun areContentsTheSame(
            oldItem: CellData,
            newItem: CellData,
        ): Boolean =
            when (newItem.viewType) {
                ViewType.HEADER -> oldItem == newItem
                ViewType.VALUE -> oldItem == newItem
            }

        override fun areItemsTheSame(
            oldItem: CellData,
            newItem: CellData,
        ): Boolean =
            when (newItem.viewType) {
                ViewType.HEADER -> oldItem.viewType == newItem.viewType
                ViewType.VALUE ->
                    oldItem.viewType == newItem.viewType &&
                        oldItem.amount == newItem.amount
            }
    }

    companion object {
        // 1行あたりの列数
        private const val COLUMN_COUNT = 3
    }
}
