package net.obsavan.android.ui.balance

/**
 * Always null; indexing only checks the bounds.
 */
class AccountUsageItemKeyProvider<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looks the item up but supplies no content type.
        items[index]
        return null
    }
}
