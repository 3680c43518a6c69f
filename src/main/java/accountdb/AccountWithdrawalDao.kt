/*
 * Stores withdrawal rows and the bill accounts linked to each withdrawal by withdrawal remote id,
 * and reads them back either alone or as AccountWithdrawalAndBillAccounts. Plain reads go through
 * queryWithdrawals. Combined reads go through queryWithBillAccounts, which runs that query and
 * then a second SELECT for the linked bill accounts on the same connection. For that reason the
 * combined one-shot reads run read-only in a transaction, and the combined Flow watches both
 * tables. Writes are single statements through the three adapters or the delete helper, and the
 * inherited save and delete operations run inside a write transaction opened here.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.AccountWithdrawalLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts
import net.obsavan.android.data.source.local.entity.AccountWithdrawalBillAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity

/**
 * Data access for `users_account_withdrawals` and `users_account_withdrawal_bill_accounts`, in the
 * shape of Room's generated DAO code, through AccountWithdrawalInsertAdapter,
 * AccountWithdrawalUpdateAdapter and AccountWithdrawalBillAccountInsertAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AccountWithdrawalDao(private val __db: RoomDatabase) : AccountWithdrawalLocalDataSource() {
    /**
     * Inserts withdrawal rows. The ids come back one per entity, in input order.
     */
    private val __insertAdapterOfAccountWithdrawalLocalEntity: EntityInsertAdapter<AccountWithdrawalLocalEntity> = AccountWithdrawalInsertAdapter()

    /**
     * Updates withdrawal rows by _id. The Int result is the sum of changed rows.
     */
    private val __updateAdapterOfAccountWithdrawalLocalEntity: EntityDeleteOrUpdateAdapter<AccountWithdrawalLocalEntity> = AccountWithdrawalUpdateAdapter()

    /**
     * Inserts the bill-account link rows, returning their row ids in input order.
     */
    private val __insertAdapterOfAccountWithdrawalBillAccountLocalEntity: EntityInsertAdapter<AccountWithdrawalBillAccountLocalEntity> = AccountWithdrawalBillAccountInsertAdapter()

    /**
     * EXISTS always yields exactly one row holding 0 or 1, so step() succeeds and the value
     * decides the result. The Flow watches only the withdrawals table, not the bill accounts.
     */
    override fun existsAccountWithdrawals(userId: Long): Flow<Boolean> =
        createFlow(__db, false, arrayOf("users_account_withdrawals")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT EXISTS(SELECT 1 FROM users_account_withdrawals WHERE user_id = ?)")
            try {
                _stmt.bindLong(1, userId)
                _stmt.step() && _stmt.getLong(0) != 0L
            } finally {
                _stmt.close()
            }
        }

    /**
     * Keeps only withdrawals whose account row in users_accounts has active above 0, matched by
     * remote id and the same user. The inner join drops any withdrawal without such an account
     * row. Example: a withdrawal with account_id 30 is kept if users_accounts has remote_id 30
     * with active 1, and dropped if active is 0.
     */
    override suspend fun findAllActiveAccountWithdrawals(userId: Long): List<AccountWithdrawalAndBillAccounts> =
        performSuspending(__db, true, true) { _connection ->
            queryWithBillAccounts(_connection, "SELECT w.* FROM users_account_withdrawals AS w INNER JOIN users_accounts AS a ON a.remote_id = w.account_id AND a.user_id = w.user_id WHERE w.user_id = ? AND a.active > 0 ORDER BY w._id", userId)
        }

    /**
     * Finds the withdrawal linked to a card account through the bill-accounts table. It returns
     * the bare withdrawal without its bill accounts. With no ORDER BY, which row LIMIT 1 picks
     * among several is not fixed.
     */
    override suspend fun findByCardAccountId(userId: Long, cardAccountId: Long): AccountWithdrawalLocalEntity? =
        performSuspending(__db, true, false) { _connection ->
            queryWithdrawals(_connection, "SELECT w.* FROM users_account_withdrawals AS w INNER JOIN users_account_withdrawal_bill_accounts AS b ON b.users_account_withdrawal_remote_id = w.remote_id AND b.user_id = w.user_id WHERE w.user_id = ? AND b.account_id = ? LIMIT 1", userId, cardAccountId)
                .firstOrNull()
        }

    /**
     * There is no ORDER BY before LIMIT 1, so which row comes back when an account has several is
     * not fixed. When nothing matches, the result is null.
     */
    override suspend fun findByAccountId(userId: Long, accountId: Long): AccountWithdrawalAndBillAccounts? =
        performSuspending(__db, true, true) { _connection ->
            queryWithBillAccounts(_connection, "SELECT * FROM users_account_withdrawals WHERE user_id = ? AND account_id = ? LIMIT 1", userId, accountId)
                .firstOrNull()
        }

    /**
     * Watches both tables because each emitted value includes the bill accounts. It emits null
     * while no withdrawal matches.
     */
    override fun findByAccountIdFlow(userId: Long, accountId: Long): Flow<AccountWithdrawalAndBillAccounts?> =
        createFlow(__db, true, arrayOf("users_account_withdrawal_bill_accounts", "users_account_withdrawals")) { _connection ->
            queryWithBillAccounts(_connection, "SELECT * FROM users_account_withdrawals WHERE user_id = ? AND account_id = ? LIMIT 1", userId, accountId)
                .firstOrNull()
        }

    /**
     * userId fills slot 1 and the remote ids follow. Example: userId 5 with remoteIds [10, 11]
     * builds "... remote_id IN (?,?)" and binds [5, 10, 11] to slots 1 to 3. The rows come back
     * without bill accounts.
     */
    override fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<AccountWithdrawalLocalEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM users_account_withdrawals WHERE user_id = ? AND remote_id IN (")
        appendPlaceholders(_stringBuilder, remoteIds.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(__db, true, false) { _connection ->
            queryWithdrawals(_connection, _sql, userId, *remoteIds.toLongArray())
        }
    }

    override fun insertWithdrawals(entities: List<AccountWithdrawalLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAccountWithdrawalLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    override fun updateWithdrawals(entities: List<AccountWithdrawalLocalEntity>): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfAccountWithdrawalLocalEntity.handleMultiple(_connection, entities)
    }

    override fun insertBillAccounts(entities: List<AccountWithdrawalBillAccountLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAccountWithdrawalBillAccountLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    /**
     * Deletes the links of one withdrawal. The withdrawal row itself stays.
     */
    override fun deleteBillAccountsByWithdrawalRemoteId(userId: Long, withdrawalRemoteId: Long): Int = performBlocking(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_withdrawal_bill_accounts WHERE user_id = ? AND users_account_withdrawal_remote_id = ?", userId, withdrawalRemoteId)
    }

    override fun deleteWithdrawalsByUserId(userId: Long): Int = performBlocking(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_withdrawals WHERE user_id = ?", userId)
    }

    override fun deleteBillAccountsByUserId(userId: Long): Int = performBlocking(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_account_withdrawal_bill_accounts WHERE user_id = ?", userId)
    }

    /**
     * The connection is not used. The block wraps the inherited delete in a blocking write
     * transaction.
     */
    override fun deleteAllByUserId(userId: Long): Int = performBlocking(__db, false, true) { _ -> super.deleteAllByUserId(userId) }

    /**
     * The inherited save of new entities runs inside this write transaction and blocks the caller
     * until it finishes.
     */
    override fun saveNewEntities(entities: List<AccountWithdrawalAndBillAccounts>): Int =
        performBlocking(__db, false, true) { _ -> super.saveNewEntities(entities) }

    /**
     * The inherited update-save also runs inside a write transaction. Its three counts come
     * straight from the inherited method.
     */
    override fun saveUpdateEntities(entities: List<AccountWithdrawalAndBillAccounts>): Triple<Int, Int, Int> =
        performBlocking(__db, false, true) { _ -> super.saveUpdateEntities(entities) }

    /**
     * Runs one write statement and returns the changed-row count, read with changes() on the same
     * connection straight after step.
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
     * In the mapping, only _id is checked for NULL. The other columns are read directly as
     * non-null values.
     */
    private fun queryWithdrawals(_connection: SQLiteConnection, _sql: String, vararg args: Long): List<AccountWithdrawalLocalEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            args.forEachIndexed { i, arg -> _stmt.bindLong(i + 1, arg) }
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
            val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
            val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
            val _result: MutableList<AccountWithdrawalLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _result.add(AccountWithdrawalLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    _stmt.getLong(_columnIndexOfRemoteId),
                    _stmt.getLong(_columnIndexOfUserId),
                    _stmt.getLong(_columnIndexOfAccountId),
                    _stmt.getText(_columnIndexOfCreated),
                    _stmt.getText(_columnIndexOfModified),
                ))
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Makes two SELECTs on one connection. Every caller passes true for the transaction argument,
     * so both SELECTs see the same state. The withdrawal order from the first query is kept.
     */
    private fun queryWithBillAccounts(_connection: SQLiteConnection, _sql: String, vararg args: Long): List<AccountWithdrawalAndBillAccounts> {
        val _withdrawals = queryWithdrawals(_connection, _sql, *args)
        // remoteId is non-null, so every withdrawal's remote id goes into the IN list.
        val _billAccounts = __fetchRelationshipBillAccounts(_connection, _withdrawals.map { it.remoteId })
        return _withdrawals.map { AccountWithdrawalAndBillAccounts(it, _billAccounts[it.remoteId].orEmpty()) }
    }

    /** The @Relation half: the bill accounts of the given withdrawals by withdrawal remote id. */
    private fun __fetchRelationshipBillAccounts(_connection: SQLiteConnection, withdrawalRemoteIds: List<Long>): Map<Long, List<AccountWithdrawalBillAccountLocalEntity>> {
        // Adds one ? per remote id, and the ids bind in list order from slot 1.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM `users_account_withdrawal_bill_accounts` WHERE `users_account_withdrawal_remote_id` IN (")
        appendPlaceholders(_stringBuilder, withdrawalRemoteIds.size)
        _stringBuilder.append(")")
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.toString())
        try {
            withdrawalRemoteIds.forEachIndexed { _i, _item -> _stmt.bindLong(_i + 1, _item) }
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfWithdrawalRemoteId: Int = getColumnIndexOrThrow(_stmt, "users_account_withdrawal_remote_id")
            val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
            val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
            val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
            val _result: MutableList<AccountWithdrawalBillAccountLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _result.add(AccountWithdrawalBillAccountLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    _stmt.getLong(_columnIndexOfRemoteId),
                    _stmt.getLong(_columnIndexOfUserId),
                    _stmt.getLong(_columnIndexOfWithdrawalRemoteId),
                    _stmt.getLong(_columnIndexOfAccountId),
                    _stmt.getText(_columnIndexOfCreated),
                    _stmt.getText(_columnIndexOfModified),
                ))
            }
            // The map is keyed by withdrawal remote id, matching the lookup in
            // queryWithBillAccounts. A withdrawal with no links gets an empty list there through
            // orEmpty.
            return _result.groupBy { it.accountWithdrawalRemoteId }
        } finally {
            _stmt.close()
        }
    }
}
