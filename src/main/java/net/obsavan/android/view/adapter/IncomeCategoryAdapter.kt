/*
 * Lists income categories, followed by one settings row that is always last, even when there are
 * no categories. The view type follows only from the position, with 0 for a category and 1 for the
 * last row, and onCreateViewHolder and onBindViewHolder follow that split. Clicks go to the
 * listener as a category id or as a settings click.
 */
package net.obsavan.android.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageGuidelineBinding2
import app.binding.ListItemBinding2
import onboarding.course.model.ContentViewModel

class IncomeCategoryAdapter(private val listener: OnItemClickListener) :
    RecyclerView.Adapter<IncomeCategoryAdapter.BaseItemViewHolder>() {

    companion object

    private val categories = mutableListOf<ContentViewModel>()

    // The last row is the settings entry after all categories
    override fun getItemCount(): Int = categories.count() + 1
    /**
     * For example, with 3 categories itemCount is 4, so position 3 is the settings row and
     * positions 0 to 2 are categories.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == itemCount - 1) 1 else 0

    /**
     * Each branch returns from inside `let`, so the `when` never falls through. Any type other
     * than 0 or 1 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        with(LayoutInflater.from(parent.context)) {
            when (viewType) {
                0 -> ListItemBinding2.inflate(
                    this, parent, false
                ).let {
                    return CategoryViewHolder(
                        it
                    )
                }

                1 -> ImageGuidelineBinding2.inflate(
                    this, parent, false
                ).let { return SettingViewHolder(it) }

                else -> throw IllegalStateException("Invalid view type.")
            }
        }
    }

    /**
     * Only CategoryViewHolder reads `categories[position]`, so the settings row at the last
     * position never indexes past the list.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> holder.bind(categories[position]) { category ->
                listener.onIncomeCategoryClick(category.categoryId)
            }

            is SettingViewHolder -> holder.bind {
                listener.onSettingClick()
            }
        }
    }

    /**
     * Copies the given list instead of keeping it, then redraws every row, including the settings
     * row.
     */
    fun setCategories(viewModelList: List<ContentViewModel>) {
        categories.clear()
        categories.addAll(viewModelList)
        notifyDataSetChanged()
    }

    private class CategoryViewHolder(private val binding: ListItemBinding2) :
        BaseItemViewHolder(binding.root) {
        fun bind(category: ContentViewModel, onItemClicked: (ContentViewModel) -> Unit) {
            binding.bindViewModel(category)
            binding.root.setOnClickListener { onItemClicked(category) }
        }
    }

    private class SettingViewHolder(private val binding: ImageGuidelineBinding2) :
        BaseItemViewHolder(binding.root) {
        fun bind(onSettingClicked: () -> Unit) {
            binding.root.setOnClickListener { onSettingClicked() }
        }
    }

    interface OnItemClickListener {
        fun onIncomeCategoryClick(categoryId: Long)
        fun onSettingClick()
    }

    /**
     * Is sealed so that the only holder subclasses are the two in this file.
     */
    sealed class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
