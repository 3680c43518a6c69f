package accountgroup.adapter

/**
 * A diff of two lists of one element type under the names its subclasses use: areIdsEqual says
 * when two elements are the same item, areContentsEqual when an item's contents are unchanged.
 */
abstract class BaseDiffCallback<T>(
    oldItems: List<T>,
    newItems: List<T>
) : AccountGroupDiffCallback<T>(oldItems, newItems) {

    abstract fun areIdsEqual(oldItem: T, newItem: T): Boolean
    abstract fun areContentsEqual(oldItem: T, newItem: T): Boolean

    override fun isItemSame(oldItem: T, newItem: T): Boolean = areIdsEqual(oldItem, newItem)
    override fun isContentSame(oldItem: T, newItem: T): Boolean = areContentsEqual(oldItem, newItem)
}
