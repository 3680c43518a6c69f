/*
 * Gson maps a JSON list of account bills, plus a requested value, onto these classes.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountBillRemoteEntity(
    @SerializedName("account_bills")
    val accountBills: List<AccountBill>,
    @SerializedName("requested")
    val requested: Long,
) {
    /**
     * One bill; paymentDate stays the raw JSON string and amount a Long, with no parsing here.
     */
    data class AccountBill(
        @SerializedName("id")
        val id: Long,
        @SerializedName("account_id")
        val accountId: Long,
        @SerializedName("online_account_id")
        val onlineAccountId: Long,
        @SerializedName("payment_date")
        val paymentDate: String,
        @SerializedName("amount")
        val amount: Long
    )
}
