/*
 * Groups four data classes under one sealed interface, so a when over HomeMoneyTrend can list
 * every case and need no else branch.
 */
package net.obsavan.android.ui.home.component

sealed interface HomeMoneyTrend {
    data class DiningOutCount(
        val categoryId: Long,
        val categoryImage: String?,
        val categoryName: String,
        val categoryColor: String?,
        val count: Int
    ) : HomeMoneyTrend

    data class PaydayCount(val payday: Int, val days: Int?) : HomeMoneyTrend

    /**
     * beforeMonthAmount is nullable while thisMonthAmount is not, so callers must handle a missing
     * earlier amount.
     */
    data class PaymentCategory(
        val categoryId: Long,
        val categoryImage: String?,
        val categoryName: String,
        val categoryColor: String?,
        val thisMonthAmount: Double,
        val beforeMonthAmount: Double?
    ) : HomeMoneyTrend

    /**
     * Unlike DiningOutCount, this count is nullable.
     */
    data class UnreadOnlineHistoryCount(val count: Int?) : HomeMoneyTrend
}
