/*
 * Declares one Retrofit GET that reads a single contact by id, with the same fixed flags as the
 * list call.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.ReplyRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ReplyRemoteDataSource {

    @GET("home/contact/{id}?mapping=1&enable_asset=1")
    fun contact(
            @Path ("id") contactId: Long
    ): Call<ReplyRemoteEntity>
}
