package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedAccountWithBalance
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedUsersAccountsLocalEntity

/**
 * Room DAO for share_group_allowed_users_accounts: which accounts each member lets a share group
 * see, kept per local user. The implementation is accountdb.ShareGroupAllowedUserAccountLocalDataSourceImpl.
 */
@Dao
interface ShareGroupAllowedUserAccountLocalDataSource {

    @Query("DELETE FROM share_group_allowed_users_accounts WHERE local_user_id = :localUserId AND group_id = :groupId")
    suspend fun deleteAllByGroupId(localUserId: Long, groupId: Long)

    @Query("DELETE FROM share_group_allowed_users_accounts WHERE local_user_id = :localUserId")
    fun deleteByLocalUserId(localUserId: Long)

    @Query("SELECT account_id FROM share_group_allowed_users_accounts WHERE group_id = :groupId AND account_type = 'security'")
    fun findAllAllowedGroupSecurityAccountIds(groupId: Long): Flow<List<Long>>

    /**
     * Every allowed account saved for the group, with the name and look of the shared account or
     * security they point at (empty until the group's accounts are synced); balance is the
     * security's value, 0 for the others.
     */
    fun findAllAllowedAccounts(localUserId: Long, groupId: Long): Flow<List<ShareGroupAllowedAccountWithBalance>>

    /**
     * Replaces the rows of the local user and group with entities, in one transaction.
     */
    @Transaction
    suspend fun save(localUserId: Long, groupId: Long, entities: List<ShareGroupAllowedUsersAccountsLocalEntity>)

    /**
     * Drops rows whose local user (the remote id of a signed-in user) is no longer in the users table.
     */
    @Query("DELETE FROM share_group_allowed_users_accounts WHERE local_user_id NOT IN (SELECT remote_id FROM users)")
    suspend fun deleteAllNotRelations()
}
