/*
 * Room DAO for manual withdrawal rows in users_account_manual_withdrawals. Each query method
 * filters on user_id together with an account id or a row id, so the same account or row id under
 * another user never matches.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountManualWithdrawalLocalEntity

@Dao
interface AccountManualWithdrawalLocalDataSource {

    @Query(
        """
            SELECT 
                * 
            FROM 
                users_account_manual_withdrawals 
            WHERE 
                user_id = :userId AND account_id = :accountId
        """
    )
    /**
     * Returns a Flow that Room re-emits whenever the table changes; an account with no withdrawals
     * emits an empty list.
     */
    fun findByAccountId(
        userId: Long,
        accountId: Long,
    ): Flow<List<AccountManualWithdrawalLocalEntity>>

    @Query(
        """
            DELETE FROM 
                users_account_manual_withdrawals 
            WHERE 
                user_id = :userId AND account_id = :accountId
        """
    )
    /**
     * Removes every withdrawal of that account for the user; it does nothing when none exist.
     */
    suspend fun deleteByAccountId(
        userId: Long,
        accountId: Long,
    )

    @Query(
        """
            SELECT 
                * 
            FROM 
                users_account_manual_withdrawals 
            WHERE 
                user_id = :userId AND _id = :withdrawalId
        """
    )
    /**
     * Returns null when no row matches both the user and the _id.
     */
    suspend fun findByWithdrawalId(
        userId: Long,
        withdrawalId: Long,
    ): AccountManualWithdrawalLocalEntity?

    @Insert
    suspend fun insert(entity: AccountManualWithdrawalLocalEntity)

    /**
     * Room updates the row whose primary key equals the entity's; with no such row nothing
     * changes.
     */
    @Update
    suspend fun update(entity: AccountManualWithdrawalLocalEntity)

    @Query(
        """
            DELETE FROM 
                users_account_manual_withdrawals 
            WHERE 
                _id = :id AND user_id = :userId
        """
    )
    /**
     * Filters on _id and user_id, so an id that belongs to another user deletes nothing.
     */
    suspend fun deleteById(
        userId: Long,
        id: Long,
    )
}
