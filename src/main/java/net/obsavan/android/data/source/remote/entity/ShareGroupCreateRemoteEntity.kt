/*
 * Gson-mapped response body holding one share_group JSON object.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroupCreateRemoteEntity(
    @SerializedName("share_group")
    val shareGroup: ShareGroup
)
