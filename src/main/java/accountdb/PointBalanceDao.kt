/*
 * Reads and writes rows of the users_points table through Room, and each database call blocks the
 * calling thread until its work on the connection ends. The two writes run with isReadOnly false
 * inside a transaction. These are the batch insert and the delete by user. The three lookups run
 * read-only without a transaction. Inserts go through the PointBalanceInsertAdapter kept in a
 * field. Every other method prepares its own SQL, binds its parameters from index 1 and closes the
 * statement in a finally block. Each result row is mapped column by column into a
 * PointBalanceLocalEntity, and SQL NULL is kept as a Kotlin null.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.PointBalanceLocalEntity

/** `users_points` */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PointBalanceDao(
  private val __db: RoomDatabase,
) : PointBalanceDaoBase() {
  /**
   * Built once per DAO and reused by every insertAll call. It supplies the INSERT OR ABORT text
   * and binds the eleven columns of each entity.
   */
  private val __insertAdapterOfPointBalanceLocalEntity: EntityInsertAdapter<PointBalanceLocalEntity> = PointBalanceInsertAdapter()

  /**
   * Runs with inTransaction true, so the whole list is written in one transaction. A row that
   * breaks a constraint aborts with an exception, and the batch is rolled back with it. The
   * returned ids line up with the entities by position, and an empty input gives an empty list.
   */
  public override fun insertAll(entities: List<PointBalanceLocalEntity>): List<Long?> = performBlocking(__db, false, true, { _connection ->
    val _result: List<Long?> = __insertAdapterOfPointBalanceLocalEntity.insertAndReturnIdsList(_connection, entities)
    _result
  })

  /**
   * Removes every users_points row of the given user and returns how many went. A user with no
   * rows gives 0.
   */
  public override fun deleteByUserId(userId: Int): Int = performBlocking(__db, false, true, { _connection ->
    val _sql: String = "DELETE FROM users_points WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // SQLite parameter indexes start at 1, and the Kotlin Int is widened to SQLite's 64-bit
      // integer.
      _stmt.bindLong(_argIndex, userId.toLong())
      _stmt.step()
      // Asks the connection how many rows the DELETE just changed, so it must come after step()
      // and before any other write on this connection. For example, a user owning 3 rows returns
      // 3.
      val _result: Int = getTotalChangedRows(_connection)
      _result
    } finally {
      _stmt.close()
    }
  })

  /**
   * Lists the user's rows that are tied to an online account (online_account_id above 0) and whose
   * active value is above 0. Rows with active 0, NULL or negative are left out. An empty list
   * comes back when nothing matches.
   */
  public override fun findActiveOnlineAccountPoints(userId: Int): List<PointBalanceLocalEntity> {
    // For example, a row with active = 1 and online_account_id = 7 is kept. The same row with
    // active = -1 instead belongs to findDisabledOnlineAccountPoints. A row with online_account_id
    // 0 is in neither.
    val _sql: String = """
        |
        |        SELECT *
        |        FROM users_points
        |        WHERE user_id = ?
        |          AND (online_account_id is NOT NULL AND online_account_id > 0)
        |          AND active > 0
        |      
        """.trimMargin()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // Columns are found by name, not position, so the order in which SELECT * returns them
        // does not matter. A column missing from the table throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPointServiceId: Int = getColumnIndexOrThrow(_stmt, "point_service_id")
        val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
        val _columnIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
        val _columnIndexOfLastDate: Int = getColumnIndexOrThrow(_stmt, "last_date")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrencyAmount: Int = getColumnIndexOrThrow(_stmt, "currency_amount")
        val _result: MutableList<PointBalanceLocalEntity> = mutableListOf()
        // Each step() moves to the next matching row and returns false after the last one, which
        // ends the loop. With no match the list stays empty.
        while (_stmt.step()) {
          val _item: PointBalanceLocalEntity
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            // The stored 64-bit value is narrowed with toInt(), which keeps only the low 32 bits.
            // A stored 4294967297 would read back as 1.
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPointServiceId: Long?
          if (_stmt.isNull(_columnIndexOfPointServiceId)) {
            _tmpPointServiceId = null
          } else {
            _tmpPointServiceId = _stmt.getLong(_columnIndexOfPointServiceId)
          }
          val _tmpOnlineAccountId: Long?
          if (_stmt.isNull(_columnIndexOfOnlineAccountId)) {
            _tmpOnlineAccountId = null
          } else {
            _tmpOnlineAccountId = _stmt.getLong(_columnIndexOfOnlineAccountId)
          }
          val _tmpPremiumFlag: Int?
          if (_stmt.isNull(_columnIndexOfPremiumFlag)) {
            _tmpPremiumFlag = null
          } else {
            _tmpPremiumFlag = _stmt.getLong(_columnIndexOfPremiumFlag).toInt()
          }
          val _tmpLastDate: String?
          if (_stmt.isNull(_columnIndexOfLastDate)) {
            _tmpLastDate = null
          } else {
            _tmpLastDate = _stmt.getText(_columnIndexOfLastDate)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpCurrencyAmount: Double?
          if (_stmt.isNull(_columnIndexOfCurrencyAmount)) {
            _tmpCurrencyAmount = null
          } else {
            // currency_amount is the only column read as a floating-point value, while amount
            // stays a Long.
            _tmpCurrencyAmount = _stmt.getDouble(_columnIndexOfCurrencyAmount)
          }
          // Arguments are positional, so this order must match the entity constructor exactly.
          // Swapping two fields of the same type, such as remoteId and pointServiceId, would still
          // compile and would silently mix up the values.
          _item = PointBalanceLocalEntity(_tmpId,_tmpUserId,_tmpRemoteId,_tmpName,_tmpPointServiceId,_tmpOnlineAccountId,_tmpPremiumFlag,_tmpLastDate,_tmpActive,_tmpAmount,_tmpCurrencyAmount)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close()
      }
    })
  }

  /**
   * Uses the same row mapping as the active lookup but keeps only rows whose active value is
   * exactly -1. A value such as -2 or 0 falls into neither list.
   */
  public override fun findDisabledOnlineAccountPoints(userId: Int): List<PointBalanceLocalEntity> {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM users_points
        |        WHERE user_id = ?
        |          AND (online_account_id is NOT NULL AND online_account_id > 0)
        |          AND active = -1
        |      
        """.trimMargin()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPointServiceId: Int = getColumnIndexOrThrow(_stmt, "point_service_id")
        val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
        val _columnIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
        val _columnIndexOfLastDate: Int = getColumnIndexOrThrow(_stmt, "last_date")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrencyAmount: Int = getColumnIndexOrThrow(_stmt, "currency_amount")
        val _result: MutableList<PointBalanceLocalEntity> = mutableListOf()
        // This mapping repeats the one in findActiveOnlineAccountPoints and findByUserAndRemoteId
        // column for column. A column added to or removed from the entity has to be changed in all
        // three.
        while (_stmt.step()) {
          val _item: PointBalanceLocalEntity
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPointServiceId: Long?
          if (_stmt.isNull(_columnIndexOfPointServiceId)) {
            _tmpPointServiceId = null
          } else {
            _tmpPointServiceId = _stmt.getLong(_columnIndexOfPointServiceId)
          }
          val _tmpOnlineAccountId: Long?
          if (_stmt.isNull(_columnIndexOfOnlineAccountId)) {
            _tmpOnlineAccountId = null
          } else {
            _tmpOnlineAccountId = _stmt.getLong(_columnIndexOfOnlineAccountId)
          }
          val _tmpPremiumFlag: Int?
          if (_stmt.isNull(_columnIndexOfPremiumFlag)) {
            _tmpPremiumFlag = null
          } else {
            _tmpPremiumFlag = _stmt.getLong(_columnIndexOfPremiumFlag).toInt()
          }
          val _tmpLastDate: String?
          if (_stmt.isNull(_columnIndexOfLastDate)) {
            _tmpLastDate = null
          } else {
            _tmpLastDate = _stmt.getText(_columnIndexOfLastDate)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpCurrencyAmount: Double?
          if (_stmt.isNull(_columnIndexOfCurrencyAmount)) {
            _tmpCurrencyAmount = null
          } else {
            _tmpCurrencyAmount = _stmt.getDouble(_columnIndexOfCurrencyAmount)
          }
          // Same positional order as the other two mappings. It must follow the constructor
          // parameters of PointBalanceLocalEntity.
          _item = PointBalanceLocalEntity(_tmpId,_tmpUserId,_tmpRemoteId,_tmpName,_tmpPointServiceId,_tmpOnlineAccountId,_tmpPremiumFlag,_tmpLastDate,_tmpActive,_tmpAmount,_tmpCurrencyAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Returns the row that matches both the user and the remote id, or null when none does. It runs
   * read-only.
   */
  public override fun findByUserAndRemoteId(userId: Int, remoteId: Long): PointBalanceLocalEntity? {
    val _sql: String = "SELECT * FROM users_points WHERE user_id = ? AND remote_id = ?"
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // The second placeholder takes remoteId, which is already a Long, so it is bound without
        // widening.
        _argIndex = 2
        _stmt.bindLong(_argIndex, remoteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPointServiceId: Int = getColumnIndexOrThrow(_stmt, "point_service_id")
        val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
        val _columnIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
        val _columnIndexOfLastDate: Int = getColumnIndexOrThrow(_stmt, "last_date")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrencyAmount: Int = getColumnIndexOrThrow(_stmt, "currency_amount")
        val _result: PointBalanceLocalEntity?
        if (_stmt.step()) {
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPointServiceId: Long?
          if (_stmt.isNull(_columnIndexOfPointServiceId)) {
            _tmpPointServiceId = null
          } else {
            _tmpPointServiceId = _stmt.getLong(_columnIndexOfPointServiceId)
          }
          val _tmpOnlineAccountId: Long?
          if (_stmt.isNull(_columnIndexOfOnlineAccountId)) {
            _tmpOnlineAccountId = null
          } else {
            _tmpOnlineAccountId = _stmt.getLong(_columnIndexOfOnlineAccountId)
          }
          val _tmpPremiumFlag: Int?
          if (_stmt.isNull(_columnIndexOfPremiumFlag)) {
            _tmpPremiumFlag = null
          } else {
            _tmpPremiumFlag = _stmt.getLong(_columnIndexOfPremiumFlag).toInt()
          }
          val _tmpLastDate: String?
          if (_stmt.isNull(_columnIndexOfLastDate)) {
            _tmpLastDate = null
          } else {
            _tmpLastDate = _stmt.getText(_columnIndexOfLastDate)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpCurrencyAmount: Double?
          if (_stmt.isNull(_columnIndexOfCurrencyAmount)) {
            _tmpCurrencyAmount = null
          } else {
            _tmpCurrencyAmount = _stmt.getDouble(_columnIndexOfCurrencyAmount)
          }
          _result = PointBalanceLocalEntity(_tmpId,_tmpUserId,_tmpRemoteId,_tmpName,_tmpPointServiceId,_tmpOnlineAccountId,_tmpPremiumFlag,_tmpLastDate,_tmpActive,_tmpAmount,_tmpCurrencyAmount)
        } else {
          // When no row matches, the method returns null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public companion object {
    /**
     * Gives callers a typed empty list without touching the database.
     */
    public fun getEmptyList(): List<PointBalanceLocalEntity> = emptyList()
  }
}
