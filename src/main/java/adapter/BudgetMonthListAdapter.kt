/*
 * ListView adapter that shows one row per budget month, each row holding a month label, the
 * period's start and end dates, a mode tag and a currency amount. getView inflates a four-text row
 * only when no recycled view is offered and keeps the row's holder in the view tag. It then passes
 * the holder to bindItem, which fills the texts from the matching BudgetMonthItem.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.binding.FourTextBinding
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.IdIds
import app.res.LayoutIds
import app.res.ResourceIds2

class BudgetMonthListAdapter(
    private val context: Context,
    private val dataList: List<BudgetMonthItem>
) : BaseAdapter() {

    /**
     * Gives the four generic texts of the row binding their roles. Each getter reads through the
     * binding every time it is used.
     */
    private class ViewHolder(private val binding: FourTextBinding) {
        val textView: TextView get() = binding.firstText
        val periodView: TextView get() = binding.secondText
        val tagView: TextView get() = binding.thirdText
        val amountView: TextView get() = binding.fourthText
    }

    data class BudgetMonthItem(val year: Int, val month: Int, val mode: String, val amount: Double)

    companion object {}

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val convertViewInternal: View?
        if (convertView == null) {
            val binding = FourTextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            holder = ViewHolder(binding)
            convertViewInternal = binding.root
            // Storing the holder in the tag lets the else branch recover it from a recycled view
            // without inflating again.
            convertViewInternal.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            convertViewInternal = convertView
        }
        bindItem(holder, position)
        return convertViewInternal
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        // Positions at or past the list size are ignored, leaving whatever texts the row held
        // before.
        if (count <= position) return

        val data = dataList[position]

        val year = data.year
        val month = data.month
        val mode = data.mode
        val amount = data.amount

        val monthList = context.resources.getStringArray(LayoutIds.budgetMonthLabels)
        // month is 1-based: month 3 reads index 2 of the label array, so a value outside 1 to the
        // array size throws.
        val monthLabel = monthList[month - 1]
        // Joins the two formatted dates as start, then a wave dash, then end.
        val date = String.format("%s〜%s", DateUtils.formatPeriodStart(context, year, month),
            DateUtils.formatPeriodEnd(context, year, month))

        holder.textView.text = monthLabel
        holder.periodView.text = date
        // The tag gets the highlighted background only when mode equals the highlighted-mode
        // string exactly. Any other text, including an empty one, gets the default background.
        val tagBackground = if (mode == context.getString(ResourceIds2.budgetHighlightedMode))
            IdIds.budgetTagHighlightedBackground
        else
            IdIds.budgetTagDefaultBackground
        holder.tagView.text = mode
        holder.tagView.setBackgroundResource(tagBackground)
        holder.amountView.text = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(amount)
    }

}
