/*
 * Gson wrapper for a response that holds the share_groups list.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroupRemoteEntity(
    @SerializedName("share_groups")
    val shareGroups: List<ShareGroup>
)
