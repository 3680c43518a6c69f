/*
 * Maps account and account icon endpoints, all resolved relative to the base URL and each carrying
 * fixed query flags in its path. Every method except sendPushTest returns a Retrofit Call, so no
 * request is sent until the caller executes or enqueues it. Creation and update are form posts
 * whose nullable fields are dropped when null. Icon upload is a multipart post, and sorting sends
 * an arbitrary field map.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.AccountRemoteEntity
import net.obsavan.android.data.source.remote.entity.AccountsRemoteEntity
import net.obsavan.android.data.source.remote.entity.IconRemoteEntity
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import io.reactivex.Completable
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

interface AccountRemoteDataSource {
    /**
     * The modified query parameter is appended after the fixed flags already in the path.
     */
    @GET("home/account/synced?mapping=1&enable_asset=1&enable_digest=1&mode=v2")
    fun remoteSync(@Query("modified") modified: String): Call<AccountsRemoteEntity?>

    @DELETE("home/icon/{id}?mapping=1&enable_asset=1")
    fun deleteAccountIcon(@Path("id") id: Long): Call<ResponseBody?>

    @GET("home/icon?mode=v2&mapping=1&enable_asset=1")
    fun getAccountIconList(): Call<IconRemoteEntity?>

    /**
     * This returns Completable and not Call, so it depends on a call adapter registered with Retrofit for
     * that type.
     */
    @FormUrlEncoded
    @POST("home/device/test_push")
    fun sendPushTest(
        @Field("type") type: Int,
        @Field("account_id") accountId: Int,
        @Field("status") status: Int,
        @Field("input_status") inputStatus: Int,
        @Field("mode") mode: Int
    ): Completable

    /**
     * calc_flag is a plain Int, so it is always sent, unlike the nullable fields.
     */
    @FormUrlEncoded
    @POST("home/account?mode=v2&mapping=1&enable_asset=1")
    fun createAccount(
        @Field("name") name: String?,
        @Field("color") color: String?,
        @Field("icon_url") iconUrl: String?,
        @Field("account_group") accountGroup: String?,
        @Field("currency_code") currencyCode: String?,
        @Field("calc_flag") calcFlag: Int
    ): Call<AccountRemoteEntity?>

    @Multipart
    @POST("home/account/image?mapping=1&enable_asset=1")
    fun updateAccountIcon(@Part photo: MultipartBody.Part): Call<ResponseBody?>

    /**
     * from_account_id and to_account_id are non-null, so they are always in the form body, while
     * null name, color, icon or group values are omitted.
     */
    @FormUrlEncoded
    @PUT("home/account/{id}?mode=v2&mapping=1&enable_asset=1")
    fun updateAccount(
        @Path("id") id: Long,
        @Field("name") name: String?,
        @Field("color") color: String?,
        @Field("icon_url") iconUrl: String?,
        @Field("account_group") accountGroup: String?,
        @Field("from_account_id") fromAccountId: String,
        @Field("to_account_id") toAccountId: String,
        @Field("calc_flag") calcFlag: Int
    ): Call<AccountRemoteEntity?>

    @DELETE("home/account/{id}?mapping=1&enable_asset=1")
    fun hideAccount(@Path("id") remoteId: Long): Call<AccountRemoteEntity?>

    @PUT("home/account/restore/{id}?mapping=1&enable_asset=1")
    fun restoreAccount(@Path("id") remoteId: Long): Call<AccountsRemoteEntity?>

    /**
     * Retrofit rejects a null value in a field map, so callers must keep nulls out of params
     * despite the nullable type.
     */
    @FormUrlEncoded
    @PUT("home/account/sort?mapping=1&enable_asset=1")
    fun sortAccount(@FieldMap params: Map<String, String?>): Call<AccountsRemoteEntity?>
}
