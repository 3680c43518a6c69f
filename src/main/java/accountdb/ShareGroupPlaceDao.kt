/*
 * Reads and writes rows of share_group_users_places for one local user, implementing
 * ShareGroupPlaceLocalDataSource over a RoomDatabase. Each method runs its work through
 * performBlocking on a connection from __db: writes run in a writable transaction, and the lookup
 * runs read-only outside a transaction. Deletes prepare and bind their own statements, while
 * inserts and updates hand whole lists to the two adapter fields, which build the SQL and bind
 * each entity's 19 columns in a fixed order. The lookup reads the same 19 columns back by name and
 * rebuilds entities with them.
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



import net.obsavan.android.data.source.local.ShareGroupPlaceLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

/**
 * All statements go through the connection that performBlocking takes from __db, so this class
 * opens no connections of its own.
 */
class ShareGroupPlaceDao(private val __db: RoomDatabase) : ShareGroupPlaceLocalDataSource {
  /**
   * Created once per DAO and reused; it supplies the INSERT OR ABORT statement and the per-entity
   * binding used by insert.
   */
  private val __insertAdapterOfShareGroupPlaceLocalEntity: EntityInsertAdapter<ShareGroupPlaceLocalEntity> = ShareGroupPlaceInsertAdapter()

  /**
   * Binds every column plus the WHERE id for update; matching is by the entity's _id only.
   */
  private val __updateAdapterOfShareGroupPlaceLocalEntity: EntityDeleteOrUpdateAdapter<ShareGroupPlaceLocalEntity> = ShareGroupPlaceUpdateAdapter()

  public override fun deleteByGroupId(localUserId: Long, groupId: Long): Int {
    // Arguments are (database, isReadOnly = false, inTransaction = true), so the delete runs on a
    // writable connection inside a transaction.
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      val _stmtSql: String = "DELETE FROM share_group_users_places WHERE local_user_id = ? AND group_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
      try {
        // SQLite parameter indices start at 1, in the order the ? marks appear in the SQL.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _stmt.step()
        // Reads SQLite's changed-row count for the statement just stepped, so the result is the
        // number of rows deleted, 0 if none matched.
        return@performBlocking getTotalChangedRows(_connection)
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Removes every row of the given local user, across all groups, and reports no count.
   */
  public override fun deleteAllLocalSync(localUserId: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _stmtSql: String = "DELETE FROM share_group_users_places WHERE local_user_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows of one local user and one user whose remote_id is in the list. Order follows
   * SQLite's result order, not the order of remoteIds, and ids with no row are simply absent.
   */
  public override fun findAllByRemoteIds(
    localUserId: Long,
    userId: Long,
    remoteIds: List<Long>,
  ): List<ShareGroupPlaceLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM share_group_users_places WHERE local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    // One ? per remote id. For three ids the clause becomes IN (?,?,?), and the loop below binds
    // them at indices 3, 4 and 5.
    appendPlaceholders(_stringBuilder, remoteIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Read-only and outside a transaction (true, false), since the query only selects.
    val _result: List<ShareGroupPlaceLocalEntity> = performBlocking(__db, true, false) {
      _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        // _argIndex continues from 3, so each id lands on its own placeholder in list order.
        for (_item: Long in remoteIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Column positions are resolved by name once, before the row loop. A column missing from
        // the result throws here rather than on a later row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfTelephone: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<ShareGroupPlaceLocalEntity> = mutableListOf()
        // step() returns true while a row is available, so each pass converts one row and an empty
        // result leaves the list empty.
        while (_stmt.step()) {
          // Only _id and tel are checked for NULL; the other columns are read as non-null values.
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpLocalUserId: Long
          _tmpLocalUserId = _stmt.getLong(_columnIndexOfLocalUserId)
          val _tmpRemoteId: Long
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          val _tmpPlaceUid: String
          _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          val _tmpService: String
          _tmpService = _stmt.getText(_columnIndexOfService)
          val _tmpTelephone: String?
          if (_stmt.isNull(_columnIndexOfTelephone)) {
            _tmpTelephone = null
          } else {
            _tmpTelephone = _stmt.getText(_columnIndexOfTelephone)
          }
          val _tmpGenreId: Long
          _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          val _tmpCategoryId: Long
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          val _tmpAccountId: Long
          _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          val _tmpTransferAccountId: Long
          _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          val _tmpCount: Int
          // count, calc_flag and active come back as 64-bit integers; toInt() keeps only the low
          // 32 bits.
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          val _tmpCalcFlag: Int
          _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpModified: String
          _tmpModified = _stmt.getText(_columnIndexOfModified)
          val _tmpCreated: String
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          // Arguments are positional and must follow the entity constructor's parameter order.
          _result.add(ShareGroupPlaceLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpPlaceUid,
              _tmpUserId, _tmpGroupId, _tmpName, _tmpMode, _tmpService, _tmpTelephone, _tmpGenreId,
              _tmpCategoryId, _tmpAccountId, _tmpTransferAccountId, _tmpCount, _tmpCalcFlag,
              _tmpActive, _tmpModified, _tmpCreated))
        }
        // The list is the value of the lambda, so performBlocking hands it back as _result.
        _result
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * The returned ids follow the order of entities. Because of INSERT OR ABORT, a conflicting row
   * throws and the transaction block ends without committing the batch.
   */
  public override fun insert(entities: List<ShareGroupPlaceLocalEntity>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      this@ShareGroupPlaceDao.__insertAdapterOfShareGroupPlaceLocalEntity.insertAndReturnIdsList(_connection, entities)
    }
    return _result
  }

  /**
   * The adapter runs the UPDATE once per entity; the result is the total count of rows changed
   * across the list.
   */
  public override fun update(entities: List<ShareGroupPlaceLocalEntity>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      this@ShareGroupPlaceDao.__updateAdapterOfShareGroupPlaceLocalEntity.handleMultiple(_connection, entities)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because the mapping above only binds and reads plain Long, Int and String columns.
     */
    public fun getRequiredConverters(): kotlin.collections.List<kotlin.reflect.KClass<*>> = emptyList()
  }
}
