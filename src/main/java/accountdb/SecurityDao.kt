/*
 * Reads and writes `users_securities` rows for one user on the given RoomDatabase. Most methods go
 * through Room's performBlocking or performSuspending, which supply a connection and, for writes,
 * a transaction. Each of these prepares its SQL, binds the user id at index 1, steps through the
 * rows and closes the statement in finally. List queries map every column of each row into a
 * SecurityLocalEntity, and inserts go through a SecurityInsertAdapter. The two cursor methods use
 * the older RoomSQLiteQuery path and hand an open Cursor to the caller.
 */
package accountdb

import android.database.Cursor

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

class SecurityDao(
        private val database: RoomDatabase
) : SecurityDaoBase() {

    /**
     * One adapter is built per DAO and reused by insertSecurities. It holds the INSERT text and
     * the binding logic for all nine columns.
     */
    private val insertionAdapter: EntityInsertAdapter<SecurityLocalEntity> = SecurityInsertAdapter()

    override fun deleteByUserId(userId: Int): Int {
        val _sql: String = "DELETE FROM users_securities WHERE user_id = ?"
        // The arguments false, true ask for a writable connection inside a transaction, so the
        // delete commits as one unit or not at all.
        val _result: Int = performBlocking(database, false, true) { connection ->
            val _stmt: SQLiteStatement = connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _stmt.step()
                // Counts the rows changed by the last statement on this connection, which is the
                // delete. A user with three rows gives 3, and a user with none gives 0.
                getTotalChangedRows(connection)
            } finally {
                // Closing in finally frees the prepared statement even when binding or stepping
                // throws.
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * A row counts only if its online_account_id is above 0 and its active is above 0. For
     * example, online_account_id 12 with active 1 is kept, while online_account_id 0, active 0 or
     * active -1 is dropped.
     */
    override suspend fun getLinkedActiveSecurities(userId: Int): List<SecurityLocalEntity> {
        val _sql: String = """
        SELECT *
        FROM users_securities
        WHERE
          user_id = ?
          AND (online_account_id is NOT NULL AND online_account_id > 0)
          AND active > 0
      """
        // Called from a coroutine. The arguments true, false ask for a read-only connection with
        // no transaction.
        val _result: List<SecurityLocalEntity> = performSuspending(database, true, false) { connection ->
            val _stmt: SQLiteStatement = connection.prepare(_sql)
            return@performSuspending try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // Column positions are looked up by name once, before the loop.
                // getColumnIndexOrThrow throws if the result lacks a column, so a renamed column
                // fails here instead of yielding wrong data.
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _cursorIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                val _cursorIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _cursorIndexOfWebsiteName: Int = getColumnIndexOrThrow(_stmt, "website_name")
                val _cursorIndexOfWebsiteKana: Int = getColumnIndexOrThrow(_stmt, "website_kana")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _result_1: MutableList<SecurityLocalEntity> = ArrayList()
                // step returns false after the last row, so no match yields an empty list, not
                // null.
                while (_stmt.step()) {
                    var _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    var _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        // user_id is read as a Long and narrowed with toInt, which keeps only the
                        // low 32 bits. active and premium_flag are read the same way.
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    var _tmpOnlineAccountId: Long?
                    if (_stmt.isNull(_cursorIndexOfOnlineAccountId)) {
                        _tmpOnlineAccountId = null
                    } else {
                        _tmpOnlineAccountId = _stmt.getLong(_cursorIndexOfOnlineAccountId)
                    }
                    var _tmpValue: Long?
                    if (_stmt.isNull(_cursorIndexOfValue)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getLong(_cursorIndexOfValue)
                    }
                    var _tmpWebsiteId: Long?
                    if (_stmt.isNull(_cursorIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_cursorIndexOfWebsiteId)
                    }
                    var _tmpWebsiteName: String?
                    if (_stmt.isNull(_cursorIndexOfWebsiteName)) {
                        _tmpWebsiteName = null
                    } else {
                        _tmpWebsiteName = _stmt.getText(_cursorIndexOfWebsiteName)
                    }
                    var _tmpWebsiteKana: String?
                    if (_stmt.isNull(_cursorIndexOfWebsiteKana)) {
                        _tmpWebsiteKana = null
                    } else {
                        _tmpWebsiteKana = _stmt.getText(_cursorIndexOfWebsiteKana)
                    }
                    var _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    var _tmpPremiumFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfPremiumFlag)) {
                        _tmpPremiumFlag = null
                    } else {
                        _tmpPremiumFlag = _stmt.getLong(_cursorIndexOfPremiumFlag).toInt()
                    }
                    // Every SQL NULL stays null in the entity, so callers must handle null in any
                    // field, including id.
                    val _item: SecurityLocalEntity = SecurityLocalEntity(
                        id = _tmpId,
                        userId = _tmpUserId,
                        onlineAccountId = _tmpOnlineAccountId,
                        value = _tmpValue,
                        websiteId = _tmpWebsiteId,
                        websiteName = _tmpWebsiteName,
                        websiteKana = _tmpWebsiteKana,
                        active = _tmpActive,
                        premiumFlag = _tmpPremiumFlag
                    )
                    _result_1.add(_item)
                }
                _result_1
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * Uses the same row mapping as getLinkedActiveSecurities, but it blocks and matches only
     * active = -1. A linked row with active 0 or NULL appears in neither list.
     */
    override fun getLinkedInactiveSecurities(userId: Int): List<SecurityLocalEntity> {
        val _sql: String = """
        SELECT *
        FROM users_securities
        WHERE
          user_id = ?
          AND (online_account_id is NOT NULL AND online_account_id > 0)
          AND active = -1
      """
        // Blocks the calling thread until the read finishes. The read is read-only and runs
        // outside a transaction.
        val _result: List<SecurityLocalEntity> = performBlocking(database, true, false) { connection ->
            val _stmt: SQLiteStatement = connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _cursorIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                val _cursorIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _cursorIndexOfWebsiteName: Int = getColumnIndexOrThrow(_stmt, "website_name")
                val _cursorIndexOfWebsiteKana: Int = getColumnIndexOrThrow(_stmt, "website_kana")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _result_1: MutableList<SecurityLocalEntity> = ArrayList()
                while (_stmt.step()) {
                    var _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    var _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    var _tmpOnlineAccountId: Long?
                    if (_stmt.isNull(_cursorIndexOfOnlineAccountId)) {
                        _tmpOnlineAccountId = null
                    } else {
                        _tmpOnlineAccountId = _stmt.getLong(_cursorIndexOfOnlineAccountId)
                    }
                    var _tmpValue: Long?
                    if (_stmt.isNull(_cursorIndexOfValue)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getLong(_cursorIndexOfValue)
                    }
                    var _tmpWebsiteId: Long?
                    if (_stmt.isNull(_cursorIndexOfWebsiteId)) {
                        _tmpWebsiteId = null
                    } else {
                        _tmpWebsiteId = _stmt.getLong(_cursorIndexOfWebsiteId)
                    }
                    var _tmpWebsiteName: String?
                    if (_stmt.isNull(_cursorIndexOfWebsiteName)) {
                        _tmpWebsiteName = null
                    } else {
                        _tmpWebsiteName = _stmt.getText(_cursorIndexOfWebsiteName)
                    }
                    var _tmpWebsiteKana: String?
                    if (_stmt.isNull(_cursorIndexOfWebsiteKana)) {
                        _tmpWebsiteKana = null
                    } else {
                        _tmpWebsiteKana = _stmt.getText(_cursorIndexOfWebsiteKana)
                    }
                    var _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    var _tmpPremiumFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfPremiumFlag)) {
                        _tmpPremiumFlag = null
                    } else {
                        _tmpPremiumFlag = _stmt.getLong(_cursorIndexOfPremiumFlag).toInt()
                    }
                    val _item: SecurityLocalEntity = SecurityLocalEntity(
                        id = _tmpId,
                        userId = _tmpUserId,
                        onlineAccountId = _tmpOnlineAccountId,
                        value = _tmpValue,
                        websiteId = _tmpWebsiteId,
                        websiteName = _tmpWebsiteName,
                        websiteKana = _tmpWebsiteKana,
                        active = _tmpActive,
                        premiumFlag = _tmpPremiumFlag
                    )
                    _result_1.add(_item)
                }
                _result_1
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    override fun getFirstIdByUserId(userId: Int): Long? {
        // There is no ORDER BY, so SQLite decides which of the user's rows LIMIT 1 returns.
        val _sql: String = "SELECT _id FROM users_securities WHERE user_id = ? LIMIT 1"
        val _result: Long? = performBlocking(database, true, false) { connection ->
            val _stmt: SQLiteStatement = connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // Null comes back both when the user has no rows and when the first row's `_id` is
                // NULL, and callers cannot tell these cases apart.
                val _tmp: Long?
                if (_stmt.step()) {
                    // Column 0 is `_id`, the only selected column.
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(0)
                    }
                } else {
                    _tmp = null
                }
                _tmp
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * All entities are inserted in one write transaction. If any insert throws, for example on an
     * OR ABORT constraint violation, the exception propagates and the whole transaction rolls
     * back. The returned row ids follow the order of entities.
     */
    override fun insertSecurities(entities: List<SecurityLocalEntity>): List<Long> {
        val _result: List<Long> = performBlocking(database, false, true) { connection ->
            insertionAdapter.insertAndReturnIdsList(connection, entities)
        }
        return _result
    }

    /**
     * Includes every active row for the user, whether or not it is linked to an online account,
     * unlike getLinkedActiveSecurities.
     */
    override fun getActiveSecuritiesCursor(userId: Int): Cursor {
        val _sql: String = "SELECT * FROM users_securities WHERE user_id = ? AND active > 0"
        // acquire takes a pooled query sized for one argument, which is bound at index 1.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, userId.toLong())
        // The returned Cursor stays open on the database, and the caller must close it.
        return database.query(_statement)
    }

    /**
     * Returns all of the user's rows whatever their active value, through the same Cursor path as
     * getActiveSecuritiesCursor.
     */
    override fun getSecuritiesCursor(userId: Int): Cursor {
        val _sql: String = "SELECT * FROM users_securities WHERE user_id = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, userId.toLong())
        return database.query(_statement)
    }

    public companion object SecurityDaoCompanion {

        public val emptyList: List<SecurityLocalEntity>
            get() {
                // The qualified name makes the call go to the library function, not this property
                // of the same name. Each read returns an empty, read-only list.
                return kotlin.collections.emptyList()
            }
    }
}
