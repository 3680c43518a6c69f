/*
 * Declares the Retrofit endpoints for per-day calendar memos. They cover a delta sync keyed by a
 * modified value, an upsert of one day's color, memo and image list, and a request for presigned
 * upload URLs. Each returns a Call, so nothing is sent until the caller executes or enqueues it.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.DayOfMonthMemoRemoteEntities
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemoRemoteEntity
import net.obsavan.android.data.source.remote.entity.PresignedUrlRemoteEntity

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DayOfMonthMemoRemoteDataSource {

    @GET("home/calendar/daily/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<DayOfMonthMemoRemoteEntities>

    /**
     * Null optional fields are left out of the form body, so an upsert can send only the date and
     * the values that change.
     */
    @FormUrlEncoded
    @POST("home/calendar/daily/upsert?mapping=1&enable_asset=1")
    fun postCalendarDayMemo(@Field("date") date: String,
                              @Field("color_id") colorId: Int? = null,
                              @Field("memo") memo: String? = null,
                              @Field("image_urls") imageUrls: String? = null): Call<DayOfMonthMemoRemoteEntity>

    /**
     * Kotlin callers that omit num ask for one URL.
     */
    @GET("home/calendar/presigned_url")
    fun presignedUrl(@Query("num") num: Int = 1): Call<PresignedUrlRemoteEntity>
}
