package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * 発見レスポンスの変換クラス。
 */

data class DiscoveryResponse(
    /**
     * 発見内容。
     */
    @SerializedName("discovery")
    val discovery: UsersDiscovery)
