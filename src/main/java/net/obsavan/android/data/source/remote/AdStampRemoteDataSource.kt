/*
 * Fetches ad stamp data with os fixed to android in the path, and posts an ad id as three form
 * fields; both return deferred Retrofit Calls.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.AdStampRemoteEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AdStampRemoteDataSource {
    @GET("home/ad/stamp?os=android")
    fun getAdStamp(): Call<AdStampRemoteEntity?>

    @FormUrlEncoded
    @POST("home/adid")
    fun postAdId(
        @Field("code") code: String,
        @Field("device") device: String,
        @Field("active") active: String
    ): Call<Unit?>
}
