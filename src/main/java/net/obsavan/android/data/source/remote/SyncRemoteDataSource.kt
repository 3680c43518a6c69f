/*
 * Fetches sync times through Retrofit, appending each caller-supplied option as a query parameter
 * beside the fixed flags.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.SyncRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SyncRemoteDataSource {
    @GET("home/sync?mapping=1&enable_asset=1")
    fun syncTimes(@QueryMap options: Map<String, String>): Call<SyncRemoteEntity>
}
