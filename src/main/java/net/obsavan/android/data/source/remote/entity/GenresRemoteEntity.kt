package net.obsavan.android.data.source.remote.entity

/**
 * Response wrapping a genre list together with the server's requested value.
 */
data class GenresRemoteEntity(val genres: List<Genre>, val requested: Long)
