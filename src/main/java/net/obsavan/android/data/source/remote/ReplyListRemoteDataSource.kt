/*
 * Declares one Retrofit GET on home/contact with fixed mapping flags, returned as a Call.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.ReplyListRemoteEntity

import retrofit2.Call
import retrofit2.http.GET

interface ReplyListRemoteDataSource {

    @GET("home/contact?mapping=1&enable_asset=1")
    fun contact(): Call<ReplyListRemoteEntity>
}
