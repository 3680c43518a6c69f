/*
 * Implements ShareGroupCategoryLocalDataSource over a Room database for rows of
 * share_group_users_categories, one row per ShareGroupCategoryLocalEntity. Two adapters built once
 * in init hold the INSERT and UPDATE SQL and bind an entity's sixteen fields in column order;
 * insert and update hand them a connection inside a blocking write transaction. Reads map each
 * result row back to an entity by looking up column indices by name, reading nullable columns
 * through isNull checks. The two mode queries return Flows that re-run when the table changes,
 * while findAllByRemoteIds and the deletes run once on the calling thread.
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
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.ShareGroupCategoryLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupCategoryLocalEntity

public class ShareGroupCategoryRoomDao public constructor(
  __db: RoomDatabase,
) : ShareGroupCategoryLocalDataSource {
  /**
   * Database handle that every query and adapter call runs against; set once in init from the
   * constructor parameter.
   */
  private val `__db`: RoomDatabase

  /**
   * Insert adapter built once in init and reused by insert for every batch; its bind writes
   * placeholders 1 to 16.
   */
  private val `__insertionAdapterOfShareGroupCategoryLocalEntity`: EntityInsertAdapter<ShareGroupCategoryLocalEntity>

  /**
   * Update adapter reused by update; it binds the same sixteen values, plus the id again for the
   * WHERE clause.
   */
  private val `__updateAdapterOfShareGroupCategoryLocalEntity`: EntityDeleteOrUpdateAdapter<ShareGroupCategoryLocalEntity>

  init {
    this.`__db` = __db
    // Room's adapter methods call this object's createQuery and bind; nothing in this class calls
    // them directly.
    this.`__insertionAdapterOfShareGroupCategoryLocalEntity` = object :
        EntityInsertAdapter<ShareGroupCategoryLocalEntity>() {
      // INSERT OR ABORT makes a constraint conflict fail the statement with an error instead of
      // replacing or skipping the row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `share_group_users_categories` (`_id`,`local_user_id`,`remote_id`,`user_id`,`group_id`,`parent_category_id`,`mode`,`name`,`budget`,`color`,`image`,`calc`,`sort`,`active`,`alert_history`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers follow the column list in createQuery exactly, so adding or reordering
      // a column means renumbering every bind after it.
      protected override fun bind(statement: SQLiteStatement, entity: ShareGroupCategoryLocalEntity)
          {
        // A null id is bound as SQL NULL rather than as a number.
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.localUserId)
        statement.bindLong(3, entity.remoteId)
        statement.bindLong(4, entity.userId)
        statement.bindLong(5, entity.groupId)
        statement.bindLong(6, entity.parentCategoryId)
        // The nullable text columns mode, name, color, image and calc each go through this null
        // check, because bindText takes a non-null String.
        val _tmpMode: String? = entity.mode
        if (_tmpMode == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpMode)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpName)
        }
        statement.bindLong(9, entity.budget)
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpColor)
        }
        val _tmpImage: String? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpImage)
        }
        val _tmpCalc: String? = entity.calc
        if (_tmpCalc == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCalc)
        }
        // sort and active are Ints widened to Long for bindLong; the read paths narrow them back
        // with toInt.
        statement.bindLong(13, entity.sort.toLong())
        statement.bindLong(14, entity.active.toLong())
        // alertHistory is a nullable Int, so it needs both the null branch and the widening to
        // Long.
        val _tmpAlertHistory: Int? = entity.alertHistory
        if (_tmpAlertHistory == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpAlertHistory.toLong())
        }
        statement.bindText(16, entity.modified)
      }
    }
    // Update adapter: its statement rewrites all sixteen columns, _id included, on the row whose
    // _id equals the entity's id.
    this.`__updateAdapterOfShareGroupCategoryLocalEntity` = object :
        EntityDeleteOrUpdateAdapter<ShareGroupCategoryLocalEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `share_group_users_categories` SET `_id` = ?,`local_user_id` = ?,`remote_id` = ?,`user_id` = ?,`group_id` = ?,`parent_category_id` = ?,`mode` = ?,`name` = ?,`budget` = ?,`color` = ?,`image` = ?,`calc` = ?,`sort` = ?,`active` = ?,`alert_history` = ?,`modified` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ShareGroupCategoryLocalEntity)
          {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.localUserId)
        statement.bindLong(3, entity.remoteId)
        statement.bindLong(4, entity.userId)
        statement.bindLong(5, entity.groupId)
        statement.bindLong(6, entity.parentCategoryId)
        val _tmpMode: String? = entity.mode
        if (_tmpMode == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpMode)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpName)
        }
        statement.bindLong(9, entity.budget)
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpColor)
        }
        val _tmpImage: String? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpImage)
        }
        val _tmpCalc: String? = entity.calc
        if (_tmpCalc == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCalc)
        }
        statement.bindLong(13, entity.sort.toLong())
        statement.bindLong(14, entity.active.toLong())
        val _tmpAlertHistory: Int? = entity.alertHistory
        if (_tmpAlertHistory == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpAlertHistory.toLong())
        }
        statement.bindText(16, entity.modified)
        // The id is bound a second time, at 17, for WHERE _id = ?; a null id makes that condition
        // NULL, so the statement changes no row.
        val _tmpId_1: Long? = entity.id
        if (_tmpId_1 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpId_1)
        }
      }
    }
  }

  /**
   * Deletes every category row owned by localUserId, across all groups and modes. It runs on a
   * writable connection inside a transaction, blocks the caller until done, and reports nothing
   * about how many rows went.
   */
  public override fun deleteAllLocalSync(localUserId: Long): Unit {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM share_group_users_categories WHERE local_user_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        // A single step runs the DELETE; it yields no result rows.
        _stmt.step()
      } finally {
        // finally closes the statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the active categories of one group and mode for localUserId. The Flow re-runs the query
   * whenever share_group_users_categories changes, producing a fresh list each time.
   */
  public override fun findAllByMode(localUserId: Long, groupId: Long, mode: String): Flow<List<ShareGroupCategoryLocalEntity>> {
    // active > 0 counts as visible here, while findAllHiddenByMode takes only active = -1, so a
    // row with active 0 or -2 is returned by neither query.
    val _sql: String = "SELECT * FROM share_group_users_categories WHERE local_user_id = ? AND group_id = ? AND mode = ? AND active > 0"
    // The false argument means the query is not wrapped in a transaction; the table name array
    // decides which changes trigger a re-query.
    return createFlow(__db, false, arrayOf("share_group_users_categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 3
        _stmt.bindText(_argIndex, mode)
        // Indices are looked up by name once, before the loop, so the column order of SELECT *
        // does not matter; a missing column throws instead of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<ShareGroupCategoryLocalEntity> =
            mutableListOf<ShareGroupCategoryLocalEntity>()
        // Each step advances to the next matching row; with no match the loop never runs and an
        // empty list is returned, not null.
        while (_stmt.step()) {
          val _item: ShareGroupCategoryLocalEntity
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
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpParentCategoryId: Long
          _tmpParentCategoryId = _stmt.getLong(_columnIndexOfParentCategoryId)
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpImage: String?
          if (_stmt.isNull(_columnIndexOfImage)) {
            _tmpImage = null
          } else {
            _tmpImage = _stmt.getText(_columnIndexOfImage)
          }
          val _tmpCalc: String?
          if (_stmt.isNull(_columnIndexOfCalc)) {
            _tmpCalc = null
          } else {
            _tmpCalc = _stmt.getText(_columnIndexOfCalc)
          }
          val _tmpSort: Int
          // toInt keeps only the low 32 bits, so a stored value above Int range wraps, e.g.
          // 4294967297 becomes 1; the same holds for active and alert_history.
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpAlertHistory: Int?
          if (_stmt.isNull(_columnIndexOfAlertHistory)) {
            _tmpAlertHistory = null
          } else {
            _tmpAlertHistory = _stmt.getLong(_columnIndexOfAlertHistory).toInt()
          }
          val _tmpModified: String
          _tmpModified = _stmt.getText(_columnIndexOfModified)
          // Constructor arguments go in the entity's declared order, which matches the insert
          // column list.
          _item = ShareGroupCategoryLocalEntity(_tmpId,_tmpLocalUserId,_tmpRemoteId,_tmpUserId,_tmpGroupId,_tmpParentCategoryId,_tmpMode,_tmpName,_tmpBudget,_tmpColor,_tmpImage,_tmpCalc,_tmpSort,_tmpActive,_tmpAlertHistory,_tmpModified)
          _result.add(_item)
        }
        // The list is the lambda's value, so the finally block closes the statement only after
        // every row has been read.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup of the rows for localUserId and userId whose remote_id is in remoteIds. Result
   * order follows SQLite, not the order of remoteIds, and ids with no row are simply absent.
   */
  public override fun findAllByRemoteIds(
    localUserId: Long,
    userId: Long,
    remoteIds: List<Long>,
  ): List<ShareGroupCategoryLocalEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM share_group_users_categories WHERE local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    // The SQL is built on each call because the number of IN placeholders depends on the list
    // size.
    val _inputSize: Int = remoteIds.size
    // Appends one comma-separated ? per id, e.g. 3 ids give ?,?,? so the query ends in remote_id
    // IN (?,?,?); an empty list gives IN (), which SQLite treats as matching no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // true, false means a read-only connection with no transaction; the caller blocks until the
    // list is built.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        // Ids bind from placeholder 3 on, after the two fixed ones; for [10, 20], 10 goes to 3 and
        // 20 to 4. A duplicate id takes its own placeholder but still matches its row only once.
        for (_item: Long in remoteIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<ShareGroupCategoryLocalEntity> =
            mutableListOf<ShareGroupCategoryLocalEntity>()
        while (_stmt.step()) {
          val _item_1: ShareGroupCategoryLocalEntity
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
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpParentCategoryId: Long
          _tmpParentCategoryId = _stmt.getLong(_columnIndexOfParentCategoryId)
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpImage: String?
          if (_stmt.isNull(_columnIndexOfImage)) {
            _tmpImage = null
          } else {
            _tmpImage = _stmt.getText(_columnIndexOfImage)
          }
          val _tmpCalc: String?
          if (_stmt.isNull(_columnIndexOfCalc)) {
            _tmpCalc = null
          } else {
            _tmpCalc = _stmt.getText(_columnIndexOfCalc)
          }
          val _tmpSort: Int
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpAlertHistory: Int?
          if (_stmt.isNull(_columnIndexOfAlertHistory)) {
            _tmpAlertHistory = null
          } else {
            _tmpAlertHistory = _stmt.getLong(_columnIndexOfAlertHistory).toInt()
          }
          val _tmpModified: String
          _tmpModified = _stmt.getText(_columnIndexOfModified)
          _item_1 = ShareGroupCategoryLocalEntity(_tmpId,_tmpLocalUserId,_tmpRemoteId,_tmpUserId,_tmpGroupId,_tmpParentCategoryId,_tmpMode,_tmpName,_tmpBudget,_tmpColor,_tmpImage,_tmpCalc,_tmpSort,_tmpActive,_tmpAlertHistory,_tmpModified)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as findAllByMode but for hidden rows; the Flow likewise re-runs on any change to
   * the table.
   */
  public override fun findAllHiddenByMode(
    localUserId: Long,
    groupId: Long,
    mode: String,
  ): Flow<List<ShareGroupCategoryLocalEntity>> {
    // Only active exactly -1 counts as hidden; positive values belong to findAllByMode.
    val _sql: String = "SELECT * FROM share_group_users_categories WHERE local_user_id = ? AND group_id = ? AND mode = ? AND active = -1"
    return createFlow(__db, false, arrayOf("share_group_users_categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 3
        _stmt.bindText(_argIndex, mode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<ShareGroupCategoryLocalEntity> =
            mutableListOf<ShareGroupCategoryLocalEntity>()
        while (_stmt.step()) {
          val _item: ShareGroupCategoryLocalEntity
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
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpParentCategoryId: Long
          _tmpParentCategoryId = _stmt.getLong(_columnIndexOfParentCategoryId)
          val _tmpMode: String?
          if (_stmt.isNull(_columnIndexOfMode)) {
            _tmpMode = null
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpImage: String?
          if (_stmt.isNull(_columnIndexOfImage)) {
            _tmpImage = null
          } else {
            _tmpImage = _stmt.getText(_columnIndexOfImage)
          }
          val _tmpCalc: String?
          if (_stmt.isNull(_columnIndexOfCalc)) {
            _tmpCalc = null
          } else {
            _tmpCalc = _stmt.getText(_columnIndexOfCalc)
          }
          val _tmpSort: Int
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpAlertHistory: Int?
          if (_stmt.isNull(_columnIndexOfAlertHistory)) {
            _tmpAlertHistory = null
          } else {
            _tmpAlertHistory = _stmt.getLong(_columnIndexOfAlertHistory).toInt()
          }
          val _tmpModified: String
          _tmpModified = _stmt.getText(_columnIndexOfModified)
          _item = ShareGroupCategoryLocalEntity(_tmpId,_tmpLocalUserId,_tmpRemoteId,_tmpUserId,_tmpGroupId,_tmpParentCategoryId,_tmpMode,_tmpName,_tmpBudget,_tmpColor,_tmpImage,_tmpCalc,_tmpSort,_tmpActive,_tmpAlertHistory,_tmpModified)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every category of one group for localUserId inside a write transaction and returns how
   * many rows were removed.
   */
  public override fun deleteByGroupId(localUserId: Long, groupId: Long): Int {
    return performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM share_group_users_categories WHERE local_user_id = ? AND group_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _stmt.step()
        // getTotalChangedRows reads the change count of the statement just stepped on this
        // connection, e.g. a group with three categories returns 3 and an unknown group returns 0.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts all entities in one transaction and returns their new row ids in list order. A
   * conflict under ABORT throws, and the transaction is not committed, so no entity of the batch
   * is kept.
   */
  public override fun insert(entities: List<ShareGroupCategoryLocalEntity>): List<Long> =
      performBlocking(__db, false, true) { _connection ->
    __insertionAdapterOfShareGroupCategoryLocalEntity.insertAndReturnIdsList(_connection, entities)
  }

  /**
   * Updates each entity by its id inside one transaction and returns the total number of rows
   * changed.
   */
  public override fun update(entities: List<ShareGroupCategoryLocalEntity>): Int =
      performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    // handleMultiple runs the statement once per entity and sums the changes; an entity with no
    // matching row adds 0, e.g. three entities, one with a null id, give 2.
    _result +=
        __updateAdapterOfShareGroupCategoryLocalEntity.handleMultiple(_connection, entities)
    _result
  }

  /**
   * No type converters are needed because every column maps straight to a Long, Int or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
