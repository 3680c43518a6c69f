/*
 * Maps category endpoints relative to the base URL, each returning a deferred Retrofit Call.
 * Create, update and sort send arbitrary form field maps, and hide and restore take the server id
 * in the path. Sync, restore, sort and updateBudget decode CategoriesRemoteEntity, while create,
 * update and hide decode a single CategoryRemoteEntity.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.CategoriesRemoteEntity
import net.obsavan.android.data.source.remote.entity.CategoryRemoteEntity
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CategoryRemoteDataSource {
    @GET("home/category/synced?mapping=1&enable_asset=1&enable_digest=1")
    fun remoteSync(@Query("modified") modified: String): Call<CategoriesRemoteEntity?>

    /**
     * Retrofit throws for a null value in a field map, so callers must filter nulls out before the
     * call.
     */
    @FormUrlEncoded
    @POST("home/category?mapping=1&enable_asset=1")
    fun createCategory(@FieldMap field: Map<String, String?>): Call<CategoryRemoteEntity?>

    @FormUrlEncoded
    @PUT("home/category/{id}?mapping=1&enable_asset=1")
    fun updateCategory(
        @Path("id") remoteId: Long,
        @FieldMap field: Map<String, String?>
    ): Call<CategoryRemoteEntity?>

    /**
     * Hiding uses DELETE, and restoreCategory reverses it with a PUT on the restore path.
     */
    @DELETE("home/category/{id}?mapping=1&enable_asset=1")
    fun hideCategory(@Path("id") remoteId: Long): Call<CategoryRemoteEntity?>

    @PUT("home/category/restore/{id}?mapping=1&enable_asset=1")
    fun restoreCategory(@Path("id") remoteId: Long): Call<CategoriesRemoteEntity?>

    @FormUrlEncoded
    @PUT("home/category/sort?mapping=1&enable_asset=1")
    fun sortCategory(@FieldMap params: Map<String, String?>): Call<CategoriesRemoteEntity?>

    /**
     * Uses the same PUT path as BudgetRemoteDataSource.updateBudget, but the reply is decoded as
     * CategoriesRemoteEntity.
     */
    @FormUrlEncoded
    @PUT("home/budget?mapping=1&enable_asset=1")
    fun updateBudget(@FieldMap params: Map<String, String?>): Call<CategoriesRemoteEntity?>
}
