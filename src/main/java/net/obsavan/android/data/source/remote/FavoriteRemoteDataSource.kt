/*
 * Declares the Retrofit endpoints for favorites: a delta sync keyed by a modified value, adding
 * and reordering favorites from caller-built form maps, and deleting one by id. The Call-returning
 * methods send nothing until executed or enqueued. sortFavorite returns a Completable, which
 * issues the request on subscription and reports only success or failure.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.FavoriteRemoteEntity
import net.obsavan.android.data.source.remote.entity.UploadFavoriteRemoteEntity

import io.reactivex.Completable

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * リモートからのデータのロードに関するインターフェース
 */
interface FavoriteRemoteDataSource {

    @GET("home/favorite/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<FavoriteRemoteEntity>

    @FormUrlEncoded
    @POST("home/favorite?mapping=1&enable_asset=1")
    fun addFavorite(@FieldMap params: Map<String, String>): Call<UploadFavoriteRemoteEntity>

    @FormUrlEncoded
    @PUT("home/favorite/sort?mapping=1&enable_asset=1")
    fun sortFavorite(@FieldMap params: Map<String, String>): Completable

    /**
     * The id is placed in the path ahead of the fixed query string.
     */
    @DELETE("home/favorite/{id}?mapping=1&enable_asset=1")
    fun deleteFavorite(@Path("id") id: Long): Call<FavoriteRemoteEntity>
    
}
