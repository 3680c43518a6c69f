/*
 * Implements the allowed-accounts data source directly on Room connections. Writes go through
 * performSuspending or performBlocking on a writable connection inside a transaction. Reads are
 * Flows built with createFlow, which run their query again when any listed table changes. Every
 * statement is prepared, bound by 1-based position with Long values, stepped and closed in a
 * finally block. save replaces a group's rows by deleting and then inserting in one transaction,
 * and the private execute helper runs every delete.
 */
package accountdb

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.ShareGroupAllowedUserAccountLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedAccountWithBalance
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedUsersAccountsLocalEntity

/**
 * Runs the queries ShareGroupAllowedUserAccountLocalDataSource declares, on the connections of the
 * given database, in the way the other DAO implementations of this package do.
 */
class ShareGroupAllowedUserAccountLocalDataSourceImpl(private val database: RoomDatabase) : ShareGroupAllowedUserAccountLocalDataSource {

    /**
     * Built once per instance and reused by every save call.
     */
    private val insertAdapter = ShareGroupAllowedUsersAccountsInsertAdapter()

    /**
     * Suspend delete of one user's rows in one group, run as a writable transaction.
     */
    override suspend fun deleteAllByGroupId(localUserId: Long, groupId: Long) {
        performSuspending(database, false, true) { connection: SQLiteConnection ->
            execute(connection, "DELETE FROM share_group_allowed_users_accounts WHERE local_user_id = ? AND group_id = ?", localUserId, groupId)
        }
    }

    /**
     * Blocking delete keyed by local user only, so it clears that user's rows in every group.
     */
    override fun deleteByLocalUserId(localUserId: Long) {
        performBlocking(database, false, true) { connection: SQLiteConnection ->
            execute(connection, "DELETE FROM share_group_allowed_users_accounts WHERE local_user_id = ?", localUserId)
        }
    }

    /**
     * Only rows typed 'security' in the group are returned; a group with none emits an empty list.
     */
    override fun findAllAllowedGroupSecurityAccountIds(groupId: Long): Flow<List<Long>> =
        createFlow(database, false, arrayOf("share_group_allowed_users_accounts")) { connection: SQLiteConnection ->
            val statement = connection.prepare("SELECT account_id FROM share_group_allowed_users_accounts WHERE group_id = ? AND account_type = 'security'")
            // The finally closes the statement even if binding or stepping throws.
            try {
                statement.bindLong(1, groupId)
                val result = mutableListOf<Long>()
                while (statement.step()) {
                    result.add(statement.getLong(0))
                }
                result
            } finally {
                statement.close()
            }
        }

    /**
     * Watches all three joined tables, so a change to account names or security values also
     * re-emits. Columns are read by position, so the Kotlin reads must stay in step with the
     * select list of ALLOWED_ACCOUNTS_SQL.
     */
    override fun findAllAllowedAccounts(localUserId: Long, groupId: Long): Flow<List<ShareGroupAllowedAccountWithBalance>> =
        createFlow(database, false, arrayOf("share_group_allowed_users_accounts", "share_group_users_accounts", "share_group_users_securities")) { connection: SQLiteConnection ->
            val statement = connection.prepare(ALLOWED_ACCOUNTS_SQL)
            try {
                // Positions follow the four ? marks in the SQL text, so localUserId fills the
                // first three and groupId the fourth.
                statement.bindLong(1, localUserId)
                statement.bindLong(2, localUserId)
                statement.bindLong(3, localUserId)
                statement.bindLong(4, groupId)
                val result = mutableListOf<ShareGroupAllowedAccountWithBalance>()
                while (statement.step()) {
                    // Columns 5, 7, 8 and 10 can be null because of the left joins and are
                    // null-checked. Columns 6, 9 and 11 are wrapped in IFNULL in the SQL, so they
                    // are read without checks.
                    result.add(
                        ShareGroupAllowedAccountWithBalance(
                            statement.getLong(0),
                            statement.getLong(1),
                            statement.getLong(2),
                            statement.getText(3),
                            statement.getLong(4),
                            if (statement.isNull(5)) null else statement.getText(5),
                            statement.getDouble(6),
                            if (statement.isNull(7)) null else statement.getText(7),
                            if (statement.isNull(8)) null else statement.getText(8),
                            statement.getLong(9).toInt(),
                            if (statement.isNull(10)) null else statement.getText(10),
                            statement.getLong(11).toInt(),
                        )
                    )
                }
                result
            } finally {
                statement.close()
            }
        }

    /**
     * Delete and insert run in one transaction block, so an exception from the insert rolls back
     * the delete as well. An empty entities list leaves the group with no rows.
     */
    override suspend fun save(localUserId: Long, groupId: Long, entities: List<ShareGroupAllowedUsersAccountsLocalEntity>) {
        performSuspending(database, false, true) { connection: SQLiteConnection ->
            execute(connection, "DELETE FROM share_group_allowed_users_accounts WHERE local_user_id = ? AND group_id = ?", localUserId, groupId)
            insertAdapter.insert(connection, entities)
        }
    }

    /**
     * Removes rows whose local_user_id is not a users.remote_id. If the users table is empty, the
     * subquery is empty and every row is deleted.
     */
    override suspend fun deleteAllNotRelations() {
        performSuspending(database, false, true) { connection: SQLiteConnection ->
            execute(connection, "DELETE FROM share_group_allowed_users_accounts WHERE local_user_id NOT IN (SELECT remote_id FROM users)")
        }
    }

    /**
     * Binds each vararg in order from index 1, so a call with no args binds nothing. It steps once
     * and returns nothing, so callers get no row count.
     */
    private fun execute(connection: SQLiteConnection, sql: String, vararg args: Long) {
        val statement = connection.prepare(sql)
        try {
            args.forEachIndexed { index, value -> statement.bindLong(index + 1, value) }
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * An 'account' row joins only an active accounts row matching user, group and remote id, and a
     * 'security' row joins only an active securities row matching group and online_account_id.
     * With no match, name comes back null, balance 0, calc_flag 10 and balance_flag 1. Any other
     * account_type gets an empty name and balance 0.
     */
    private companion object {
        /** Bind order: local user (accounts join), local user (securities join), local user, group. */
        const val ALLOWED_ACCOUNTS_SQL = """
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
            END AS name,
            CASE WHEN account_type = 'security' THEN IFNULL(share_group_users_securities.value, 0) ELSE 0 END AS balance,
            share_group_users_accounts.icon_url,
            share_group_users_accounts.color,
            IFNULL(share_group_users_accounts.calc_flag, 10) AS calc_flag,
            share_group_users_accounts.account_group,
            IFNULL(share_group_users_accounts.balance_flag, 1) AS balance_flag
          FROM share_group_allowed_users_accounts
          LEFT JOIN share_group_users_accounts
            ON share_group_users_accounts.local_user_id = ?
            AND share_group_allowed_users_accounts.user_id = share_group_users_accounts.user_id
            AND share_group_allowed_users_accounts.group_id = share_group_users_accounts.group_id
            AND share_group_allowed_users_accounts.account_type = 'account'
            AND share_group_allowed_users_accounts.account_id = share_group_users_accounts.remote_id
            AND share_group_users_accounts.active > 0
          LEFT JOIN share_group_users_securities
            ON share_group_users_securities.local_user_id = ?
            AND share_group_allowed_users_accounts.group_id = share_group_users_securities.group_id
            AND share_group_allowed_users_accounts.account_type = 'security'
            AND share_group_allowed_users_accounts.account_id = share_group_users_securities.online_account_id
            AND share_group_users_securities.active > 0
          WHERE
            share_group_allowed_users_accounts.local_user_id = ?
            AND share_group_allowed_users_accounts.group_id = ?
        """
    }
}
