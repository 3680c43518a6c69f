/*
 * Declares the Retrofit endpoints for the user's account: status sync and updates, profile and
 * cover images, email change and verification, the cash-flow setting, account creation and a
 * presigned cookie. Paths are relative, so they resolve under the base URL's path. Return types
 * mix unstarted Calls, RxJava Completables that complete on a 2xx status and error otherwise, and
 * suspend functions, so each caller handles its own style.
 */
package net.obsavan.android.data.source.remote

import androidx.annotation.IntRange

import net.obsavan.android.data.source.remote.entity.CoverImageRemoteEntity
import net.obsavan.android.data.source.remote.entity.MoneyTrendSettingRemoteEntity
import net.obsavan.android.data.source.remote.entity.PresignedCookieRemoteEntity
import net.obsavan.android.data.source.remote.entity.ProfileImageRemoteEntity
import net.obsavan.android.data.source.remote.entity.UserCreateFromKufuAccountRemoteEntity
import net.obsavan.android.data.source.remote.entity.UserStatusRemoteEntity
import net.obsavan.android.data.source.remote.entity.UserVerifyRemoteEntity
import net.obsavan.android.data.source.remote.entity.UsersRemoteEntity

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import io.reactivex.Completable

import retrofit2.Call
import retrofit2.Response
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

interface UserRemoteDataSource {
    @GET("home/user/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<UsersRemoteEntity>

    @GET("home/user?mapping=1&enable_asset=1")
    fun getUserStatus(): Call<UserStatusRemoteEntity>

    /**
     * Makes the same request as getUserStatus, but as a suspend function whose Response lets the
     * caller read a failed status without an exception.
     */
    @GET("home/user?mapping=1&enable_asset=1")
    suspend fun getUserStatusSuspend(): Response<UserStatusRemoteEntity>

    /**
     * Each params entry becomes one form field; the reset methods below reuse this PUT path with
     * an image flag of 0 added to the query.
     */
    @FormUrlEncoded
    @PUT("home/user?mapping=1&enable_asset=1")
    fun updateUserStatus(@FieldMap params: Map<String, String>): Call<UserStatusRemoteEntity>

    @PUT("home/user?mapping=1&enable_asset=1&profile_image_flag=0")
    fun resetProfileImage(): Call<ResponseBody>

    @Multipart
    @POST("home/user/profile_image")
    fun updateProfileImage(@Part photo: MultipartBody.Part): Call<ProfileImageRemoteEntity>

    @PUT("home/user?mapping=1&enable_asset=1&cover_image_flag=0")
    fun resetCoverImage(): Call<ResponseBody>

    @Multipart
    @POST("home/user/cover_image")
    fun updateCoverImage(@Part photo: MultipartBody.Part): Call<CoverImageRemoteEntity>

    @Multipart
    @POST("home/group/profile_image/{id}")
    fun groupProfileImage(
        @Path("id") groupId: Long,
        @Part image: MultipartBody.Part
    ): Completable

    @FormUrlEncoded
    @PUT("home/email")
    fun updateEmail(@Field("email") email: String): Call<Void>

    /**
     * Email, password and confirmation are sent as plain form fields, and the Completable only
     * reports success or failure.
     */
    @FormUrlEncoded
    @PUT("home/email?mapping=1&enable_asset=1")
    fun updateVerificationMail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("password_confirm") passwordConfirm: String
    ): Completable

    @PUT("home/email/resend?mapping=1&enable_asset=1")
    fun resendVerificationMail(): Completable

    @GET("home/user/verify?mapping=1&enable_asset=1")
    fun userVerify(): Call<UserVerifyRemoteEntity>

    @GET("home/user/cash_flow/synced")
    fun getMoneyTrend(): Call<MoneyTrendSettingRemoteEntity>

    @FormUrlEncoded
    @PUT("home/user/cash_flow/upsert")
    suspend fun updateMoneyTrend(
        @Field("payday") @IntRange(from = 1, to = 31) payday: Int? = null,
        @Field("payday_diff") @IntRange(from = -1, to = 1) paydayDiff: Int? = null,
        @Field("payment_amount_category_id") paymentAmountCategoryLid: Long? = null,
        @Field("payment_count_category_id") paymentCountCategoryId: Long? = null
    ): MoneyTrendSettingRemoteEntity

    /**
     * device and version default to fixed strings, so callers that omit them always send those
     * values.
     */
    @FormUrlEncoded
    @POST("home/user/create_from_kufu_account")
    suspend fun createFromKufuAccount(
        @Field("device") device: String = "Android",
        @Field("version") version: String = "4.51.0"
    ): UserCreateFromKufuAccountRemoteEntity

    @GET("home/user/presigned_cookie")
    fun presignedCookie(): Call<PresignedCookieRemoteEntity>
}
