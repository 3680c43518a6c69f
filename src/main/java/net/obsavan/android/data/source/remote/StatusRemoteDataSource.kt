/*
 * Declares one Retrofit call that fetches the status endpoint relative to the base URL.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.StatusRemoteEntity

import retrofit2.Call
import retrofit2.http.GET

interface StatusRemoteDataSource {
    @GET("status")
    fun status(): Call<StatusRemoteEntity>
}
