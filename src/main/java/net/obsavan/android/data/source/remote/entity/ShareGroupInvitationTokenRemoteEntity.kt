package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Wraps one invitation token together with the reply's requested field, as Gson parses the API
 * response.
 */
data class ShareGroupInvitationTokenRemoteEntity(
    @SerializedName("share_group_invitation_token") val shareGroupInvitationToken: ShareGroupInvitationToken,
    @SerializedName("requested") val requested: Long
)
