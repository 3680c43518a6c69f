/*
 * Gson model of one account withdrawal record, tied to an account by accountId, holding its list
 * of bill accounts.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountWithdrawal(
    val id: Long,
    @SerializedName("account_id") val accountId: Long,
    val created: String,
    val modified: String,
    @SerializedName("users_account_withdrawal_bill_accounts") val usersAccountWithdrawalBillAccounts: List<AccountWithdrawalBillAccount>
)
