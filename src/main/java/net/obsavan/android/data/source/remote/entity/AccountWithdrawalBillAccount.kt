/*
 * Gson model for a bill account tied to a withdrawal, mapping account_id to accountId.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountWithdrawalBillAccount(
    val id: Long,
    @SerializedName("account_id")
    val accountId: Long,
    val created: String,
    val modified: String
)
