/*
 * Carries the cash flow settings read from the "cash_flow" JSON key, together with a requested
 * value.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class MoneyTrendSettingRemoteEntity(@SerializedName("cash_flow") val cashFlows: CacheFlow,
                                         val requested: Long) {

    /**
     * Payday has no annotation, so Gson matches it by its field name unless Gson is set up to map
     * names otherwise.
     */
    data class CacheFlow(val payday: Int,
                         @SerializedName("payday_diff") val paydayDiff: Int,
                         @SerializedName("payment_amount_category_id") val paymentAmountCategoryId: Long,
                         @SerializedName("payment_count_category_id") val paymentCountCategoryId: Long)

}
