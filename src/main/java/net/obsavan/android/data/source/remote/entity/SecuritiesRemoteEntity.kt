/*
 * Gson-mapped list of held securities, each with its account links, current valuation, acquisition
 * cost, profit text and an optional dated value history.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class SecuritiesRemoteEntity(
    val securities: List<Security>,
    val requested: Long,

) {

    /**
     * Numeric fields default to 0 and optional text fields default to null, but name and
     * averageAcquisitionCost have no default and must be passed when the constructor is called
     * directly.
     */
    data class Security(
        @SerializedName("security_type") val securityType: Int = 0,
        val id: Long = 0,
        @SerializedName("online_account_id") val onlineAccountId: Long = 0,
        @SerializedName("security_id") val securityId: Long = 0,
        @SerializedName("account_type") val accountType: Int = 0,
        @SerializedName("last_date") val lastDate: String? = null,
        val value: Long = 0,// 評価額
        @SerializedName("average_acquisition_cost") val averageAcquisitionCost: Long?,// 取得額
        val profit: String? = null,// 増減(%)
        @SerializedName("original_profit") val originalProfit: String? = null,
        val name: String,// 名称
        @SerializedName("currency_code") val currencyCode: String? = null,
        val values: List<SecurityValue>? = null
    )

    /**
     * One dated point of a security's history, where originalValue, shares and unitValue are
     * nullable.
     */
    data class SecurityValue(
        val date: String,
        val value: Long,
        @SerializedName("original_value") val originalValue: Long? = null,
        val shares: Long?,
        @SerializedName("unit_value") val unitValue: Long?
    )
}
