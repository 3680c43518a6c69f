/*
 * Declares one relative GET for bargain info, returned as a deferred Retrofit Call.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.BargainRemoteEntity
import retrofit2.Call
import retrofit2.http.GET

interface BargainRemoteDataSource {
    @GET("home/bargain")
    fun bargainInfo(): Call<BargainRemoteEntity>
}
