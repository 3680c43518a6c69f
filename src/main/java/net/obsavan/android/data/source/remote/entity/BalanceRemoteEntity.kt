/*
 * Gson-mapped shape of a balances response: per-account balances plus a requested number, both
 * defaulted so an empty instance can be built.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class BalanceRemoteEntity(
    var balances: List<Balance> = emptyList(),
    var requested: Long = 0
) {
    /**
     * Snake_case JSON keys map onto the camelCase properties through SerializedName.
     */
    data class Balance(
        val amount: Double,
        @SerializedName("original_amount") val originalAmount: Double,
        @SerializedName("original_currency_code") val originalCurrencyCode: String,
        @SerializedName("account_id") val accountId: Long
    )
}
