/*
 * Declares Retrofit calls that sync, delete and update places under home/place, and each one
 * returns a Call the caller must execute or enqueue. The fixed query flags written into each path
 * go with every request, and Retrofit appends any @Query value after them.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.PlaceRemoteEntity
import net.obsavan.android.data.source.remote.entity.PlacesRemoteEntity

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.ResponseBody

interface PlaceRemoteDataSource {

    @GET("home/place/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(
            @Query("modified") modified: String
    ): Call<PlacesRemoteEntity>

    @DELETE("home/place/{id}?mapping=1&enable_asset=1")
    fun deletePlace(
            @Path("id") remoteId: Long
    ): Call<ResponseBody>

    /**
     * Each map entry becomes one form field in the PUT body, sent alongside the fixed query flags
     * in the URL.
     */
    @FormUrlEncoded
    @PUT("home/place/{id}?mapping=1&enable_asset=1")
    fun updatePlace(
            @Path("id") remoteId: Long,
            @FieldMap field: Map<String, @JvmSuppressWildcards String>
    ): Call<PlaceRemoteEntity>
}
