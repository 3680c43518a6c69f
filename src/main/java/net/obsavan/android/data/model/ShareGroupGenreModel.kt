/*
 * Holds one genre record as an immutable value carrying group, category and parent genre ids.
 */
package net.obsavan.android.data.model

data class ShareGroupGenreModel(
    val id: Long,
    val userId: Long,
    val groupId: Long,
    val categoryId: Long,
    val parentGenreId: Long,
    val name: String?,
    val sort: Int,
    val active: Int,
    val modified: String
)
