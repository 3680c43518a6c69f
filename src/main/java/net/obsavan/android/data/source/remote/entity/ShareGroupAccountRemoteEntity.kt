/*
 * Describes the JSON shape of a share-group account response for Gson: a top-level list of groups,
 * each pairing a user and share-group id with that group's accounts. Every field is bound to its
 * snake_case JSON key through SerializedName.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * The outer object only holds the list, which callers pass to toLocalEntities.
 */
data class ShareGroupAccountRemoteEntity(
    @SerializedName("share_group_accounts")
    val shareGroupAccounts: List<ShareGroupAccount>,
) {
    /**
     * One group entry whose userId and shareGroupId are copied onto every one of its accounts when
     * converting to local entities.
     */
    data class ShareGroupAccount(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("accounts")
        val accounts: List<Account>,
    )

    /**
     * Built from Kotlin code, flags, sort and the id and link fields default to 0, calcFlag
     * defaults to 10, and modified and created stay raw strings.
     */
    data class Account(
        @SerializedName("id")
        val id: Long,
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("name")
        val name: String?,
        @SerializedName("color")
        val color: String?,
        @SerializedName("image")
        val image: String?,
        @SerializedName("account_group")
        val accountGroup: String?,
        @SerializedName("balance_flag")
        val balanceFlag: Int = 0,
        @SerializedName("calc_flag")
        val calcFlag: Int = 10,
        @SerializedName("sort")
        val sort: Int = 0,
        @SerializedName("active")
        val active: Int = 0,
        @SerializedName("modified")
        val modified: String,
        @SerializedName("created")
        val created: String,
        @SerializedName("currency_code")
        val currencyCode: String?,
        @SerializedName("local_id")
        val localId: Long,
        @SerializedName("website_id")
        val websiteId: Long = 0,
        @SerializedName("online_account_id")
        val onlineAccountId: Long = 0,
        @SerializedName("original_name")
        val originalName: String?,
        @SerializedName("to_account_id")
        val toAccountId: Long = 0,
        @SerializedName("from_account_id")
        val fromAccountId: Long = 0,
        @SerializedName("premium_flag")
        val premiumFlag: Int = 0,
        @SerializedName("icon_url")
        val iconUrl: String?,
    )
}
