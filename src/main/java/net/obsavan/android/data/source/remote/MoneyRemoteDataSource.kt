/*
 * Declares the Retrofit endpoints for money records. They read and update read state, run a paged
 * delta sync, and create, update and delete a record under a mode path segment. They also attach
 * an image, request presigned URLs, and cancel or merge transfers. Every method returns a Call, so
 * each request is sent only when executed or enqueued. Form bodies for create, update and the
 * read-state update come from caller-built maps.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.MoneyRemoteEntity
import net.obsavan.android.data.source.remote.entity.MoneyRemoteOneEntity
import net.obsavan.android.data.source.remote.entity.MoneyUploadResult
import net.obsavan.android.data.source.remote.entity.PresignedUrlRemoteEntity
import net.obsavan.android.data.source.remote.entity.ReadMoneyRemoteEntity

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.ResponseBody
import okhttp3.MultipartBody

/**
 * リモートからのデータのロードに関するインターフェース
 */
interface MoneyRemoteDataSource {

    @GET("home/money/read?mapping=1&enable_asset=1")
    fun getMoneyRead(): Call<ReadMoneyRemoteEntity>

    /**
     * The response is kept as a raw ResponseBody, so no converter parses it and the caller must
     * close it.
     */
    @FormUrlEncoded
    @PUT("home/money/read?mapping=1&enable_asset=1")
    fun updateMoneyRead(@FieldMap params: Map<String, String>): Call<ResponseBody>

    /**
     * Results come in pages ordered ascending. For example, limit 100 with offset 200 requests the
     * third page of 100.
     */
    @GET("home/money/synced?mapping=1&enable_asset=1&enable_digest=1&order=asc")
    fun remoteSyncMoney(@Query("modified") modified: String,
                        @Query("limit") limit: Int,
                        @Query("offset") offset: Int): Call<MoneyRemoteEntity>

    /**
     * mode fills one path segment and is URL-encoded, so this one method covers every path the
     * caller passes as mode. The same holds for putMoney and deleteMoney.
     */
    @FormUrlEncoded
    @POST("home/money/{mode}?mapping=1&enable_asset=1")
    fun postMoney(@Path("mode") mode: String,
                  @FieldMap params: Map<String, String>): Call<MoneyUploadResult>

    @FormUrlEncoded
    @PUT("home/money/{mode}/{id}?mapping=1&enable_asset=1")
    fun putMoney(@Path("mode") mode: String,
                 @Path("id") id: Long,
                 @FieldMap params: Map<String, String>): Call<MoneyUploadResult>

    @DELETE("home/money/{mode}/{id}?mapping=1&enable_asset=1")
    fun deleteMoney(@Path("mode") mode: String, @Path("id") id: Long): Call<MoneyUploadResult>

    /**
     * The photo part is sent as given, with its own name and headers.
     */
    @Multipart
    @POST("home/money/image/{id}?mapping=1&enable_asset=1")
    fun postImage(@Path("id") id: Long,
                  @Part photo: MultipartBody.Part): Call<MoneyUploadResult>

    /**
     * Here num is a form field, while the calendar variant sends it as a query parameter. Kotlin
     * callers that omit it ask for one URL.
     */
    @FormUrlEncoded
    @POST("home/money/presigned_url/{id}")
    fun presignedUrl(@Path("id") id: Long,
                     @Field("num") num: Int = 1): Call<PresignedUrlRemoteEntity>

    /**
     * Call<Void> yields no body, so only the response status carries information.
     */
    @DELETE("home/money/transfer/cancel/{transfer_money_id}?mapping=1&enable_asset=1")
    fun moneyTransferDelete(@Path("transfer_money_id") moneyId:Long): Call<Void>

    /**
     * Null money ids, a null from_money_ids and a null comment are omitted from the form, while
     * both account ids and calc_flag are always sent. The response is parsed as a single money
     * record.
     */
    @FormUrlEncoded
    @POST("home/money/transfer/merge?mapping=1&enable_asset=1")
    fun moneyTransferMerge(@Field("to_money_id") remoteToMoneyId: Long?,
                           @Field("from_money_id") remoteFromMoneyId: Long?,
                           @Field("to_account_id") toAccountId: Long,
                           @Field("from_account_id") fromAccountId: Long,
                           @Field("from_money_ids") remoteFromMoneyIds: String?,
                           @Field("comment") comment: String?,
                           @Field("calc_flag") calcFlag: Int):Call<MoneyRemoteOneEntity>
}
