/*
 * Declares Retrofit endpoints that list, create, update and delete groups through RxJava types.
 * Each request is issued when the returned Single or Completable is subscribed, and HTTP failures
 * arrive as errors on that stream.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.GroupRemoteEntity
import net.obsavan.android.data.source.remote.entity.GroupsRemoteEntity

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Reactive wrappers (Single, Completable) are used here instead of Call.
 */
interface GroupRemoteDataSource {

    @GET("home/group")
    fun getGroups(): Single<GroupsRemoteEntity>

    @DELETE("home/group/{id}")
    fun deleteGroup(@Path("id") id: Long): Completable

    @FormUrlEncoded
    @POST("home/group")
    fun createGroup(@FieldMap fields: Map<String, String>): Single<GroupRemoteEntity>

    /**
     * The id goes in the path while the map supplies the form fields, and the Single emits the
     * parsed group from the response.
     */
    @FormUrlEncoded
    @PUT("home/group/{id}")
    fun updateGroup(@Path("id") id: Long, @FieldMap fields: Map<String, String>): Single<GroupRemoteEntity>
}
