/*
 * Flattens a ShareGroup response into ShareGroupSecurityLocalEntity rows: toLocalEntities runs
 * each Summary through toLocalEntity and passes the group's own IDs down.
 */
@file:JvmName("ShareGroupSecuritySummaryRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity

/**
 * Returns one row per Summary, in the same order, so an empty summary list gives an empty list.
 */
fun ShareGroupSecuritySummaryRemoteEntity.ShareGroup.toLocalEntities(
    localUserId: Long
) = summary.map {
    it.toLocalEntity(
        localUserId = localUserId,
        userId = userId,
        shareGroupId = shareGroupId
    )
}

/**
 * Spreads the Website into flat websiteId, websiteName and websiteKana fields, and stores
 * shareGroupId as groupId.
 */
fun ShareGroupSecuritySummaryRemoteEntity.Summary.toLocalEntity(
    localUserId: Long,
    userId: Long,
    shareGroupId: Long
) = ShareGroupSecurityLocalEntity(
    localUserId = localUserId,
    userId = userId,
    groupId = shareGroupId,
    onlineAccountId = onlineAccountId,
    value = value,
    websiteId = website.id,
    websiteName = website.name,
    websiteKana = website.kana,
    active = active,
    premiumFlag = premiumFlag
)
