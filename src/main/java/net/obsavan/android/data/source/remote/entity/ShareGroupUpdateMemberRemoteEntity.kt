package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Updated member of share group
 */
data class ShareGroupUpdateMemberRemoteEntity(
    @SerializedName("member")
    val member: UpdateMember
)
