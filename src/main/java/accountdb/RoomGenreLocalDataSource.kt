/*
 * Reads and writes rows of the users_genres table for one user at a time through a Room database,
 * turning each row into a GenreLocalEntity and back. Two adapters hold the INSERT and UPDATE
 * statements and bind every entity field to a fixed parameter position. The write methods run
 * those adapters, or a DELETE, inside a write transaction. Each query method prepares its SQL,
 * binds arguments in SQL order, looks up column positions by name once, and maps every row while
 * keeping NULLs as nulls. It then closes the statement in a finally block. Some reads suspend,
 * some block, and one returns a Flow that runs again when the table changes.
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
import androidx.sqlite.SQLiteStatement

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.source.local.GenreLocalDataSource
import net.obsavan.android.data.source.local.entity.GenreLocalEntity

/**
 * Every method reaches SQLite only through the given RoomDatabase. The two adapter fields are
 * built once per instance and reused by every insert and update call, so their SQL and bind order
 * are shared by all of them.
 */
class RoomGenreLocalDataSource(private val database: RoomDatabase) :
    GenreLocalDataSource {
  /**
   * Holds the INSERT statement for insert and insertItem. Parameter positions 1 to 12 follow the
   * column list in createQuery exactly, and bind below relies on that order.
   */
  private val __insertionAdapterOfGenreLocalEntity: EntityInsertAdapter<GenreLocalEntity> =
      object : EntityInsertAdapter<GenreLocalEntity>() {
    // With OR ABORT, a constraint conflict such as a duplicate _id stops the statement with an
    // exception instead of replacing or skipping the row. Because the callers run inside a
    // transaction, that exception leaves the transaction uncommitted.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `users_genres` (`_id`,`remote_id`,`user_id`,`category_id`,`parent_genre_id`,`count`,`name`,`edit_flag`,`sort`,`active`,`modified`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    // Writes each nullable field either as SQL NULL or as its value. Long and Int fields go
    // through bindLong, and String fields go through bindText. Example: count = 5 and name = null
    // put 5 at position 6 and NULL at position 7.
    protected override fun bind(statement: SQLiteStatement, entity: GenreLocalEntity) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        // A null id puts NULL into _id, so the stored key is then decided by how the table defines
        // that column, not by this code.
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
      val _tmpUserId: Long? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpUserId)
      }
      val _tmpCategoryId: Long? = entity.categoryId
      if (_tmpCategoryId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpCategoryId)
      }
      val _tmpParentGenreId: Long? = entity.parentGenreId
      if (_tmpParentGenreId == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpParentGenreId)
      }
      val _tmpCount: Int? = entity.count
      if (_tmpCount == null) {
        statement.bindNull(6)
      } else {
        // Int fields are widened with toLong for bindLong, which loses nothing; editFlag, sort and
        // active below are handled the same way.
        statement.bindLong(6, _tmpCount.toLong())
      }
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpName)
      }
      val _tmpEditFlag: Int? = entity.editFlag
      if (_tmpEditFlag == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpEditFlag.toLong())
      }
      val _tmpSort: Int? = entity.sort
      if (_tmpSort == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpSort.toLong())
      }
      val _tmpActive: Int? = entity.active
      if (_tmpActive == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpActive.toLong())
      }
      val _tmpModified: String? = entity.modified
      if (_tmpModified == null) {
        statement.bindNull(11)
      } else {
        // modified and created are stored as the exact text the entity holds; no parsing or
        // formatting happens here.
        statement.bindText(11, _tmpModified)
      }
      val _tmpCreated: String? = entity.created
      if (_tmpCreated == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpCreated)
      }
    }
  }

  /**
   * Holds the UPDATE statement for update and updateItem. It writes all twelve columns and locates
   * the row by _id.
   */
  private val __updateAdapterOfGenreLocalEntity: EntityDeleteOrUpdateAdapter<GenreLocalEntity> = object :
      EntityDeleteOrUpdateAdapter<GenreLocalEntity>() {
    // _id appears both in SET and in WHERE with the same entity value, so a matching row keeps its
    // key and every other column is overwritten, including with NULLs.
    protected override fun createQuery(): String = "UPDATE OR ABORT `users_genres` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`category_id` = ?,`parent_genre_id` = ?,`count` = ?,`name` = ?,`edit_flag` = ?,`sort` = ?,`active` = ?,`modified` = ?,`created` = ? WHERE `_id` = ?"

    // Positions 1 to 12 are bound in the same order as the insert adapter. Reordering columns in
    // createQuery requires matching changes here.
    protected override fun bind(statement: SQLiteStatement, entity: GenreLocalEntity) {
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
      val _tmpUserId: Long? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpUserId)
      }
      val _tmpCategoryId: Long? = entity.categoryId
      if (_tmpCategoryId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpCategoryId)
      }
      val _tmpParentGenreId: Long? = entity.parentGenreId
      if (_tmpParentGenreId == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpParentGenreId)
      }
      val _tmpCount: Int? = entity.count
      if (_tmpCount == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmpCount.toLong())
      }
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpName)
      }
      val _tmpEditFlag: Int? = entity.editFlag
      if (_tmpEditFlag == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpEditFlag.toLong())
      }
      val _tmpSort: Int? = entity.sort
      if (_tmpSort == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpSort.toLong())
      }
      val _tmpActive: Int? = entity.active
      if (_tmpActive == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpActive.toLong())
      }
      val _tmpModified: String? = entity.modified
      if (_tmpModified == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpModified)
      }
      val _tmpCreated: String? = entity.created
      if (_tmpCreated == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpCreated)
      }
      // Position 13 is the WHERE key, read from entity.id a second time. If id is null, WHERE _id
      // = NULL is never true, so no row changes and that entity adds 0 to the count.
      val _tmpId_1: Long? = entity.id
      if (_tmpId_1 == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpId_1)
      }
    }
  }

  /**
   * The arguments false, true ask Room for a writable connection inside a transaction. All
   * entities are inserted together, so a conflict on any one of them rolls back the whole list.
   * The returned row ids follow the order of entities; three entities give three ids, and an empty
   * list gives an empty result.
   */
  public override fun insert(entities: List<GenreLocalEntity>): List<Long> = performBlocking(database,
      false, true) { _connection ->
    __insertionAdapterOfGenreLocalEntity.insertAndReturnIdsList(_connection, entities)
  }

  /**
   * Same write transaction as insert, for a single entity. The new row id is not returned.
   */
  public override fun insertItem(entity: GenreLocalEntity): Unit {
    performBlocking(database, false, true) { _connection ->
      __insertionAdapterOfGenreLocalEntity.insert(_connection, entity)
    }
  }

  /**
   * Returns the total number of rows changed across all entities, inside one transaction. Example:
   * three entities, one of them with an id absent from the table, give 2.
   */
  public override fun update(entities: List<GenreLocalEntity>): Int = performBlocking(database, false,
      true) { _connection ->
    __updateAdapterOfGenreLocalEntity.handleMultiple(_connection, entities)
  }

  /**
   * Updates one entity in a write transaction. The changed-row count is discarded, so a missing
   * row goes unnoticed by the caller.
   */
  public override fun updateItem(entity: GenreLocalEntity): Unit {
    performBlocking(database, false, true) { _connection ->
      __updateAdapterOfGenreLocalEntity.handle(_connection, entity)
    }
  }

  /**
   * Removes every row whose user_id equals userId and returns how many were removed. Example: a
   * user with four genre rows gives 4, and an unknown user gives 0.
   */
  public override fun deleteByUserId(userId: Int): Int = performBlocking(database, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM users_genres WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // userId is an Int here and is widened to Long for binding, so any Int value fits.
      _stmt.bindLong(_argIndex, userId.toLong())
      // A DELETE yields no result rows, so one step runs it to completion.
      _stmt.step()
      // Reads the changed-row count from the same connection right after the step. Another
      // statement run in between would change the number it reports. This value becomes the
      // method's result.
      getTotalChangedRows(_connection)
    } finally {
      // The statement is closed on both normal return and exception, so the connection is not left
      // holding a prepared statement.
      _stmt.close()
    }
  }

  /**
   * Suspends instead of blocking. The arguments true, false request a read-only connection without
   * a transaction. The filter active > 0 leaves out rows whose active is 0, negative (including
   * the -1 that findAllHidden selects) or NULL, since NULL > 0 is not true.
   */
  public override suspend fun findAllActive(userId: Int): List<GenreLocalEntity> = performSuspending(database,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM users_genres WHERE user_id = ? AND active > 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      // Column positions are found by name once, before the row loop, and reused for every row.
      // getColumnIndexOrThrow throws if the table has no such column. Because the query uses
      // SELECT *, the positions follow the table's own column order.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
      val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      // Starts empty and is returned as-is when no row matches, so callers get an empty list
      // rather than null.
      val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
      // step returns true while another row is available and false once the results are exhausted,
      // which ends the loop.
      while (_stmt.step()) {
        val _item: GenreLocalEntity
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
        val _tmpUserId: Long?
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null
        } else {
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpParentGenreId: Long?
        if (_stmt.isNull(_columnIndexOfParentGenreId)) {
          _tmpParentGenreId = null
        } else {
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          // getLong then toInt keeps only the low 32 bits. A stored count of 4294967297 therefore
          // becomes 1; values within the Int range come through unchanged.
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          // Text columns are read as strings with getText after the NULL check.
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpEditFlag: Int?
        if (_stmt.isNull(_columnIndexOfEditFlag)) {
          _tmpEditFlag = null
        } else {
          _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
        }
        val _tmpSort: Int?
        if (_stmt.isNull(_columnIndexOfSort)) {
          _tmpSort = null
        } else {
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        // Arguments are passed by position. Their order must match GenreLocalEntity's constructor,
        // because a swap between two fields of the same type would still compile and silently mix
        // up the values.
        _item = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The SQL is built before the query block because the number of placeholders depends on how many
   * names are given, so it cannot be a fixed string.
   */
  public override suspend fun findAllByNames(userId: Int, name: List<String>):
      List<GenreLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_genres WHERE user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND name IN (")
    val _inputSize: Int = name.size
    // Adds one "?" per name, separated by commas. Three names give "IN (?,?,?)". An empty list
    // gives "IN ()", which SQLite treats as a set that matches nothing, so the result is empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Applies the same active > 0 filter as findAllActive, so hidden rows with a matching name are
    // not returned.
    _stringBuilder.append(") AND active > 0")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // Position 1 holds userId, so the names occupy positions 2 through name.size + 1.
        _argIndex = 2
        // Binds each name at the next position. Example: ["Rock", "Jazz"] puts "Rock" at 2 and
        // "Jazz" at 3. A duplicate name takes an extra position, but a matching row is still
        // returned once.
        for (_item: String in name) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
        // There is no ORDER BY, so the order of the results is whatever SQLite produces, not the
        // order of the names list.
        while (_stmt.step()) {
          val _item_1: GenreLocalEntity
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
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpParentGenreId: Long?
          if (_stmt.isNull(_columnIndexOfParentGenreId)) {
            _tmpParentGenreId = null
          } else {
            _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpEditFlag: Int?
          if (_stmt.isNull(_columnIndexOfEditFlag)) {
            _tmpEditFlag = null
          } else {
            _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
          }
          val _tmpSort: Int?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmpSort = null
          } else {
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          _item_1 = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the name lookup, this method blocks the calling thread and has no active filter, so it
   * returns hidden and inactive rows too. userId is a Long here, while most other methods take an
   * Int.
   */
  public override fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>):
      List<GenreLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_genres WHERE user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    val _inputSize: Int = remoteIds.size
    // Adds one placeholder per remote id. SQLite caps the number of bound parameters per
    // statement, so a very long remoteIds list makes prepare throw instead of returning rows.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is already a Long and is bound without conversion.
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 2
        for (_item: Long in remoteIds) {
          // Remote ids fill positions 2 onward in list order. Example: [10, 20] binds 10 at 2 and
          // 20 at 3. An empty list leaves "IN ()" and yields no rows.
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
        // A remote id that matches no row simply contributes nothing, so the result can be shorter
        // than remoteIds and is not aligned with it by index.
        while (_stmt.step()) {
          val _item_1: GenreLocalEntity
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
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpParentGenreId: Long?
          if (_stmt.isNull(_columnIndexOfParentGenreId)) {
            _tmpParentGenreId = null
          } else {
            _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpEditFlag: Int?
          if (_stmt.isNull(_columnIndexOfEditFlag)) {
            _tmpEditFlag = null
          } else {
            _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
          }
          val _tmpSort: Int?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmpSort = null
          } else {
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          _item_1 = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects only rows whose active is exactly -1. Rows with 0, NULL or any other negative value
   * appear neither here nor in findAllActive. This version suspends on a read-only connection.
   */
  public override suspend fun findAllHidden(userId: Int): List<GenreLocalEntity> =
      performSuspending(database, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users_genres WHERE user_id = ? AND active = -1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      // The mapping below is the same as in findAllActive; only the WHERE clause differs.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
      val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      // Empty when the user has no hidden genres.
      val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
      while (_stmt.step()) {
        val _item: GenreLocalEntity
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
        val _tmpUserId: Long?
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null
        } else {
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpParentGenreId: Long?
        if (_stmt.isNull(_columnIndexOfParentGenreId)) {
          _tmpParentGenreId = null
        } else {
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpEditFlag: Int?
        if (_stmt.isNull(_columnIndexOfEditFlag)) {
          _tmpEditFlag = null
        } else {
          _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
        }
        val _tmpSort: Int?
        if (_stmt.isNull(_columnIndexOfSort)) {
          _tmpSort = null
        } else {
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        _item = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs the same SQL and row mapping as findAllHidden, but through performBlocking, so the
   * calling thread waits until the list is complete.
   */
  public override fun findAllHiddenDeprecated(userId: Int): List<GenreLocalEntity> =
      performBlocking(database, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users_genres WHERE user_id = ? AND active = -1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // userId is the only parameter; the -1 is written directly into the SQL text.
      _stmt.bindLong(_argIndex, userId.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
      val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
      while (_stmt.step()) {
        val _item: GenreLocalEntity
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
        val _tmpUserId: Long?
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null
        } else {
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpParentGenreId: Long?
        if (_stmt.isNull(_columnIndexOfParentGenreId)) {
          _tmpParentGenreId = null
        } else {
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpEditFlag: Int?
        if (_stmt.isNull(_columnIndexOfEditFlag)) {
          _tmpEditFlag = null
        } else {
          _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
        }
        val _tmpSort: Int?
        if (_stmt.isNull(_columnIndexOfSort)) {
          _tmpSort = null
        } else {
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        _item = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * User, category, active flag and limit are bound as parameters in SQL order. sortOrder is
   * written into the SQL as the ORDER BY list (for example "sort, remote_id").
   */
  public override fun findByCategoryId(
    userId: Int,
    categoryId: Long,
    activeFlag: Int,
    sortOrder: String,
    limit: Int,
  ): List<GenreLocalEntity> = performBlocking(database, true, false) { _connection ->
    // A bound value would sort by a constant, so sortOrder is written into the SQL as the ORDER BY
    // list.
    val _sql: String = "SELECT * FROM users_genres WHERE user_id = ? AND category_id = ? AND active = ? ORDER BY " + sortOrder + " LIMIT ?"
    // Because sortOrder is part of the SQL text, a value that is not a valid ORDER BY list fails
    // here, when prepare compiles the statement, before any row is read.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      _argIndex = 3
      // activeFlag is compared with =, so passing 1 selects only rows whose active is exactly 1,
      // unlike the > 0 test in findAllActive.
      _stmt.bindLong(_argIndex, activeFlag.toLong())
      _argIndex = 4
      // LIMIT is the fourth parameter. SQLite treats a negative limit as no limit, so -1 returns
      // every match, while 0 returns an empty list.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
      val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
      // Rows arrive in the ORDER BY order given by sortOrder, and there are at most limit of them.
      while (_stmt.step()) {
        val _item: GenreLocalEntity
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
        val _tmpUserId: Long?
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null
        } else {
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpParentGenreId: Long?
        if (_stmt.isNull(_columnIndexOfParentGenreId)) {
          _tmpParentGenreId = null
        } else {
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpEditFlag: Int?
        if (_stmt.isNull(_columnIndexOfEditFlag)) {
          _tmpEditFlag = null
        } else {
          _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
        }
        val _tmpSort: Int?
        if (_stmt.isNull(_columnIndexOfSort)) {
          _tmpSort = null
        } else {
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        _item = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same query as findByCategoryId, returned as a Flow. The SQL, with sortOrder written in as the
   * ORDER BY list, is built once, outside the query block.
   */
  public override fun findByCategoryIdFlow(
    userId: Int,
    categoryId: Long,
    activeFlag: Int,
    sortOrder: String,
    limit: Int,
  ): Flow<List<GenreLocalEntity>> {
    // The SQL is built once per call, so every re-run of this Flow uses the same sortOrder and the
    // same bound values.
    val _sql: String =
        "SELECT * FROM users_genres WHERE user_id = ? AND category_id = ? AND active = ? ORDER BY " + sortOrder + " LIMIT ?"
    // createFlow runs the block without a transaction when the Flow is collected, and again each
    // time Room reports a change to users_genres, emitting a new list each time. Changes to other
    // tables do not cause a re-run.
    return createFlow(database, false, arrayOf("users_genres"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, categoryId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, activeFlag.toLong())
        _argIndex = 4
        // The bound values are captured from this call's arguments; a different limit or category
        // needs a new call and a new Flow.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<GenreLocalEntity> = mutableListOf<GenreLocalEntity>()
        while (_stmt.step()) {
          val _item: GenreLocalEntity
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
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpParentGenreId: Long?
          if (_stmt.isNull(_columnIndexOfParentGenreId)) {
            _tmpParentGenreId = null
          } else {
            _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpEditFlag: Int?
          if (_stmt.isNull(_columnIndexOfEditFlag)) {
            _tmpEditFlag = null
          } else {
            _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
          }
          val _tmpSort: Int?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmpSort = null
          } else {
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          _item = GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        // A fresh list is built on every run, so earlier emissions are not modified afterwards.
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Returns the row for this user and remote id, or null when none exists. There is no active
   * filter, so a hidden row is returned as well.
   */
  public override fun findByRemoteId(userId: Int, remoteId: Long): GenreLocalEntity? =
      performBlocking(database, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users_genres WHERE user_id = ? AND remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, remoteId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
      val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: GenreLocalEntity?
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
        val _tmpUserId: Long?
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null
        } else {
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpParentGenreId: Long?
        if (_stmt.isNull(_columnIndexOfParentGenreId)) {
          _tmpParentGenreId = null
        } else {
          _tmpParentGenreId = _stmt.getLong(_columnIndexOfParentGenreId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpEditFlag: Int?
        if (_stmt.isNull(_columnIndexOfEditFlag)) {
          _tmpEditFlag = null
        } else {
          _tmpEditFlag = _stmt.getLong(_columnIndexOfEditFlag).toInt()
        }
        val _tmpSort: Int?
        if (_stmt.isNull(_columnIndexOfSort)) {
          _tmpSort = null
        } else {
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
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
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        _result =
            GenreLocalEntity(_tmpId,_tmpRemoteId,_tmpUserId,_tmpCategoryId,_tmpParentGenreId,_tmpCount,_tmpName,_tmpEditFlag,_tmpSort,_tmpActive,_tmpModified,_tmpCreated)
      } else {
        // No matching row: step returned false, so the result is null rather than an exception.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns only the name column of rows that match the user, the category and the exact active
   * value, with no ordering and no limit.
   */
  public override fun findNamesByCategoryId(
    userId: Int,
    categoryId: Long,
    activeFlag: Int,
  ): List<String> = performBlocking(database, true, false) { _connection ->
    val _sql: String =
        "SELECT name FROM users_genres WHERE user_id = ? AND category_id = ? AND active = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, activeFlag.toLong())
      val _result: MutableList<String> = mutableListOf<String>()
      while (_stmt.step()) {
        val _item: String
        // Index 0 is used directly because name is the only selected column, so no lookup by name
        // is needed.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The function below calls kotlin.collections.emptyList by its full name. Inside this object, an
   * unqualified emptyList() would resolve to this same member and call itself.
   */
  public companion object {
    // Always returns an empty list.
    public fun emptyList(): List<GenreLocalEntity> = kotlin.collections.emptyList()
  }
}
