/*
 * Declares Retrofit calls to list transfer rules and delete one by id; both return unstarted
 * calls, and the delete's Void body is discarded, so only its status matters.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.TransferRuleRemoteEntity

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

interface TransferRemoteDataSource {
    @GET("home/transfer_rule?mapping=1&enable_asset=1")
    fun remoteTransferRule(): Call<TransferRuleRemoteEntity>

    @DELETE("home/transfer_rule/{transfer_rule_id}")
    fun transferRuleDelete(@Path("transfer_rule_id") transferRuleId: Long): Call<Void>
}
