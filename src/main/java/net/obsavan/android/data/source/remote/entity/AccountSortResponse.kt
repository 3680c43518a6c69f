/*
 * Gson response that returns account-group account entries after sorting, together with the
 * server's requested value.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountSortResponse(
    @SerializedName("users_account_group_accounts") val usersAccountGroupAccounts: List<AccountGroupRemoteEntity.AccountGroupAccount>,
    @SerializedName("requested") val requested: Long
)
