/*
 * Holds the places API response and maps each place to a local entity for one user.
 */
package net.obsavan.android.data.source.remote.entity

/**
 * 場所一覧API エンティティ
 */
data class PlacesRemoteEntity(
    val places: List<Place>,
    val requested: Long
)

fun List<Place>.toLocalEntity(userId: Int) = this.map { it.toLocalEntity(userId) }
