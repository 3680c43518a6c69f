/*
 * Describes the JSON payload of shared-group money records as classes that Gson maps. The response
 * holds a list of groups, and each group carries a user id, a group id and its own list of money
 * entries. Each @SerializedName string fixes the JSON key that is read, so a Kotlin property can
 * be renamed without changing parsing, but editing a key string changes what is read.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper whose single list is the only value taken from the response root.
 */
data class ShareGroupMoneyRemoteEntity(
    @SerializedName("share_group_money")
    val shareGroupMoney: List<ShareGroup>
) {
    /**
     * One group's slice of the payload; the shareGroupId is held here rather than inside each
     * Money, so the mapper copies it onto every converted entry.
     */
    data class ShareGroup(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("money")
        val money: List<Money>
    )

    /**
     * A single money entry; numeric ids, amounts and flags default to 0 when built from Kotlin
     * without them, and the nullable strings can hold a JSON null.
     */
    data class Money(
        @SerializedName("id")
        val id: Long,
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("date")
        val date: String,
        @SerializedName("mode")
        val mode: String,
        @SerializedName("category_id")
        val categoryId: Long = 0,
        @SerializedName("genre_id")
        val genreId: Long = 0,
        @SerializedName("to_account_id")
        val toAccountId: Long = 0,
        @SerializedName("from_account_id")
        val fromAccountId: Long = 0,
        @SerializedName("place_uid")
        val placeUid: String?,
        @SerializedName("receipt_id")
        val receiptId: Long = 0,
        @SerializedName("repeat_id")
        val repeatId: Long = 0,
        @SerializedName("amount")
        val amount: Long = 0,
        @SerializedName("comment")
        val comment: String?,
        @SerializedName("active")
        val active: Int = 0,
        @SerializedName("hash")
        val hash: String?,
        @SerializedName("modified")
        val modified: String?,
        @SerializedName("created")
        val created: String?,
        @SerializedName("currency_code")
        val currencyCode: String?,
        @SerializedName("original_amount")
        val originalAmount: Long = 0,
        @SerializedName("name")
        val name: String?,
        @SerializedName("calc_flag")
        val calcFlag: Int = 0,
        @SerializedName("asset_flag")
        val assetFlag: Int = 0,
        @SerializedName("hh")
        val hh: Int = 0,
        @SerializedName("place")
        val place: String?
    )
}
