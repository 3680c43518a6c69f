/*
 * Gson-decoded upload response carrying a numeric id and a nullable image_url.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class DiscoveryImageUploadResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image_url")
    val imageUrl: String?
)
