/*
 * Maps account group endpoints under an absolute /v2 path, so Retrofit keeps only the host of the
 * base URL and drops any path it has. fetch returns a Call that does nothing until the caller
 * executes or enqueues it. The writes are suspend functions that return the decoded body directly
 * and throw on a non-2xx status. create, update and both sorts send form-encoded fields, so lists
 * such as account ids and order travel as single strings the caller formats.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.AccountGroupRemoteEntity
import net.obsavan.android.data.source.remote.entity.AccountGroupResponse
import net.obsavan.android.data.source.remote.entity.AccountSortResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountGroupRemoteDataSource {
    /**
     * With modified left null the query parameter is omitted.
     */
    @GET("/v2/home/account_group/synced")
    fun fetch(@Query("modified") modified: String? = null): Call<AccountGroupRemoteEntity?>

    @POST("/v2/home/account_group")
    @FormUrlEncoded
    suspend fun create(
        @Field("name") name: String,
        @Field("group_type") groupType: String,
        @Field("account_ids") accountIds: String,
        @Field("account_types") accountTypes : String
    ): AccountGroupResponse

    /**
     * Null arguments are left out of the form body, so a caller can send only the fields it
     * changes.
     */
    @PUT("/v2/home/account_group/{id}")
    @FormUrlEncoded
    suspend fun update(
        @Path("id") id: Long,
        @Field("name") name: String?,
        @Field("group_type") groupType: String?,
        @Field("account_ids") accountIds: String?,
        @Field("account_types") accountTypes : String?
    ): AccountGroupResponse

    @PUT("/v2/home/account_group/sort")
    @FormUrlEncoded
    suspend fun sortAccountGroup(
        @Field("order") order: String
    ): AccountGroupRemoteEntity

    @PUT("/v2/home/account_group/{id}/account/sort")
    @FormUrlEncoded
    suspend fun sortAccounts(
        @Path("id") id: Long,
        @Field("order") order: String
    ): AccountSortResponse

    @DELETE("/v2/home/account_group/{id}")
    suspend fun delete(@Path("id") id: Long): Unit
}
