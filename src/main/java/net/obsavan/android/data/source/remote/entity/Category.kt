/*
 * Gson maps a JSON category onto Category, with snake_case keys renamed through SerializedName.
 * toLocalEntity then copies it into a CategoryLocalEntity for the given user.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity

data class Category(
        val id: Long = 0,
        val name: String? = null,
        val image: String? = null,
        val mode: String? = null,
        val active: Int = 0,
        val color: String? = null,
        @SerializedName("parent_category_id") val parentCategoryId: Long = 0,
        val modified: String? = null,
        val budget: Long = 0,
        val calc: String?,
        @SerializedName("edit_flag") val editFlag: Int = 0,
        val sort: Int = 0
) {

    /**
     * The local id is left null, and the server id goes into remoteId. alertHistory is the only
     * value taken from the existing local entity, so a passed-in category keeps its alert history
     * across a refresh. Both created and modified are set from the server's modified string.
     */
    fun toLocalEntity(userId: Int, category: CategoryLocalEntity? = null) =
            CategoryLocalEntity(id = null,
                    remoteId = id,
                    userId = userId,
                    parentCategoryId = parentCategoryId,
                    mode = mode,
                    name = name,
                    budget = budget,
                    color = color,
                    image = image,
                    calc = calc,
                    editFlag = editFlag,
                    sort = sort,
                    active = active,
                    alertHistory = category?.alertHistory,
                    modified = modified,
                    created = modified)
}
