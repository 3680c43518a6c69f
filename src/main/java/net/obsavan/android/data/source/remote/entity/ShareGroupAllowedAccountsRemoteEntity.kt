/*
 * Gson-mapped response body listing share-group allowed accounts: each entry links a share group
 * and a user to one account, identified by a type string plus a numeric id, and keeps created and
 * modified as raw strings.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroupAllowedAccountsRemoteEntity(
    @SerializedName("share_group_allowed_accounts")
    val groupAllowedAccounts: List<AllowedUsersAccount>
) {
    data class AllowedUsersAccount(
        @SerializedName("id")
        val id: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("account_type")
        val accountType: String,
        @SerializedName("account_id")
        val accountId: Long,
        @SerializedName("created")
        val created: String,
        @SerializedName("modified")
        val modified: String
    )
}
