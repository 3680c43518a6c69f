/*
 * Gson maps a JSON list of account groups onto these nested data classes, and each group carries
 * its member accounts as a nested list. The toLocalEntity extensions convert a parsed group and
 * its accounts for local storage.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class AccountGroupRemoteEntity(
    @SerializedName("account_groups")
    val accountGroups: List<AccountGroup>,
    @SerializedName("requested")
    val requested: Long,
) {

    /**
     * One group; active is kept as the raw Int from JSON, and created and modified stay unparsed
     * strings.
     */
    data class AccountGroup(
        @SerializedName("id")
        val id: Long,
        @SerializedName("group_type")
        val groupType: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("sort")
        val sort: Int,
        @SerializedName("active")
        val active: Int,
        @SerializedName("created")
        val created: String,
        @SerializedName("modified")
        val modified: String,
        @SerializedName("users_account_group_accounts")
        val usersAccountGroupAccounts: List<AccountGroupAccount>
    )

    /**
     * One membership row tying an account, tagged by accountType, to a group; usersAccountGroupId
     * is read from the JSON key account_group_id, and created and modified may be null.
     */
    data class AccountGroupAccount(
        @SerializedName("id")
        val id: Long,
        @SerializedName("account_group_id")
        val usersAccountGroupId: Long,
        @SerializedName("account_type")
        val accountType: String,
        @SerializedName("account_id")
        val accountId: Long,
        @SerializedName("sort")
        val sort: Int,
        @SerializedName("created")
        val created: String?,
        @SerializedName("modified")
        val modified: String?,
    )

}
