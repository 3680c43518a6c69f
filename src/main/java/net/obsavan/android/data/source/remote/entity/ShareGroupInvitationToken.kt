package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Holds a share group's invitation token and its expiry text as Gson reads them from the API.
 */
data class ShareGroupInvitationToken(
    @SerializedName("share_group_id") val shareGroupId: Long,
    @SerializedName("token") val token: String,
    @SerializedName("expires") val expires: String
)
