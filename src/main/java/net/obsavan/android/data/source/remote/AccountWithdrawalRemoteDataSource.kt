/*
 * Maps withdrawal account endpoints under the absolute /v2 path. synced returns a deferred Call
 * and omits modified when it is null. create and update are suspend form posts that throw on a
 * non-2xx status. bill_account_ids travels as one string field, so a list of ids has to be encoded
 * into a single string before the call.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.AccountWithdrawalRemoteEntity
import net.obsavan.android.data.source.remote.entity.AccountWithdrawalResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountWithdrawalRemoteDataSource {

    @GET("/v2/home/account/withdrawal/synced")
    fun synced(@Query("modified") modified: String? = null): Call<AccountWithdrawalRemoteEntity>

    @POST("/v2/home/account/withdrawal")
    @FormUrlEncoded
    suspend fun create(
        @Field("withdrawal_account_id") withdrawalAccountId : Long,
        @Field("bill_account_ids") billAccountIds: String
    ): AccountWithdrawalResponse

    @PUT("/v2/home/account/withdrawal/{id}")
    @FormUrlEncoded
    suspend fun update(
        @Path("id") withdrawalId: Long,
        @Field("bill_account_ids") billAccountIds: String
    ): Unit
}
