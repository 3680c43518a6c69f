/*
 * Reads and writes point item rows of the users_point_items table through blocking calls on a
 * RoomDatabase. Bulk insert and bulk update go through two private adapters that bind all ten
 * entity fields to prepared statements. Those two calls and deleteByUserId run as write
 * transactions via performBlocking. The three queries run read-only, bind their filters by 1-based
 * position and look up column positions once. Each row is then mapped into a PointItemLocalEntity
 * in which any column may be NULL. Every prepared statement is closed in a finally block, so an
 * exception while binding or stepping does not leave it open.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.`data`.source.local.entity.PointItemLocalEntity

public class PointItemLocalDataSourceImpl(
  private val db: RoomDatabase,
) : PointItemLocalDataSource() {
  /**
   * Shared by every insertAll call.
   */
  private val insertionAdapter = PointItemInsertionAdapter()

  private val updateAdapter = PointItemUpdateAdapter()

  public override fun insertAll(entities: List<PointItemLocalEntity>): List<Long> =
      performBlocking(db, false, true) { _connection ->
    insertionAdapter.insertAndReturnIdsList(_connection, entities)
  }

  public override fun updateAll(entities: List<PointItemLocalEntity>): Int =
      performBlocking(db, false, true) { _connection ->
    updateAdapter.handleMultiple(_connection, entities)
  }

  public override fun getByUserIdAndRemoteIds(userId: Int, remoteIds: List<Long>):
      List<PointItemLocalEntity> {
    // The SQL is built on each call because the IN list needs one placeholder per remote id.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_point_items WHERE user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    val _inputSize: Int = remoteIds.size
    // For remoteIds of [7, 9] this appends "?,?", giving "... user_id = ? AND remote_id IN (?,?)".
    // An empty list gives "IN ()", which SQLite treats as matching nothing.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is an Int widened to Long for binding; position 1 is always the user filter.
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // Remote ids take positions 2 onward in list order, matching the placeholders appended
        // above: for [7, 9], 7 binds at 2 and 9 at 3. A duplicate id is bound twice but still
        // matches each row only once.
        for (_item: Long in remoteIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Looked up once before stepping; with SELECT * the positions follow the table's layout,
        // and a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPointAccountId: Int = getColumnIndexOrThrow(_stmt, "point_account_id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<PointItemLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: PointItemLocalEntity
          // Each column is tested for NULL first because every entity field is nullable and
          // getLong or getText alone cannot report a missing value.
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
            // user_id is read as a 64-bit integer but the field is an Int, so toInt keeps only the
            // low 32 bits; a stored value above Int.MAX_VALUE comes back wrapped.
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpPointAccountId: Long?
          if (_stmt.isNull(_columnIndexOfPointAccountId)) {
            _tmpPointAccountId = null
          } else {
            _tmpPointAccountId = _stmt.getLong(_columnIndexOfPointAccountId)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            // active is narrowed to Int the same way as user_id.
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          _item_1 = PointItemLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpPointAccountId,_tmpDate,_tmpMode,_tmpAmount,_tmpDescription,_tmpActive,_tmpModified)
          _result.add(_item_1)
        }
        // The query has no ORDER BY, so rows come back in whatever order SQLite scans them; no
        // match gives an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByUserId(userId: Int): Int {
    val _sql: String = "DELETE FROM users_point_items WHERE user_id = ?"
    // Runs as a write transaction, and the changed-row count is read inside it on the same
    // connection.
    return performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
        // Reads SQLite's changed-row count for the statement just run, so it must follow step on
        // this same connection. For example, a user with no rows returns 0.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByUserIdAndDateRange(
    userId: Int,
    pointAccountId: Long,
    startDate: String,
    endDate: String,
  ): List<PointItemLocalEntity> {
    // date is compared as text, so the inclusive bounds and the DESC order are lexicographic and
    // follow time order only if stored date strings sort that way. Rows with a NULL date fail both
    // comparisons and are left out.
    val _sql: String =
        "SELECT * FROM users_point_items WHERE user_id = ? AND point_account_id = ? AND date >= ? AND date <= ? ORDER BY date DESC"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, pointAccountId)
        _argIndex = 3
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 4
        _stmt.bindText(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPointAccountId: Int = getColumnIndexOrThrow(_stmt, "point_account_id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<PointItemLocalEntity> = mutableListOf()
        // Each step maps one row; the first element is the row with the greatest date text.
        while (_stmt.step()) {
          val _item: PointItemLocalEntity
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
          val _tmpPointAccountId: Long?
          if (_stmt.isNull(_columnIndexOfPointAccountId)) {
            _tmpPointAccountId = null
          } else {
            _tmpPointAccountId = _stmt.getLong(_columnIndexOfPointAccountId)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          // Built with the same ten-field mapping as getByUserIdAndRemoteIds, including the Int
          // narrowing of user_id and active.
          _item = PointItemLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpPointAccountId,_tmpDate,_tmpMode,_tmpAmount,_tmpDescription,_tmpActive,_tmpModified)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLatestByUserIdAndPointAccount(userId: Int, pointAccountId: Long):
      PointItemLocalEntity? {
    // Picks the row with the greatest modified text. SQLite sorts NULL lowest, so a row with NULL
    // modified is returned only when no row for this user and account has a value. Among equal
    // modified values, which row is picked is not fixed.
    val _sql: String =
        "SELECT * FROM users_point_items WHERE user_id = ? AND point_account_id = ? ORDER BY modified DESC LIMIT 1"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, pointAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPointAccountId: Int = getColumnIndexOrThrow(_stmt, "point_account_id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: PointItemLocalEntity?
        if (_stmt.step()) {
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
          val _tmpPointAccountId: Long?
          if (_stmt.isNull(_columnIndexOfPointAccountId)) {
            _tmpPointAccountId = null
          } else {
            _tmpPointAccountId = _stmt.getLong(_columnIndexOfPointAccountId)
          }
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpAmount: Long?
          if (_stmt.isNull(_columnIndexOfAmount)) {
            _tmpAmount = null
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          _result = PointItemLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpPointAccountId,_tmpDate,_tmpMode,_tmpAmount,_tmpDescription,_tmpActive,_tmpModified)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  private class PointItemInsertionAdapter : EntityInsertAdapter<PointItemLocalEntity>() {
    /**
     * OR ABORT turns a constraint conflict into an exception for the statement, instead of
     * replacing or skipping the existing row.
     */
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `users_point_items` (`_id`,`remote_id`,`user_id`,`point_account_id`,`date`,`mode`,`amount`,`description`,`active`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: PointItemLocalEntity) {
      // Each position binds SQL NULL when its field is missing, rather than a default such as 0 or
      // empty text.
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        // With a null id, NULL goes into _id and the key is left to the column's definition.
        // insertAll then reports the rowid SQLite gives for this insert.
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpRemoteId: Long? = entity.remoteId
      if (_tmpRemoteId == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, _tmpRemoteId)
      }
      val _tmpUserId: Int? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(3)
      } else {
        // Int values widen to Long without loss for binding.
        statement.bindLong(3, _tmpUserId.toLong())
      }
      val _tmpPointAccountId: Long? = entity.pointAccountId
      if (_tmpPointAccountId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPointAccountId)
      }
      val _tmpDate: String? = entity.date
      if (_tmpDate == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDate)
      }
      val _tmpMode: String? = entity.mode
      if (_tmpMode == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpMode)
      }
      val _tmpAmount: Long? = entity.amount
      if (_tmpAmount == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpAmount)
      }
      val _tmpDescription: String? = entity.description
      if (_tmpDescription == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpDescription)
      }
      val _tmpActive: Int? = entity.active
      if (_tmpActive == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpActive.toLong())
      }
      val _tmpModified: String? = entity.modified
      if (_tmpModified == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpModified)
      }
    }
  }

  private class PointItemUpdateAdapter : EntityDeleteOrUpdateAdapter<PointItemLocalEntity>() {
    /**
     * Positions 1 to 10 set the columns in the same order as the insert. Position 11 is the WHERE
     * key, taken from the same id as position 1, so the key itself never changes.
     */
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `users_point_items` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`point_account_id` = ?,`date` = ?,`mode` = ?,`amount` = ?,`description` = ?,`active` = ?,`modified` = ? WHERE `_id` = ?"

    public override fun bind(statement: SQLiteStatement, entity: PointItemLocalEntity) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpRemoteId: Long? = entity.remoteId
      if (_tmpRemoteId == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, _tmpRemoteId)
      }
      val _tmpUserId: Int? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpUserId.toLong())
      }
      val _tmpPointAccountId: Long? = entity.pointAccountId
      if (_tmpPointAccountId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPointAccountId)
      }
      val _tmpDate: String? = entity.date
      if (_tmpDate == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDate)
      }
      val _tmpMode: String? = entity.mode
      if (_tmpMode == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpMode)
      }
      val _tmpAmount: Long? = entity.amount
      if (_tmpAmount == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpAmount)
      }
      val _tmpDescription: String? = entity.description
      if (_tmpDescription == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpDescription)
      }
      val _tmpActive: Int? = entity.active
      if (_tmpActive == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpActive.toLong())
      }
      val _tmpModified: String? = entity.modified
      if (_tmpModified == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpModified)
      }
      // argument of the WHERE `_id` = ? clause
      val _tmpId_1: Long? = entity.id
      // A null id binds NULL here, and WHERE _id = NULL never matches, so such an entity updates
      // no row and adds 0 to updateAll's result.
      if (_tmpId_1 == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpId_1)
      }
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
