/*
 * Builds the left-hand label column of a budget table: a blank top row, a forecast total row, one
 * row per category, and a closing row for hidden categories. setCategories wraps the category list
 * in these fixed rows and hands it to ListAdapter. getItemViewType picks each row's kind from its
 * position alone, not from the cell's stored viewType. onBindViewHolder then sets the divider,
 * icon and label for that kind. CategoryDiffCallback matches fixed rows by kind and category rows
 * by remoteId.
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
import net.obsavan.android.data.model.CategoryModel
import res.R
import app.storage.UiUtils

class BudgetAndPerformanceCategoryColumnAdapter :
    ListAdapter<
        BudgetAndPerformanceCategoryColumnAdapter.CategoryCellData,
        BudgetAndPerformanceCategoryColumnAdapter.CategoryViewHolder,
    >(
        CategoryDiffCallback(),
    ) {
    data class CategoryCellData(
        val viewType: ViewType,
        val categoryModel: CategoryModel? = null,
    )

    /**
     * The ordinals of these values are the Int view types that RecyclerView passes around, so
     * reordering the entries changes which row gets which binding.
     */
    enum class ViewType {
        // 0: 内容上の一番上の空のview
        SPACE,

        // 1: 「当月見込み」の行
        SUM,

        // 2: カテゴリごとのview
        CATEGORY,

        // 3: 「カテゴリ以外」の行
        HIDDEN,
    }

    /**
     * Every row kind uses this same card binding, and onBindViewHolder decides what it shows.
     */
    class CategoryViewHolder(
        val binding: ItemCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The icon is tinted with SRC_IN before the drawable is set, so the category color
         * replaces the icon's own colors wherever the icon is opaque.
         */
        fun bindCategory(categoryModel: CategoryModel) {
            binding.labelView.text = categoryModel.name
            binding.iconView.setColorFilter(
                UiUtils.toColorInt(categoryModel.color),
                PorterDuff.Mode.SRC_IN,
            )
            binding.iconView.setImageResource(
                UiUtils.getCategoryIconRes(
                    binding.iconView.context,
                    categoryModel.image,
                ),
            )
        }
    }

    /**
     * viewType is ignored because every kind inflates the same layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CategoryViewHolder {
        val binding =
            ItemCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return CategoryViewHolder(binding)
    }

    /**
     * The fixed rows bracket the categories, so three categories give six cells: SPACE, SUM, three
     * CATEGORY cells, then HIDDEN. An empty list still gives three cells: SPACE, SUM and HIDDEN.
     */
    fun setCategories(categories: List<CategoryModel>) {
        val cellDataList =
            categories
                .map { model ->
                    CategoryCellData(
                        viewType = ViewType.CATEGORY,
                        categoryModel = model,
                    )
                }.toMutableList()

        // 一番上の空のcellと、「当月の見込み)のcellを追加
        cellDataList.addAll(
            0,
            listOf(
                CategoryCellData(viewType = ViewType.SPACE),
                CategoryCellData(viewType = ViewType.SUM),
            ),
        )

        // 一番下の「カテゴリ以外」の行のcell
        cellDataList.add(CategoryCellData(viewType = ViewType.HIDDEN))

        // submitList diffs the new list against the current one using CategoryDiffCallback before
        // updating rows.
        submitList(cellDataList)
    }

    /**
     * Each branch sets only the views it needs for its row kind.
     */
    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int,
    ) {
        when (getItemViewType(position)) {
            ViewType.SPACE.ordinal -> {
                holder.binding.divider.visibility = View.VISIBLE
            }

            ViewType.SUM.ordinal -> {
                holder.binding.divider.visibility = View.VISIBLE
                holder.binding.iconView.visibility = View.GONE
                holder.binding.labelView.text =
                    holder.itemView.context.getString(R.string.budget_tab_today_forecast)
            }

            ViewType.CATEGORY.ordinal -> {
                holder.binding.divider.visibility = View.GONE
                // The non-null assertion holds because setCategories puts a model in every cell at
                // positions 2 through itemCount - 2.
                holder.bindCategory(getItem(position).categoryModel!!)
            }

            ViewType.HIDDEN.ordinal -> {
                holder.binding.divider.visibility = View.GONE
                holder.binding.iconView.setImageResource(R.drawable.ic_help)
                holder.binding.labelView.text =
                    holder.itemView.context.getString(
                        R.string.budget_tab_hidden_category,
                    )
            }
        }
    }

    /**
     * The branches are checked in order. With the three-cell empty list, position 2 equals
     * itemCount - 1 and becomes HIDDEN, while positions 0 and 1 match the earlier branches first.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 -> ViewType.SPACE.ordinal
            1 -> ViewType.SUM.ordinal
            itemCount - 1 -> ViewType.HIDDEN.ordinal
            else -> ViewType.CATEGORY.ordinal
        }

    /**
     * Fixed rows count as the same item whenever their kinds match, so they keep their place
     * across updates. Category rows are matched by remoteId, so a renamed or recolored category is
     * rebound rather than removed and inserted.
     */
    private class CategoryDiffCallback : DiffUtil.ItemCallback<CategoryCellData>() {
        override fun areContentsTheSame(
            oldItem: CategoryCellData,
            newItem: CategoryCellData,
        ): Boolean =
            when (newItem.viewType) {
                // Data-class equality compares both viewType and categoryModel, so the extra
                // categoryModel check in the CATEGORY branch adds nothing to the result.
                ViewType.SPACE, ViewType.SUM, ViewType.HIDDEN -> oldItem == newItem
                ViewType.CATEGORY ->
                    oldItem == newItem &&
                        oldItem.categoryModel == newItem.categoryModel
            }

        override fun areItemsTheSame(
            oldItem: CategoryCellData,
            newItem: CategoryCellData,
        ): Boolean =
            when (newItem.viewType) {
                ViewType.SPACE, ViewType.SUM, ViewType.HIDDEN ->
                    oldItem.viewType == newItem.viewType
                ViewType.CATEGORY ->
                    oldItem.viewType == newItem.viewType &&
                        oldItem.categoryModel?.remoteId == newItem.categoryModel?.remoteId
            }
    }
}
