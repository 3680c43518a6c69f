/*
 * Gson-mapped point account response: one PointAccount plus a requested value. The nested types
 * carry the account's total, its links, website id and point name, and a list of point details.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * ポイントアカウント情報 エンティティ
 */
data class PointAccountRemoteEntity(
    @SerializedName("point_account")
    val pointAccount: PointAccount,
    val requested: Long
) {
    data class PointAccount(
        val date: String,
        @SerializedName("total_point")
        val totalPoint: Long,
        @SerializedName("official_url")
        val officialUrl: String,
        @SerializedName("faq_url")
        val faqUrl: String,
        @SerializedName("website_id")
        val websiteId: Int,
        @SerializedName("point_name")
        val pointName: String,
        val details: List<PointAccountDetail>
    )

    /**
     * Since expired is nullable, a detail can hold points with no expiry string.
     */
    data class PointAccountDetail(
        val expired: String?,
        val point: Long
    )
}
