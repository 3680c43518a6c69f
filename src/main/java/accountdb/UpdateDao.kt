/*
 * Reads and writes users_updates rows through Room. Batch inserts and updates go through the
 * UpdateInsertAdapter and UpdateUpdateAdapter kept in fields. The other methods prepare their own
 * SQL, bind from index 1 and close the statement in finally. Writes block the caller inside a
 * transaction. findByUserIdAndNames also blocks, while findByUserId suspends instead. deleteByIds
 * and findByUserIdAndNames build their IN list at call time, with one placeholder per list
 * element.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

/** `users_updates` */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UpdateDao(
  private val __db: RoomDatabase,
) : UpdateDaoBase() {
  private val __insertAdapterOfUpdateLocalEntity: EntityInsertAdapter<UpdateLocalEntity> = UpdateInsertAdapter()

  private val __updateAdapterOfUpdateLocalEntity: EntityDeleteOrUpdateAdapter<UpdateLocalEntity> = UpdateUpdateAdapter()

  /**
   * Inserts the whole list in one transaction, so a constraint failure on any entity rolls back
   * the batch. The returned ids follow the input order.
   */
  public override fun insertAll(entities: List<UpdateLocalEntity>): List<Long?> = performBlocking(__db, false, true, { _connection ->
    val _result: List<Long?> = __insertAdapterOfUpdateLocalEntity.insertAndReturnIdsList(_connection, entities)
    _result
  })

  /**
   * Runs the adapter's UPDATE once per entity inside one transaction and returns the total of
   * changed rows. An entity whose id matches no row adds 0.
   */
  public override fun updateAll(entities: List<UpdateLocalEntity>): Int = performBlocking(__db, false, true, { _connection ->
    val _result: Int = __updateAdapterOfUpdateLocalEntity.handleMultiple(_connection, entities)
    _result
  })

  /**
   * Sets modified on every row matching both the user and the name. Nothing is returned, so a call
   * that matches no row goes unreported.
   */
  public override fun updateModified(
    modified: String,
    userId: Int,
    name: String,
  ): Unit = performBlocking(__db, false, true, { _connection ->
    val _sql: String = "UPDATE users_updates SET modified = ? WHERE user_id = ? AND name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, modified)
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, name)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  })

  public override fun deleteByIds(localIds: List<Long>): Unit {
    // The SQL is built before the transaction starts because its placeholder count depends on the
    // list. Three ids give DELETE FROM users_updates WHERE _id IN (?,?,?). An empty list gives IN
    // (), which SQLite accepts and which matches no row.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM users_updates WHERE _id IN (")
    val _inputSize: Int = localIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order from index 1, one per placeholder. A list longer than
        // SQLite's host-parameter limit makes prepare fail before any row is deleted.
        for (_item: Long in localIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Returns the number of rows removed for the user, read from the connection right after step().
   * It is 0 when the user has none.
   */
  public override fun deleteByUserId(userId: Int): Int = performBlocking(__db, false, true, { _connection ->
    val _sql: String = "DELETE FROM users_updates WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      _stmt.step()
      val _result: Int = getTotalChangedRows(_connection)
      _result
    } finally {
      _stmt.close()
    }
  })

  /**
   * Suspends through performSuspending instead of blocking. It runs read-only outside a
   * transaction and returns an empty list when the user has no rows.
   */
  public override suspend fun findByUserId(userId: Int): List<UpdateLocalEntity> {
    val _sql: String = "SELECT * FROM users_updates WHERE user_id = ?"
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<UpdateLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UpdateLocalEntity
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
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpSort: Int?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmpSort = null
          } else {
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          // Arguments are positional, so this order must track the constructor parameters of
          // UpdateLocalEntity.
          _item = UpdateLocalEntity(_tmpId,_tmpUserId,_tmpName,_tmpSort,_tmpModified)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * user_id takes placeholder 1, so the names start at index 2. For a two-name list the SQL ends
   * with name IN (?,?), and the names are bound at 2 and 3. An empty list gives IN () and returns
   * no rows.
   */
  public override fun findByUserIdAndNames(userId: Int, names: List<String>): List<UpdateLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_updates WHERE user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND name IN (")
    val _inputSize: Int = names.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        for (_item: String in names) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<UpdateLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: UpdateLocalEntity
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
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpSort: Int?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmpSort = null
          } else {
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          // Uses the same positional mapping as findByUserId, so both must change together when
          // the entity does.
          _item_1 = UpdateLocalEntity(_tmpId,_tmpUserId,_tmpName,_tmpSort,_tmpModified)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public companion object {
    /**
     * Gives callers a typed empty list without a database call.
     */
    public fun getEmptyList(): List<UpdateLocalEntity> = emptyList()
  }
}
