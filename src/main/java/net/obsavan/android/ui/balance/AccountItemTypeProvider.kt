package net.obsavan.android.ui.balance

/**
 * Returns null for every valid index and throws for an invalid one.
 */
class AccountItemTypeProvider<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looks the item up but supplies no content type.
        items[index]
        return null
    }
}
