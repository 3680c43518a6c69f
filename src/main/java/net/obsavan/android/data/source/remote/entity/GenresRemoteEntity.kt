/*
 * Wraps a genre list response and converts whole lists to local entities.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.GenreLocalEntity

/**
 * Converts each Genre in order with the same userId, so an empty list gives an empty list.
 */
fun List<Genre>.toLocalEntity(userId: Long): List<GenreLocalEntity> {
    return map { it.toLocalEntity(userId) }
}

data class GenresRemoteEntity(val genres: List<Genre>, val requested: Long)
