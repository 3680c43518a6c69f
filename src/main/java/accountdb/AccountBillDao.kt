/*
 * Reads and writes bill rows of users_account_bills for one user id at a time. Every read goes
 * through the private query helper, which binds its Long arguments in order and maps each row by
 * column name. Reads run read-only and without a transaction. Every write, including the inherited
 * save, runs in a write transaction, either through one of the two adapters or through a DELETE
 * built at call time.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.AccountBillLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity

/**
 * Data access for the `users_account_bills` table, in the shape of Room's generated DAO code,
 * through AccountBillInsertAdapter and AccountBillUpdateAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AccountBillDao(private val __db: RoomDatabase) : AccountBillLocalDataSource() {
    /**
     * Uses the INSERT statement of AccountBillInsertAdapter. insertAndReturnIdsList gives back one
     * row id per entity, in input order.
     */
    private val __insertAdapterOfAccountBillLocalEntity: EntityInsertAdapter<AccountBillLocalEntity> = AccountBillInsertAdapter()

    /**
     * Updates each entity by its own _id. handleMultiple returns the sum of rows changed over all
     * entities.
     */
    private val __updateAdapterOfAccountBillLocalEntity: EntityDeleteOrUpdateAdapter<AccountBillLocalEntity> = AccountBillUpdateAdapter()

    /**
     * Rows with the same payment_date keep a stable order because _id is the second sort key.
     */
    override suspend fun findAllByUserId(userId: Long): List<AccountBillLocalEntity> = performSuspending(__db, true, false) { _connection ->
        query(_connection, "SELECT * FROM users_account_bills WHERE user_id = ? ORDER BY payment_date, _id", userId)
    }

    /**
     * LIMIT 1 after ORDER BY payment_date picks the row with the smallest payment_date. When
     * nothing matches, firstOrNull gives null.
     */
    override suspend fun findByAccountId(userId: Long, accountId: Long): AccountBillLocalEntity? = performSuspending(__db, true, false) { _connection ->
        query(_connection, "SELECT * FROM users_account_bills WHERE user_id = ? AND account_id = ? ORDER BY payment_date LIMIT 1", userId, accountId)
            .firstOrNull()
    }

    /**
     * There is no ORDER BY, so rows come in whatever order SQLite returns them. The call blocks
     * the calling thread until the read finishes.
     */
    override fun findAllByUserIdBlocking(userId: Long): List<AccountBillLocalEntity> = performBlocking(__db, true, false) { _connection ->
        query(_connection, "SELECT * FROM users_account_bills WHERE user_id = ?", userId)
    }

    override fun insertAll(entities: List<AccountBillLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAccountBillLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    override fun updateAll(entities: List<AccountBillLocalEntity>): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfAccountBillLocalEntity.handleMultiple(_connection, entities)
    }

    /**
     * The number of placeholders depends on ids.size, so the SQL is built on each call. For ids
     * [3, 8] the SQL ends "IN (?,?)", 3 and 8 bind to slots 1 and 2, and the result is the number
     * of rows the DELETE removed.
     */
    override fun deleteByIds(ids: List<Long>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM users_account_bills WHERE _id IN (")
        appendPlaceholders(_stringBuilder, ids.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                ids.forEachIndexed { _i, _item -> _stmt.bindLong(_i + 1, _item) }
                _stmt.step()
                // getTotalChangedRows reads the change count of the latest statement on this same
                // connection. It must therefore run right after step, before any other statement
                // on the connection.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The connection is not used. The block only wraps the inherited save in a write transaction.
     */
    override fun save(userId: Long, entities: List<AccountBillLocalEntity>): Pair<Int, Int> =
        performBlocking(__db, false, true) { _ -> super.save(userId, entities) }

    private fun query(_connection: SQLiteConnection, _sql: String, vararg args: Long): List<AccountBillLocalEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Bind slots are 1-based and follow the vararg order, which must match the order of
            // the ? marks in the SQL.
            args.forEachIndexed { i, arg -> _stmt.bindLong(i + 1, arg) }
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
            val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
            val _columnIndexOfPaymentDate: Int = getColumnIndexOrThrow(_stmt, "payment_date")
            val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
            val _result: MutableList<AccountBillLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                // The arguments are positional, so their order must follow the entity constructor.
                // Any NULL column becomes null.
                _result.add(AccountBillLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                    if (_stmt.isNull(_columnIndexOfUserId)) null else _stmt.getLong(_columnIndexOfUserId),
                    if (_stmt.isNull(_columnIndexOfAccountId)) null else _stmt.getLong(_columnIndexOfAccountId),
                    if (_stmt.isNull(_columnIndexOfOnlineAccountId)) null else _stmt.getLong(_columnIndexOfOnlineAccountId),
                    if (_stmt.isNull(_columnIndexOfPaymentDate)) null else _stmt.getText(_columnIndexOfPaymentDate),
                    if (_stmt.isNull(_columnIndexOfAmount)) null else _stmt.getLong(_columnIndexOfAmount),
                ))
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
