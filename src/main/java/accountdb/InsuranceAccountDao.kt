/*
 * Reads and writes insurance accounts and their insurances for one user, joining them in memory by
 * the account's remote id. The finders run queryAccounts, which reads the matching
 * users_insurance_accounts rows. __fetchRelationshipInsurances then loads the users_insurances
 * rows whose insurance_accounts_remote_id is one of those ids, grouped per account. Each insert or
 * delete runs one statement in a writable transaction. deleteByUserId and insertAll wrap the base
 * class's steps in a single transaction, so they commit or roll back as a whole.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.InsuranceAccountLocalDataSource
import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceAccountWithInsurances
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity

/**
 * Data access for `users_insurance_accounts` and `users_insurances`, in the shape of Room's
 * generated DAO code, through InsuranceAccountInsertAdapter and InsuranceInsertAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class InsuranceAccountDao(private val __db: RoomDatabase) : InsuranceAccountLocalDataSource() {
    /**
     * Both adapters are created once per DAO and reused for every insert; their SQL and binding
     * live in InsuranceAccountInsertAdapter and InsuranceInsertAdapter.
     */
    private val __insertAdapterOfInsuranceAccountLocalEntity: EntityInsertAdapter<InsuranceAccountLocalEntity> = InsuranceAccountInsertAdapter()

    private val __insertAdapterOfInsuranceLocalEntity: EntityInsertAdapter<InsuranceLocalEntity> = InsuranceInsertAdapter()

    /**
     * Read-only but inside a transaction, so the account query and the insurance query see the
     * same database state even if another connection writes between them.
     */
    override suspend fun findAll(userId: Long): List<InsuranceAccountWithInsurances> = performSuspending(__db, true, true) { _connection ->
        queryAccounts(_connection, "SELECT * FROM users_insurance_accounts WHERE user_id = ?", userId)
    }

    /**
     * At most one account is returned. If several rows share the remote id, the first one SQLite
     * yields is kept, since no ORDER BY fixes which.
     */
    override suspend fun findByRemoteId(userId: Long, remoteId: Long): InsuranceAccountWithInsurances? = performSuspending(__db, true, true) { _connection ->
        queryAccounts(_connection, "SELECT * FROM users_insurance_accounts WHERE user_id = ? AND remote_id = ?", userId, remoteId).firstOrNull()
    }

    /**
     * Returns the new rowids in the order of the list.
     */
    override suspend fun insertAccounts(accounts: List<InsuranceAccountLocalEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfInsuranceAccountLocalEntity.insertAndReturnIdsList(_connection, accounts)
    }

    override suspend fun insertInsurances(insurances: List<InsuranceLocalEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfInsuranceLocalEntity.insertAndReturnIdsList(_connection, insurances)
    }

    /**
     * Returns the number of account rows deleted; the user's insurances stay until
     * deleteInsurancesByUserId runs.
     */
    override suspend fun deleteAccountsByUserId(userId: Long): Int = performSuspending(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_insurance_accounts WHERE user_id = ?", userId)
    }

    override suspend fun deleteInsurancesByUserId(userId: Long): Int = performSuspending(__db, false, true) { _connection ->
        delete(_connection, "DELETE FROM users_insurances WHERE user_id = ?", userId)
    }

    /**
     * performInTransactionSuspending wraps the inherited implementation, so any statements it runs
     * through this DAO join one transaction, and an exception in any of them rolls all of them
     * back.
     */
    override suspend fun deleteByUserId(userId: Long): Int = performInTransactionSuspending(__db) { super.deleteByUserId(userId) }

    /**
     * As with deleteByUserId, the account and insurance inserts done by the base implementation
     * commit together or not at all.
     */
    override suspend fun insertAll(accounts: List<Pair<InsuranceAccountLocalEntity, List<InsuranceLocalEntity>>>) {
        performInTransactionSuspending(__db) { super.insertAll(accounts) }
    }

    /**
     * Binds userId as the only parameter, so each SQL string passed here must have exactly one
     * placeholder.
     */
    private fun delete(_connection: SQLiteConnection, _sql: String, userId: Long): Int {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.bindLong(1, userId)
            _stmt.step()
            // getTotalChangedRows reads SQLite's changes() for this connection, which counts the
            // rows removed by the step just run.
            return getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Binds args in order to placeholders 1..n: findAll passes only userId, and findByRemoteId
     * passes userId then remoteId, matching their SQL.
     */
    private fun queryAccounts(_connection: SQLiteConnection, _sql: String, vararg args: Long): List<InsuranceAccountWithInsurances> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            args.forEachIndexed { i, arg -> _stmt.bindLong(i + 1, arg) }
            // Each lookup by name throws if the column is missing. NULL cells come back as null,
            // and INTEGER columns that the entity keeps as Int are narrowed with toInt.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
            val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
            val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
            val _columnIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
            val _columnIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _accounts: MutableList<InsuranceAccountLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _accounts.add(InsuranceAccountLocalEntity(
                    if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                    if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                    if (_stmt.isNull(_columnIndexOfUserId)) null else _stmt.getLong(_columnIndexOfUserId),
                    if (_stmt.isNull(_columnIndexOfOnlineAccountId)) null else _stmt.getLong(_columnIndexOfOnlineAccountId),
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) null else _stmt.getLong(_columnIndexOfWebsiteId).toInt(),
                    if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName),
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) null else _stmt.getLong(_columnIndexOfCalcFlag).toInt(),
                    if (_stmt.isNull(_columnIndexOfPremiumFlag)) null else _stmt.getLong(_columnIndexOfPremiumFlag).toInt(),
                    if (_stmt.isNull(_columnIndexOfActive)) null else _stmt.getLong(_columnIndexOfActive).toInt(),
                ))
            }
            // Accounts without a remote id are left out of the relation query and end up with an
            // empty insurance list.
            val _insurances = __fetchRelationshipInsurances(_connection, _accounts.mapNotNull { it.remoteId })
            // Example: accounts with remote ids 5 and 8 and insurances grouped as {5: [a, b]} give
            // account 5 the list [a, b] and account 8 an empty list via orEmpty. The output keeps
            // the order in which the accounts were read.
            return _accounts.map { InsuranceAccountWithInsurances(it, _insurances[it.remoteId].orEmpty()) }
        } finally {
            _stmt.close()
        }
    }

    /** The @Relation half: the insurances of the given accounts by account remote id. */
    private fun __fetchRelationshipInsurances(_connection: SQLiteConnection, accountRemoteIds: List<Long>): Map<Long?, List<InsuranceLocalEntity>> {
        // Builds one placeholder per id. With no accounts this becomes "IN ()", which SQLite
        // accepts as matching nothing, so the result is an empty map.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM `users_insurances` WHERE `insurance_accounts_remote_id` IN (")
        appendPlaceholders(_stringBuilder, accountRemoteIds.size)
        _stringBuilder.append(")")
        // Runs on the caller's connection while queryAccounts' statement is still open, within the
        // same transaction.
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.toString())
        try {
            // A duplicate id gets its own placeholder but does not duplicate rows, since IN
            // matches a row at most once.
            var _argIndex = 1
            for (_item in accountRemoteIds) {
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
            }
            // The 17 names must follow the InsuranceLocalEntity constructor order, because row
            // values are passed positionally through _c.
            val _columnNames = listOf("_id", "remote_id", "user_id", "insurance_accounts_remote_id", "contract_number", "contract_name",
                "contract_date", "expiration_date", "receipt_start_date", "receipt_end_date", "receipt_period", "annual_pension",
                "interest_rate", "payment_frequency", "insurance_fee", "calc_flag", "active")
            val _c: List<Int> = _columnNames.map { getColumnIndexOrThrow(_stmt, it) }
            fun long(i: Int): Long? = if (_stmt.isNull(_c[i])) null else _stmt.getLong(_c[i])
            // int narrows an INTEGER with toInt and text returns the cell as a String; each helper
            // returns null for a NULL cell.
            fun int(i: Int): Int? = if (_stmt.isNull(_c[i])) null else _stmt.getLong(_c[i]).toInt()
            fun text(i: Int): String? = if (_stmt.isNull(_c[i])) null else _stmt.getText(_c[i])
            val _result: MutableList<InsuranceLocalEntity> = mutableListOf()
            while (_stmt.step()) {
                _result.add(InsuranceLocalEntity(
                    long(0), long(1), long(2), long(3), text(4), text(5), text(6), text(7), text(8), text(9), text(10),
                    int(11), text(12), text(13), int(14), int(15), int(16),
                ))
            }
            // Groups by insurance_accounts_remote_id. The keys can only be requested ids, because
            // the WHERE clause selects no other rows, and each list keeps SQLite's row order.
            return _result.groupBy { it.insuranceAccountsRemoteId }
        } finally {
            _stmt.close()
        }
    }
}
