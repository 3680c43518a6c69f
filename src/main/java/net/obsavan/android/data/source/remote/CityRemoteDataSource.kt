/*
 * Declares a Retrofit GET for the cities of one prefecture; callers run the returned Call
 * themselves.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.CityRemoteEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CityRemoteDataSource {

    @GET("home/city")
    fun getCityList(@Query("prefecture_id") prefecturesId: Int): Call<CityRemoteEntity>
}
