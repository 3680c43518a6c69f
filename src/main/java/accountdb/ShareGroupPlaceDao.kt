package accountdb

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement

import g7.i_2
import g7.k_2

import m7.b_2
import m7.l_2
import m7.o_2

import net.obsavan.android.data.source.local.ShareGroupPlaceLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

/**
 * Data access for share_group_users_places. Every read and delete is scoped by local_user_id, so
 * rows of different local users never mix.
 */
class ShareGroupPlaceDao(private val __db: RoomDatabase) : ShareGroupPlaceLocalDataSource {
  private val __insertAdapterOfShareGroupPlaceLocalEntity: k_2<ShareGroupPlaceLocalEntity> = ShareGroupPlaceInsertAdapter()

  private val __updateAdapterOfShareGroupPlaceLocalEntity: i_2<ShareGroupPlaceLocalEntity> = ShareGroupPlaceUpdateAdapter()

  /**
   * Deletes only rows that match both the local user and the group. Other groups of the same user
   * are kept.
   */
  public override fun deleteByGroupId(localUserId: Long, groupId: Long): Int {
    val _result: Int = b_2.d(__db, false, true) { _connection ->
      val _stmtSql: String = "DELETE FROM share_group_users_places WHERE local_user_id = ? AND group_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
      try {
        // SQLite placeholders are numbered from 1 in the order they appear in the SQL.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _stmt.step()
        return@d m7.k_2.b(_connection)
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Removes every row of this local user, across all groups.
   */
  public override fun deleteAllLocalSync(localUserId: Long) {
    b_2.d(__db, false, true) { _connection ->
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
   * The SQL is built per call because the IN list needs one placeholder for each entry in
   * remoteIds.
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
    o_2.a(_stringBuilder, remoteIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _result: List<ShareGroupPlaceLocalEntity> = b_2.d(__db, true, false) {
      _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind order must follow placeholder order: local user at 1, user at 2, then the remote
        // ids from 3. For example, two remote ids bind at 3 and 4.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        for (_item: Long in remoteIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Columns are looked up by name, so the column order of SELECT * does not affect reading.
        val _columnIndexOfId: Int = l_2.d(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = l_2.d(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = l_2.d(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = l_2.d(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = l_2.d(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = l_2.d(_stmt, "group_id")
        val _columnIndexOfName: Int = l_2.d(_stmt, "name")
        val _columnIndexOfMode: Int = l_2.d(_stmt, "mode")
        val _columnIndexOfService: Int = l_2.d(_stmt, "service")
        val _columnIndexOfTelephone: Int = l_2.d(_stmt, "tel")
        val _columnIndexOfGenreId: Int = l_2.d(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = l_2.d(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = l_2.d(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = l_2.d(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = l_2.d(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = l_2.d(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = l_2.d(_stmt, "active")
        val _columnIndexOfModified: Int = l_2.d(_stmt, "modified")
        val _columnIndexOfCreated: Int = l_2.d(_stmt, "created")
        val _result: MutableList<ShareGroupPlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          // Only _id and tel are read as nullable. Every other column is read directly as a
          // non-null value.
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
          // The stored 64-bit value is narrowed with toInt(), so anything outside the Int range
          // wraps around. The same applies to calc_flag and active.
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          val _tmpCalcFlag: Int
          _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpModified: String
          _tmpModified = _stmt.getText(_columnIndexOfModified)
          val _tmpCreated: String
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          _result.add(ShareGroupPlaceLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpPlaceUid,
              _tmpUserId, _tmpGroupId, _tmpName, _tmpMode, _tmpService, _tmpTelephone, _tmpGenreId,
              _tmpCategoryId, _tmpAccountId, _tmpTransferAccountId, _tmpCount, _tmpCalcFlag,
              _tmpActive, _tmpModified, _tmpCreated))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * INSERT OR ABORT: a constraint conflict aborts the statement instead of replacing the existing
   * row.
   */
  public override fun insert(entities: List<ShareGroupPlaceLocalEntity>): List<Long> {
    val _result: List<Long> = b_2.d(__db, false, true) { _connection ->
      this@ShareGroupPlaceDao.__insertAdapterOfShareGroupPlaceLocalEntity.f(_connection, entities)
    }
    return _result
  }

  public override fun update(entities: List<ShareGroupPlaceLocalEntity>): Int {
    val _result: Int = b_2.d(__db, false, true) { _connection ->
      this@ShareGroupPlaceDao.__updateAdapterOfShareGroupPlaceLocalEntity.d(_connection, entities)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): kotlin.collections.List<kotlin.reflect.KClass<*>> = emptyList()
  }
}
