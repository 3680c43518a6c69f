package net.obsavan.android.data.network.entity

/**
 * A currency the app can record amounts in: ISO 4217 code, display name, the symbol shown before
 * amounts and the number of decimal places (point).
 */
data class Currency(
    val code: String,
    val name: String,
    val unitSymbol: String,
    val point: Int
) {
    companion object {
        /** The currency used when no other is set. */
        val defaultCurrency: Currency = Currency("JPY", "Japanese yen", "¥", 0)
    }
}
