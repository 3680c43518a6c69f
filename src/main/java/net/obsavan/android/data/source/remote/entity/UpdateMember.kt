/*
 * Gson mapping of one shared-group member. The JSON keys member_joined and member_modified fill
 * created and modified, which stay unparsed strings.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class UpdateMember(
    @SerializedName("id")
    val id: Long, // ユニークID
    @SerializedName("share_group_id")
    val shareGroupId: Long, // 家計簿ID
    @SerializedName("user_id")
    val userId: Long, // ユーザID
    @SerializedName("color")
    val color: String, // 割り当て色
    @SerializedName("member_joined")
    val created: String, // 家計簿への参加日時
    @SerializedName("member_modified")
    val modified: String // 家計簿へのメンバー変更日時
)
