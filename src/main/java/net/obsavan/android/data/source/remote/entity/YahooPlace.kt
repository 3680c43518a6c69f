package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * A shop found by the place search; location is "latitude,longitude".
 */
data class YahooPlace(
    @SerializedName("uid") val uid: String,
    @SerializedName("name") val name: String,
    @SerializedName("service") val service: String,
    @SerializedName("genre_id") val genreId: Long,
    @SerializedName("state") val state: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("tel") val tel: String?,
    @SerializedName("location") val location: String,
)
