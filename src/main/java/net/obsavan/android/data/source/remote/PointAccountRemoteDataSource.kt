/*
 * Declares Retrofit endpoints that restore, delete and read point accounts and sync their point
 * items. The Completable methods need an RxJava call adapter on the Retrofit instance. The suspend
 * methods return the Response as it is, so callers must check its status themselves.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.PointAccountRemoteEntity
import net.obsavan.android.data.source.remote.entity.PointItemRemoteEntity

import io.reactivex.Completable

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * restorePoint and deletePoint return Completable, while the read methods suspend and return Response.
 */
interface PointAccountRemoteDataSource {

    @PUT("home/point_account/restore/{id}")
    fun restorePoint(@Path("id") remoteId: Long): Completable

    @DELETE("home/point_account/{id}")
    fun deletePoint(@Path("id") onlineAccountId: Long): Completable

    @GET("home/point_account/{id}")
    suspend fun getPointAccount(@Path("id") remoteId: Long): Response<PointAccountRemoteEntity>

    /**
     * Retrofit appends both values after the fixed flags, so point_account_id=5 is sent after
     * enable_digest=1, followed by modified.
     */
    @GET("home/point_item/synced?mapping=1&enable_asset=1&enable_digest=1")
    suspend fun remoteSync(
            @Query("point_account_id") pointAccountId: Long,
            @Query("modified") modified: String
    ): Response<PointItemRemoteEntity>
}
