/*
 * Declares one Retrofit call fetching stamp history, with mapping and asset flags fixed in its
 * query string.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.StampHistoryRemoteEntity

import retrofit2.Call
import retrofit2.http.GET

interface StampHistoryRemoteDataSource {
    @GET("home/stamp?mapping=1&enable_asset=1")
    fun stampHistory(): Call<StampHistoryRemoteEntity>
}
