/*
 * Builds a card list that compares categories, with fixed rows around them. setCategories wraps
 * each CategoryModel as a CATEGORY entry, puts a SPACE row and a SUM row in front, adds a HIDDEN
 * row at the end and submits the list. ListAdapter then diffs it against the previous list with
 * DiffCallback. getItemViewType works out the type from the position alone (0, 1 or last), so it
 * depends on the order that setCategories builds. All four types share the ItemCardBinding layout,
 * and bindItem sets its divider, icon and label for each type.
 */
package net.obsavan.android.view.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCardBinding
import app.res.IdIds
import app.res.ResourceIds2
import storage.getCategoryIconRes
import storage.toColorInt
import net.obsavan.android.data.model.CategoryModel

class CompareLastMonthCategoryAdapter :
    ListAdapter<CompareLastMonthCategoryAdapter.CategoryData, CompareLastMonthCategoryAdapter.CompareCategoryViewHolder>(
        DiffCallback(),
    ) {

    enum class ViewType {
        SPACE,
        SUM,
        CATEGORY,
        HIDDEN,
    }

    /**
     * categoryModel is set only for CATEGORY entries; the fixed rows leave it null.
     */
    data class CategoryData(
        val viewType: ViewType,
        val categoryModel: CategoryModel? = null,
    )

    private class DiffCallback : DiffUtil.ItemCallback<CategoryData>() {
        override fun areItemsTheSame(oldItem: CategoryData, newItem: CategoryData): Boolean {
            // A fixed row matches any old row of the same type; a category must also have the same
            // remoteId, so a category whose other fields changed counts as the same item and is
            // rebound in place.
            return when (newItem.viewType) {
                ViewType.SPACE -> oldItem.viewType == newItem.viewType
                ViewType.SUM -> oldItem.viewType == newItem.viewType
                ViewType.CATEGORY -> {
                    oldItem.viewType == newItem.viewType &&
                        oldItem.categoryModel?.remoteId == newItem.categoryModel?.remoteId
                }
                ViewType.HIDDEN -> oldItem.viewType == newItem.viewType
            }
        }

        override fun areContentsTheSame(oldItem: CategoryData, newItem: CategoryData): Boolean {
            return when (newItem.viewType) {
                ViewType.SPACE -> oldItem == newItem
                ViewType.SUM -> oldItem == newItem
                ViewType.CATEGORY -> {
                    // Equality of CategoryData covers both viewType and categoryModel, so any
                    // change to a model's fields causes a rebind.
                    oldItem == newItem && oldItem.categoryModel == newItem.categoryModel
                }
                ViewType.HIDDEN -> oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ViewType.SPACE.ordinal
            1 -> ViewType.SUM.ordinal
            // Example: 2 categories give 5 rows, where 0 is SPACE, 1 is SUM, 2 and 3 are CATEGORY
            // and 4 is HIDDEN; with no categories, row 2 is HIDDEN.
            itemCount - 1 -> ViewType.HIDDEN.ordinal
            else -> ViewType.CATEGORY.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompareCategoryViewHolder {
        // One layout serves every view type; the differences are set in bindItem.
        val binding = ItemCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return CompareCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CompareCategoryViewHolder, position: Int) {
        holder.bindItem(position)
    }

    fun setCategories(categories: List<CategoryModel>) {
        val list = categories.map { CategoryData(ViewType.CATEGORY, it) }.toMutableList()
        list.addAll(
            index = 0,
            elements = listOf(CategoryData(ViewType.SPACE), CategoryData(ViewType.SUM)),
        )
        list.add(CategoryData(ViewType.HIDDEN))
        submitList(list)
    }

    private fun CompareCategoryViewHolder.bindItem(position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ViewType.SPACE.ordinal) {
            // Only the divider is set here; RecyclerView keeps recycled holders in a separate pool
            // for each view type, so this row never carries another type's icon or label.
            binding.divider.visibility = View.VISIBLE
        } else if (viewType == ViewType.SUM.ordinal) {
            binding.divider.visibility = View.VISIBLE
            // The sum row shows only its label.
            binding.iconView.visibility = View.GONE
            binding.labelView.text = itemView.context.getString(
                ResourceIds2.sumLabel,
            )
        } else if (viewType == ViewType.CATEGORY.ordinal) {
            binding.divider.visibility = View.GONE
            // setCategories always attaches a model to CATEGORY entries, so the !! holds for lists
            // built there.
            this.bind(getItem(position).categoryModel!!)
        } else if (viewType == ViewType.HIDDEN.ordinal) {
            binding.divider.visibility = View.GONE
            // The hidden row uses a fixed icon and no tint is set for it here.
            binding.iconView.setImageResource(IdIds.hiddenIcon)
            binding.labelView.text = itemView.context.getString(
                ResourceIds2.hiddenLabel,
            )
        }
    }

    class CompareCategoryViewHolder(
        val binding: ItemCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(categoryModel: CategoryModel) {
            binding.labelView.setText(categoryModel.name)
            // Tints the icon with the category's stored colour string, converted to a colour int.
            binding.iconView.setColorFilter(
                categoryModel.color.toColorInt(),
                PorterDuff.Mode.SRC_IN,
            )
            binding.iconView.apply {
                setImageResource(
                    context.getCategoryIconRes(categoryModel.image),
                )
            }
        }
    }
}
