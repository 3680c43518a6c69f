/*
 * Declares the HTTP endpoints under home/online_account that Retrofit turns into client calls for
 * linking, reading, updating, fetching and unlinking online accounts. Reads and the fetch request
 * return a Call that the caller must execute or enqueue, or they suspend and hand back a Response.
 * Most writes return Completable, and one returns Single. Several methods share a verb and a path
 * and differ only in the form fields they send, so the server can tell them apart only by those
 * field names.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.OnlineAccountFetchRemoteEntity
import net.obsavan.android.data.source.remote.entity.OnlineAccountIdOnlyRemoteEntity
import net.obsavan.android.data.source.remote.entity.OnlineAccountRemoteEntity
import net.obsavan.android.data.source.remote.entity.OnlineAccountsRemoteEntity

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for linked online accounts. Methods returning Completable or f_2 go through a call
 * adapter for those types, so the adapter must be registered when this interface is built.
 */
interface OnlineAccountRemoteDataSource {

    @GET("home/online_account")
    fun getOnlineAccounts(): Call<OnlineAccountsRemoteEntity>

    /**
     * The FieldMap entries are sent as extra form fields beside login_key, so the final body is
     * login_key plus one field per map entry.
     */
    @FormUrlEncoded
    @POST("home/online_account")
    fun connectOnlineAccount(
            @Field("login_key") loginKey: String,
            @FieldMap options: Map<String, @JvmSuppressWildcards String>
    ): Completable

    @GET("home/online_account/{id}")
    fun getOnlineAccount(@Path("id") id: Long): Call<OnlineAccountRemoteEntity>

    /**
     * Makes the same request as getOnlineAccount, but as a suspend call. A non-2xx status comes
     * back inside the Response instead of being thrown.
     */
    @GET("home/online_account/{id}")
    suspend fun getOnlineAccountResponse(@Path("id") id: Long): Response<OnlineAccountRemoteEntity>

    @DELETE("home/online_account/{id}")
    fun disconnectOnlineAccount(
            @Path("id") id: Long,
            @Query("remain_flag") remainFlag: Int
    ): Completable

    /**
     * This method and the next two PUT to the same path. Only the form fields differ:
     * login_credentials plus the map, user_auto_fetch, or login_key.
     */
    @FormUrlEncoded
    @PUT("home/online_account/{id}")
    fun updateOnlineAccountLoginInfo(
            @Path("id") onlineAccountId: Long,
            @Field("login_credentials") loginCredentials: String,
            @FieldMap options: Map<String, @JvmSuppressWildcards String>
    ): Completable

    @FormUrlEncoded
    @PUT("home/online_account/{id}")
    fun updateOnlineAccountUserAutoFetch(
            @Path("id") onlineAccountId: Long,
            @Field("user_auto_fetch") userAutoFetch: Int
    ): Completable

    @FormUrlEncoded
    @PUT("home/online_account/{id}")
    fun reconnectOnlineAccount(
            @Path("id") onlineAccountId: Long,
            @Field("login_key") loginKey: String
    ): Completable

    /**
     * app_proxy is sent as a query parameter on this POST, and there is no request body.
     */
    @POST("home/online_account/fetch/{id}")
    fun requestOnlineAccountFetch(
            @Path("id") id: Long,
            @Query("app_proxy") appProxy: Int
    ): Call<OnlineAccountFetchRemoteEntity>

    @POST("home/online_account/reset/{id}")
    fun resetOnlineAccountAnswer(@Path("id") id: Long): Completable

    @FormUrlEncoded
    @POST("home/online_account/answer/{id}")
    fun saveOnlineAccountAnswer(
            @Path("id") id: Long,
            @Field("answer") answer: String
    ): Completable

    /**
     * Posts to the same path as connectOnlineAccount but sends login_credentials in place of
     * login_key. It emits the parsed body through Single instead of completing without a value.
     */
    @FormUrlEncoded
    @POST("home/online_account")
    fun connectOnlineAccountCall(
            @Field("login_credentials") loginCredentials: String,
            @FieldMap options: Map<String, @JvmSuppressWildcards String>
    ): Single<OnlineAccountIdOnlyRemoteEntity>
}
