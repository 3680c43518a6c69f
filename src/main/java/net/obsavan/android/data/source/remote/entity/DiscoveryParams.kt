package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * 発見のパラメータクラス。
 */

data class DiscoveryParams(
    /**
     * 発見開始日付。
     */
    @SerializedName("start_date")
    val startDate: String?,
    /**
     * 発見終了日付。
     */
    @SerializedName("end_date")
    val endDate: String?,
    /**
     * 発見内容名。
     */
    @SerializedName("name")
    val name: String?,
    /**
     * 発見コメント。
     */
    @SerializedName("comment")
    val comment: String?)
