/*
 * Gson fills these nested classes from a share group genres reply: the outer list holds one entry
 * per user and share group, and each entry carries that pair's genres.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Entity for taking a list of ShareGroupGenres in from the API
 */
data class ShareGroupGenresRemoteEntity(
    @SerializedName("share_group_genres") val shareGroupGenres: List<ShareGroupGenre>,
    @SerializedName("requested") val requested: Long
) {
    /**
     * One user's genres within one share group; both ids are copied onto every genre when
     * converting to local entities.
     */
    data class ShareGroupGenre(
        @SerializedName("user_id") val userId: Long,
        @SerializedName("share_group_id") val shareGroupId: Long,
        @SerializedName("genres") val genres: List<Genre>
    ) {
        /**
         * A single genre record; name is its only nullable field.
         */
        data class Genre(
            @SerializedName("id") val id: Long,
            @SerializedName("category_id") val categoryId: Long,
            @SerializedName("name") val name: String?,
            @SerializedName("sort") val sort: Int,
            @SerializedName("active") val active: Int,
            @SerializedName("modified") val modified: String,
            @SerializedName("parent_genre_id") val parentGenreId: Long,
            @SerializedName("local_id") val localId: Long
        )
    }
}
