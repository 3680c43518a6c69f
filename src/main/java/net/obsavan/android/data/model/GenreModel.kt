package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import net.obsavan.android.data.source.remote.entity.PostGenreRemoteEntity

/**
 * ジャンルデータ: a genre (sub-category) of one category, as stored in users_genres.
 */
data class GenreModel(
    @JvmField var id: Long = INVALID_ID,
    @JvmField var remoteId: Long = INVALID_ID,
    @JvmField var userId: Long = -1,
    @JvmField var categoryId: Long = INVALID_ID,
    @JvmField var parentGenreId: Long = 0,
    @JvmField var count: Int = 0,
    @JvmField var name: String? = null,
    @JvmField var editFlag: Int = 0,
    @JvmField var sort: Int = 0,
    @JvmField var active: Int = 1,
    @JvmField var modified: String? = null,
    @JvmField var created: String? = null,
) : Serializable {

    /**
     * The row for users_genres; a model without a local id (INVALID_ID) is inserted as a new row.
     */
    fun toLocalEntity(): GenreLocalEntity = GenreLocalEntity(
        id.takeIf { it > 0 },
        remoteId,
        userId,
        categoryId,
        parentGenreId,
        count,
        name,
        editFlag,
        sort,
        active,
        modified,
        created,
    )

    companion object {
        const val INVALID_ID = -1L

        @JvmStatic
        fun fromEntity(entity: GenreLocalEntity): GenreModel = GenreModel(
            id = entity.id ?: INVALID_ID,
            remoteId = entity.remoteId ?: INVALID_ID,
            userId = entity.userId ?: -1,
            categoryId = entity.categoryId ?: INVALID_ID,
            parentGenreId = entity.parentGenreId ?: 0,
            count = entity.count ?: 0,
            name = entity.name,
            editFlag = entity.editFlag ?: 0,
            sort = entity.sort ?: 0,
            active = entity.active ?: 0,
            modified = entity.modified,
            created = entity.created,
        )

        /**
         * The genre the server answered after creating one, for the given user.
         */
        @JvmStatic
        fun fromPostGenreRemoteEntity(entity: PostGenreRemoteEntity, userId: Int): GenreModel =
            fromEntity(entity.genre.toLocalEntity(userId.toLong()))

        /** The "no genre" choice shown before the genres of a category. */
        @JvmStatic
        fun createEmptyGenre(): GenreModel = GenreModel(remoteId = 0)
    }

    /** Amount paid in this genre over the period a screen is showing (not stored). */
    @JvmField var temporalPaid: Double = 0.0

    /** True for the "no genre" choice made by createEmptyGenre. */
    fun isEmptyItem(): Boolean = remoteId == 0L
}
