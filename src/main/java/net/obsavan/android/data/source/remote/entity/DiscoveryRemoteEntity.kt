package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * 発見一覧の変換クラス。
 */
data class DiscoveryRemoteEntity(
    /**
     * 発見のデータ一覧
     */
    @SerializedName("discoveries")
    val discoveries: List<UsersDiscovery>)
