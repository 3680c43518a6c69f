/*
 * Shows a list of per-category spending totals in a RecyclerView, one row per CategoryAmount.
 * Assigning categories replaces the whole list and redraws all rows. onCreateViewHolder inflates a
 * TextImageValueBinding row, and onBindViewHolder hands the item at that position to
 * CategoryViewHolder.bind, which fills in the tinted icon, the category name and the formatted
 * amount.
 */
package adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextImageValueBinding
import app.model.SavingsViewModel.CategoryAmount
import app.money.CurrencyFormatter
import app.storage.UiUtils

class CategoryListAdapter : RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    /**
     * Every assignment redraws all rows through notifyDataSetChanged, even if the new list differs
     * in only one item.
     */
    var categories: List<CategoryAmount> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun bindItem(holder: CategoryViewHolder, position: Int) = holder.bind(categories[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TextImageValueBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun getItemCount() = categories.count()

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) = bindItem(holder, position)

    class CategoryViewHolder(private val binding: TextImageValueBinding) : RecyclerView.ViewHolder(binding.root) {

        private fun ignoreClick(view: View) = Unit

        fun bind(category: CategoryAmount) {

            val context = binding.root.context

            // データバインディング変数（ID 6）にカテゴリーを設定する
            binding.setVariable(6, category)

            // SRC_IN keeps the icon's shape and paints all of its pixels in the single category
            // colour.
            binding.iconView.setColorFilter(UiUtils.toColorInt(category.category.color), PorterDuff.Mode.SRC_IN)
            binding.iconView.setImageResource(UiUtils.getCategoryIconRes(context, category.category.image))

            binding.valueText.text = category.category.name

            // カテゴリーごとの支払金額
            binding.titleText.text = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(category.amount)

            // Applies the pending binding updates right away, so a recycled row shows its new
            // category before it is measured.
            binding.executePendingBindings()

            // A listener that does nothing still makes the row clickable, so taps on it are
            // consumed here.
            binding.root.setOnClickListener { ignoreClick(it) }
        }
    }
}
