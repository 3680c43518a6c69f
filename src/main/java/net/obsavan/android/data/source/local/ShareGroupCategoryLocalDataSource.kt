/*
 * Room DAO for share-group members' categories cached per local user. It offers batch insert and
 * update, lookup by remote id, and deletes per group or per local user. Its Flow queries split a
 * group's categories of one mode into visible and hidden sets.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.ShareGroupCategoryLocalEntity

@Dao
interface ShareGroupCategoryLocalDataSource {
    @Insert
    fun insert(entities: List<ShareGroupCategoryLocalEntity>): List<Long>

    @Update
    fun update(entities: List<ShareGroupCategoryLocalEntity>): Int

    @Query("SELECT * FROM share_group_users_categories WHERE local_user_id = :localUserId AND user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(localUserId: Long, userId: Long, remoteIds: List<Long>): List<ShareGroupCategoryLocalEntity>

    /**
     * Visible categories are those with active above 0; Room re-emits the list whenever the table
     * changes.
     */
    @Query("SELECT * FROM share_group_users_categories WHERE local_user_id = :localUserId AND group_id = :groupId AND mode = :mode AND active > 0")
    fun findAllByMode(localUserId: Long, groupId: Long, mode: String): Flow<List<ShareGroupCategoryLocalEntity>>

    /**
     * Hidden means active exactly -1, so rows with active 0 or below -1 appear in neither this
     * query nor findAllByMode.
     */
    @Query("SELECT * FROM share_group_users_categories WHERE local_user_id = :localUserId AND group_id = :groupId AND mode = :mode AND active = -1")
    fun findAllHiddenByMode(localUserId: Long, groupId: Long, mode: String): Flow<List<ShareGroupCategoryLocalEntity>>

    @Query("DELETE FROM share_group_users_categories WHERE local_user_id = :localUserId AND group_id = :groupId")
    fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    @Query("DELETE FROM share_group_users_categories WHERE local_user_id = :localUserId")
    fun deleteAllLocalSync(localUserId: Long)
}
