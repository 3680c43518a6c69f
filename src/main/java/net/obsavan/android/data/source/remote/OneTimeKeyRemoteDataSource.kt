/*
 * Declares one suspend GET that returns the parsed one-time key and throws on a non-2xx status.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.OneTimeKeyRemoteEntity

import retrofit2.http.GET

interface OneTimeKeyRemoteDataSource {

    @GET("home/user/onetime")
    suspend fun getOneTimeKey(): OneTimeKeyRemoteEntity
}
