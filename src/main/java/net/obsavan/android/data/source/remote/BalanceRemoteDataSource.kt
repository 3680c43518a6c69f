/*
 * Reads balances and posts a new balance on the same relative path with the same fixed flags; only
 * the HTTP method tells the two requests apart.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.BalanceRemoteEntity
import net.obsavan.android.data.source.remote.entity.UploadBalanceRemoteEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface BalanceRemoteDataSource {
    @GET("home/money/balance?mapping=1&enable_asset=1")
    fun balances(): Call<BalanceRemoteEntity>

    /**
     * All three fields are non-null strings, so the caller must format amount and date before the
     * call.
     */
    @POST("home/money/balance?mapping=1&enable_asset=1")
    @FormUrlEncoded
    fun uploadBalance(
        @Field("account_id") account_id: String,
        @Field("amount") amount: String,
        @Field("date") date: String
    ): Call<UploadBalanceRemoteEntity>
}
