/*
 * Declares a single Retrofit GET for the insurance account, returned as a Call that sends nothing
 * until it is executed or enqueued.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.InsuranceAccountRemoteEntity

import retrofit2.Call
import retrofit2.http.GET

/**
 * リモートからのデータのロードに関するインターフェース
 */
interface InsuranceAccountRemoteDataSource {


    @GET("home/insurance_account")
    fun getInsuranceAccount(): Call<InsuranceAccountRemoteEntity>
}
