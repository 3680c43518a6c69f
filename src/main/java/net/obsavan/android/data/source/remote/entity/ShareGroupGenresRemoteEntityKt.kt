/*
 * Turns Gson-parsed share group genres into local entities. The list extension flattens every
 * group entry and passes each genre to the per-genre converter, along with that entry's user and
 * share group ids and the caller's local user id. The converter maps the remote id to remoteId and
 * leaves the local id null.
 */
@file:JvmName("ShareGroupGenresRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity
import net.obsavan.android.data.source.remote.entity.ShareGroupGenresRemoteEntity.ShareGroupGenre
import net.obsavan.android.data.source.remote.entity.ShareGroupGenresRemoteEntity.ShareGroupGenre.Genre

/**
 * Converts all contained shared genres into ShareGroupGenreLocalEntity objects
 */
fun List<ShareGroupGenre>.toLocalEntities(localUserId: Long): List<ShareGroupGenreLocalEntity> =
    flatMap { shareGroupGenres ->
        val userId = shareGroupGenres.userId
        val shareGroupId = shareGroupGenres.shareGroupId
        // An entry with an empty genre list adds nothing, so two entries holding 2 and 3 genres
        // give 5 entities.
        shareGroupGenres.genres.map {
            it.toLocalEntity(localUserId, shareGroupId, userId)
        }
    }

/**
 * Converts itself into a ShareGroupGenreLocalEntity
 */
fun Genre.toLocalEntity(
    localUserId: Long,
    groupId: Long,
    userId: Long
) = ShareGroupGenreLocalEntity(
    remoteId = id,
    userId = userId,
    groupId = groupId,
    categoryId = categoryId,
    parentGenreId = parentGenreId,
    modified = modified,
    name = name,
    sort = sort,
    active = active,
    localUserId = localUserId,
    id = null
)
