/*
 * Payload wrapping one favorite record with a requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class UploadFavoriteRemoteEntity(
    val favorite: FavoriteRemoteEntity.Favorite,
    val requested: Long
)
