package net.obsavan.android.ui.balance

/**
 * Null for every item; out-of-range indexes throw.
 */
class InsuranceItemKeyProvider<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looks the item up but supplies no content type.
        items[index]
        return null
    }
}
