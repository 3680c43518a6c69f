/*
 * Declares the Retrofit call that reads point balances, with an optional date range.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.PointBalanceRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PointBalanceRemoteDataSource {

    /**
     * Retrofit leaves out a null query value, so getPoints() with no arguments sends neither date.
     */
    @GET("home/point/balance")
    fun getPoints(
            @Query("start_date") startDate: String? = null,
            @Query("end_date") endDate: String? = null
    ): Call<PointBalanceRemoteEntity>

}
