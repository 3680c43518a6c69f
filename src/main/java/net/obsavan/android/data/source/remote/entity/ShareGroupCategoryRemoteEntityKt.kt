/*
 * Flattens share-group category responses into ShareGroupCategoryLocalEntity rows stamped with the
 * caller's localUserId.
 */
@file:JvmName("ShareGroupCategoryRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupCategoryLocalEntity

fun List<ShareGroupCategoryRemoteEntity.ShareGroupCategory>.toLocalEntities(
    localUserId: Long
): List<ShareGroupCategoryLocalEntity> {
    // Destructuring follows ShareGroupCategory's property order, so the second component is
    // shareGroupId; two entries with 2 and 3 categories yield 5 rows, and an empty categories list
    // adds none.
    return flatMap { (userId, shareGroupCategoryId, categories) ->
        categories.map { it.toLocalEntity(localUserId, shareGroupCategoryId, userId) }
    }
}

fun ShareGroupCategoryRemoteEntity.Category.toLocalEntity(
    localUserId: Long,
    groupId: Long,
    userId: Long
): ShareGroupCategoryLocalEntity {
    // Arguments are positional, with null in the first and fifteenth slots.
    return ShareGroupCategoryLocalEntity(
        null,
        localUserId,
        id,
        userId,
        groupId,
        parentCategoryId,
        mode,
        name,
        budget,
        color,
        image,
        calc,
        sort,
        active,
        null,
        modified,
    )
}
