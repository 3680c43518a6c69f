/*
 * Room DAO for share-group members' cached accounts, keyed by the local user id that every SQL
 * query except findAllByGroupId filters on. Sync code looks rows up by remote id, inserts or
 * updates them in batches and clears them per group or per local user. The two long queries net
 * each account's balance from share_group_users_money moves dated up to a given day. They join
 * that balance to the group's allowed-account list and return Flows that Room re-runs when those
 * tables change.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.ShareGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedAccountWithBalance

@Dao
interface ShareGroupAccountLocalDataSource {
    /**
     * Returns the new SQLite row ids in input order; under Room's default abort strategy a
     * primary-key clash makes the call throw.
     */
    @Insert
    fun insert(entities: List<ShareGroupAccountLocalEntity>): List<Long>

    /**
     * Matches rows by primary key and returns how many changed; entities with no stored row are
     * skipped, so the count can be below the list size.
     */
    @Update
    fun update(entities: List<ShareGroupAccountLocalEntity>): Int

    /**
     * Scoped to one member (user_id) of one local user; an empty id list matches nothing, and ids
     * without a stored row are simply absent from the result.
     */
    @Query("SELECT * FROM share_group_users_accounts WHERE local_user_id = :localUserId AND user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(localUserId: Long, userId: Long, remoteIds: List<Long>): List<ShareGroupAccountLocalEntity>

    /**
     * calc_flag must be non-zero and balance_flag exactly 1, so a row with balance_flag 2 is
     * dropped here although getAllowedGroupAccountTotalBalance, which tests balance_flag > 0,
     * keeps it.
     */
    @Query("SELECT * FROM share_group_users_accounts WHERE local_user_id = :localUserId AND group_id = :groupId AND share_group_users_accounts.calc_flag != 0 AND balance_flag = 1 AND active > 0")
    suspend fun findAllActiveForTotalBalance(
        localUserId: Long,
        groupId: Long,
    ): List<ShareGroupAccountLocalEntity>

    /**
     * account_balances nets each member's account over the active moves of this local user and
     * group dated on or before date. The to_account_id side adds amount and the from_account_id
     * side subtracts it, so a 300 move into account 5 and a 120 move out of it give account 5 a
     * balance of 180. date is bound as a string and compared with <=, so it needs the same
     * ordering format as the stored dates. The accounts step keeps allowed entries whose active
     * account or security row was joined, plus every 'none' entry.
     */
    @Transaction
    @Query("""
        WITH account_balances AS(
          SELECT
            user_id,
            account_id,
            SUM(amount_change) AS balance_change
          FROM (
            SELECT
              user_id,
              to_account_id AS account_id,
              amount AS amount_change
            FROM
              share_group_users_money
            WHERE
             local_user_id = :localUserId AND group_id = :groupId AND date <= :date AND active > 0
           
             UNION ALL
             
             SELECT
               user_id,
               from_account_id AS account_id,
               -amount AS amount_change
             FROM
               share_group_users_money
             WHERE
               local_user_id = :localUserId AND group_id = :groupId AND date <= :date AND active > 0
          )
        GROUP BY user_id, account_id
        ),
        accounts AS (
          SELECT
            share_group_allowed_users_accounts.remote_id,
            share_group_allowed_users_accounts.user_id,
            share_group_allowed_users_accounts.group_id,
            share_group_allowed_users_accounts.account_type,
            share_group_allowed_users_accounts.account_id,
            CASE
              WHEN account_type = 'account' THEN share_group_users_accounts.name
              WHEN account_type = 'security' THEN share_group_users_securities.website_name
              ELSE ''
            END as name,
            share_group_users_accounts.icon_url,
            share_group_users_accounts.color,
            share_group_users_securities.value,
            IFNULL(share_group_users_accounts.calc_flag, 10) as calc_flag,
            share_group_users_accounts.account_group,
            IFNULL(share_group_users_accounts.balance_flag, 1) as balance_flag
          FROM
            share_group_allowed_users_accounts
          LEFT JOIN
            share_group_users_accounts
          ON
            share_group_users_accounts.local_user_id = :localUserId
          AND
            share_group_allowed_users_accounts.user_id = share_group_users_accounts.user_id 
          AND
            share_group_allowed_users_accounts.group_id = share_group_users_accounts.group_id 
          AND 
            share_group_allowed_users_accounts.account_type = 'account'
          AND
            share_group_allowed_users_accounts.account_id = share_group_users_accounts.remote_id
          AND
            share_group_users_accounts.active > 0
          LEFT JOIN
            share_group_users_securities
          ON
            share_group_users_securities.local_user_id = :localUserId
          AND
            share_group_allowed_users_accounts.group_id = share_group_users_securities.group_id
          AND
            share_group_allowed_users_accounts.account_type = 'security'
          AND
            share_group_allowed_users_accounts.account_id = share_group_users_securities.online_account_id
          AND
            share_group_users_securities.active > 0
          WHERE
            share_group_allowed_users_accounts.local_user_id = :localUserId
          AND
            (
                (share_group_allowed_users_accounts.account_type = 'account' AND share_group_users_accounts.remote_id IS NOT NULL) 
            OR 
                (share_group_allowed_users_accounts.account_type = 'security' AND share_group_users_securities.online_account_id IS NOT NULL) 
            OR 
                share_group_allowed_users_accounts.account_type = 'none'
            )
        )
        SELECT
          accounts.remote_id,
          accounts.user_id,
          accounts.group_id,
          accounts.account_type,
          accounts.account_id,
          accounts.name,
          CASE
            WHEN account_type = 'account' THEN IFNULL(account_balances.balance_change, 0)
            WHEN account_type = 'security' THEN IFNULL(accounts.value, 0)
            ELSE 0
          END AS balance,
          accounts.icon_url,
          accounts.color,
          accounts.calc_flag,
          accounts.account_group,
          accounts.balance_flag
        FROM
          accounts
        LEFT JOIN account_balances ON accounts.account_type = 'account' AND accounts.account_id = account_balances.account_id AND accounts.user_id = account_balances.user_id 
        WHERE accounts.group_id = :groupId
    """)
    /**
     * The balance column is the summed change for 'account' entries, the security's value for
     * 'security' entries and 0 otherwise, with missing values read as 0. calc_flag and
     * balance_flag fall back to 10 and 1 when no account row was joined, as for securities and
     * 'none' entries. The group filter applies only after the joins.
     */
    fun findAllAllowedAccountsWithBalance(
        localUserId: Long,
        groupId: Long,
        date: String,
    ): Flow<List<ShareGroupAllowedAccountWithBalance>>

    /**
     * Sums the same per-account net changes, but only over this group's allowed 'account' entries
     * whose active account row has balance_flag above 0 and calc_flag exactly 10. The WHERE on
     * joined columns drops entries without such a row, so securities never count. An account with
     * no moves adds NULL, which SUM skips, and with no matching row at all the Flow emits null
     * rather than 0. Balances of 180 and -30 give 150.
     */
    @Query("""
        WITH account_balances AS(
          SELECT
            user_id,
            account_id,
            SUM(amount_change) AS balance_change
          FROM (
            SELECT
              user_id,
              to_account_id AS account_id,
              amount AS amount_change
            FROM
              share_group_users_money
            WHERE
             local_user_id = :localUserId AND group_id = :groupId AND date <= :date AND active > 0
           
             UNION ALL
             
             SELECT
               user_id,
               from_account_id AS account_id,
               -amount AS amount_change
             FROM
               share_group_users_money
             WHERE
               local_user_id = :localUserId AND group_id = :groupId AND date <= :date AND active > 0
          )
        GROUP BY user_id, account_id
        )
        SELECT
          SUM(account_balances.balance_change)
        FROM
          share_group_allowed_users_accounts
        LEFT JOIN
          share_group_users_accounts
        ON
          share_group_users_accounts.local_user_id = :localUserId
        AND
          share_group_allowed_users_accounts.user_id = share_group_users_accounts.user_id
        AND
          share_group_allowed_users_accounts.group_id = share_group_users_accounts.group_id 
        AND 
          share_group_allowed_users_accounts.account_type = 'account'
        AND
          share_group_allowed_users_accounts.account_id = share_group_users_accounts.remote_id
        AND
          share_group_users_accounts.active > 0
        LEFT JOIN account_balances ON share_group_users_accounts.remote_id = account_balances.account_id AND share_group_users_accounts.user_id = account_balances.user_id
        WHERE
          share_group_allowed_users_accounts.local_user_id = :localUserId AND
          share_group_allowed_users_accounts.group_id = :groupId AND
          share_group_users_accounts.balance_flag > 0 AND 
          share_group_users_accounts.calc_flag = 10
    """)
    fun getAllowedGroupAccountTotalBalance(localUserId: Long, groupId: Long, date: String): Flow<Double?>

    /**
     * Filters on group_id alone, so it returns matching rows of every local user, inactive ones
     * included.
     */
    @Query("SELECT * FROM share_group_users_accounts WHERE group_id = :groupId")
    fun findAllByGroupId(groupId: Long): List<ShareGroupAccountLocalEntity>

    /**
     * Returns the number of deleted rows, which is 0 when the group has none for this local user.
     */
    @Query("DELETE FROM share_group_users_accounts WHERE local_user_id = :localUserId AND group_id = :groupId")
    fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    @Query("DELETE FROM share_group_users_accounts WHERE local_user_id = :localUserId")
    fun deleteByLocalUserId(localUserId: Long)
}
