/*
 * Defines the coroutine-based Retrofit endpoints for discovery entries: listing, creating,
 * updating and deleting them, uploading an image for one entry, and reordering entries. Every
 * method returns Response, so a non-2xx status comes back as a value for the caller to inspect
 * rather than as an exception. All paths start with a slash, which resolves them against the host
 * root and drops any path segment in the base URL.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.DiscoveryDeleteEntity
import net.obsavan.android.data.source.remote.entity.DiscoveryImageUploadResponse
import net.obsavan.android.data.source.remote.entity.DiscoveryRemoteEntity
import net.obsavan.android.data.source.remote.entity.DiscoveryResponse

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

import okhttp3.MultipartBody

/**
 * リモートからのデータのロードに関するインターフェース
 */
interface DiscoveryRemoteDataSource {

    @GET("/v2/home/discovery")
    suspend fun getDiscovery(): Response<DiscoveryRemoteEntity>

    /**
     * Nullable fields that are null are omitted from the form body, so only title is always sent.
     */
    @FormUrlEncoded
    @POST("/v2/home/discovery")
    suspend fun postDiscovery(
            @Field("title") title: String,
            @Field("start_date") startDate: String?,
            @Field("end_date") endDate: String?,
            @Field("name") name: String?,
            @Field("comment") comment: String?
    ): Response<DiscoveryResponse>

    /**
     * Unlike postDiscovery, the update can also carry image_url, and id fills the path segment.
     */
    @FormUrlEncoded
    @PUT("/v2/home/discovery/{id}")
    suspend fun putDiscovery(
            @Path("id") id: Long,
            @Field("title") title: String,
            @Field("start_date") startDate: String?,
            @Field("end_date") endDate: String?,
            @Field("name") name: String?,
            @Field("comment") comment: String?,
            @Field("image_url") imageUrl: String?
    ): Response<DiscoveryResponse>

    @DELETE("/v2/home/discovery/{id}")
    suspend fun deleteDiscovery(@Path("id") id: Long): Response<DiscoveryDeleteEntity>

    /**
     * Multipart upload; how MultipartBody.Part becomes a part depends on the converter registered
     * on the Retrofit instance.
     */
    @Multipart
    @POST("/v2/home/discovery/upload/{id}")
    suspend fun uploadImage(
        @Path("id") id: Long,
        @Part image: MultipartBody.Part
    ): Response<DiscoveryImageUploadResponse>

    /**
     * Each map entry becomes one form field, key to value, so the caller decides which entries and
     * positions are sent.
     */
    @FormUrlEncoded
    @PUT("/v2/home/discovery/sort")
    suspend fun patchDiscoverySort(@FieldMap sortMap: Map<String, Int>): Response<DiscoveryRemoteEntity>
}
