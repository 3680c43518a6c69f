/*
 * Declares one Retrofit place search call whose caller-built options become query parameters
 * beside the fixed mapping and asset flags.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.YahooPlacesRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface YahooPlaceRemoteDataSource {
    @GET("place?mapping=1&enable_asset=1")
    fun searchPlace(@QueryMap options: Map<String, String>): Call<YahooPlacesRemoteEntity>
}
