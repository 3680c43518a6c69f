/*
 * Gson wrapper for a response body that holds an account_withdrawals list.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountWithdrawalRemoteEntity(
    @SerializedName("account_withdrawals")
    val accountWithdrawals: List<AccountWithdrawal>
)
