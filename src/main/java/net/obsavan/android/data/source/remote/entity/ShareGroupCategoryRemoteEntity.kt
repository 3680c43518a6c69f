/*
 * Gson-mapped response body for share-group categories, grouped per user and share group, each
 * holding its own category list; toLocalEntities in ShareGroupCategoryRemoteEntityKt flattens it
 * into local rows.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroupCategoryRemoteEntity(
    @SerializedName("share_group_categories")
    val shareGroupCategories: List<ShareGroupCategory>,
    val requested: Long
) {
    data class ShareGroupCategory(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("categories")
        val categories: List<Category>
    )
    /**
     * Only mode, name, color, image and calc are nullable; parentCategoryId and localId are plain
     * Longs.
     */
    data class Category(
        @SerializedName("id")
        val id: Long,
        @SerializedName("mode")
        val mode: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("budget")
        val budget: Long,
        @SerializedName("color")
        val color: String?,
        @SerializedName("image")
        val image: String?,
        @SerializedName("calc")
        val calc: String?,
        @SerializedName("sort")
        val sort: Int,
        @SerializedName("active")
        val active: Int,
        @SerializedName("modified")
        val modified: String,
        @SerializedName("parent_category_id")
        val parentCategoryId: Long,
        @SerializedName("local_id")
        val localId: Long
    )
}
