/*
 * Maps rows of the users_accounts table to AccountLocalEntity objects and back for AccountDao,
 * running its SQL through the RoomDatabase held in db. Writes go either through the two entity
 * adapters or through hand-written UPDATE and DELETE statements, each inside a writable
 * transaction opened by performBlocking. Reads prepare one statement per call, bind arguments by
 * 1-based index, find each column's 0-based position, turn every cell into a nullable Kotlin value
 * and build the entity positionally. Blocking reads use performBlocking, suspend reads use
 * performSuspending, and observeByRange returns a Flow that re-runs when users_accounts or
 * users_money change. Statements are closed in finally blocks, so the state between calls is only
 * what the database holds.
 */
package accountdb

import android.annotation.SuppressLint
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

/**
 * Concrete AccountDao backed by one RoomDatabase. Apart from db it holds only the two adapter
 * instances, which are created when the object is built and reused by every write call. Queries
 * keep nothing between calls: each method prepares its statement, reads it and closes it within a
 * single connection lambda, so the database is the only state that calls share.
 */
class AccountLocalDaoImpl(private val db: RoomDatabase) : AccountDao() {
    /**
     * Insert adapter used by insertAndReturnIds and update. It is an AccountInserter held through
     * the EntityInsertAdapter type, so the INSERT text and the binding of an entity's fields come
     * from that class rather than from any method here.
     */
    private val insertAdapter: EntityInsertAdapter<AccountLocalEntity> = AccountInserter()
    /**
     * Update-or-delete adapter used by updateAll and insertOne. Its handle and handleMultiple
     * calls report how many rows the statement changed; updateAll passes that count back to its
     * caller, while insertOne drops it.
     */
    private val updateAdapter: EntityDeleteOrUpdateAdapter<AccountLocalEntity> = AccountUpdater()

    /**
     * Applies the adapter to every entity in one writable transaction: the false argument asks for
     * a connection that is not read-only and the true one for a transaction. If the statement for
     * any entity throws, the changes already made for earlier entities in the same list are rolled
     * back too. The returned number is the sum of changed rows over all entities; an empty list
     * returns 0, and an entity that matches no row adds 0 instead of raising an error.
     */
    @SuppressLint("RestrictedApi")
    override fun updateAll(entities: List<AccountLocalEntity>): Int {
        // The connection handed to the lambda is the one that owns the open transaction, and the
        // adapter's statements run on it, so they commit or roll back together.
        return performBlocking(db, false, true) { _connection: SQLiteConnection ->
            updateAdapter.handleMultiple(_connection, entities)
        }
    }

    /**
     * Sends the single entity through updateAdapter.handle inside its own writable transaction and
     * ignores the changed-row count handle returns. The caller therefore learns nothing about
     * whether any row matched, and several calls in a row are committed one by one rather than as
     * a group.
     */
    @SuppressLint("RestrictedApi")
    override fun insertOne(entity: AccountLocalEntity) {
        performBlocking(db, false, true) { _connection: SQLiteConnection -> updateAdapter.handle(_connection, entity) }
    }

    /**
     * The connection argument is unused; the lambda only keeps a transaction open while the
     * inherited insertAll runs, so if that call throws, everything it wrote during this call is
     * rolled back rather than left half applied.
     */
    @SuppressLint("RestrictedApi")
    override fun insertAll(entities: List<AccountLocalEntity>) {
        // Runs the base implementation inside a write transaction.
        performBlocking(db, false, true) { _: SQLiteConnection ->
            super.insertAll(entities)
        }
    }

    /**
     * Returns the row whose local key _id equals id, or null when no row has that value. It runs
     * with a read-only connection and without a transaction, the true and false arguments in that
     * order, so it sees only committed data and takes no write lock.
     */
    @SuppressLint("RestrictedApi")
    override fun findById(id: Long): AccountLocalEntity? {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE _id = ?"
            // prepare compiles the SQL on this connection. Everything after it sits inside the try
            // so that the finally can release the compiled statement even when binding, a column
            // lookup or a conversion throws.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Bind positions are 1-based and here match the single ? in the SQL; the Long id
                // is bound unchanged as a 64-bit integer, so no narrowing happens on the way in.
                _stmt.bindLong(_argIndex, id)
                // Columns are found by name because SELECT * returns them in table order, which
                // this method does not fix. If any of the named columns is missing from
                // users_accounts, getColumnIndexOrThrow throws here, before step runs, instead of
                // letting a wrong value be read later.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                // From here the local names stop echoing the column names: color feeds
                // _tmpColorCode and currency_code feeds _tmpMarkedCurrency, and further down
                // online_account_id, goal, abs_flag, name, edit_flag, sort, modified and created
                // feed _tmpProductId, _tmpTarget, _tmpDisplayValue, _tmpTitle, _tmpReentry,
                // _tmpSeqNum, _tmpMtime and _tmpCtime. Trace a field by its column string, not by
                // its variable name.
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                // All 29 lookups happen once per call, before the first row, because a column's
                // position belongs to the prepared statement and stays the same for every row it
                // returns.
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Declared without a value so that each branch of the if below has to assign it
                // exactly once; Kotlin rejects any path that would leave it unset.
                val _result: AccountLocalEntity?
                if (_stmt.step()) {
                    // step returns true only when a row is ready, so this branch maps at most one
                    // row and never reads any further match. Every column is tested with isNull
                    // before it is read because getLong on a NULL cell reports 0, which could not
                    // be told apart from a stored zero.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    // _id and remote_id are the only two values kept as Long, so they pass through
                    // at full 64-bit width; every other integer column below is narrowed to Int.
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    // user_id is stored as a 64-bit integer but the entity takes an Int, so toInt
                    // keeps only the low 32 bits: a stored 4294967301 would arrive as 5. Values
                    // inside the Int range pass through unchanged.
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    // Text columns are copied with getText; a NULL cell becomes Kotlin null, and
                    // stored text is returned as is, with no trimming or decoding.
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    // to_account_id is narrowed to Int like user_id. The balance query in
                    // observeByRange tests this same column name in users_money against a remote
                    // id, so the two tables use it for different things.
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // online_account_id lands in _tmpProductId as an Int, while several filters in
                    // this class bind it from a Long; reading narrows it with the same low-32-bit
                    // rule as user_id.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // balance is read with getDouble, which lets SQLite convert whatever type is
                    // stored: an integer 1200 comes back as 1200.0 and a real 12.5 stays 12.5.
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    // goal feeds _tmpTarget through getLong, so a real value stored in it is
                    // truncated toward zero by SQLite before narrowing: 12.7 becomes 12.
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    // sort feeds _tmpSeqNum; the ordered list queries in this class use the same
                    // column as their first sort key.
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    // modified and created are kept as raw strings with no parsing, so their
                    // format is whatever the writer stored; deleteAll matches modified by exact
                    // string equality.
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    // The flag columns from balance_flag onward are plain Ints as stored; nothing
                    // here limits them to 0 or 1, so a stored 7 reaches the entity as 7.
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // The constructor is called positionally with 29 values in a fixed order that
                    // must match AccountLocalEntity's parameters. Balance is passed eleventh,
                    // between the from-account value and goal; swapping two neighbouring values of
                    // the same type would still compile and would silently put data in the wrong
                    // field.
                    _result = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                } else {
                    // No row matched, so the method returns null rather than throwing, and callers
                    // must handle the absent case.
                    _result = null
                }
                // The last expression in the lambda is its value; performBlocking returns it to
                // the caller once the finally block has closed the statement.
                _result
            } finally {
                // Closing here releases the compiled statement on every path, including when a
                // lookup or a conversion above threw.
                _stmt.close()
            }
        }
    }

    /**
     * Inserts each entity in list order through insertAdapter within one writable transaction and
     * returns the row id SQLite assigned to each, in the same order as the input. An empty list
     * returns an empty list, and if any single insert throws, every insert of this call is rolled
     * back.
     */
    @SuppressLint("RestrictedApi")
    override fun insertAndReturnIds(entities: List<AccountLocalEntity>): List<Long> {
        return performBlocking(db, false, true) { _connection: SQLiteConnection -> insertAdapter.insertAndReturnIdsList(_connection, entities) }
    }

    /**
     * Writes the entity through insertAdapter.insert inside a writable transaction and returns
     * nothing. What happens when the entity collides with an existing key is decided by the
     * statement AccountInserter supplies, not by this method.
     */
    @SuppressLint("RestrictedApi")
    override fun update(entity: AccountLocalEntity) {
        performBlocking(db, false, true) { _connection: SQLiteConnection ->
            insertAdapter.insert(_connection, entity)
        }
    }

    /**
     * Issues one UPDATE that, across all users, sets calc_flag to 10 on every row whose modified
     * value equals the fixed timestamp literal in the SQL. Rows with any other modified value,
     * including NULL, keep their calc_flag, and the call returns no count of changed rows.
     */
    @SuppressLint("RestrictedApi")
    override fun deleteAll() {
        performBlocking(db, false, true) { _connection: SQLiteConnection ->
            val _sql: String =
                "UPDATE users_accounts SET calc_flag = 10 WHERE modified = '2000-01-01 00:00:00'"
            // Nothing is bound: both the literal timestamp and the value 10 are part of the SQL
            // text, so changing either means editing that string.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // An UPDATE produces no result rows, so step runs it once and returns false; that
                // return value is ignored.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets sort, active and modified on every row that matches both userId and remoteId, inside a
     * writable transaction. No row is ever added: when no row has that pair, the UPDATE changes
     * nothing and the call still returns normally, and when several rows share the pair, all of
     * them receive the same three values.
     */
    @SuppressLint("RestrictedApi")
    override fun insertRow(sort: Int, active: Int, modified: String, userId: Int, remoteId: Long) {
        performBlocking(db, false, true) { _connection: SQLiteConnection ->
            val _sql: String =
                "UPDATE users_accounts SET sort = ?, active = ?, modified = ? WHERE user_id = ? AND remote_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Binding follows the ? markers from left to right: indexes 1 to 3 are the three
                // SET values and 4 and 5 the WHERE keys. For sort 2, active 1, userId 7 and
                // remoteId 42 the statement runs as SET sort = 2, active = 1, modified = the given
                // text WHERE user_id = 7 AND remote_id = 42. Reordering the SQL without reordering
                // these binds would write key values into the SET columns.
                _stmt.bindLong(_argIndex, sort.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, active.toLong())
                _argIndex = 3
                // modified is bound as text exactly as passed; no format is enforced, so later
                // exact-string tests on modified, such as the one in deleteAll, see the caller's
                // format.
                _stmt.bindText(_argIndex, modified)
                _argIndex = 4
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, remoteId)
                // step executes the UPDATE once; its Boolean result is ignored because an UPDATE
                // returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row of userId, whatever its active or online state, inside a writable
     * transaction, and returns how many rows were removed.
     */
    @SuppressLint("RestrictedApi")
    override fun countByType(userId: Int): Int {
        return performBlocking(db, false, true) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM users_accounts WHERE user_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // userId is widened to Long for binding; widening an Int never changes its value.
                _stmt.bindLong(_argIndex, userId.toLong())
                _stmt.step()
                // getTotalChangedRows reads the change count SQLite keeps for this connection, so
                // it has to run on the same connection right after step and before any other
                // write. A user with 3 rows returns 3, and a user with none returns 0.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reports whether userId has at least one row with active above 0 and online_account_id above
     * 0. A row whose active or online_account_id is NULL fails its comparison and never counts; a
     * row with active 1 and online_account_id 0 also gives false.
     */
    @SuppressLint("RestrictedApi")
    override fun existsById(userId: Int): Boolean {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT EXISTS (SELECT 1 FROM users_accounts WHERE user_id = ? AND active > 0 AND online_account_id > 0)"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result: Boolean
                // SELECT EXISTS yields one row holding 1 or 0 in column 0; that value is narrowed
                // to Int and compared with 0 to give the Boolean.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp != 0
                } else {
                    // This branch covers only a step that produced no row; the method then reports
                    // false.
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every active row (active above 0) of userId, ordered by sort and then remote_id. In
     * ascending order SQLite places NULL before any value, so rows without a sort value come
     * first; rows with equal sort are broken by remote_id, so sort 1 with remote 9 precedes sort 1
     * with remote 12.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllByType(userId: Int): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND active > 0 ORDER BY sort, remote_id"
            // The SQL is fixed text with one marker, so the statement can be prepared directly
            // inside the lambda; only the list queries further down build their SQL beforehand.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // The list exists before any row is read, so when nothing matches the method
                // returns an empty list, never null.
                val _result = ArrayList<AccountLocalEntity>()
                // These lookups run before the first step; a column missing from the table makes
                // the call throw even when no row would have matched.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // The loop maps one entity per step until step returns false; the column positions
                // found above are reused for every row because they belong to the prepared
                // statement.
                while (_stmt.step()) {
                    // _id is read as a nullable Long even though a stored row normally carries a
                    // key; the null branch only fires if the cell is NULL.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    // Because the WHERE clause already matched user_id against userId, _tmpUserId
                    // equals userId for every row here unless the stored value lies outside the
                    // Int range.
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    // to_account_id and from_account_id are narrowed from 64 bits to Int; a stored
                    // 4294967296 would read as 0.
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    // A goal stored as text is converted by SQLite using its leading number, so
                    // '12' reads as 12 and text with no leading digits reads as 0.
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // The WHERE clause requires active above 0, so _tmpActive is never null or
                    // non-positive for rows returned by this method, apart from values beyond the
                    // Int range.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    // getText on a column holding an integer returns its decimal form, so a
                    // modified value stored as 20 would arrive as the string "20".
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // The item is built with the same 29-value positional order as every other
                    // mapper in this class; a change to the entity's parameters has to be repeated
                    // in each of them.
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Rows are appended in the order step yields them, which here is the ORDER BY
                    // order.
                    _result.add(_item)
                }
                // The finished list is the lambda's value and therefore what performBlocking
                // returns.
                _result
            } finally {
                // The statement is closed after the loop has consumed every row, or earlier if
                // anything above threw.
                _stmt.close()
            }
        }
    }

    /**
     * Returns all active rows (active above 0) of userId whose online_account_id equals productId,
     * with no defined order because the SQL has no ORDER BY. The list form allows several rows to
     * share one online_account_id; findActiveByProductId applies the same filter but keeps only
     * the first row.
     */
    @SuppressLint("RestrictedApi")
    override fun findByTypeAndId(userId: Int, productId: Long): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND online_account_id = ? AND active > 0"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Index 1 is the user filter and index 2 the online-account filter, in the order
                // their markers appear in the SQL.
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // productId is bound as a full Long, so SQLite compares all 64 bits against the
                // stored online_account_id even though the mapped value is narrowed to Int below.
                _stmt.bindLong(_argIndex, productId)
                // An empty ArrayList is the result when nothing matches; callers never receive
                // null from this method.
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Each pass maps one row; no ORDER BY applies, so the order of rows in the list
                // follows SQLite's scan and may change when indexes or data change.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    // user_id is narrowed to Int; since the SQL matched it against the bound
                    // userId, the value equals userId for every row returned.
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        // online_account_id matched productId in SQL, but here it is narrowed with
                        // toInt; a productId of 4294967301 would match in the query yet arrive in
                        // the entity as 5.
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // balance is whatever value is stored in the row; nothing here recomputes it
                    // from users_money, unlike observeByRange.
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // Rows reaching this point all passed active above 0, so _tmpActive holds a
                    // positive value.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // One entity per matching row; rows are not merged or de-duplicated even when
                    // two of them carry identical values.
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // The list grows in step order; with no ORDER BY the position of an entity in
                    // it has no meaning.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing releases the statement after the loop finishes or when a read above
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Suspending query, called from a coroutine, that returns the active rows of userId with a
     * positive online_account_id which either belong to account_group 'card' or belong to
     * account_group 'ec' with a website_id from websiteIds. The group names are compared exactly
     * as written, and the order of the result is not defined.
     */
    override suspend fun findAllActiveCard(
        userId: Int,
        websiteIds: List<Int>
    ): List<AccountLocalEntity> {
        // The SQL is assembled before the database call because the number of ? markers depends on
        // the size of websiteIds; it is built once per call, outside the connection lambda.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM users_accounts WHERE user_id = ")
        _stringBuilder.append("?")
        // The opening parentheses start the OR group and the 'ec' branch and then the IN list; the
        // text appended after the placeholders closes all three in reverse order.
        _stringBuilder.append(" AND (account_group = 'card' OR (account_group = 'ec' AND website_id IN (")
        val _inputSize: Int = websiteIds.size
        // appendPlaceholders writes one ? per element separated by commas, so websiteIds [7, 9]
        // gives website_id IN (?,?). With an empty list the parentheses stay empty, which SQLite
        // accepts and treats as false, so only 'card' rows can then match.
        appendPlaceholders(_stringBuilder, _inputSize)
        // The online-account and active tests sit after the closed OR group, so they apply to
        // 'card' and 'ec' rows alike; a 'card' row with online_account_id 0 is excluded.
        _stringBuilder.append("))) AND (online_account_id IS NOT NULL AND online_account_id > 0) AND active > 0")
        // The finished SQL string is captured by the lambda below and prepared on whatever
        // connection performSuspending supplies.
        val _sql: String = _stringBuilder.toString()
        // The true and false arguments request a read-only connection without a transaction, the
        // same choice as the blocking reads.
        return performSuspending(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // userId takes index 1, ahead of every list value, matching the order of markers
                // in the SQL.
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // The list values take indexes 2 upward in list order, one per placeholder, so for
                // [7, 9] the values 7 and 9 go to indexes 2 and 3. The list is read once for its
                // size above and once here for its values, so both reads must see the same
                // contents; a duplicate id just binds the same value twice.
                for (_item_1: Int in websiteIds) {
                    _stmt.bindLong(_argIndex, _item_1.toLong())
                    _argIndex++
                }
                // The list is created after binding and before the column lookups; it is the value
                // returned when no row matches.
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // One entity per matching row, with no ORDER BY, so the list follows SQLite's scan
                // order.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    // account_group is returned as stored; the SQL compared it using the default
                    // binary collation, so only rows whose stored text is exactly 'card' or 'ec'
                    // reached this point.
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // Rows here passed online_account_id above 0, so _tmpProductId is not null,
                    // though a value beyond the Int range could still read as zero or negative
                    // after narrowing.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // active passed the above-zero test in SQL, so it is never null in these
                    // entities.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    // website_id is the column the IN list tested; it is read back as a nullable
                    // Int, and rows from the 'card' branch may carry any website_id, including
                    // NULL, because that branch does not test it.
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Each mapped row is appended in the order step returns it.
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is released here whether the loop finished normally or a
                // conversion threw.
                _stmt.close()
            }
        }
    }

    /**
     * Returns active rows (active above 0) of userId whose calc_flag is non-zero and whose
     * balance_flag is exactly 1, ordered by sort and then remote_id. A NULL calc_flag fails the !=
     * 0 test, so such rows are dropped along with calc_flag 0, and a balance_flag of 2 is excluded
     * just like 0.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllActive(userId: Int): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND calc_flag != 0 AND balance_flag = 1 AND active > 0 ORDER BY sort, remote_id"
            // The flag values 0 and 1 are literals in the SQL text, so only userId is bound.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // Result list for the matching rows; it stays empty when the user has none.
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // The WHERE clause guarantees balance_flag = 1, active above 0 and a non-zero
                // calc_flag, so those three values are never null in entities returned by this
                // method.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // balance is read from the stored column; getDouble converts an integer 300 to
                    // 300.0.
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    // Every calc_flag read here is non-zero by the WHERE clause, but any non-zero
                    // value qualifies, negative ones included, so -1 and 10 both appear.
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    // balance_flag is 1 for every row here, by the equality test in the SQL.
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Entities are added in ORDER BY order: sort first, then remote_id.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing after the loop releases the statement once every row is read, or earlier
                // on an exception.
                _stmt.close()
            }
        }
    }

    /**
     * Returns active rows (active above 0) of userId that have no positive online_account_id,
     * ordered by sort and then remote_id. A row qualifies when online_account_id is NULL, 0 or
     * negative, so values NULL, 0 and -3 are included while 5 is not. Among the user's active rows
     * this is exactly the set findAllByUserAndType leaves out.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllInactive(userId: Int): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String =
                "\n        SELECT *\n        FROM users_accounts\n        WHERE\n          user_id = ?\n          AND (online_account_id is NULL OR online_account_id <= 0)\n          AND active > 0\n        ORDER BY sort, remote_id\n      "
            // The SQL text carries newlines and indentation; SQLite treats that whitespace like
            // single spaces, so it has no effect on the result.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The single marker is the user filter; both the NULL test and the <= 0 test are
                // literal parts of the SQL.
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Each step yields one row in the sort, remote_id order until step returns false.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // Because the filter admits a NULL online_account_id, _tmpProductId is null
                    // for such rows rather than 0; code reading these entities has to treat null
                    // and non-positive values alike to match the filter.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    // goal passes through getLong and toInt, so a stored real is truncated toward
                    // zero first and a value beyond the Int range then keeps only its low 32 bits.
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // Every row here has active above 0 by the WHERE clause.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Appended in ORDER BY order; no de-duplication happens.
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed on every path out of the try.
                _stmt.close()
            }
        }
    }

    /**
     * Returns active rows (active above 0) of userId whose online_account_id is present and
     * positive, with no defined order because the SQL has no ORDER BY. Together with
     * findAllInactive it splits the user's active rows into two disjoint sets, so a row with
     * online_account_id 4 appears here and one with 0 appears there.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllByUserAndType(userId: Int): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String =
                "\n        SELECT *\n        FROM users_accounts\n        WHERE\n          user_id = ?\n          AND (online_account_id is NOT NULL AND online_account_id > 0)\n          AND active > 0\n      "
            // The explicit IS NOT NULL test and the > 0 test both sit in the SQL text; only userId
            // is bound.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Rows arrive in SQLite's scan order, which is what the returned list preserves.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // Rows here always hold a positive online_account_id in the table, so
                    // _tmpProductId is never null; after narrowing to Int a stored 4294967296
                    // would still come out as 0.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // active is above 0 for all rows here by the WHERE clause.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // One element per matching row; the list order follows step.
                    _result.add(_item)
                }
                _result
            } finally {
                // Releasing the statement here also ends the read on this connection.
                _stmt.close()
            }
        }
    }

    /**
     * Returns rows of userId whose remote_id is one of remoteIds, regardless of active or online
     * state and with no defined order. Ids without a matching row are simply absent, so the result
     * can be shorter than the input and its positions do not line up with the input list.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllByIdsAndType(userId: Int, remoteIds: List<Long>): List<AccountLocalEntity> {
        // The SQL is built outside the lambda because the IN list needs one marker per id.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM users_accounts WHERE user_id = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND remote_id IN (")
        val _inputSize: Int = remoteIds.size
        // One marker per id: three ids give remote_id IN (?,?,?). An empty list leaves IN (),
        // which SQLite evaluates as false, so the method then returns an empty list without an
        // error.
        appendPlaceholders(_stringBuilder, _inputSize)
        // The closing parenthesis ends the IN list; nothing follows it, so no other condition
        // applies beyond user_id.
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // Ids bind from index 2 in list order because index 1 already holds userId; for
                // remoteIds [10, 20] the values go to indexes 2 and 3. The same list must be used
                // for the size and for these values.
                for (_item_1: Long in remoteIds) {
                    _stmt.bindLong(_argIndex, _item_1)
                    _argIndex++
                }
                // Empty result list, returned as is when no id matched.
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    // remote_id stays a full Long, so the values here compare directly with the
                    // Long ids the caller passed.
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // No active filter applies here, so _tmpActive may be null, zero, negative or
                    // positive.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Rows appear once each in step order; an id listed twice in remoteIds still
                    // yields its row only once, because IN tests membership.
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed on every path, including a throw from a column lookup.
                _stmt.close()
            }
        }
    }

    /**
     * Returns rows of userId whose website_id is in websiteIds and whose online_account_id is
     * above 0. Unlike most list queries here it applies no active filter, so rows with any active
     * value, including NULL, are included; the order is not defined.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllExcludingIds(userId: Int, websiteIds: List<Long>): List<AccountLocalEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        // The SQL is assembled from fragments separated by newlines and spaces; the whitespace is
        // cosmetic, but each fragment has to keep a space or newline before the next keyword so
        // the words do not run together.
        _stringBuilder.append("\n")
        _stringBuilder.append("        SELECT * FROM users_accounts ")
        _stringBuilder.append("\n")
        _stringBuilder.append("         WHERE user_id = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" ")
        _stringBuilder.append("\n")
        _stringBuilder.append("           AND website_id IN (")
        val _inputSize: Int = websiteIds.size
        // appendPlaceholders adds as many markers as websiteIds has elements, so two ids give
        // website_id IN (?,?) and none gives IN (), which matches no row at all.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") ")
        _stringBuilder.append("\n")
        // This test excludes NULL and non-positive online_account_id values in one comparison,
        // since NULL > 0 is not true.
        _stringBuilder.append("           AND online_account_id > 0")
        _stringBuilder.append("\n")
        _stringBuilder.append("      ")
        // The final string ends with a newline and spaces, which SQLite ignores.
        val _sql: String = _stringBuilder.toString()
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // The Long ids bind from index 2 upward, one per marker; the list is read twice,
                // once for its size when building the SQL and once here for its values, so it must
                // not change in between.
                for (_item_1: Long in websiteIds) {
                    _stmt.bindLong(_argIndex, _item_1)
                    _argIndex++
                }
                // This list is what the caller gets; it is empty when no row matched.
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // Rows here have online_account_id above 0 in the table; narrowing to Int
                    // keeps only the low 32 bits of that value.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // Because no active test applies, entities from this method can carry a null
                    // or non-positive _tmpActive.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    // website_id matched one of the Long ids in SQL but is narrowed to Int here,
                    // so a stored 4294967301 would match id 4294967301 and arrive as 5.
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Each matching row becomes one element in step order.
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is released once the loop ends or an exception leaves the try.
                _stmt.close()
            }
        }
    }

    /**
     * Returns rows of userId with active below 0 and online_account_id 0 or above, ordered by sort
     * and then remote_id. A NULL online_account_id fails the >= 0 test and active 0 fails < 0, so
     * active -1 with online_account_id 0 qualifies while active -1 with NULL does not.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllSorted(userId: Int): List<AccountLocalEntity> {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND active < 0 AND online_account_id >= 0 ORDER BY sort, remote_id"
            // The sign tests are literals in the SQL text; only userId is bound.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // userId is the single bound value, at index 1.
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Rows come in sort, remote_id order, with NULL sort values first as SQLite's
                // ascending order places them.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // online_account_id is 0 or above in the table for these rows, so
                    // _tmpProductId is not null.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // active is negative for every row returned here, as the WHERE clause requires
                    // active < 0.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Appended in ORDER BY order.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing the statement ends the read whether or not every row was mapped.
                _stmt.close()
            }
        }
    }

    /**
     * Suspending query returning the rows of userId whose online_account_id equals productId and
     * whose active is below 0, with no defined order. It uses the same two keys as findByTypeAndId
     * but the opposite sign test on active, so a row with active 0 appears in neither.
     */
    override suspend fun findByUserAndId(userId: Int, productId: Long): List<AccountLocalEntity> {
        // performSuspending with read-only true and transaction false; the call suspends the
        // coroutine until the rows are mapped.
        return performSuspending(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND online_account_id = ? AND active < 0"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // userId goes to index 1 and productId to index 2, in the order of the markers in
                // the SQL.
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // productId is bound as a full 64-bit value; the comparison in SQL is exact.
                _stmt.bindLong(_argIndex, productId)
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // The loop keeps stepping until no row remains, so every matching row is returned,
                // not just the first.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // The value here equals productId in the table, but the narrowed Int equals it
                    // only while productId fits the Int range.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // Every row here has active below 0 by the WHERE clause, so _tmpActive is
                    // negative.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // One entity per matching row, in SQLite's scan order.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closed on every path, so a cancelled or failed call does not keep the statement.
                _stmt.close()
            }
        }
    }

    /**
     * Suspending query for the active rows (active above 0) of userId that either belong to one of
     * the four listed account groups or have online_account_id 0 or below. The parentheses group
     * the OR before the AND, so the active test applies to both branches. A row with NULL
     * account_group and online_account_id 0 still qualifies through the second branch, while a row
     * with NULL in both fails, because both tests then yield NULL.
     */
    override suspend fun findFirstByType(userId: Int): List<AccountLocalEntity> {
        return performSuspending(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND (account_group IN ('bank', 'card', 'ec', 'shop') OR online_account_id <= 0) AND active > 0"
            // The result holds every qualifying row; no LIMIT or ORDER BY applies, so the list
            // follows SQLite's scan order.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Only userId is bound; the four group names and the <= 0 test are literal parts
                // of the SQL.
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result = ArrayList<AccountLocalEntity>()
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Each step maps one row; an empty result ends the loop at the first step.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    // account_group is returned as stored; the IN test in SQL compared it with the
                    // default binary collation, so a stored 'Card' would not have matched 'card'.
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // Rows admitted through the group branch may still carry a positive
                    // online_account_id, and rows admitted through the second branch may have NULL
                    // groups, so neither field alone tells which branch matched.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // active passed the above-zero test, so it is positive here.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Rows are appended in step order.
                    _result.add(_item)
                }
                _result
            } finally {
                // The finally closes the statement once the list is complete or on an exception.
                _stmt.close()
            }
        }
    }

    /**
     * Returns the first active row (active above 0) of userId whose online_account_id equals
     * productId, or null if none. The filter matches findByTypeAndId, but only the first row step
     * yields is mapped, and with no ORDER BY which matching row comes first is decided by SQLite.
     */
    @SuppressLint("RestrictedApi")
    override fun findActiveByProductId(userId: Int, productId: Long): AccountLocalEntity? {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND online_account_id = ? AND active > 0"
            // Prepared on the read-only connection supplied by performBlocking, without a
            // transaction.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // productId is bound as a full Long at index 2, after the user filter at index 1.
                _stmt.bindLong(_argIndex, productId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Assigned exactly once by the if below: either the mapped entity or null.
                val _result: AccountLocalEntity?
                if (_stmt.step()) {
                    // Only one step is taken, so any further matching rows are left unread and
                    // discarded when the statement closes.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    // The stored online_account_id equals productId for this row, subject to the
                    // Int narrowing applied here.
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // The single entity is built with the same positional order as the list
                    // mappers.
                    _result = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                } else {
                    // No active row with that online_account_id exists for the user, so null is
                    // returned.
                    _result = null
                }
                _result
            } finally {
                // Closing discards any rows the single step left unread.
                _stmt.close()
            }
        }
    }

    /**
     * Suspending lookup of the row of userId with the given remoteId, with no active filter,
     * returning null when none exists. findLatestByUserAndType runs the same SQL through
     * performBlocking; with no ORDER BY, if several rows share the pair, which one is mapped is up
     * to SQLite.
     */
    override suspend fun findByTypeAndIdSuspend(userId: Int, remoteId: Long): AccountLocalEntity? {
        return performSuspending(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND remote_id = ?"
            // Read-only and outside a transaction, like the other reads.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // remoteId is bound as a full Long at index 2; the match against remote_id is
                // exact.
                _stmt.bindLong(_argIndex, remoteId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Holds the mapped entity or null, and becomes the lambda's value.
                val _result: AccountLocalEntity?
                if (_stmt.step()) {
                    // A single step: the first matching row is mapped and any others are ignored.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    // remote_id stays a Long, so it equals the remoteId argument for the mapped
                    // row.
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    // No active test applies, so the entity may carry any active value, including
                    // null.
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // Positional construction in the shared 29-value order.
                    _result = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                } else {
                    // No row has that user and remote id pair, so the result is null.
                    _result = null
                }
                _result
            } finally {
                // Releasing the statement ends this read.
                _stmt.close()
            }
        }
    }

    /**
     * Returns a Flow that emits the account identified by userId and remoteId, with balance
     * replaced by a figure computed from users_money up to date, or null when the account has no
     * row or its balance_flag is not 1. createFlow watches both named tables, so any write to
     * users_money or users_accounts makes the query run again and emit a new value; the false
     * argument runs each pass without a transaction.
     */
    override fun observeByRange(
        userId: Int,
        remoteId: Long,
        date: Long
    ): Flow<AccountLocalEntity?> {
        // The lambda is run once for the first emission and again after each change to a watched
        // table, each time preparing, binding and closing its own statement.
        return createFlow(
            db,
            false,
            arrayOf("users_money", "users_accounts")
        ) { _connection: SQLiteConnection ->
            val _sql: String =
                "\n        WITH income AS (\n          SELECT to_account_id, SUM(amount) as income\n          FROM users_money\n          WHERE user_id = ? AND date <= ? AND active > 0 AND to_account_id = ?\n        ),\n        payment AS (\n          SELECT from_account_id, SUM(amount) as payment\n          FROM users_money\n          WHERE user_id = ? AND date <= ? AND active > 0 AND from_account_id = ?\n        )\n        SELECT\n          users_accounts._id,\n          users_accounts.remote_id,\n          users_accounts.user_id,\n          users_accounts.icon_url,\n          users_accounts.color,\n          users_accounts.currency_code,\n          users_accounts.account_group,\n          users_accounts.to_account_id,\n          users_accounts.online_account_id,\n          users_accounts.from_account_id,\n          users_accounts.goal,\n          users_accounts.abs_flag,\n          users_accounts.name,\n          users_accounts.description,\n          users_accounts.edit_flag,\n          users_accounts.sort,\n          users_accounts.calc_flag,\n          users_accounts.active,\n          users_accounts.modified,\n          users_accounts.created,\n          users_accounts.balance_flag,\n          users_accounts.premium_flag,\n          users_accounts.website_id,\n          users_accounts.alert_flag,\n          users_accounts.overusing_alert_value,\n          users_accounts.decreasing_balance_alert_value,\n          users_accounts.overusing_alert_history,\n          users_accounts.decreasing_balance_alert_history,\n          IFNULL(income, 0) - IFNULL(payment, 0) AS balance\n        FROM users_accounts\n        LEFT JOIN payment ON users_accounts.remote_id = payment.from_account_id\n        LEFT JOIN income ON users_accounts.remote_id = income.to_account_id\n        WHERE users_accounts.remote_id = ? AND users_accounts.user_id = ? AND balance_flag = 1\n        "
            // income sums users_money.amount for entries of userId dated on or before date with
            // active above 0 whose to_account_id is remoteId; payment does the same for
            // from_account_id. Each CTE is an aggregate without GROUP BY, so it always yields
            // exactly one row, whose id column is NULL when nothing matched; the LEFT JOIN then
            // finds no partner and IFNULL turns the missing sum into 0. For incoming amounts 100
            // and 50 and an outgoing 30, balance is 100 + 50 - 30 = 120.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Eight markers are bound in the order they appear in the SQL: indexes 1 to 3 hold
                // userId, date and remoteId for income, 4 to 6 the same three for payment, and 7
                // and 8 the account filter. userId therefore appears three times, date twice and
                // remoteId three times.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // date is bound as a Long and compared with users_money.date using <=, so an entry
                // dated exactly at date is included.
                _stmt.bindLong(_argIndex, date)
                _argIndex = 3
                _stmt.bindLong(_argIndex, remoteId)
                _argIndex = 4
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, date)
                _argIndex = 6
                _stmt.bindLong(_argIndex, remoteId)
                // Index 7 binds remoteId and index 8 userId, the reverse of the order used inside
                // the CTEs, because the final WHERE lists remote_id before user_id.
                _argIndex = 7
                _stmt.bindLong(_argIndex, remoteId)
                _argIndex = 8
                _stmt.bindLong(_argIndex, userId.toLong())
                // Columns follow the SELECT order; the computed balance comes last.
                val _columnIndexOfId: Int = 0
                // Positions are hard-coded rather than looked up, so adding or reordering a column
                // in the SELECT list shifts every later index and these literals have to change
                // with it.
                val _columnIndexOfRemoteId: Int = 1
                val _columnIndexOfUserId: Int = 2
                val _columnIndexOfIconUrl: Int = 3
                val _columnIndexOfColorCode: Int = 4
                val _columnIndexOfMarkedCurrency: Int = 5
                val _columnIndexOfAcccountGroup: Int = 6
                val _columnIndexOfToAccountId: Int = 7
                val _columnIndexOfProductId: Int = 8
                val _columnIndexOfFromAccountId: Int = 9
                // The SELECT list leaves out users_accounts.balance, so goal follows
                // from_account_id directly at 10.
                val _columnIndexOfTarget: Int = 10
                val _columnIndexOfDisplayValue: Int = 11
                val _columnIndexOfTitle: Int = 12
                val _columnIndexOfDescription: Int = 13
                val _columnIndexOfReentry: Int = 14
                val _columnIndexOfSeqNum: Int = 15
                val _columnIndexOfCalcFlag: Int = 16
                val _columnIndexOfActive: Int = 17
                val _columnIndexOfMtime: Int = 18
                val _columnIndexOfCtime: Int = 19
                val _columnIndexOfIsBalanceFlag: Int = 20
                val _columnIndexOfIsPremium: Int = 21
                val _columnIndexOfWebsiteId: Int = 22
                val _columnIndexOfIsAlert: Int = 23
                val _columnIndexOfAlertOverUsingValue: Int = 24
                val _columnIndexOfAlertDecreasingBalanceValue: Int = 25
                val _columnIndexOfAlertOverUsingHistory: Int = 26
                val _columnIndexOfAlertDecreasingBalanceHistory: Int = 27
                // Index 28 is the IFNULL expression aliased balance; the stored balance column is
                // never read by this query.
                val _columnIndexOfBalance: Int = 28
                val _result: AccountLocalEntity?
                if (_stmt.step()) {
                    // One step is enough: the final WHERE names a single remote_id and user_id,
                    // and only the first matching row is mapped.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // balance here is the computed difference; a SUM of integer amounts gives an
                    // integer that getDouble converts, so 120 becomes 120.0. IFNULL makes both
                    // sides non-null, so this value is never null when a row is returned.
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    // balance_flag is 1 for any row returned here, by the final WHERE.
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // The entity carries the stored account fields with the computed balance in
                    // place of the stored one; nothing in the object marks which kind of balance
                    // it holds.
                    _result = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                } else {
                    // No row when the account is missing, belongs to another user or has
                    // balance_flag other than 1; the Flow then emits null and keeps watching, so a
                    // later change can make it emit the account.
                    _result = null
                }
                _result
            } finally {
                // The statement is closed after every pass, so each re-run of the flow prepares a
                // fresh one.
                _stmt.close()
            }
        }
    }

    /**
     * Blocking counterpart of findByTypeAndIdSuspend with identical SQL: the row of userId with
     * remoteId, active or not, or null. It blocks the calling thread until the read finishes, and
     * its single step maps only the first matching row.
     */
    @SuppressLint("RestrictedApi")
    override fun findLatestByUserAndType(userId: Int, remoteId: Long): AccountLocalEntity? {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT * FROM users_accounts WHERE user_id = ? AND remote_id = ?"
            // Prepared on a read-only connection without a transaction.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // remoteId is bound at index 2 as a full Long.
                _stmt.bindLong(_argIndex, remoteId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndexOrThrow(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndexOrThrow(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndexOrThrow(_stmt, "from_account_id")
                val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndexOrThrow(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndexOrThrow(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndexOrThrow(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndexOrThrow(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndexOrThrow(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndexOrThrow(_stmt, "decreasing_balance_alert_history")
                // Takes either the mapped entity or null in the if below.
                val _result: AccountLocalEntity?
                if (_stmt.step()) {
                    // At most one row is read; additional rows sharing the pair are discarded when
                    // the statement closes.
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_stmt.isNull(_columnIndexOfMarkedCurrency)) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_stmt.isNull(_columnIndexOfAcccountGroup)) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_stmt.isNull(_columnIndexOfFromAccountId)) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // The stored balance is returned here, unlike observeByRange, which computes
                    // it from users_money.
                    val _tmpBalance: Double?
                    if (_stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_stmt.isNull(_columnIndexOfIsBalanceFlag)) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingValue)) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceValue)) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertOverUsingHistory)) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_stmt.isNull(_columnIndexOfAlertDecreasingBalanceHistory)) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    // Built with the shared positional order used by every mapper in this class.
                    _result = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                } else {
                    // No row with that pair, so the result is null.
                    _result = null
                }
                _result
            } finally {
                // Closing the statement also discards any unread matching rows.
                _stmt.close()
            }
        }
    }

    /**
     * Counts the rows of userId whose created column is NULL, whatever their active state, and
     * returns the count as an Int; a user with no such rows gets 0.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllUncreated(userId: Int): Int {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT COUNT(*) FROM users_accounts WHERE user_id = ? AND created IS NULL"
            // Only userId is bound; the IS NULL test is literal SQL.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                val _result: Int
                // COUNT(*) always yields one row, read from column 0 and narrowed with toInt.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    // Reached only if step produced no row; the count then reports 0.
                    _result = 0
                }
                _result
            } finally {
                // The statement is closed after the single read.
                _stmt.close()
            }
        }
    }

    /**
     * Runs a caller-supplied SupportSQLiteQuery on a read-only connection and maps every result
     * row to an entity. The caller decides the table, the filter and which columns are selected;
     * only columns named like those of users_accounts are picked up.
     */
    @SuppressLint("RestrictedApi")
    override fun findByQuery(query: SupportSQLiteQuery): List<AccountLocalEntity> {
        // The query is copied into a RoomRawQuery before the database call, so its SQL text and
        // the argument binding are captured up front and applied to the prepared statement below.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The binding function replays the captured arguments onto the statement; it must
                // run before the first step, or every marker would be read as NULL, which is
                // SQLite's value for an unbound parameter.
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result = ArrayList<AccountLocalEntity>()
                // A raw query may omit columns, so missing ones are read as null.
                val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                val _columnIndexOfRemoteId: Int = getColumnIndex(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndex(_stmt, "user_id")
                val _columnIndexOfIconUrl: Int = getColumnIndex(_stmt, "icon_url")
                val _columnIndexOfColorCode: Int = getColumnIndex(_stmt, "color")
                val _columnIndexOfMarkedCurrency: Int =
                    getColumnIndex(_stmt, "currency_code")
                val _columnIndexOfAcccountGroup: Int =
                    getColumnIndex(_stmt, "account_group")
                val _columnIndexOfToAccountId: Int =
                    getColumnIndex(_stmt, "to_account_id")
                val _columnIndexOfProductId: Int =
                    getColumnIndex(_stmt, "online_account_id")
                val _columnIndexOfFromAccountId: Int =
                    getColumnIndex(_stmt, "from_account_id")
                // A column renamed by an alias in the raw SQL counts as missing; for example
                // SELECT remote_id AS rid leaves _tmpRemoteId null.
                val _columnIndexOfBalance: Int = getColumnIndex(_stmt, "balance")
                val _columnIndexOfTarget: Int = getColumnIndex(_stmt, "goal")
                val _columnIndexOfDisplayValue: Int = getColumnIndex(_stmt, "abs_flag")
                val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "name")
                val _columnIndexOfDescription: Int =
                    getColumnIndex(_stmt, "description")
                val _columnIndexOfReentry: Int = getColumnIndex(_stmt, "edit_flag")
                val _columnIndexOfSeqNum: Int = getColumnIndex(_stmt, "sort")
                val _columnIndexOfCalcFlag: Int = getColumnIndex(_stmt, "calc_flag")
                val _columnIndexOfActive: Int = getColumnIndex(_stmt, "active")
                val _columnIndexOfMtime: Int = getColumnIndex(_stmt, "modified")
                val _columnIndexOfCtime: Int = getColumnIndex(_stmt, "created")
                val _columnIndexOfIsBalanceFlag: Int =
                    getColumnIndex(_stmt, "balance_flag")
                val _columnIndexOfIsPremium: Int =
                    getColumnIndex(_stmt, "premium_flag")
                val _columnIndexOfWebsiteId: Int =
                    getColumnIndex(_stmt, "website_id")
                val _columnIndexOfIsAlert: Int =
                    getColumnIndex(_stmt, "alert_flag")
                val _columnIndexOfAlertOverUsingValue: Int =
                    getColumnIndex(_stmt, "overusing_alert_value")
                val _columnIndexOfAlertDecreasingBalanceValue: Int =
                    getColumnIndex(_stmt, "decreasing_balance_alert_value")
                val _columnIndexOfAlertOverUsingHistory: Int =
                    getColumnIndex(_stmt, "overusing_alert_history")
                val _columnIndexOfAlertDecreasingBalanceHistory: Int =
                    getColumnIndex(_stmt, "decreasing_balance_alert_history")
                // One entity per row the raw query yields, in whatever order its SQL defines.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_columnIndexOfId == -1 || _stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpRemoteId: Long?
                    if (_columnIndexOfRemoteId == -1 || _stmt.isNull(_columnIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_columnIndexOfUserId == -1 || _stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpIconUrl: String?
                    if (_columnIndexOfIconUrl == -1 || _stmt.isNull(_columnIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
                    }
                    val _tmpColorCode: String?
                    if (_columnIndexOfColorCode == -1 || _stmt.isNull(_columnIndexOfColorCode)) {
                        _tmpColorCode = null
                    } else {
                        _tmpColorCode = _stmt.getText(_columnIndexOfColorCode)
                    }
                    val _tmpMarkedCurrency: String?
                    if (_columnIndexOfMarkedCurrency == -1 || _stmt.isNull(
                            _columnIndexOfMarkedCurrency
                        )) {
                        _tmpMarkedCurrency = null
                    } else {
                        _tmpMarkedCurrency = _stmt.getText(_columnIndexOfMarkedCurrency)
                    }
                    val _tmpAcccountGroup: String?
                    if (_columnIndexOfAcccountGroup == -1 || _stmt.isNull(
                            _columnIndexOfAcccountGroup
                        )) {
                        _tmpAcccountGroup = null
                    } else {
                        _tmpAcccountGroup = _stmt.getText(_columnIndexOfAcccountGroup)
                    }
                    val _tmpToAccountId: Int?
                    if (_columnIndexOfToAccountId == -1 || _stmt.isNull(_columnIndexOfToAccountId)) {
                        _tmpToAccountId = null
                    } else {
                        _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId).toInt()
                    }
                    val _tmpProductId: Int?
                    if (_columnIndexOfProductId == -1 || _stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getLong(_columnIndexOfProductId).toInt()
                    }
                    val _tmpFromAccountId: Int?
                    if (_columnIndexOfFromAccountId == -1 || _stmt.isNull(
                            _columnIndexOfFromAccountId
                        )) {
                        _tmpFromAccountId = null
                    } else {
                        _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId).toInt()
                    }
                    // A raw query can compute balance itself under that name, and getDouble then
                    // reads the computed value; a missing balance column gives null.
                    val _tmpBalance: Double?
                    if (_columnIndexOfBalance == -1 || _stmt.isNull(_columnIndexOfBalance)) {
                        _tmpBalance = null
                    } else {
                        _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
                    }
                    val _tmpTarget: Int?
                    if (_columnIndexOfTarget == -1 || _stmt.isNull(_columnIndexOfTarget)) {
                        _tmpTarget = null
                    } else {
                        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
                    }
                    val _tmpDisplayValue: Int?
                    if (_columnIndexOfDisplayValue == -1 || _stmt.isNull(_columnIndexOfDisplayValue)) {
                        _tmpDisplayValue = null
                    } else {
                        _tmpDisplayValue = _stmt.getLong(_columnIndexOfDisplayValue).toInt()
                    }
                    val _tmpTitle: String?
                    if (_columnIndexOfTitle == -1 || _stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    }
                    val _tmpDescription: String?
                    if (_columnIndexOfDescription == -1 || _stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpReentry: Int?
                    if (_columnIndexOfReentry == -1 || _stmt.isNull(_columnIndexOfReentry)) {
                        _tmpReentry = null
                    } else {
                        _tmpReentry = _stmt.getLong(_columnIndexOfReentry).toInt()
                    }
                    val _tmpSeqNum: Int?
                    if (_columnIndexOfSeqNum == -1 || _stmt.isNull(_columnIndexOfSeqNum)) {
                        _tmpSeqNum = null
                    } else {
                        _tmpSeqNum = _stmt.getLong(_columnIndexOfSeqNum).toInt()
                    }
                    val _tmpCalcFlag: Int?
                    if (_columnIndexOfCalcFlag == -1 || _stmt.isNull(_columnIndexOfCalcFlag)) {
                        _tmpCalcFlag = null
                    } else {
                        _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
                    }
                    val _tmpActive: Int?
                    if (_columnIndexOfActive == -1 || _stmt.isNull(_columnIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    }
                    val _tmpMtime: String?
                    if (_columnIndexOfMtime == -1 || _stmt.isNull(_columnIndexOfMtime)) {
                        _tmpMtime = null
                    } else {
                        _tmpMtime = _stmt.getText(_columnIndexOfMtime)
                    }
                    val _tmpCtime: String?
                    if (_columnIndexOfCtime == -1 || _stmt.isNull(_columnIndexOfCtime)) {
                        _tmpCtime = null
                    } else {
                        _tmpCtime = _stmt.getText(_columnIndexOfCtime)
                    }
                    val _tmpIsBalanceFlag: Int?
                    if (_columnIndexOfIsBalanceFlag == -1 || _stmt.isNull(
                            _columnIndexOfIsBalanceFlag
                        )) {
                        _tmpIsBalanceFlag = null
                    } else {
                        _tmpIsBalanceFlag = _stmt.getLong(_columnIndexOfIsBalanceFlag).toInt()
                    }
                    val _tmpIsPremium: Int?
                    if (_columnIndexOfIsPremium == -1 || _stmt.isNull(_columnIndexOfIsPremium)) {
                        _tmpIsPremium = null
                    } else {
                        _tmpIsPremium = _stmt.getLong(_columnIndexOfIsPremium).toInt()
                    }
                    val _tmpWebsiteId: Int?
                    if (_columnIndexOfWebsiteId == -1 || _stmt.isNull(_columnIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_columnIndexOfWebsiteId).toInt()
                    }
                    val _tmpIsAlert: Int?
                    if (_columnIndexOfIsAlert == -1 || _stmt.isNull(_columnIndexOfIsAlert)) {
                        _tmpIsAlert = null
                    } else {
                        _tmpIsAlert = _stmt.getLong(_columnIndexOfIsAlert).toInt()
                    }
                    val _tmpAlertOverUsingValue: Int?
                    if (_columnIndexOfAlertOverUsingValue == -1 || _stmt.isNull(
                            _columnIndexOfAlertOverUsingValue
                        )) {
                        _tmpAlertOverUsingValue = null
                    } else {
                        _tmpAlertOverUsingValue = _stmt.getLong(_columnIndexOfAlertOverUsingValue).toInt()
                    }
                    val _tmpAlertDecreasingBalanceValue: Int?
                    if (_columnIndexOfAlertDecreasingBalanceValue == -1 || _stmt.isNull(
                            _columnIndexOfAlertDecreasingBalanceValue
                        )) {
                        _tmpAlertDecreasingBalanceValue = null
                    } else {
                        _tmpAlertDecreasingBalanceValue = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceValue).toInt()
                    }
                    val _tmpAlertOverUsingHistory: Int?
                    if (_columnIndexOfAlertOverUsingHistory == -1 || _stmt.isNull(
                            _columnIndexOfAlertOverUsingHistory
                        )) {
                        _tmpAlertOverUsingHistory = null
                    } else {
                        _tmpAlertOverUsingHistory = _stmt.getLong(_columnIndexOfAlertOverUsingHistory).toInt()
                    }
                    val _tmpAlertDecreasingBalanceHistory: Int?
                    if (_columnIndexOfAlertDecreasingBalanceHistory == -1 || _stmt.isNull(
                            _columnIndexOfAlertDecreasingBalanceHistory
                        )) {
                        _tmpAlertDecreasingBalanceHistory = null
                    } else {
                        _tmpAlertDecreasingBalanceHistory = _stmt.getLong(_columnIndexOfAlertDecreasingBalanceHistory).toInt()
                    }
                    val _item: AccountLocalEntity
                    // Any field of this entity may be null, including the id, if the raw SQL did
                    // not select that column; consumers of this method cannot assume any field is
                    // set.
                    _item = AccountLocalEntity(
                        _tmpId,
                        _tmpRemoteId,
                        _tmpUserId,
                        _tmpIconUrl,
                        _tmpColorCode,
                        _tmpMarkedCurrency,
                        _tmpAcccountGroup,
                        _tmpToAccountId,
                        _tmpProductId,
                        _tmpFromAccountId,
                        _tmpBalance,
                        _tmpTarget,
                        _tmpDisplayValue,
                        _tmpTitle,
                        _tmpDescription,
                        _tmpReentry,
                        _tmpSeqNum,
                        _tmpCalcFlag,
                        _tmpActive,
                        _tmpMtime,
                        _tmpCtime,
                        _tmpIsBalanceFlag,
                        _tmpIsPremium,
                        _tmpWebsiteId,
                        _tmpIsAlert,
                        _tmpAlertOverUsingValue,
                        _tmpAlertDecreasingBalanceValue,
                        _tmpAlertOverUsingHistory,
                        _tmpAlertDecreasingBalanceHistory,
                    )
                    // Rows are appended in the order the raw query returns them.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closed on every path, including when the binding function throws.
                _stmt.close()
            }
        }
    }

    /**
     * Reports whether userId has a row with this remoteId whose active is below 0. Rows with
     * active 0, positive or NULL do not count, so a present but positively active row answers
     * false.
     */
    @SuppressLint("RestrictedApi")
    override fun existsByUserAndId(userId: Int, remoteId: Long): Boolean {
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _sql: String = "SELECT EXISTS(SELECT * FROM users_accounts WHERE user_id = ? AND remote_id = ? AND active < 0 )"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // remoteId is bound at index 2 as a full Long, after userId at index 1.
                _stmt.bindLong(_argIndex, remoteId)
                val _result: Boolean
                if (_stmt.step()) {
                    val _tmp: Int
                    // EXISTS puts 1 or 0 in column 0; the comparison with 0 turns it into the
                    // Boolean.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp != 0
                } else {
                    // Reached only if step returned no row; the answer is then false.
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns only remote_id values, taken from rows whose user_id differs from userId and whose
     * remote_id is in accountIds. Rows with NULL user_id are left out because != with NULL is not
     * true. The result follows SQLite's row order and holds an id once per matching row, so an id
     * held by two other users appears twice.
     */
    @SuppressLint("RestrictedApi")
    override fun findAllByTypeAndIds(userId: Int, accountIds: List<Long>): List<Long> {
        val _stringBuilder: StringBuilder = StringBuilder()
        // The != test selects rows owned by any other user, in contrast to the = tests in the rest
        // of this class.
        _stringBuilder.append("SELECT remote_id FROM users_accounts WHERE user_id != ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND remote_id IN (")
        val _inputSize: Int = accountIds.size
        // One marker per id: two ids give remote_id IN (?,?), and an empty list gives IN (), which
        // matches nothing, so the result is empty.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(
            db,
            true,
            false
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // Ids bind from index 2 in list order, after userId at index 1; the list must not
                // change between the size read above and this loop.
                for (_item_1: Long in accountIds) {
                    _stmt.bindLong(_argIndex, _item_1)
                    _argIndex++
                }
                val _result = ArrayList<Long>()
                while (_stmt.step()) {
                    val _item: Long
                    // The single selected column sits at position 0 and is read with getLong; it
                    // cannot be NULL here because a NULL remote_id would have failed the IN test.
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                // The collected ids are returned as a plain list; an empty list means no other
                // user holds any of them.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Holds a helper with no link to the database; emptyList returns Kotlin's shared empty list
     * rather than querying anything.
     */
    companion object {
        fun emptyList(): List<AccountLocalEntity> {
            return kotlin.collections.emptyList()
        }
    }
}
