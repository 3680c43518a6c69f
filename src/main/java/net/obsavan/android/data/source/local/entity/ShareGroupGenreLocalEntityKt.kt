@file:JvmName("ShareGroupGenreLocalEntityKt")

package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupGenreModel

/**
 * The model's id is remoteId, not the local _id, as for the share group's accounts.
 */
fun ShareGroupGenreLocalEntity.toModel(): ShareGroupGenreModel {
    return ShareGroupGenreModel(
        id = remoteId,
        userId = userId,
        groupId = groupId,
        categoryId = categoryId,
        parentGenreId = parentGenreId,
        name = name,
        sort = sort,
        active = active,
        modified = modified,
    )
}
