/*
 * Carries one genre from the server, tied to a category and a parent genre, and converts it for
 * local storage.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.GenreLocalEntity

data class Genre(
    val id: Long = 0L,
    @SerializedName("category_id") val categoryId: Long = 0L,
    @SerializedName("parent_genre_id") val parentGenreId: Long = 0L,
    val name: String? = null,
    val sort: Int = 0,
    val active: Int = 0,
    val modified: String? = null,
    @SerializedName("local_id") val localId: Long = 0L) {

    /**
     * Arguments go by position: a leading null, then id as the remote id, then userId. The other
     * null slots take nothing from this record.
     */
    fun toLocalEntity(userId: Long): GenreLocalEntity = GenreLocalEntity(
            null,
            id,
            userId,
            categoryId,
            parentGenreId,
            null,
            name,
            null,
            sort,
            active,
            modified,
            null
    )
}
