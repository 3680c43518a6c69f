/*
 * Pairs a downloaded category list with its requested value and converts the list into local
 * entities in order.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.CategoryLocalEntity

data class CategoriesRemoteEntity(
        val categories: List<Category>,
        val requested: Long
)

fun List<Category>.toLocalEntity(
        userId: Int,
        categoriesMap: Map<Long, CategoryLocalEntity>? = null
): List<CategoryLocalEntity> {
    return map {
        // A null map or unmatched id leaves alertHistory null.
        it.toLocalEntity(userId, categoriesMap?.get(it.id))
    }
}
