package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Answer of the place search (YahooPlaceRemoteDataSource.searchPlace): the places found.
 */
data class YahooPlacesRemoteEntity(
    @SerializedName("places") val places: List<YahooPlace>,
)
