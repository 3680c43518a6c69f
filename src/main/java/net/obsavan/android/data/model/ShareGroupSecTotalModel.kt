/*
 * Holds one user's date-keyed totals, plus an optional value from before the start date.
 */
package net.obsavan.android.data.model

/**
 * ユーザーごとの日付別集計値
 */
data class ShareGroupSecTotalModel(
    val userId: Long,
    val totalValuesByIds: List<Value>,
    val beforeStartDateValue: Value?
) {
    /**
     * Pairs a date string with its total amount.
     */
    data class Value(
        val date: String,
        val value: Long
    )
}
