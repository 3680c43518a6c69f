/*
 * Converts a stored shared-group account row into the app's model, exposing the server id as the
 * model's id. JvmName fixes the Java class name that holds this extension.
 */
@file:JvmName("ShareGroupAccountLocalEntityKt")

package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupAccountModel

/**
 * The local id and localUserId are dropped, so the model alone cannot locate its row; a row with
 * id 3 and remoteId 42 yields a model whose id is 42.
 */
fun ShareGroupAccountLocalEntity.toModel(): ShareGroupAccountModel {
    return ShareGroupAccountModel(
        id = remoteId,
        userId = userId,
        groupId = groupId,
        name = name,
        color = color,
        image = image,
        accountGroup = accountGroup,
        balanceFlag = balanceFlag,
        calcFlag = calcFlag,
        sort = sort,
        active = active,
        modified = modified,
        created = created,
        currencyCode = currencyCode,
        websiteId = websiteId,
        onlineAccountId = onlineAccountId,
        originalName = originalName,
        toAccountId = toAccountId,
        fromAccountId = fromAccountId,
        premiumFlag = premiumFlag,
        iconUrl = iconUrl
    )
}
