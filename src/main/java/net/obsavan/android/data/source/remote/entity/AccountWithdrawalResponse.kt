/*
 * Gson wrapper for a single withdrawal under the account_withdrawal key.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountWithdrawalResponse(
    @SerializedName("account_withdrawal")
    val accountWithdrawal: AccountWithdrawal
)
