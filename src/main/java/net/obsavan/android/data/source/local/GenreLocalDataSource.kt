/*
 * Room DAO for per-user genres in users_genres, where active encodes visibility: -1 marks hidden
 * rows and positive values mark active ones. The category queries take the wanted active value as
 * a parameter. Blocking, suspending and Flow versions of similar reads sit side by side.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.GenreLocalEntity

@Dao
interface GenreLocalDataSource {

    @Insert
    fun insert(entities: List<GenreLocalEntity>): List<Long>

    @Update
    fun update(entities: List<GenreLocalEntity>): Int

    /**
     * Returns the count of deleted rows for the user, hidden or active.
     */
    @Query("DELETE FROM users_genres WHERE user_id = :userId")
    fun deleteByUserId(userId: Int): Int

    @Insert
    fun insertItem(entity: GenreLocalEntity)

    @Update
    fun updateItem(entity: GenreLocalEntity)

    @Suppress("DEPRECATION")
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND active = -1")
    @Deprecated(
        "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith(
            "findAllHidden(userId)",
            "net.obsavan.android.data.source.local.GenreLocalDataSource"
        )
    )
    /**
     * Blocking twin of findAllHidden, with the same query; the annotation points callers to the
     * suspending version with the same userId.
     */
    fun findAllHiddenDeprecated(userId: Int): List<GenreLocalEntity>

    /**
     * sortOrder is written into the SQL as the ORDER BY list (RoomGenreLocalDataSource), and the
     * limit is applied to the sorted result.
     */
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND category_id = :categoryId AND active = :active ORDER BY :sortOrder LIMIT :limit")
    fun findByCategoryId(
        userId: Int,
        categoryId: Long,
        active: Int,
        sortOrder: String,
        limit: Int
    ): List<GenreLocalEntity>

    /**
     * Returns only the names, with the same filter as findByCategoryId but without ordering or
     * limit.
     */
    @Query("SELECT name FROM users_genres WHERE user_id = :userId AND category_id = :categoryId AND active = :active")
    fun findNamesByCategoryId(userId: Int, categoryId: Long, active: Int): List<String>

    /**
     * Returns null when no row matches; active is not checked, so hidden rows are returned too.
     */
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND remote_id = :remoteId")
    fun findByRemoteId(userId: Int, remoteId: Long): GenreLocalEntity?

    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<GenreLocalEntity>

    /**
     * Only rows with active = -1; rows holding 0 fall into neither this read nor the active > 0
     * reads.
     */
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND active = -1")
    suspend fun findAllHidden(userId: Int): List<GenreLocalEntity>

    /**
     * Matches names exactly against the list among active rows; a name missing from the table
     * simply yields no row.
     */
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND name IN (:names) AND active > 0")
    suspend fun findAllByNames(userId: Int, names: List<String>): List<GenreLocalEntity>

    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND active > 0")
    suspend fun findAllActive(userId: Int): List<GenreLocalEntity>

    /**
     * Flow version of findByCategoryId with the same query; Room re-emits the list whenever
     * users_genres changes.
     */
    @Query("SELECT * FROM users_genres WHERE user_id = :userId AND category_id = :categoryId AND active = :active ORDER BY :sortOrder LIMIT :limit")
    fun findByCategoryIdFlow(
        userId: Int,
        categoryId: Long,
        active: Int,
        sortOrder: String,
        limit: Int
    ): Flow<List<GenreLocalEntity>>
}
