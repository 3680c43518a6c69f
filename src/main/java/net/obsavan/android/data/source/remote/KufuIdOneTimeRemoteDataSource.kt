/*
 * Declares one bodiless suspend POST that yields the parsed one-time token and throws on a non-2xx
 * status.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.KufuIdOneTimeTokenRemoteEntity

import retrofit2.http.POST

interface KufuIdOneTimeRemoteDataSource {

    @POST("auth_code/onetime")
    suspend fun getOneTimeToken(): KufuIdOneTimeTokenRemoteEntity
}
