/*
 * Declares the Retrofit endpoints for genres: delta sync, creation, reordering, update, hiding and
 * restoring. Only remoteSync and createGenre return a Call with a parsed body. The other four
 * return Completable, which issues the request on subscription and reports only success or
 * failure. Form contents for create, sort and update come from caller-built maps.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.GenresRemoteEntity
import net.obsavan.android.data.source.remote.entity.PostGenreRemoteEntity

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
interface GenreRemoteDataSource {

    @GET("home/genre/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<GenresRemoteEntity>

    @FormUrlEncoded
    @POST("home/genre?mapping=1&enable_asset=1")
    fun createGenre(@FieldMap field: Map<String, String>): Call<PostGenreRemoteEntity>

    @FormUrlEncoded
    @PUT("home/genre/sort?mapping=1&enable_asset=1")
    fun sortGenre(@FieldMap params: Map<String, String>): Completable

    @FormUrlEncoded
    @PUT("home/genre/{id}?mapping=1&enable_asset=1")
    fun updateGenre(@Path("id") remoteId: Long, @FieldMap field: Map<String, String>): Completable


    /**
     * Hiding is sent as a DELETE, and restoreGenre with the same remote id reverses it through a
     * separate PUT.
     */
    @DELETE("home/genre/{id}?mapping=1&enable_asset=1")
    fun hideGenre(@Path("id") remoteId: Long): Completable


    /**
     * This PUT carries no form body.
     */
    @PUT("home/genre/restore/{id}?mapping=1&enable_asset=1")
    fun restoreGenre(@Path("id") remoteId: Long): Completable

}
