@file:JvmName("ShareGroupCategoryLocalEntityKt")

package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupCategoryModel

/**
 * The model's id is remoteId, not the local _id, as for the share group's accounts.
 */
fun ShareGroupCategoryLocalEntity.toModel(): ShareGroupCategoryModel {
    return ShareGroupCategoryModel(
        id = remoteId,
        userId = userId,
        shareGroupId = groupId,
        mode = mode,
        name = name,
        budget = budget,
        color = color,
        image = image,
        calc = calc,
        sort = sort,
        active = active,
        modified = modified,
    )
}
