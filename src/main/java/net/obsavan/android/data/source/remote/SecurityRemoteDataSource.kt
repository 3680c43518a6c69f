/*
 * Declares Retrofit endpoints for security holdings: values per account, totals across all
 * accounts or by ids, a summary, a summary by type, and restore and delete. The methods mix Call,
 * Completable, Response and bare-entity results, so each caller must handle errors in the way its
 * own method requires. Three methods target home/security/total_values and differ only in how they
 * are invoked and in the default for details.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.SecuritiesClassificationRemoteEntity
import net.obsavan.android.data.source.remote.entity.SecuritiesRemoteEntity
import net.obsavan.android.data.source.remote.entity.SecuritySummaryBySecurityTypeRemoteEntity
import net.obsavan.android.data.source.remote.entity.SecuritySummaryRemoteEntity

import io.reactivex.Completable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SecurityRemoteDataSource {

    @GET("home/security/values")
    fun getSecuritiesValues(
            @Query("online_account_id") onlineAccountId: Long,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ): Call<SecuritiesRemoteEntity>

    /**
     * Boolean queries are sent as true or false. details defaults to false here, while the
     * deprecated variants below default it to true.
     */
    @GET("home/security/total_values")
    suspend fun getSecuritiesTotal(
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("details") details: Boolean = false
    ): Response<SecuritiesClassificationRemoteEntity>

    /**
     * Returns the body itself, so a non-2xx status is thrown as an HttpException instead of being
     * returned.
     */
    @GET("home/security/total_values_by_ids")
    suspend fun getSecuritiesTotalByIds(
            @Query("ids") ids: String,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("details") details: Boolean = false
    ): SecuritiesClassificationRemoteEntity

    /**
     * This method and deleteSecurity return Completable, which needs an RxJava call adapter on the
     * Retrofit instance.
     */
    @PUT("home/security/restore/{id}")
    fun restoreSecurity(@Path("id") onlineAccountId: Long): Completable

    @GET("home/security/summary")
    fun getSummary(): Call<SecuritySummaryRemoteEntity>

    @DELETE("home/security/{id}")
    fun deleteSecurity(
        @Path("id") onlineAccountId: Long
    ): Completable

    @Deprecated("本APIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。")
    @GET("home/security/total_values")
    fun getClassificationSingle(
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String,
            @Query("details") details: Boolean = true
    ): Call<SecuritiesClassificationRemoteEntity>

    @Deprecated("本APIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。")
    @GET("home/security/total_values")
    suspend fun getClassification(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("details") details: Boolean = true
    ): Response<SecuritiesClassificationRemoteEntity>

    @GET("home/security/summary_by_security_type")
    fun getSummaryBySecurityTypeSingle(
    ): Call<SecuritySummaryBySecurityTypeRemoteEntity>
}
