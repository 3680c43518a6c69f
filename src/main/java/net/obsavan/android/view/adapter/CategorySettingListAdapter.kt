/*
 * Shows an editable RecyclerView list of categories, with an extra premium row at the top for
 * users who are not premium. When isPremium is false, the constructor and updateCategories insert
 * a blank CategoryModel at index 0, getItemViewType maps that index to the premium layout, and
 * copyCategories strips it again. Drag mode is one flag shared by all rows: setDragEnabled flips
 * it and rebinds every row to show or hide its handle, while moveItem reorders the backing list as
 * rows are dragged. Row clicks reach the OnItemClickListener with the row's current adapter
 * position.
 */
package net.obsavan.android.view.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextRowBinding
import app.binding.LinearTextBinding
import app.res.DrawableIds
import app.res.ResourceIds2
import app.storage.TypedArrayListCache
import app.storage.UiUtils
import net.obsavan.android.data.model.CategoryModel

class CategorySettingListAdapter(
    private val categoryList: MutableList<CategoryModel>,
    private val listener: OnItemClickListener,
    private val isPremium: Boolean,
) : RecyclerView.Adapter<CategorySettingListAdapter.BaseViewHolder>() {

    /**
     * Receives category row clicks with the row's position, each touch on a drag handle with that
     * row's holder, and taps on the premium row.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onDragClick(viewHolder: RecyclerView.ViewHolder?)
        fun onPremiumItemClick()
    }

    /**
     * Read on every bind of a category row, so a change only shows through the full refresh in
     * setDragEnabled.
     */
    private var dragEnabled = false

    init {
        // Position 0 holds an empty placeholder that backs the premium row.
        if (!isPremium) {
            // This inserts into the list the caller passed in, so the caller's own list also gains
            // the blank entry.
            categoryList.add(0, CategoryModel())
        }
    }

    /**
     * Positions count the placeholder, so for a non-premium user position 1 is the first real
     * category.
     */
    fun getCategory(position: Int) = categoryList[position]

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a non-premium user with 3 categories gets 4 rows, where row 0 is TYPE_PREMIUM
        // and rows 1 to 3 are TYPE_ITEM; a premium user gets only TYPE_ITEM rows.
        return if (!isPremium && position == 0) TYPE_PREMIUM else TYPE_ITEM
    }

    fun updateCategories(categories: List<CategoryModel>?) {
        this.categoryList.clear()
        // A null argument throws NullPointerException here, after the list has already been
        // cleared.
        this.categoryList.addAll(categories!!)
        if (!isPremium) {
            // Added again after every replacement, because clear() removed the earlier
            // placeholder.
            this.categoryList.add(0, CategoryModel())
        }
        notifyDataSetChanged()
    }

    fun copyCategories(): List<CategoryModel> {
        val landingItems = categoryList.toList()
        return if (isPremium) {
            landingItems
        } else {
            // Drops the placeholder, so rows [blank, A, B] return [A, B]; the result is a separate
            // copy that later moves do not change.
            landingItems.drop(1)
        }
    }

    /**
     * Removing the item and then inserting it at the new index shifts the items in between: moving
     * 1 to 3 in [P, A, B, C] gives [P, B, C, A].
     */
    fun moveItem(from: Int, to: Int) {
        notifyItemMoved(from, to)
        val model = categoryList[/* index = */ from]
        categoryList.removeAt(from)
        categoryList.add(to, model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PREMIUM) {
            val binding = LinearTextBinding.inflate(inflater, parent, false)
            PremiumViewHolder(binding)
        } else {
            val binding = ImageTextRowBinding.inflate(inflater, parent, false)
            CategoryViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindItem(position)
    }

    private fun BaseViewHolder.bindItem(position: Int) {
        when (this) {
            is CategoryViewHolder -> {
                val model = categoryList[position]
                this.bind(
                    category = model,
                    dragEnabled = dragEnabled,
                    onItemClickListener = { view ->
                        val current = bindingAdapterPosition
                        if (current != RecyclerView.NO_POSITION) {
                            listener.onItemClick(view = view, position = current)
                        }
                    },
                    onDragClickListener = { listener.onDragClick(viewHolder = this) },
                )
            }
            is PremiumViewHolder -> {
                this.bind {
                    listener.onPremiumItemClick()
                }
            }
        }
    }

    class PremiumViewHolder(
        private val binding: LinearTextBinding,
    ) : BaseViewHolder(binding.root) {

        fun bind(onClickListener: View.OnClickListener) {
            binding.root.setOnClickListener(onClickListener)
            binding.labelText.setText(ResourceIds2.premiumCategoryLabel)
        }
    }

    class CategoryViewHolder(
        private val binding: ImageTextRowBinding,
    ) : BaseViewHolder(binding.root) {

        fun bind(
            category: CategoryModel,
            dragEnabled: Boolean,
            onItemClickListener: (View) -> Unit,
            onDragClickListener: () -> Unit,
        ) {
            val context = binding.root.context

            // Income categories whose colour is not found, ignoring case, in TypedArrayListCache
            // use the default income colour; every other category uses its stored colour string.
            val color = if (category.mode == "income" &&
                !TypedArrayListCache.containsIgnoreCase(context, category.color)
            ) {
                ContextCompat.getColor(context, DrawableIds.defaultIncomeColor)
            } else {
                UiUtils.toColorInt(category.color)
            }

            categoryIcon.apply {
                setImageResource(
                    UiUtils.getCategoryIconRes(context, category.image),
                )
            }.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            categoryName.text = category.name

            content.setOnClickListener { onItemClickListener(content) }

            dragHandle.apply {
                visibility = if (dragEnabled) View.VISIBLE else View.GONE
                // Returning false leaves the touch unconsumed, so other handlers still get it, and
                // the callback runs on every touch event, not only on press.
                setOnTouchListener { _, _ ->
                    onDragClickListener()
                    false
                }
            }
        }

        private val content
            get() = binding.container
        private val categoryIcon
            get() = binding.icon
        private val categoryName
            get() = binding.text
        private val dragHandle
            get() = binding.secondIcon
    }

    /**
     * Sealed, so the when in bindItem covers both holder types.
     */
    sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_PREMIUM = 100
        private const val TYPE_ITEM = 101
    }
}
