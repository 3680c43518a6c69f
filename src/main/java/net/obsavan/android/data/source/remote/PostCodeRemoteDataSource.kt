/*
 * Declares a suspend postcode lookup that returns the raw Response, so a non-2xx status is not
 * thrown.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.PostCodeRemoteEntity

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PostCodeRemoteDataSource {

    @GET("home/postcode")
    suspend fun getPostCode(@Query("postcode") postcode: String): Response<PostCodeRemoteEntity>
}
