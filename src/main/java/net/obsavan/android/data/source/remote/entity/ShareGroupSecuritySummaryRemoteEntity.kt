/*
 * Gson-mapped response for the share group security summary. It holds a list of ShareGroup
 * entries, each tying a user and share group to Summary rows, and each Summary carries one nested
 * Website.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Share groupメンバー別のセキュリティサマリーデータ
 */
data class ShareGroupSecuritySummaryRemoteEntity(
    @SerializedName("share_group_summary")
    val shareGroupSummary: List<ShareGroup>
) {
    /**
     * One member's entry. Its userId and shareGroupId are copied onto every local row built from
     * its summary list.
     */
    data class ShareGroup(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("summary")
        val summary: List<Summary>
    )

    /**
     * One account row. premiumFlag and active stay raw Ints as received, and are never turned into
     * booleans here.
     */
    data class Summary(
        /** 金融機関 */
        @SerializedName("website")
        val website: Website,
        /** 口座のID */
        @SerializedName("online_account_id")
        val onlineAccountId: Long,
        /** プレミアム対象フラグ */
        @SerializedName("premium_flag")
        val premiumFlag: Int,
        @SerializedName("value")
        val value: Long,
        @SerializedName("active")
        val active: Int
    )

    data class Website(
        /** 金融機関ID */
        @SerializedName("id")
        val id: Long,
        /** 金融機関名 */
        @SerializedName("name")
        val name: String,
        /** 金融機関名(かな) */
        @SerializedName("kana")
        val kana: String
    )
}
