/*
 * Gson-decoded payload pairing the JSON cover_image_url with a requested number.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class CoverImageRemoteEntity(
    @SerializedName("cover_image_url")
    val coverImageUrl: String,
    val requested: Long
)
