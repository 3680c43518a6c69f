/*
 * Wraps a single Genre response together with its requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class GenreRemoteEntity(val genre: Genre, val requested: Long)
