/*
 * Lists amounts per period with an average row on top, so adapter positions differ from data
 * indexes. resolveViewType maps each position to one of three kinds of row: the average at
 * position 0, a blank separator just before the last row when period is "month", and period rows
 * everywhere else. getItemCount adds those extra rows to the data size, and getItemAt maps a
 * period row back to its data item. bind picks a binder by row kind, formatting dates by the
 * period string and amounts through the currency formatter.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import app.res.DrawableIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary
import kotlin.math.floor
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ComparePeriodAdapter(private val listener: OnPeriodItemClickListener,
                           private val context: Context,
                           private val period: String?) : RecyclerView.Adapter<ComparePeriodAdapter.PeriodViewHolder>() {
    companion object

    /**
     * Resolved once when the adapter is built, then reused for both text views of every period
     * row.
     */
    private val textColor = ContextCompat.getColor(context, DrawableIds.periodText)

    private var items: List<PeriodData> = ArrayList()

    /**
     * For month with 13 items there are 15 positions: 0 is the average, 13 is blank, and the rest
     * are period rows.
     */
    private fun resolveViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else if (position == itemCount - 2 && period == "month") {
            2
        } else {
            1
        }
    }

    /**
     * Only Double amounts count, and each is truncated to a whole number before summing. For
     * month, once 12 have been counted the rest are skipped. Amounts 100.9, 200.5 and 50.0 give
     * 350 / 3 = 116 with integer division, so floor changes nothing.
     */
    private fun bindAverageItem(holder: PeriodViewHolder) {
        var total = 0L
        var count = 0
        for (item in items) {
            val amount = item.amount
            if (amount is Double && !(period == "month" && count == 12)) {
                total += amount.toLong()
                count++
            }
        }

        val average: Double
        // A zero total covers the case where nothing was counted, so the division never runs with
        // count 0. It also gives 0.0 when the counted amounts truncate to zero.
        average = if (total != 0L) {
            floor((total / count).toDouble())
        } else {
            0.0
        }
        val titleView = holder.titleView
        if (titleView != null) {
            titleView.setText(context.getString(ResourceIds2.averageLabel))
        }
        val valueView = holder.valueView
        if (valueView != null) {
            valueView.setText(CurrencyFormatter.getInstance(context).formatWithSymbolScaled(average))
        }
    }

    private fun bindPeriodItem(holder: PeriodViewHolder, position: Int) {
        val displayPattern = context.getString(ResourceIds2.periodDatePattern)
        val item = getItemAt(position)
        if (item != null) {
            val formattedDate: String
            if (period == "week") {
                // A week date holds two parts joined by an underscore. The start is reparsed with
                // the display pattern and reformatted, while the end is passed unchanged into the
                // end format string.
                val dates = item.date.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                formattedDate = DateTime.parse(dates[0], DateTimeFormat.forPattern(displayPattern)).toString(context.getString(ResourceIds2.weekStartFormat)) +
                        " " + String.format(context.getString(ResourceIds2.weekEndFormat), dates[1])
            } else if (period == "year") {
                formattedDate = DateTime.parse(item.date,
                        DateTimeFormat.forPattern(context.getString(ResourceIds2.yearDatePattern))).toString(context.getString(ResourceIds2.yearFormat))
            } else {
                // Month, and any other or null period, share the display pattern and the month
                // format.
                formattedDate = DateTime.parse(item.date,
                        DateTimeFormat.forPattern(displayPattern)).toString(context.getString(ResourceIds2.monthFormat))
            }

            if (holder.titleView != null) {
                holder.titleView!!.setTextColor(this.textColor)
            }

            if (holder.titleView != null) {
                holder.titleView!!.setText(formattedDate)
            }

            if (holder.valueView != null) {
                holder.valueView!!.setTextColor(this.textColor)
            }
            val amount = if (item.amount is String)
                item.amount as String
            else
                CurrencyFormatter.getInstance(context).formatWithSymbolScaled(item.amount.toString().toDouble())
            if (holder.valueView != null) {
                holder.valueView!!.setText(amount)
            }
        }
    }

    /**
     * Returns null for an empty list, the average row and the blank row. For month, period
     * positions 1 to n-1 show items 0 to n-2, and the last position shows the last item after the
     * blank row. Other periods map position p to item p - 1.
     */
    fun getItemAt(position: Int): PeriodData? {
        if (items.size == 0) {
            return null
        }
        val viewType = resolveViewType(position)
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType != 2) {
                    return items[position - 1]
                } else {
                    null
                }
            } else {
                if (period == "month") {
                    return if (position == itemCount - 1)
                        items[items.size - 1]
                    else
                        items[position - 1]
                } else {
                    return items[position - 1]
                }
            }
        } else {
            null
        }
        return null
    }

    override fun getItemCount(): Int {
        // One extra row is added for the average, and for month one more for the blank separator.
        return if (period == "month") items.size + 2 else items.size + 1
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return resolveViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        view = when (viewType) {
            0 -> inflater.inflate(ResourceIdsPrimary.periodAverageItem, parent, false)
            1 -> inflater.inflate(ResourceIdsPrimary.periodItem, parent, false)
            2 -> inflater.inflate(ResourceIdsPrimary.periodBlankItem, parent, false)
            else -> inflater.inflate(ResourceIdsPrimary.periodItem, parent, false)
        }
        return PeriodViewHolder(view)
    }

    /**
     * This only replaces the list and makes no notify call, so the caller has to refresh the view
     * afterwards.
     */
    fun setItems(dataList: List<PeriodData>) {
        this.items = dataList
    }

    override fun onBindViewHolder(holder: ComparePeriodAdapter.PeriodViewHolder, position: Int) = bind(holder, position)

    private fun bind(holder: ComparePeriodAdapter.PeriodViewHolder, position: Int) {
        val viewType = resolveViewType(position)

        if (viewType == 0) {
            bindAverageItem(holder)
        } else if (viewType == 1) {
            bindPeriodItem(holder, position)
        }
        // The position is captured at bind time and is an adapter position, not a data index.
        // Position 0 is the average row, and for month the blank row also gets a click listener.
        holder.itemView.setOnClickListener { onItemClicked(position, it) }
    }

    private fun onItemClicked(position: Int, view: View) {
        listener.onClickItem(position)

    }

    /**
     * Either view is null when the inflated layout has no TextView with that id, and the bind
     * methods check for null before each use.
     */
    class PeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView? = view.findViewById<View>(ResourceIds.periodTitle) as? TextView
        var valueView: TextView? = view.findViewById<View>(ResourceIds.periodValue) as? TextView

    }

    class PeriodData(val date: String, val amount: Any)

    interface OnPeriodItemClickListener {
        fun onClickItem(position: Int)
    }

}
