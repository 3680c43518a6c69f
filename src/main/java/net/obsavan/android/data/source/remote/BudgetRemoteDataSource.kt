/*
 * Maps budget endpoints relative to the base URL. Sync, delete and update return deferred Calls.
 * The recommendation returns an RxJava Single instead, so it needs a matching call adapter
 * registered with Retrofit.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.BudgetRecommendRemoteEntity
import net.obsavan.android.data.source.remote.entity.BudgetRemoteEntity
import okhttp3.ResponseBody
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BudgetRemoteDataSource {
    /**
     * A null simple drops the query parameter, leaving only the fixed flags.
     */
    @GET("home/budget/recommend?mapping=1&enable_asset=1")
    fun getBudgetRecommend(@Query("simple") simple: Boolean? = null): Single<BudgetRecommendRemoteEntity>

    @GET("home/budget/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<BudgetRemoteEntity>

    @DELETE("home/budget/{id}?mapping=1&enable_asset=1")
    fun deleteBudget(@Path("id") id: Long): Call<ResponseBody?>

    /**
     * Null values in params make Retrofit reject the request.
     */
    @FormUrlEncoded
    @PUT("home/budget?mapping=1&enable_asset=1")
    fun updateBudget(@FieldMap params: Map<String, String?>): Call<BudgetRemoteEntity?>
}
