/*
 * Gson maps a single account group, under the key account_group, plus a requested value.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountGroupResponse(
    @SerializedName("account_group")
    val usersAccountGroup: AccountGroupRemoteEntity.AccountGroup,
    @SerializedName("requested")
    val requested: Long,
)
