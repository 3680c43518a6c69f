/*
 * Turns the nested remote share-group places into local entities, giving one flat row per place.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

fun List<ShareGroupPlacesRemoteEntity.ShareGroupPlace>.toLocalEntities(localUserId: Long) =
    flatMap { shareGroupPlace ->
        val userId = shareGroupPlace.userId
        val shareGroupId = shareGroupPlace.shareGroupId
        // Each place takes the user id and group id of its parent entry, so two entries with three
        // places in total give three rows.
        shareGroupPlace.places.map { it.toLocalEntity(localUserId, shareGroupId, userId) }
    }

/**
 * The arguments are positional, so their order must match the ShareGroupPlaceLocalEntity
 * constructor.
 */
fun ShareGroupPlacesRemoteEntity.ShareGroupPlace.Place.toLocalEntity(
    localUserId: Long,
    groupId: Long,
    userId: Long
) = ShareGroupPlaceLocalEntity(
    null,
    localUserId,
    id,
    placeUid,
    userId,
    groupId,
    name,
    mode,
    service,
    tel,
    genreId,
    categoryId,
    accountId,
    transferAccountId,
    count,
    calcFlag,
    active,
    modified,
    created
)
