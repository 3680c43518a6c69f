/*
 * Declares the money tag endpoints under the host-root v2 path. fetch is a Call-based sync, while
 * create and delete are suspend functions that return the parsed body and throw on a non-2xx
 * status.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.MoneyTagRemoteEntity
import net.obsavan.android.data.source.remote.entity.MoneyTagResponse

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MoneyTagRemoteDataSource {

    /**
     * A null modified drops the query parameter, so the request carries no modified filter.
     */
    @GET("/v2/home/money_tag/synced")
    fun fetch(@Query("modified") modified: String? = null): Call<MoneyTagRemoteEntity>

    @FormUrlEncoded
    @POST("/v2/home/money_tag")
    suspend fun create(@Field("name") name: String): MoneyTagResponse

    @DELETE("/v2/home/money_tag/{id}")
    suspend fun delete(@Path("id") id: Long): MoneyTagResponse
}
