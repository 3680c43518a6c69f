/*
 * Gson target for a notice list response: notices may be null, and JSON "name" and "image_url"
 * fill title and imageUrl.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class NoticeRemoteEntity(
    val notices: List<Notice>?,
    val requested: Long
) {
    data class Notice(
        val id: Int,
        @SerializedName("name") val title: String?,
        val description: String?,
        val url: String?,
        @SerializedName("image_url") val imageUrl: String?
    )
}
