package net.obsavan.android.ui.balance

/**
 * Always returns null after indexing, so a bad index throws.
 */
class AccountItemKeyProvider<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looks the item up but supplies no content type.
        items[index]
        return null
    }
}
