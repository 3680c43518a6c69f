/*
 * Gson parses a list of presigned URL entries, each with its own expiry and image URL, alongside
 * one shared request timestamp.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PresignedUrlRemoteEntity(
        @SerializedName("urls")
        val urls: List<PresignedUrl>,
        @SerializedName("requested")
        val requested: Long
) {
    /**
     * One entry per element of the JSON urls array.
     */
    data class PresignedUrl(
            @SerializedName("presigned_url")
            val presignedUrl: String,
            @SerializedName("expiry")
            val expiry: Long,
            @SerializedName("image_url")
            val imageUrl: String
    )
}
