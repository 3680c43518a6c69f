package accountgroup.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * A diff of two lists of one element type: subclasses say when two elements are the same item
 * (areIdsEqual) and when an item's contents are unchanged (areContentsEqual).
 */
abstract class BaseDiffCallback<T>(
    private val oldItems: List<T>,
    private val newItems: List<T>
) : DiffUtil.Callback() {

    abstract fun areIdsEqual(oldItem: T, newItem: T): Boolean
    abstract fun areContentsEqual(oldItem: T, newItem: T): Boolean

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areIdsEqual(oldItems[oldItemPosition], newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areContentsEqual(oldItems[oldItemPosition], newItems[newItemPosition])
}
