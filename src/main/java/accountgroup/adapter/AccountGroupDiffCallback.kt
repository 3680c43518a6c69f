/*
 * Adapts two item lists to DiffUtil.Callback. The list sizes come straight from the lists. Each
 * position pair is looked up in both lists and passed to the subclass's isItemSame or
 * isContentSame check.
 */
package accountgroup.adapter

import androidx.recyclerview.widget.DiffUtil

abstract class AccountGroupDiffCallback<T>(
    private val oldItems: List<T>,
    private val newItems: List<T>
) : DiffUtil.Callback() {

    abstract fun isItemSame(oldItem: T, newItem: T): Boolean
    abstract fun isContentSame(oldItem: T, newItem: T): Boolean

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        isItemSame(oldItems[oldItemPosition], newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        isContentSame(oldItems[oldItemPosition], newItems[newItemPosition])
}
