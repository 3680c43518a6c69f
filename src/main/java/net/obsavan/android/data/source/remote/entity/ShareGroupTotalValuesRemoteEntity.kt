/*
 * Gson-mapped response that holds per-member total value series, one ShareGroupTotalValue for each
 * user and share group pair.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * ShareGroupメンバー別のセキュリティトータルデータ
 */
data class ShareGroupTotalValuesRemoteEntity(
    @SerializedName("share_group_total_values_by_ids")
    val shareGroupTotalValuesByIds: List<ShareGroupTotalValue>
) {
    data class ShareGroupTotalValue(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("total_values_by_ids")
        val totalValuesByIds: TotalValuesById
    )

    /**
     * values is a list of dated points. beforeStartDateValue is nullable, so the response may
     * leave out the value before the series.
     */
    data class TotalValuesById(
        @SerializedName("values")
        val values: List<Value>,
        @SerializedName("before_start_date_value")
        val beforeStartDateValue: Value?
    )

    /**
     * date is kept as the raw string from the response, and nothing here parses it.
     */
    data class Value(
        @SerializedName("date")
        val date: String,
        @SerializedName("value")
        val value: Long
    )
}
