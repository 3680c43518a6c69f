/*
 * Gson target pairing a Genre with the response's requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class PostGenreRemoteEntity(val genre: Genre, val requested: Long)
