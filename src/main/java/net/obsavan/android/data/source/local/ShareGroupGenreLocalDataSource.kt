/*
 * Room DAO for share-group members' genres cached per local user. It offers batch insert and
 * update, lookup by remote id within one member, a Flow of a group's hidden genres, and deletes
 * per group or per local user.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity

@Dao
interface ShareGroupGenreLocalDataSource {
    @Insert
    fun insert(entities: List<ShareGroupGenreLocalEntity>): List<Long>

    @Update
    fun update(entities: List<ShareGroupGenreLocalEntity>): Int

    @Query("SELECT * FROM share_group_users_genres WHERE local_user_id = :localUserId AND user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(localUserId: Long, userId: Long, remoteIds: List<Long>): List<ShareGroupGenreLocalEntity>

    /**
     * Only rows with active exactly -1 count as hidden; the Flow re-emits whenever the table
     * changes.
     */
    @Query("SELECT * FROM share_group_users_genres WHERE local_user_id = :localUserId AND group_id = :groupId AND active = -1")
    fun findAllHidden(localUserId: Long, groupId: Long): Flow<List<ShareGroupGenreLocalEntity>>

    @Query("DELETE FROM share_group_users_genres WHERE local_user_id = :localUserId AND group_id = :groupId")
    fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    @Query("DELETE FROM share_group_users_genres WHERE local_user_id = :localUserId")
    fun deleteAllLocalSync(localUserId: Long)
}
