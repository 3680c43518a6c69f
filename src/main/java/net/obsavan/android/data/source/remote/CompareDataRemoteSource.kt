/*
 * Fetches payment analysis for one genre id as an RxJava Single, which needs a matching Retrofit
 * call adapter.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.CompareDataRemoteEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface CompareDataRemoteSource {
    @GET("home/money/payment/analyze?mapping=1&enable_asset=1")
    fun getCompareData(@Query("genre_id") genreId: Long): Single<CompareDataRemoteEntity>
}
