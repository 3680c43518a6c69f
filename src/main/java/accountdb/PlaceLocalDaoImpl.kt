/*
 * Reads and writes rows of the users_places table through Room's connection API and maps each row
 * to a PlaceLocalEntity. Every method gets a connection from performBlocking or performSuspending,
 * prepares one statement, binds arguments by 1-based index, steps through it and closes it in a
 * finally block. Reads run on a read-only connection outside a transaction, look up all eighteen
 * columns by name and keep SQL NULL as Kotlin null; writes run on a writable connection inside a
 * transaction. Soft deletion goes through the active column: deactivateByRemoteId sets it to -1,
 * and most list queries keep only rows with active > 0, while the lookups by _id, place_uid and
 * remote_id still return inactive rows. Inserts and entity updates go through the two adapters
 * built in the constructor; everything else is plain SQL, including one aggregate query that ranks
 * places by their linked users_money rows.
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
import net.obsavan.android.`data`.source.local.entity.PlaceLocalEntity

/**
 * The DAO keeps no per-call state beyond the database handle and two reusable adapters, so each
 * call stands alone and calls affect each other only through the rows they write. Each reader
 * selects * and finds its columns by name. A column added to users_places is therefore ignored
 * until a reader maps it, while renaming or dropping one of the eighteen mapped columns makes
 * getColumnIndexOrThrow throw on the first call of each reader.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class PlaceLocalDaoImpl(
  __db: RoomDatabase,
) : PlaceLocalDao() {
  /**
   * Every method passes this database to performBlocking or performSuspending, which lend a
   * connection only for the length of one block, so no connection or statement outlives a method
   * call.
   */
  private val __db: RoomDatabase

  /**
   * Used by insertEntity and updateEntities. The insert SQL and its conflict behaviour live in
   * PlaceInsertAdapter, so what happens when an entity with an existing key is inserted is decided
   * there and not in this class.
   */
  private val __insertAdapterOfPlaceLocalEntity: EntityInsertAdapter<PlaceLocalEntity>

  /**
   * Used by update and updateCount. Room's EntityDeleteOrUpdateAdapter binds each entity into its
   * own statement and runs it; handleMultiple adds up the changed-row counts of all of them.
   */
  private val __updateAdapterOfPlaceLocalEntity: EntityDeleteOrUpdateAdapter<PlaceLocalEntity>

  /**
   * The fields are assigned once, before any DAO method can run. The adapters take the connection
   * as a call argument rather than holding one, so a single instance of each serves every call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPlaceLocalEntity = PlaceInsertAdapter()
    this.__updateAdapterOfPlaceLocalEntity = PlaceUpdateAdapter()
  }

  /**
   * Sends one entity through the update adapter in a write transaction (isReadOnly false,
   * inTransaction true). The changed-row count from handle is discarded, so the caller cannot tell
   * here whether any row matched; updateCount returns that count.
   */
  public override fun update(entity: PlaceLocalEntity): Unit {
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfPlaceLocalEntity.handle(_connection, entity)
    }
  }

  /**
   * Soft-deletes by setting active to -1. This hides the rows from every query below that requires
   * active > 0 but keeps them for the lookups that have no such filter, such as
   * selectPlaceByRemoteId. The WHERE clause has no user_id, so all rows with this remote_id change
   * whatever their user. A remote_id that no row holds changes nothing and raises no error, and
   * rows whose remote_id is NULL never match the = comparison.
   */
  public override fun deactivateByRemoteId(remoteId: Long): Unit {
    val _sql: String = "UPDATE users_places SET active = -1 WHERE remote_id = ?"
    // Writable connection inside a transaction. If binding or stepping throws, the exception
    // leaves the block and the transaction does not commit.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite host parameters are numbered from 1, so the single ? takes index 1; result
        // columns, by contrast, are read from index 0.
        _stmt.bindLong(_argIndex, remoteId)
        // For an UPDATE, one step runs the whole statement. Its Boolean result is ignored because
        // an UPDATE yields no result row.
        _stmt.step()
      } finally {
        // Closing in finally releases the prepared statement even when bind or step throws; the
        // exception itself still propagates to the caller.
        _stmt.close()
      }
    }
  }

  /**
   * Hard delete by remote_id as a suspending call, so the caller's thread is not blocked while the
   * write transaction runs. Like deactivateByRemoteId it ignores user_id. Unlike deleteByUserId it
   * does not report how many rows were removed.
   */
  public override suspend fun deleteByRemoteId(remoteId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM users_places WHERE remote_id = ?"
    // The statement is prepared from the connection passed into the block and belongs to it, so it
    // must be closed before the block ends, which the finally below does.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      // One step runs the DELETE to completion; a remote_id with no matching row simply deletes
      // nothing.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row of one user, active or inactive, and returns how many rows the DELETE
   * removed. A user with three rows gives 3, and a user id with no rows gives 0.
   */
  public override fun deleteByUserId(userId: Int): Int {
    val _sql: String = "DELETE FROM users_places WHERE user_id = ?"
    // The block's last expression, the changed-row count, becomes the return value of
    // performBlocking and so of the method.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int user id is widened to Long to use bindLong; widening never changes the value, so
        // negative ids bind as they are.
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
        // The count is read on the same connection straight after step and inside the same
        // transaction, so no other statement on this connection can run between the delete and
        // this read and alter the number.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the user's rows with active > 0, most recently modified first. Rows whose active is 0,
   * -1 or NULL are left out, because NULL > 0 is not true. A user with no matching rows gets an
   * empty list, never null.
   */
  public override fun selectActivePlacesByUserId(userId: Int): List<PlaceLocalEntity> {
    // ORDER BY compares the stored modified values. Since they are read back as text, the order
    // follows string comparison, which matches time order only when every value has the same
    // fixed-width format.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 ORDER BY modified DESC"
    // Read-only connection with no transaction (true, false). The work is a single SELECT, and
    // SQLite runs one statement against one consistent view of the table, so no transaction is
    // needed for a stable result.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The user id is the only parameter; the active filter and the ordering are fixed in the
        // SQL text.
        _stmt.bindLong(_argIndex, userId.toLong())
        // Column positions are looked up by name once per call, not once per row, so the physical
        // column order of users_places does not matter. If a mapped column is missing from the
        // result, getColumnIndexOrThrow throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        // remote_id is mapped as Long?, so a row without a remote_id comes back with null. Such
        // rows are never matched by the remote_id lookups, deletes or deactivation, because = ? is
        // never true against NULL.
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // A new list is built on every call, so the caller owns the result and no later call
        // changes it.
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        // step returns true while a row is current and false once the result is used up, so zero
        // matching rows leave the list empty rather than failing.
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
          // Every field is tested with isNull before it is read, because getLong returns a
          // non-null Long and cannot express SQL NULL. The nullable temporaries keep NULL distinct
          // from 0 and from an empty string.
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            // Text columns are read with getText only after the NULL check, so an empty stored
            // string stays an empty string and is not turned into null.
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
          }
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            // user_id is read as a 64-bit value and narrowed with toInt, which keeps only the low
            // 32 bits; a stored 4294967297 would come back as 1. Values inside the Int range pass
            // through unchanged.
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          // count and calc_flag are narrowed from Long to Int in the same way as user_id, so only
          // values inside the Int range round-trip exactly.
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          }
          val _tmpCalcFlag: Int?
          if (_stmt.isNull(_columnIndexOfCalcFlag)) {
            _tmpCalcFlag = null
          } else {
            _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          }
          // Because of the WHERE clause, active read here is always a positive number in this
          // method; the unfiltered lookups further down can return rows with 0 or -1.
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
          // The arguments are positional and must follow the PlaceLocalEntity constructor order
          // exactly. Swapping two values of the same type, such as the genre and category ids or
          // modified and created, would still compile but store each value in the other field.
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        // The filled list is the last expression of the try and so the value of the block; rows
        // keep the order the SQL produced.
        _result
      } finally {
        // Closing after the loop also runs on an early exception from a getter or from the
        // constructor, so a mapping failure does not leave the statement open.
        _stmt.close()
      }
    }
  }

  /**
   * Exact-name variant of the active list. name = ? compares the whole value with no wildcards, so
   * a % or _ in name is matched literally, unlike in the LIKE searches below. Results come newest
   * modified first.
   */
  public override fun selectActivePlacesByName(userId: Int, name: String): List<PlaceLocalEntity> {
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 AND name = ? ORDER BY modified DESC"
    // Same read-only, non-transactional mode as the other single-statement readers.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // Arguments are bound in the order the ? marks appear in the SQL: the user id at 1, then
        // the name at 2.
        _argIndex = 2
        // bindText passes the name as a parameter value, so quotes or other SQL characters in it
        // never become part of the SQL text.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        // The row loop and the eighteen-column mapping are the same as in
        // selectActivePlacesByUserId; only the WHERE clause differs.
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          // Built with the same argument order as every other reader. A change to the
          // PlaceLocalEntity constructor needs the same change in each of these calls.
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the user's rows whose remote_id is in the given list, active or not. The SQL has no
   * ORDER BY, so the order of the result is whatever SQLite produces and does not follow the order
   * of remoteIds. Because the number of ? marks depends on the list, the SQL is built on each call
   * instead of being a constant.
   */
  public override fun selectPlacesByRemoteIds(userId: Int, remoteIds: List<Long>): List<PlaceLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_places WHERE user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    // The size fixes how many placeholders are written; the binding loop below walks the same
    // list, so the two counts agree as long as the list is not changed in between.
    val _inputSize: Int = remoteIds.size
    // appendPlaceholders writes one ? per id, separated by commas, so three ids give IN (?,?,?).
    // An empty list gives IN (), which SQLite treats as an empty set, so the query returns no
    // rows. Every id uses one host parameter, so a list longer than SQLite's parameter limit makes
    // prepare fail.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is finished before the connection is requested, so the block only prepares,
    // binds and reads.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // The list's parameters start at index 2, because index 1 holds the user id. For remoteIds
        // [5, 9] the bindings are 1 → user id, 2 → 5 and 3 → 9.
        _argIndex = 2
        // Each id is bound in list order, one per placeholder written by appendPlaceholders.
        for (_item: Long in remoteIds) {
          _stmt.bindLong(_argIndex, _item)
          // Moves to the next placeholder. A duplicated id binds twice but still matches each row
          // only once, since IN only tests membership.
          _argIndex++
        }
        // From here the column lookup and row mapping are the same as in the fixed-SQL readers;
        // the placeholder count has no effect on the result columns.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item_1 = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches the user's active rows whose name or tel is LIKE the given text, newest modified
   * first. The text is bound as it is, so any % or _ wildcards must come from the caller. Without
   * wildcards, LIKE acts as an equality that ignores ASCII letter case: 'abc' matches 'ABC' but
   * not 'abcd'.
   */
  public override fun selectPlacesBySearchText(userId: Int, searchText: String): List<PlaceLocalEntity> {
    // The parentheses around the OR keep the user and active filters applied to both alternatives.
    // Without them, a tel match from any user or any active state would be returned.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 AND (name LIKE ? OR tel LIKE ?) ORDER BY modified DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // The same text is bound a second time at index 3 because each ? is a separate parameter,
        // even when the value is the same.
        _argIndex = 2
        _stmt.bindText(_argIndex, searchText)
        // A row whose name and tel both match is still returned only once, since the OR is
        // evaluated per row.
        _argIndex = 3
        _stmt.bindText(_argIndex, searchText)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        // Same row mapping as the other list readers; the result is in the modified-descending
        // order of the SQL.
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same name-or-tel LIKE search as selectPlacesBySearchText, restricted further to rows whose
   * mode equals the given value exactly. Rows with a NULL mode never match.
   */
  public override fun selectPlacesByModeAndSearch(
    userId: Int,
    searchText: String,
    mode: String,
  ): List<PlaceLocalEntity> {
    // The raw string begins with an empty line, and every line carries a '|' margin. trimMargin
    // strips the margins, and the remaining newlines and indentation are only whitespace to
    // SQLite.
    val _sql: String = """
        |
        |        SELECT
        |          *
        |        FROM
        |          users_places
        |        WHERE
        |          user_id = ?
        |          AND active > 0
        |          AND mode = ?
        |          AND (name LIKE ? OR tel LIKE ?)
        |        ORDER BY modified DESC
        |      
        """.trimMargin()
    // Read-only and outside a transaction, like the other SELECT methods.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding follows the order of the ? marks in the SQL: user id, mode, then the search text
        // for name and again for tel.
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // mode is bound at index 2 even though the Kotlin signature lists searchText before mode.
        // Rearranging these binds to follow the signature would put the mode into a LIKE and the
        // search text into the mode comparison.
        _stmt.bindText(_argIndex, mode)
        _argIndex = 3
        // The first copy of searchText feeds name LIKE ?.
        _stmt.bindText(_argIndex, searchText)
        _argIndex = 4
        // The second copy feeds tel LIKE ?; both are needed because each ? is bound separately.
        _stmt.bindText(_argIndex, searchText)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Name search with two LIKE patterns, where a match on either one is enough, together with an
   * exact mode filter. tel is not searched here. Both patterns are bound unchanged, so wildcards
   * must come from the caller.
   */
  public override fun selectPlacesByModeAndKana(
    userId: Int,
    hiragana: String,
    katakana: String,
    mode: String,
  ): List<PlaceLocalEntity> {
    // Same margin-trimmed layout as the query above. The only differences are that both LIKE
    // clauses test name and that there are two pattern parameters.
    val _sql: String = """
        |
        |        SELECT
        |          *
        |        FROM
        |          users_places
        |        WHERE
        |          user_id = ?
        |          AND active > 0
        |          AND mode = ?
        |          AND (name LIKE ? OR name LIKE ?)
        |        ORDER BY modified DESC
        |      
        """.trimMargin()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // mode goes to index 2, ahead of both patterns, matching its position in the SQL text.
        _stmt.bindText(_argIndex, mode)
        _argIndex = 3
        // hiragana fills the first name LIKE and katakana the second. Because the two are joined
        // by OR, swapping them returns the same rows.
        _stmt.bindText(_argIndex, hiragana)
        _argIndex = 4
        // A row whose name matches both patterns is still returned once.
        _stmt.bindText(_argIndex, katakana)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same two-pattern name search as selectPlacesByModeAndKana but with no mode filter, so rows
   * of every mode are included. Results are ordered newest modified first.
   */
  public override fun selectPlacesByKana(
    userId: Int,
    hiragana: String,
    katakana: String,
  ): List<PlaceLocalEntity> {
    // The parentheses keep the user and active filters applied to both LIKE alternatives.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 AND (name LIKE ? OR name LIKE ?) ORDER BY modified DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // The patterns occupy indexes 2 and 3, right after the user id, since there is no mode
        // parameter here.
        _stmt.bindText(_argIndex, hiragana)
        _argIndex = 3
        _stmt.bindText(_argIndex, katakana)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the user's active rows whose place_uid is not in uids, newest modified first, for
   * example to find places missing from a known set. The SQL is built per call because the number
   * of placeholders follows the list size.
   */
  public override fun selectPlacesExcludingUids(userId: Int, uids: List<String>):
      List<PlaceLocalEntity> {
    // As in selectPlacesByRemoteIds, the SQL text depends on the list size, so it is assembled
    // here before the connection is taken.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users_places WHERE user_id = ")
    _stringBuilder.append("?")
    // NOT IN drops rows whose place_uid is NULL whenever the list is non-empty, since comparing
    // NULL gives neither true nor false. With an empty list the clause becomes NOT IN (), which
    // SQLite treats as true for every row, so all active rows of the user are returned.
    _stringBuilder.append(" AND active > 0 AND place_uid NOT IN (")
    val _inputSize: Int = uids.size
    // One ? per uid; an empty list writes no placeholders at all.
    appendPlaceholders(_stringBuilder, _inputSize)
    // ORDER BY has to follow the closing parenthesis of the list, so it is appended only after the
    // placeholders.
    _stringBuilder.append(") ORDER BY modified DESC")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // The uids start at index 2, after the user id at 1.
        _argIndex = 2
        // Each uid is bound as text to its own ?. For ['a', 'b'] the bindings are 2 → 'a' and 3 →
        // 'b', and a uid repeated in the list excludes nothing extra.
        for (_item: String in uids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        // Same mapping loop as the other list readers. The _item_1 name below keeps the row
        // variable apart from the _item of the binding loop above.
        while (_stmt.step()) {
          val _item_1: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item_1 = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Substring search on name among the user's active rows. The SQL wraps the argument in % on both
   * sides with ||, so callers pass plain text: 'caf' matches 'My Cafe', and LIKE ignores ASCII
   * case. A % or _ inside the argument still acts as a wildcard. An empty argument gives '%%',
   * which matches every non-NULL name.
   */
  public override fun selectPlacesByNameLike(userId: Int, name: String):
      List<PlaceLocalEntity> {
    // The pattern is built inside SQLite by concatenation, so the bound value is never spliced
    // into the SQL string in Kotlin.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 AND name LIKE '%' || ? || '%'ORDER BY modified DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // The raw name is bound once; unlike the search methods above, it needs no wildcards added
        // by the caller.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by its local primary key _id, whatever its user or active value. Returns null
   * when no row has that id.
   */
  public override fun selectPlaceById(id: Long): PlaceLocalEntity? {
    val _sql: String = "SELECT * FROM users_places WHERE _id = ?"
    // Read-only with no transaction, and a single step below, so at most one row is read.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as Long as it is, with no user filter, so any user's row with this _id
        // is returned.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // Only one step is taken: if a row is current it is mapped, otherwise the else branch sets
        // null. Any further rows would not be read, but an _id lookup matches at most one row when
        // _id is the primary key.
        val _result: PlaceLocalEntity?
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _result = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
        } else {
          // An empty result gives null rather than an exception, so callers must handle a missing
          // row.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds one row by user and place_uid, active or not. The SQL has no ORDER BY, so when several
   * rows share the uid (the case selectDuplicatePlaceUids reports), which one comes back depends
   * on SQLite's scan order, and the others are ignored.
   */
  public override fun selectPlaceByUid(userId: Int, uid: String): PlaceLocalEntity? {
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND place_uid = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // uid is bound as text, so the match is exact: no wildcards, and case is compared as
        // stored.
        _stmt.bindText(_argIndex, uid)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // Single-row result: mapped when the first step finds a row, null otherwise.
        val _result: PlaceLocalEntity?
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _result = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same single-row lookup keyed by user and remote_id. Inactive rows are included, so a row
   * hidden by deactivateByRemoteId is still found here, with active -1.
   */
  public override fun selectPlaceByRemoteId(userId: Int, remoteId: Long): PlaceLocalEntity? {
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND remote_id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // remoteId binds as Long at index 2. A row whose remote_id is NULL can never match,
        // whatever value is passed.
        _stmt.bindLong(_argIndex, remoteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // As in the other single-row lookups, only the first step is used; with no ORDER BY, a
        // second matching row, if any, is skipped unseen.
        val _result: PlaceLocalEntity?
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _result = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other single-row lookups, this one skips inactive rows and sorts by modified
   * descending. When several active rows of the user share this tel value, the one with the
   * greatest modified value is returned.
   */
  public override fun selectPlaceByTel(userId: Int, tel: String): PlaceLocalEntity? {
    // Exact comparison on tel. The ORDER BY matters here even though only one row is read, because
    // it decides which of several matches comes first.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND active > 0 AND tel = ? ORDER BY modified DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, tel)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // Only the first row of the sorted result is mapped; null means no active row of this user
        // has this tel.
        val _result: PlaceLocalEntity?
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          // The mapped entity comes from the top row of the modified-descending order.
          _result = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the user's rows, active or not, whose created value is at or after the criterion; rows
   * with a NULL created fall back to their modified value. With criterion '0200', a row with
   * created '0300' is kept, one with created '0100' is dropped, and one with NULL created and
   * modified '0250' is kept. A row with both columns NULL is dropped.
   */
  public override fun selectPlacesCreatedAfter(userId: Int, firstTimeStoreCriterionTime: String):
      List<PlaceLocalEntity> {
    // created >= ? and modified >= ? compare stored values against bound text, so the criterion
    // must use the same format as the columns for the comparison to follow time order. A row with
    // a non-NULL created is judged on created alone, even if its modified is later.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND ((created >= ?) OR (created IS NULL AND modified >= ?))"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        // The criterion is bound first for the created comparison.
        _stmt.bindText(_argIndex, firstTimeStoreCriterionTime)
        _argIndex = 3
        // The same criterion is bound again for the modified fallback, because each ? is a
        // separate parameter.
        _stmt.bindText(_argIndex, firstTimeStoreCriterionTime)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        // No ORDER BY, so the list is in whatever order SQLite returns the rows.
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the user's rows, active or not, whose created is NULL. An empty-string created is not
   * NULL and is not counted.
   */
  public override fun countPlacesWithoutCreated(userId: Int): Int {
    // COUNT(*) counts rows, not values, so every matching row counts once whatever its other
    // columns hold.
    val _sql: String = "SELECT COUNT(*) FROM users_places WHERE user_id = ? AND created IS NULL"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _result: Int
        // An aggregate without GROUP BY always produces exactly one row, so this branch is the
        // normal path, and the else is reached only if step reports no row.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only column. The count is read as Long and narrowed with toInt, which
          // is exact for any count below about two billion.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Fallback of 0 when no result row is present.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most limit active rows of the user in one category, newest modified first. SQLite
   * treats a negative LIMIT as no limit, and 0 returns an empty list.
   */
  public override fun selectPlacesByCategory(
    userId: Int,
    categoryId: Long,
    limit: Int,
  ): List<PlaceLocalEntity> {
    // LIMIT applies after the ORDER BY, so the rows kept are the most recently modified ones, not
    // arbitrary ones.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND category_id = ? AND active > 0 ORDER BY modified DESC LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, categoryId)
        _argIndex = 3
        // limit binds last because LIMIT ? is the last placeholder in the SQL; it is widened from
        // Int to Long for bindLong.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like selectPlacesByCategory, but rows whose genre_id equals genreId are dropped. genre_id != ?
   * is NULL for a row with a NULL genre_id, so those rows are dropped as well rather than counted
   * as another genre.
   */
  public override fun selectPlacesByCategoryExcludingGenre(
    userId: Int,
    categoryId: Long,
    genreId: Long,
    limit: Int,
  ): List<PlaceLocalEntity> {
    // The genre filter is applied before the LIMIT, so limit counts only rows that pass it.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND category_id = ? AND genre_id != ? AND active > 0 ORDER BY modified DESC LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, categoryId)
        _argIndex = 3
        // genreId fills the != comparison at index 3, after user and category.
        _stmt.bindLong(_argIndex, genreId)
        // limit is bound at index 4, the last placeholder, after user, category and genre.
        _argIndex = 4
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counterpart of the excluding query: keeps only rows whose genre_id equals genreId. Without the
   * limits, this query and selectPlacesByCategoryExcludingGenre together cover every active row of
   * the user in that category, except rows with a NULL genre_id, which neither returns.
   */
  public override fun selectPlacesByCategoryAndGenre(
    userId: Int,
    categoryId: Long,
    genreId: Long,
    limit: Int,
  ): List<PlaceLocalEntity> {
    // Same shape as the excluding query with = instead of !=, newest modified first and capped by
    // LIMIT.
    val _sql: String = "SELECT * FROM users_places WHERE user_id = ? AND category_id = ? AND genre_id = ? AND active > 0 ORDER BY modified DESC LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, categoryId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, genreId)
        _argIndex = 4
        // As in the other category queries, limit is the fourth and last parameter.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _result: MutableList<PlaceLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceLocalEntity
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
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpService: String?
          if (_stmt.isNull(_columnIndexOfService)) {
            _tmpService = null
          } else {
            _tmpService = _stmt.getText(_columnIndexOfService)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpGenreId: Long?
          if (_stmt.isNull(_columnIndexOfGenreId)) {
            _tmpGenreId = null
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAccountId: Long?
          if (_stmt.isNull(_columnIndexOfAccountId)) {
            _tmpAccountId = null
          } else {
            _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          }
          val _tmpTransferAccountId: Long?
          if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
            _tmpTransferAccountId = null
          } else {
            _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
          }
          val _tmpCount: Int?
          if (_stmt.isNull(_columnIndexOfCount)) {
            _tmpCount = null
          } else {
            _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
          _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ranks up to five of the user's active places by their matching users_money rows, as a
   * suspending read. A money row counts when asset_flag is 1, genre_id is 19905, its remote_id is
   * above remoteId, its active is above 0, and it joins the place on both place_uid and user_id.
   * The genre name check looks up the users_genres row whose remote_id is that fixed genre_id.
   * Since the id is fixed, a genreName that differs from that row's name makes the whole result
   * empty, as does a missing users_genres row.
   */
  public override suspend fun selectTopPlacesWithMoney(
    userId: Int,
    remoteId: Long,
    genreName: String,
  ): List<PlaceLocalEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |WITH place_with_money AS (
        |  SELECT 
        |    users_places.*, 
        |    users_money.receipt_id AS receipt_id,
        |    users_money._id AS money_local_id
        |  FROM
        |    users_places
        |  INNER JOIN
        |    users_money
        |  ON 
        |    users_places.place_uid = users_money.place_uid
        |  AND
        |    users_places.user_id = users_money.user_id
        |  WHERE
        |    users_money.asset_flag = 1
        |  AND
        |    users_money.genre_id = 19905
        |  AND
        |    users_money.remote_id > ?
        |  AND
        |    users_money.active > 0
        |  AND 
        |    (SELECT users_genres.name FROM users_genres WHERE users_genres.remote_id = users_money.genre_id) = ?
        |  AND 
        |    users_places.user_id = ?
        |  AND
        |    users_money.user_id = ?
        |  AND
        |    users_places.active > 0
        |),
        |receipts AS (
        |  SELECT 
        |    place_uid,
        |    COUNT(DISTINCT CASE WHEN receipt_id = 0 THEN money_local_id END) AS not_receipt,
        |    COUNT(DISTINCT CASE WHEN receipt_id > 0 THEN receipt_id END) AS receipt
        |  FROM place_with_money
        |  GROUP BY place_uid
        |)
        |SELECT 
        |  place_with_money.*,
        |  receipts.not_receipt,
        |  receipts.receipt
        |FROM
        |  place_with_money
        |LEFT JOIN receipts ON place_with_money.place_uid = receipts.place_uid
        |GROUP BY place_with_money.place_uid
        |ORDER BY (not_receipt + receipt) DESC, place_with_money.remote_id
        |LIMIT 5
        |
        """.trimMargin()
    // The receipts step counts receipt_id 0 rows once each through their money _id, and rows with
    // receipt_id above 0 once per distinct receipt. A place with money rows of receipts 0, 0, 5, 5
    // and 6 scores 2 + 2 = 4 and ranks above a place with three receipt-0 rows, which scores 3.
    // Rows with a negative or NULL receipt_id add nothing. The LEFT JOIN always finds a match
    // because receipts is grouped from the same rows. Ties go to the smaller place remote_id, and
    // LIMIT 5 caps the list.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Binding follows the order of the ? marks in the SQL, not the Kotlin signature: the money
      // remote_id bound comes first, even though remoteId is the second parameter.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      _argIndex = 2
      _stmt.bindText(_argIndex, genreName)
      _argIndex = 3
      // The user id at index 3 filters users_places.user_id.
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 4
      // The same user id at index 4 filters users_money.user_id. Both bindings are needed because
      // each ? is bound on its own, although the join already requires the two user ids to be
      // equal.
      _stmt.bindLong(_argIndex, userId.toLong())
      // The money _id is aliased to money_local_id, so the result has a single _id column, the
      // place's, for this lookup. The extra receipt_id, money_local_id, not_receipt and receipt
      // columns are used by SQLite for counting and ordering but are never mapped. GROUP BY
      // place_uid yields one row per uid with the place columns taken from one row of its group;
      // when two users_places rows share a place_uid, which of them supplies those columns is not
      // fixed.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
      val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
      val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
      val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
      val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
      val _columnIndexOfTransferAccountId: Int = getColumnIndexOrThrow(_stmt, "transfer_account_id")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
      val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      // At most five entities, ordered by score; an empty list means no money row met every
      // condition.
      val _result: MutableList<PlaceLocalEntity> = mutableListOf()
      // The row mapping is the same as in the blocking readers; it runs on the connection lent to
      // this suspending block.
      while (_stmt.step()) {
        val _item: PlaceLocalEntity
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
        val _tmpPlaceUid: String?
        if (_stmt.isNull(_columnIndexOfPlaceUid)) {
          _tmpPlaceUid = null
        } else {
          _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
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
        val _tmpMode: String?
        if (_stmt.isNull(_columnIndexOfMode)) {
          _tmpMode = null
        } else {
          _tmpMode = _stmt.getText(_columnIndexOfMode)
        }
        val _tmpService: String?
        if (_stmt.isNull(_columnIndexOfService)) {
          _tmpService = null
        } else {
          _tmpService = _stmt.getText(_columnIndexOfService)
        }
        val _tmpDomain: String?
        if (_stmt.isNull(_columnIndexOfDomain)) {
          _tmpDomain = null
        } else {
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
        }
        val _tmpTel: String?
        if (_stmt.isNull(_columnIndexOfTel)) {
          _tmpTel = null
        } else {
          _tmpTel = _stmt.getText(_columnIndexOfTel)
        }
        val _tmpGenreId: Long?
        if (_stmt.isNull(_columnIndexOfGenreId)) {
          _tmpGenreId = null
        } else {
          _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
        }
        val _tmpCategoryId: Long?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
        }
        val _tmpTransferAccountId: Long?
        if (_stmt.isNull(_columnIndexOfTransferAccountId)) {
          _tmpTransferAccountId = null
        } else {
          _tmpTransferAccountId = _stmt.getLong(_columnIndexOfTransferAccountId)
        }
        val _tmpCount: Int?
        if (_stmt.isNull(_columnIndexOfCount)) {
          _tmpCount = null
        } else {
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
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
        _item = PlaceLocalEntity(_tmpId,_tmpRemoteId,_tmpPlaceUid,_tmpUserId,_tmpName,_tmpMode,_tmpService,_tmpDomain,_tmpTel,_tmpGenreId,_tmpCategoryId,_tmpAccountId,_tmpTransferAccountId,_tmpCount,_tmpCalcFlag,_tmpActive,_tmpModified,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Goes through the insert adapter, not the update adapter. Every entity is inserted inside one
   * transaction, so a failure part-way leaves none of them committed. It returns one row id per
   * entity, in input order, and an empty list gives an empty list. What happens to an entity whose
   * key already exists is set by PlaceInsertAdapter.
   */
  public override fun updateEntities(entities: List<PlaceLocalEntity>): List<Long> =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfPlaceLocalEntity.insertAndReturnIdsList(_connection, entities)
  }

  /**
   * Inserts one entity in its own transaction. The row id produced by the insert is not returned,
   * so a caller that needs the new _id must read the row back, for example with selectPlaceByUid.
   */
  public override fun insertEntity(entity: PlaceLocalEntity): Unit {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfPlaceLocalEntity.insert(_connection, entity)
    }
  }

  /**
   * Lists each place_uid that appears on more than one of the user's rows, active or not. For rows
   * with uids a, a and b the result is ['a']. COUNT('') counts every row of a group because the
   * constant is never NULL. Each uid appears once, and the order is not fixed since there is no
   * ORDER BY.
   */
  public override suspend fun selectDuplicatePlaceUids(userId: Int): List<String> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT place_uid FROM users_places WHERE user_id = ? GROUP BY place_uid HAVING COUNT('') > 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      // Collects plain uid strings rather than entities, since only the grouped column is
      // selected.
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        // Column 0 is place_uid, the only selected column. A uid is listed once however many rows
        // share it.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the remote_id of every row of the user with this place_uid, active or not, in
   * ascending order. For a uid reported by selectDuplicatePlaceUids it yields two or more ids:
   * rows with remote ids 12 and 7 give [7, 12].
   */
  public override suspend fun selectRemoteIdsByPlaceUid(userId: Int, placeUid: String):
      List<Long> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT remote_id FROM users_places WHERE user_id = ? AND place_uid = ? ORDER BY remote_id"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 2
      // placeUid is bound as exact text at index 2, after the user id.
      _stmt.bindText(_argIndex, placeUid)
      val _result: MutableList<Long> = mutableListOf()
      while (_stmt.step()) {
        val _item: Long
        // Column 0 is remote_id, the only selected column; it is read directly with getLong.
        _item = _stmt.getLong(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sends every entity through the update adapter in one transaction and returns the total number
   * of rows changed. With three entities of which one matches no row, the result is 2. If any
   * single update throws, the transaction does not commit and no count is returned.
   */
  public override fun updateCount(entities: List<PlaceLocalEntity>): Int =
      performBlocking(__db, false, true) { _connection ->
    val _result: Int = __updateAdapterOfPlaceLocalEntity.handleMultiple(_connection, entities)
    _result
  }

  /**
   * Holds the single static query on the DAO's converter needs.
   */
  public companion object {
    /**
     * Returns no converter classes: every column here is read directly with getLong or getText, so
     * no type conversion is involved.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
