/*
 * Stores account groups and the accounts inside each group, and reads them back joined as
 * AccountGroupWithAccounts. Every group read goes through queryGroups. queryGroups maps the group
 * rows, then fetches those groups' member accounts by group remote id on the same connection and
 * attaches them. Because each read makes two SELECTs, one-shot reads run read-only in a
 * transaction and the Flow read watches both tables. Writes are single statements through the two
 * insert adapters or the delete helper, and the inherited multi-step operations run inside a
 * transaction opened here.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.AccountGroupLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupWithAccounts

/**
 * Data access for `users_account_groups` and `users_account_group_accounts`, in the shape of Room's
 * generated DAO code, through AccountGroupInsertAdapter and AccountGroupAccountInsertAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AccountGroupDao(private val __db: RoomDatabase) : AccountGroupLocalDataSource() {
    /**
     * Insert adapter for group rows. insertAndReturnIdsList returns one row id per group, in input
     * order.
     */
    private val __insertAdapterOfAccountGroupLocalEntity: EntityInsertAdapter<AccountGroupLocalEntity> = AccountGroupInsertAdapter()

    /**
     * Insert adapter for member-account rows. It returns ids the same way as the group adapter.
     */
    private val __insertAdapterOfAccountGroupAccountLocalEntity: EntityInsertAdapter<AccountGroupAccountLocalEntity> = AccountGroupAccountInsertAdapter()

    /**
     * The Flow reruns when either listed table changes, since each emitted value holds rows from
     * both. Passing true makes the two SELECTs of each run share one transaction.
     */
    override fun findAllByUserId(userId: Long): Flow<List<AccountGroupWithAccounts>> =
        createFlow(__db, true, arrayOf("users_account_group_accounts", "users_account_groups")) { _connection ->
            queryGroups(_connection, "SELECT * FROM users_account_groups WHERE user_id = ? ORDER BY sort", userId)
        }

    /**
     * Returns only groups whose group_type is 'self'. The read-only transaction makes the groups
     * and their accounts come from the same database state.
     */
    override suspend fun findSelfByUserId(userId: Long): List<AccountGroupWithAccounts> =
        performSuspending(__db, true, true) { _connection ->
            queryGroups(_connection, "SELECT * FROM users_account_groups WHERE user_id = ? AND group_type = 'self' ORDER BY sort", userId)
        }

    /**
     * Throws IllegalStateException through error() when no group matches. When several groups
     * match, the first in result order is returned.
     */
    override suspend fun findGroupByRemoteId(userId: Long, remoteId: Long): AccountGroupWithAccounts =
        performSuspending(__db, true, true) { _connection ->
            queryGroups(_connection, "SELECT * FROM users_account_groups WHERE user_id = ? AND remote_id = ?", userId, remoteId)
                .firstOrNull()
                ?: error("The query result was empty, but expected a single row to return a NON-NULL object of type <net.obsavan.android.data.source.local.entity.AccountGroupWithAccounts>.")
        }

    /**
     * Returns the remote ids from the given list that belong to some user other than userId.
     * Example: userId is 5, remoteIds is [10, 20], and user 7 has a group with remote id 20, so
     * the result is [20]. Each matching row adds one entry, so an id held by two other users
     * appears twice.
     */
    override fun hasOtherUserAccountGroups(userId: Long, remoteIds: List<Long>): List<Long> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT remote_id FROM users_account_groups WHERE user_id != ? AND remote_id IN (")
        appendPlaceholders(_stringBuilder, remoteIds.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // userId takes slot 1, so the remote ids start at slot 2, after the ? that comes
                // before IN.
                _stmt.bindLong(1, userId)
                var _argIndex = 2
                for (_item in remoteIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(_stmt.getLong(0))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun insertGroups(groups: List<AccountGroupLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAccountGroupLocalEntity.insertAndReturnIdsList(_connection, groups)
    }

    override fun insertAccounts(accounts: List<AccountGroupAccountLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAccountGroupAccountLocalEntity.insertAndReturnIdsList(_connection, accounts)
    }

    /**
     * Deletes only group rows. Member accounts are removed separately through
     * deleteAccountsByUserId.
     */
    override fun deleteGroupsByUserId(userId: Long): Int = performBlocking(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_groups WHERE user_id = ?", userId)
    }

    override fun deleteAccountsByUserId(userId: Long): Int = performBlocking(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_group_accounts WHERE user_id = ?", userId)
    }

    /**
     * Removes only the group row. Its accounts are deleted separately through
     * deleteAccountsByGroupRemoteId.
     */
    override suspend fun deleteGroupByRemoteId(userId: Long, remoteId: Long): Int = performSuspending(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_groups WHERE user_id = ? AND remote_id = ?", userId, remoteId)
    }

    override suspend fun deleteAccountsByGroupRemoteId(userId: Long, groupRemoteId: Long): Int = performSuspending(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_group_accounts WHERE user_id = ? AND users_account_group_remote_id = ?", userId, groupRemoteId)
    }

    /**
     * The connection is not used. The block only wraps the inherited deleteByUserId in a blocking
     * write transaction.
     */
    override fun deleteByUserId(userId: Long): Int = performBlocking(__db, false, true) { _ -> super.deleteByUserId(userId) }

    /**
     * The inherited delete runs in one suspending transaction, so its writes commit together or
     * not at all.
     */
    override suspend fun deleteByRemoteId(userId: Long, remoteId: Long) {
        performInTransactionSuspending(__db) { super.deleteByRemoteId(userId, remoteId) }
    }

    /**
     * The inherited insert of one group and its accounts runs in one suspending transaction. A
     * failure part way leaves nothing written.
     */
    override suspend fun insertAll(group: AccountGroupLocalEntity, accounts: List<AccountGroupAccountLocalEntity>) {
        performInTransactionSuspending(__db) { super.insertAll(group, accounts) }
    }

    /**
     * Same as above for a list of groups: every group and its accounts are written in one
     * transaction.
     */
    override suspend fun insertAll(groups: List<Pair<AccountGroupLocalEntity, List<AccountGroupAccountLocalEntity>>>) {
        performInTransactionSuspending(__db) { super.insertAll(groups) }
    }

    /**
     * Runs one write statement with its Long arguments bound from slot 1. It returns the
     * changed-row count, read with changes() on the same connection before anything else runs
     * there.
     */
    private fun delete(_connection: SQLiteConnection, _sql: String, vararg args: Long): Int {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            args.forEachIndexed { i, arg -> _stmt.bindLong(i + 1, arg) }
            _stmt.step()
            return getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Maps group rows by column name, then loads their member accounts with a second query on the
     * same connection. sort and active are stored as integers and narrowed with toInt.
     */
    private fun queryGroups(_connection: SQLiteConnection, _sql: String, vararg args: Long): List<AccountGroupWithAccounts> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            args.forEachIndexed { i, arg -> _stmt.bindLong(i + 1, arg) }
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfGroupType: Int = getColumnIndexOrThrow(_stmt, "group_type")
            val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
            val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
            val _groups: MutableList<AccountGroupLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _groups.add(AccountGroupLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                    if (_stmt.isNull(_columnIndexOfUserId)) null else _stmt.getLong(_columnIndexOfUserId),
                    if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName),
                    if (_stmt.isNull(_columnIndexOfGroupType)) null else _stmt.getText(_columnIndexOfGroupType),
                    if (_stmt.isNull(_columnIndexOfSort)) null else _stmt.getLong(_columnIndexOfSort).toInt(),
                    if (_stmt.isNull(_columnIndexOfActive)) null else _stmt.getLong(_columnIndexOfActive).toInt(),
                    if (_stmt.isNull(_columnIndexOfCreated)) null else _stmt.getText(_columnIndexOfCreated),
                    if (_stmt.isNull(_columnIndexOfModified)) null else _stmt.getText(_columnIndexOfModified),
                ))
            }
            // Only non-null remote ids go into the IN list, so a group without a remote id gets no
            // accounts.
            val _accounts = __fetchRelationshipAccountGroupAccounts(_connection, _groups.mapNotNull { it.remoteId })
            // Each group takes its accounts from the map by remote id, and the order of groups
            // from the first query is kept. A group with no member rows gets an empty list through
            // orEmpty.
            return _groups.map { AccountGroupWithAccounts(it, _accounts[it.remoteId].orEmpty()) }
        } finally {
            _stmt.close()
        }
    }

    /** The @Relation half: the accounts of the given groups by group remote id, in sort order. */
    private fun __fetchRelationshipAccountGroupAccounts(_connection: SQLiteConnection, groupRemoteIds: List<Long>): Map<Long?, List<AccountGroupAccountLocalEntity>> {
        // Adds one ? per remote id. For [4, 9] the SQL ends "IN (?,?) ORDER BY sort", and 4 and 9
        // bind to slots 1 and 2.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM `users_account_group_accounts` WHERE `users_account_group_remote_id` IN (")
        appendPlaceholders(_stringBuilder, groupRemoteIds.size)
        _stringBuilder.append(") ORDER BY sort")
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.toString())
        try {
            var _argIndex = 1
            for (_item in groupRemoteIds) {
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
            }
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfGroupRemoteId: Int = getColumnIndexOrThrow(_stmt, "users_account_group_remote_id")
            val _columnIndexOfAccountType: Int = getColumnIndexOrThrow(_stmt, "account_type")
            val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
            val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
            val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
            val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
            val _result: MutableList<AccountGroupAccountLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _result.add(AccountGroupAccountLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                    if (_stmt.isNull(_columnIndexOfUserId)) null else _stmt.getLong(_columnIndexOfUserId),
                    if (_stmt.isNull(_columnIndexOfGroupRemoteId)) null else _stmt.getLong(_columnIndexOfGroupRemoteId),
                    if (_stmt.isNull(_columnIndexOfAccountType)) null else _stmt.getText(_columnIndexOfAccountType),
                    if (_stmt.isNull(_columnIndexOfAccountId)) null else _stmt.getLong(_columnIndexOfAccountId),
                    if (_stmt.isNull(_columnIndexOfSort)) null else _stmt.getLong(_columnIndexOfSort).toInt(),
                    if (_stmt.isNull(_columnIndexOfCreated)) null else _stmt.getText(_columnIndexOfCreated),
                    if (_stmt.isNull(_columnIndexOfModified)) null else _stmt.getText(_columnIndexOfModified),
                ))
            }
            // groupBy keeps each group's list in the sort order of the query. IN never matches
            // NULL, so no list ends up under a null key.
            return _result.groupBy { it.usersAccountGroupRemoteId }
        } finally {
            _stmt.close()
        }
    }
}
