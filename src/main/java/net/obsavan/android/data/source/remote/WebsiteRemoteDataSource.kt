/*
 * Declares Retrofit calls to list or fetch websites and to reserve or cancel an online account for
 * a website. Reserve sends the id as a form field, while cancel, a DELETE, sends it as a query
 * parameter.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.WebsiteRemoteEntity
import net.obsavan.android.data.source.remote.entity.WebsitesRemoteEntity

import io.reactivex.Completable

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WebsiteRemoteDataSource {
    /**
     * A null accountGroup or childAccountGroup is omitted from the query, so that filter is not
     * sent.
     */
    @GET("home/website")
    fun getWebsites(
        @Query("account_group") accountGroup: String?,
        @Query("child_account_group") childAccountGroup: String?
    ): Call<WebsitesRemoteEntity>

    @GET("home/website/{id}")
    fun getWebsite(@Path("id") id: Long): Call<WebsiteRemoteEntity>

    @FormUrlEncoded
    @POST("home/online_account/reserve")
    fun reserveOnlineAccount(@Field("website_id") websiteId: Long): Completable

    @DELETE("home/online_account/cancel")
    fun cancelOnlineAccount(@Query("website_id") websiteId: Long): Completable
}
