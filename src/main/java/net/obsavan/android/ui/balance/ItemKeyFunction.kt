package net.obsavan.android.ui.balance

private class ItemKeyFunction(
    private val list: List<Balance.IncludeAccount>,
) : (Int) -> Any? {
    /**
     * Returning null leaves the grid to key items by position; an out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no value is derived from it.
        list[index]
        return null
    }
}
