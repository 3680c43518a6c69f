/*
 * Shows each category's recommended budget using the platform's two-line list row, with the name
 * in the first line and the amount, formatted with its currency symbol, in the second. setItems
 * swaps in a whole new list and redraws every row. getItems hands back that same list, so the
 * screen saves exactly what is displayed.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.SavingsViewModel
import app.money.CurrencyFormatter

/**
 * The recommended budget of each category: the category's name over its amount. The items are
 * also what the screen saves as the categories' budgets.
 */
class CategoryAmountAdapter : RecyclerView.Adapter<CategoryAmountAdapter.ViewHolder>() {

    private var items: List<SavingsViewModel.CategoryAmount> = emptyList()

    fun getItems(): List<SavingsViewModel.CategoryAmount> = items

    /**
     * Replaces the list rather than merging into it; the whole list is redrawn, because no finer
     * change is known.
     */
    fun setItems(items: List<SavingsViewModel.CategoryAmount>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.category.name
        holder.amount.text = CurrencyFormatter.getInstance(holder.itemView.context).formatWithSymbolScaled(item.amount)
    }

    /**
     * text1 and text2 are the two TextViews of the platform's simple_list_item_2 layout.
     */
    class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val amount: TextView = view.findViewById(android.R.id.text2)
    }
}
