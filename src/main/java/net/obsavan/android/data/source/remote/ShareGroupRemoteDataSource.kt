/*
 * Declares the Retrofit endpoints for share groups. Under /v2/home/share_group it covers create,
 * invite token, join, rename, delete, leave and member colour. Under /v2/share_group/{id} it pulls
 * a group's synced money, category, genre, place and account data, plus security figures and
 * allowed accounts. Every path starts with a slash, so Retrofit resolves it from the host root
 * rather than under the base URL's path. Methods returning Call do nothing until the caller
 * executes or enqueues the call. Suspend methods run when invoked and throw on a non-2xx status
 * unless they return Response.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.ShareGroupAccountRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupAllowedAccountsRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupCategoryRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupCreateRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupGenresRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupInvitationTokenRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupMoneyRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupPlacesRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupSecuritySummaryRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupTotalValuesRemoteEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupUpdateMemberRemoteEntity

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ShareGroupRemoteDataSource {
    /**
     * Returns an unstarted call, and a Call instance can be executed or enqueued only once, so a
     * retry needs clone().
     */
    @GET("/v2/home/share_group/joined")
    fun getJoinedShareGroups(): Call<ShareGroupRemoteEntity>

    /**
     * A null freeText or ownerColor is left out of the form body by Retrofit rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("/v2/home/share_group")
    suspend fun createShareGroup(
        @Field("free_text") freeText: String?,
        @Field("color") ownerColor: String?
    ): ShareGroupCreateRemoteEntity

    /**
     * offset and limit page through the money records; modified is passed through as text, so its
     * format is whatever the caller builds.
     */
    @GET("/v2/share_group/{share_group_id}/money/synced")
    fun moneySync(
        @Path("share_group_id") shareGroupId: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("modified") modified: String
    ): Call<ShareGroupMoneyRemoteEntity>

    @GET("/v2/share_group/{share_group_id}/category/synced")
    fun categorySync(
        @Path("share_group_id") shareGroupId: Long,
        @Query("modified") modified: String
    ): Call<ShareGroupCategoryRemoteEntity>

    @GET("/v2/share_group/{share_group_id}/genre/synced")
    fun genreSync(
        @Path("share_group_id") shareGroupId: Long,
        @Query("modified") modified: String
    ): Call<ShareGroupGenresRemoteEntity>

    @GET("/v2/share_group/{share_group_id}/place/synced")
    fun placeSync(
        @Path("share_group_id") shareGroupId: Long,
        @Query("modified") modified: String
    ): Call<ShareGroupPlacesRemoteEntity>

    /**
     * The fixed mode=v2 in the path is sent alongside the modified query parameter.
     */
    @GET("/v2/share_group/{share_group_id}/account/synced?mode=v2")
    fun accountSync(
        @Path("share_group_id") shareGroupId: Long,
        @Query("modified") modified: String
    ): Call<ShareGroupAccountRemoteEntity>

    @GET("/v2/share_group/{share_group_id}/security/summary")
    fun getSecuritySummary(
        @Path("share_group_id") shareGroupId: Long
    ): Call<ShareGroupSecuritySummaryRemoteEntity>

    /**
     * ids travels as one query value, so the caller joins any list itself; a null startDate or
     * endDate leaves that bound out of the URL.
     */
    @GET("/v2/share_group/{share_group_id}/security/total_values_by_ids")
    suspend fun getSecurityTotalValuesByIds(
        @Path("share_group_id") shareGroupId: Long,
        @Query("ids") ids: String,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?
    ): ShareGroupTotalValuesRemoteEntity

    /**
     * enableNoAccount defaults to 1, so callers that omit it always send enable_no_account=1.
     */
    @GET("/v2/share_group/{share_group_id}/allowed_account")
    suspend fun getAllowedUsersAccounts(
        @Path("share_group_id") shareGroupId: Long,
        @Query("enable_no_account") enableNoAccount: Int = 1
    ): ShareGroupAllowedAccountsRemoteEntity

    /**
     * account_ids and account_types go in the form body, while enable_no_account rides in the
     * query string of the same PUT.
     */
    @FormUrlEncoded
    @PUT("/v2/share_group/{share_group_id}/allowed_account")
    suspend fun putAllowedAccounts(
        @Path("share_group_id") shareGroupId: Long,
        @Field("account_ids") accountIds: String,
        @Field("account_types") accountTypes: String,
        @Query("enable_no_account") enableNoAccount: Int = 1
    ): ShareGroupAllowedAccountsRemoteEntity

    @POST("/v2/home/share_group/{id}/invite")
    suspend fun getInviteToken(@Path("id") shareGroupId: Long): ShareGroupInvitationTokenRemoteEntity

    @FormUrlEncoded
    @POST("/v2/home/share_group/join")
    suspend fun joinShareGroup(
        @Field("token") inviteToken: String
    ): ShareGroupCreateRemoteEntity

    @FormUrlEncoded
    @PUT("/v2/home/share_group/{id}")
    suspend fun updateShareGroup(
        @Path("id") shareGroupId: Long,
        @Field("free_text") freeText: String?
    ): ShareGroupCreateRemoteEntity

    /**
     * Returning Response<Unit> keeps a failed status from throwing, so the caller must check
     * isSuccessful itself.
     */
    @DELETE("/v2/home/share_group/{id}")
    suspend fun deleteShareGroup(
        @Path("id") shareGroupId: Long
    ): Response<Unit>

    @FormUrlEncoded
    @PUT("/v2/home/share_group/{id}/member")
    suspend fun updateGroupMember(
        @Path("id") shareGroupId: Long,
        @Field("color") color: String?
    ): ShareGroupUpdateMemberRemoteEntity

    /**
     * As with deleteShareGroup, a failure shows in the Response status instead of as an exception.
     */
    @DELETE("/v2/home/share_group/{id}/leave ")
    suspend fun leaveShareGroup(
        @Path("id") shareGroupId: Long
    ): Response<Unit>
}
