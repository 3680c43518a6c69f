/*
 * Room DAO for share-group members' places cached per local user. It offers batch insert and
 * update, lookup by remote id within one member, and deletes per group or per local user.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

@Dao
interface ShareGroupPlaceLocalDataSource {
    @Insert
    fun insert(entities: List<ShareGroupPlaceLocalEntity>): List<Long>

    @Update
    fun update(entities: List<ShareGroupPlaceLocalEntity>): Int

    @Query("SELECT * FROM share_group_users_places WHERE local_user_id = :localUserId AND user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(localUserId: Long, userId: Long, remoteIds: List<Long>): List<ShareGroupPlaceLocalEntity>

    /**
     * Returns how many rows were removed, so callers can see whether the group had cached places.
     */
    @Query("DELETE FROM share_group_users_places WHERE local_user_id = :localUserId AND group_id = :groupId")
    fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    @Query("DELETE FROM share_group_users_places WHERE local_user_id = :localUserId")
    fun deleteAllLocalSync(localUserId: Long)
}
