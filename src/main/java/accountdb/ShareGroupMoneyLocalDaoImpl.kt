/*
 * Stores and queries the money rows of the share_group_users_money table for a local user, a group
 * and a group member, using Room's RoomDatabase and the androidx.sqlite statement API. Reads that
 * return one value or one list are suspend functions run through performSuspending on a read-only
 * connection without a transaction. Writes and the remote-id lookup block the caller through
 * performBlocking, and the writes run inside a transaction. Inserts and updates share two adapter
 * objects that bind the same 27 entity columns in the same order. History lists come back as a
 * Flow built from a query the caller supplies. Date ranges are compared as text throughout.
 */
package accountdb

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
import net.obsavan.android.data.source.local.ShareGroupMoneyLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupHistoryLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity.SyncUpdateKey

/**
 * Implements ShareGroupMoneyLocalDataSource over one RoomDatabase. Each method gets its own
 * connection from performSuspending, performBlocking or createFlow, so the only state the class
 * holds is the db handle and the two adapters.
 */
class ShareGroupMoneyLocalDaoImpl(
  private val db: RoomDatabase,
) : ShareGroupMoneyLocalDataSource {
  /**
   * Used by update(). It binds 28 parameters: the 27 entity columns in SET order, then the id
   * again for the WHERE clause. With OR ABORT, a constraint violation ends the statement with an
   * exception, and because update() runs in a transaction the whole batch is then rolled back.
   */
  private val updateAdapterOfShareGroupMoneyLocalEntity: EntityDeleteOrUpdateAdapter<ShareGroupMoneyLocalEntity> =
      object : EntityDeleteOrUpdateAdapter<ShareGroupMoneyLocalEntity>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `share_group_users_money` SET `_id` = ?,`local_user_id` = ?,`remote_id` = ?,`user_id` = ?,`group_id` = ?,`date` = ?,`mode` = ?,`category_id` = ?,`genre_id` = ?,`to_account_id` = ?,`from_account_id` = ?,`place_uid` = ?,`receipt_id` = ?,`repeat_id` = ?,`amount` = ?,`comment` = ?,`active` = ?,`hash` = ?,`modified` = ?,`created` = ?,`currency_code` = ?,`original_amount` = ?,`name` = ?,`calc_flag` = ?,`asset_flag` = ?,`hh` = ?,`place` = ? WHERE `_id` = ?"

        // Parameter indexes are 1-based and must follow the column order of the SET list. Moving
        // or adding a column in the SQL means renumbering every bind after it, here and in the
        // insert adapter.
        protected override fun bind(statement: SQLiteStatement, entity: ShareGroupMoneyLocalEntity) {
          // With a null id, both the SET value at position 1 and the WHERE key at position 28 are
          // NULL. `_id = NULL` is never true in SQL, so such an entity changes no row and adds 0
          // to the count update() returns.
          val _tmp: Long? = entity.id
          if (_tmp == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmp)
          }
          // Non-null Long fields bind directly. Only the nullable String fields (placeUid,
          // comment, hash, modified, created, currencyCode, name and place) need a branch that
          // binds NULL.
          statement.bindLong(2, entity.localUserId)
          statement.bindLong(3, entity.remoteId)
          statement.bindLong(4, entity.userId)
          statement.bindLong(5, entity.groupId)
          // date and mode are non-null Strings and are always bound as text. The read queries
          // compare date against text bounds and compare mode against literals such as 'payment'
          // and 'balance', so the stored text must match those forms for a row to be counted.
          statement.bindText(6, entity.date)
          statement.bindText(7, entity.mode)
          statement.bindLong(8, entity.categoryId)
          statement.bindLong(9, entity.genreId)
          statement.bindLong(10, entity.toAccountId)
          statement.bindLong(11, entity.fromAccountId)
          val _tmpPlaceUid: String? = entity.placeUid
          if (_tmpPlaceUid == null) {
            statement.bindNull(12)
          } else {
            statement.bindText(12, _tmpPlaceUid)
          }
          statement.bindLong(13, entity.receiptId)
          statement.bindLong(14, entity.repeatId)
          statement.bindLong(15, entity.amount)
          val _tmpComment: String? = entity.comment
          if (_tmpComment == null) {
            statement.bindNull(16)
          } else {
            statement.bindText(16, _tmpComment)
          }
          // active is an Int stored as an integer. Every read query here keeps only rows with
          // active above 0, so storing 0 or a negative value hides the row from all of them.
          statement.bindLong(17, entity.active.toLong())
          val _tmpHash: String? = entity.hash
          if (_tmpHash == null) {
            statement.bindNull(18)
          } else {
            statement.bindText(18, _tmpHash)
          }
          val _tmpModified: String? = entity.modified
          if (_tmpModified == null) {
            statement.bindNull(19)
          } else {
            statement.bindText(19, _tmpModified)
          }
          val _tmpCreated: String? = entity.created
          if (_tmpCreated == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmpCreated)
          }
          val _tmpCurrencyCode: String? = entity.currencyCode
          if (_tmpCurrencyCode == null) {
            statement.bindNull(21)
          } else {
            statement.bindText(21, _tmpCurrencyCode)
          }
          statement.bindLong(22, entity.originalAmount)
          val _tmpName: String? = entity.name
          if (_tmpName == null) {
            statement.bindNull(23)
          } else {
            statement.bindText(23, _tmpName)
          }
          // calcFlag, assetFlag and hh are Ints widened to Long. calc_flag is later compared with
          // thresholds; for example, getTotalActivePaymentAmountByCategoryIds only counts rows
          // whose calc_flag is above 3.
          statement.bindLong(24, entity.calcFlag.toLong())
          statement.bindLong(25, entity.assetFlag.toLong())
          statement.bindLong(26, entity.hh.toLong())
          val _tmpPlace: String? = entity.place
          if (_tmpPlace == null) {
            statement.bindNull(27)
          } else {
            statement.bindText(27, _tmpPlace)
          }
          // Position 28 is the key of WHERE `_id = ?`. It repeats the value bound at position 1,
          // so the matched row keeps its id while every other column is overwritten from the
          // entity.
          val _tmpId: Long? = entity.id
          if (_tmpId == null) {
            statement.bindNull(28)
          } else {
            statement.bindLong(28, _tmpId)
          }
        }
      }

  /**
   * Used by insert(). It binds the same 27 columns in the same order as the update adapter but has
   * no WHERE key. Any change to the column list has to be made in both adapters and in the row
   * readers of getListByPeriod and getListByAccountId.
   */
  private val insertionAdapterOfShareGroupMoneyLocalEntity: EntityInsertAdapter<ShareGroupMoneyLocalEntity> =
      object : EntityInsertAdapter<ShareGroupMoneyLocalEntity>() {
        // With INSERT OR ABORT, an entity that breaks a constraint of the table throws instead of
        // being skipped or replacing a row. Because insert() runs in one transaction, none of the
        // list is then kept.
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `share_group_users_money` (`_id`,`local_user_id`,`remote_id`,`user_id`,`group_id`,`date`,`mode`,`category_id`,`genre_id`,`to_account_id`,`from_account_id`,`place_uid`,`receipt_id`,`repeat_id`,`amount`,`comment`,`active`,`hash`,`modified`,`created`,`currency_code`,`original_amount`,`name`,`calc_flag`,`asset_flag`,`hh`,`place`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: ShareGroupMoneyLocalEntity) {
          // A null id binds NULL for _id. The id list that insertAndReturnIdsList returns carries
          // the rowid SQLite assigned to each inserted row, in the order of the input list.
          val _tmp: Long? = entity.id
          if (_tmp == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmp)
          }
          statement.bindLong(2, entity.localUserId)
          statement.bindLong(3, entity.remoteId)
          statement.bindLong(4, entity.userId)
          statement.bindLong(5, entity.groupId)
          statement.bindText(6, entity.date)
          statement.bindText(7, entity.mode)
          statement.bindLong(8, entity.categoryId)
          statement.bindLong(9, entity.genreId)
          statement.bindLong(10, entity.toAccountId)
          statement.bindLong(11, entity.fromAccountId)
          val _tmpPlaceUid: String? = entity.placeUid
          if (_tmpPlaceUid == null) {
            statement.bindNull(12)
          } else {
            statement.bindText(12, _tmpPlaceUid)
          }
          statement.bindLong(13, entity.receiptId)
          statement.bindLong(14, entity.repeatId)
          // amount and originalAmount are stored as Long. The totals below sum amount with TOTAL,
          // which works in floating point, so their results come back as real numbers.
          statement.bindLong(15, entity.amount)
          val _tmpComment: String? = entity.comment
          if (_tmpComment == null) {
            statement.bindNull(16)
          } else {
            statement.bindText(16, _tmpComment)
          }
          statement.bindLong(17, entity.active.toLong())
          val _tmpHash: String? = entity.hash
          if (_tmpHash == null) {
            statement.bindNull(18)
          } else {
            statement.bindText(18, _tmpHash)
          }
          val _tmpModified: String? = entity.modified
          if (_tmpModified == null) {
            statement.bindNull(19)
          } else {
            statement.bindText(19, _tmpModified)
          }
          val _tmpCreated: String? = entity.created
          if (_tmpCreated == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmpCreated)
          }
          val _tmpCurrencyCode: String? = entity.currencyCode
          if (_tmpCurrencyCode == null) {
            statement.bindNull(21)
          } else {
            statement.bindText(21, _tmpCurrencyCode)
          }
          statement.bindLong(22, entity.originalAmount)
          val _tmpName: String? = entity.name
          if (_tmpName == null) {
            statement.bindNull(23)
          } else {
            statement.bindText(23, _tmpName)
          }
          statement.bindLong(24, entity.calcFlag.toLong())
          statement.bindLong(25, entity.assetFlag.toLong())
          statement.bindLong(26, entity.hh.toLong())
          val _tmpPlace: String? = entity.place
          if (_tmpPlace == null) {
            statement.bindNull(27)
          } else {
            statement.bindText(27, _tmpPlace)
          }
        }
      }

  /**
   * Sums the amount of active payment rows per category for one member of a group within an
   * inclusive date range, keyed by category_id. A row counts only when its genre exists and is
   * active; the genre is matched on local user, group, user and genre_id = remote_id. When no
   * genre matches, g.active is NULL and NULL > 0 is not true, so the LEFT JOIN drops the row as an
   * inner join would. Categories with no qualifying rows are absent from the map rather than
   * mapped to 0.
   */
  public override suspend fun getTotalActivePaymentAmountByCategoryIds(localUserId: Long,
      userId: Long, groupId: Long, categoryIds: List<Long>, fromDate: String, toDate: String):
      Map<Long, Double> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is built piece by piece because the number of IN placeholders depends on
    // categoryIds. The fixed parts still use ? placeholders, so no argument value is ever pasted
    // into the SQL text.
    _stringBuilder.append("SELECT m.category_id AS category_id, TOTAL(m.amount) AS amount FROM share_group_users_money AS m LEFT JOIN share_group_users_genres AS g ON m.local_user_id = g.local_user_id AND m.group_id = g.group_id AND m.user_id = g.user_id AND m.genre_id = g.remote_id WHERE m.local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND m.user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND m.group_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND m.category_id IN (")
    val _inputSize: Int = categoryIds.size
    // appendPlaceholders writes one ? per id, separated by commas; for example, a size of 3 gives
    // ?,?,?. The bind indexes further down are computed from the same _inputSize, so the SQL and
    // the binds must stay in step.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND m.date >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND m.date <= ")
    _stringBuilder.append("?")
    // The calc_flag threshold of 3 and the 'payment' mode are written into the SQL, whereas the
    // other two category totals take their calc_flag threshold as a parameter. GROUP BY yields one
    // row per category that has at least one qualifying row.
    _stringBuilder.append(" AND m.calc_flag > 3 AND m.mode = 'payment' AND m.active > 0 AND g.active > 0 GROUP BY m.category_id")
    val _sql: String = _stringBuilder.toString()
    // The single SELECT runs on a read-only connection without opening a transaction. The
    // statement is closed in the finally block whether the read succeeds or throws.
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 4
        // Category ids take positions 4 onward, in list order. Duplicate ids are bound twice but
        // do not change the result of the IN test.
        for (_item: Long in categoryIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Worked example: categoryIds = [10, 20] fills positions 4 and 5, so fromDate goes to 4 +
        // 2 = 6 and toDate goes to 5 + 2 = 7. With an empty list no id is bound, and fromDate
        // lands on position 4.
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, fromDate)
        _argIndex = 5 + _inputSize
        _stmt.bindText(_argIndex, toDate)
        // Columns are found by their SELECT aliases. getColumnIndexOrThrow throws if an alias in
        // the SQL is renamed without the matching change here.
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _result: MutableMap<Long, Double> = mutableMapOf<Long, Double>()
        while (_stmt.step()) {
          val _key: Long
          _key = _stmt.getLong(_columnIndexOfCategoryId)
          val _value: Double
          // TOTAL yields a real number and returns 0.0 rather than NULL when it has no input, so
          // amount arrives as a Double. A NULL in this column would throw IllegalStateException
          // through error() and fail the whole call.
          if (_stmt.isNull(_columnIndexOfAmount)) {
            error("The column(s) of the map value object of type '[@MapColumn(\"amount\")] Double' are NULL but the map's value type argument expect it to be NON-NULL")
          } else {
            _value = _stmt.getDouble(_columnIndexOfAmount)
          }
          // GROUP BY returns each category only once, so this check keeps the first value seen and
          // never overwrites it.
          if (!_result.containsKey(_key)) {
            _result.put(_key, _value)
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the earliest date among the group's active rows, across all members, that are not
   * 'balance' rows and touch an account (a from or to account id other than 0). Returns null when
   * no row qualifies. The earliest date is the smallest text, which is chronological only if dates
   * are stored in a sortable text layout.
   */
  public override suspend fun getActiveOldestDate(localUserId: Long, groupId: Long): String? {
    val _sql: String =
        "SELECT date FROM share_group_users_money WHERE local_user_id = ? AND group_id = ? AND mode != 'balance' AND (from_account_id != 0 OR to_account_id != 0) AND active > 0 ORDER BY date ASC LIMIT 1"
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        // _result is null both when the query returns no row and when the first row's date is
        // NULL.
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Works like getActiveOldestDate but is limited to one member and one account. The account may
   * be on either side of the transfer, which is why accountId is bound twice.
   */
  public override suspend fun getOldestDateByAccountId(
    localUserId: Long,
    userId: Long,
    groupId: Long,
    accountId: Long
  ): String? {
    // The placeholders put group_id before user_id, so groupId binds at position 2 and userId at
    // position 3, even though the parameter list names userId first.
    val _sql: String =
        "SELECT date FROM share_group_users_money WHERE local_user_id = ? AND group_id = ? AND user_id = ? AND (from_account_id = ? OR to_account_id = ?) AND mode != 'balance' AND active > 0 ORDER BY date ASC LIMIT 1"
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 3
        // Positions 4 and 5 both carry accountId, one for from_account_id and one for
        // to_account_id.
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 4
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 5
        _stmt.bindLong(_argIndex, accountId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Reports whether the member has at least one active, non-balance row in the date range whose
   * calc_flag is above calcFlag and whose category or genre is in the given lists. Either list may
   * be empty, in which case a row has to match the other list.
   */
  public override suspend fun existsHistoryByCategoryIdsOrGenreIds(
    localUserId: Long,
    userId: Long,
    groupId: Long,
    categoryIds: List<Long>,
    genreIds: List<Long>,
    fromDate: String,
    toDate: String,
    calcFlag: Int
  ): Boolean {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT EXISTS(SELECT 1 FROM share_group_users_money WHERE local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND group_id = ")
    _stringBuilder.append("?")
    // The opening parenthesis before category_id groups the two IN tests, so the OR applies only
    // to them and the date, calc_flag and active conditions apply to every match.
    _stringBuilder.append(" AND (category_id IN (")
    val _inputSize: Int = categoryIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR genre_id IN (")
    val _inputSize_1: Int = genreIds.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    // The doubled parenthesis closes genre_id IN (...) and then the OR group opened before
    // category_id.
    _stringBuilder.append(")) AND mode != 'balance' AND date >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND date <= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND calc_flag > ")
    _stringBuilder.append("?")
    // The final parenthesis closes the EXISTS subquery opened at the start of the string.
    _stringBuilder.append(" AND active > 0)")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 4
        for (_item: Long in categoryIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 4 + _inputSize
        for (_item_1: Long in genreIds) {
          _stmt.bindLong(_argIndex, _item_1)
          _argIndex++
        }
        // Worked example: 2 categories and 3 genres bind the categories at positions 4 and 5 and
        // the genres at 6 to 8. fromDate then goes to 4 + 2 + 3 = 9, toDate to 10 and calcFlag to
        // 11.
        _argIndex = 4 + _inputSize + _inputSize_1
        _stmt.bindText(_argIndex, fromDate)
        _argIndex = 5 + _inputSize + _inputSize_1
        _stmt.bindText(_argIndex, toDate)
        _argIndex = 6 + _inputSize + _inputSize_1
        _stmt.bindLong(_argIndex, calcFlag.toLong())
        val _result: Boolean
        // SELECT EXISTS yields one row holding 0 or 1, so the stored value decides the result. A
        // step that returns no row also gives false.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the net movement of one account for one member up to and including date: the total
   * sent to the account minus the total sent from it. Example: incoming rows of 500 and 200 and an
   * outgoing row of 300 give 700 - 300 = 400. A row with the account on both sides adds and
   * subtracts its amount, netting 0. mode is not filtered, so balance rows count too.
   */
  public override suspend fun getTotalAmountByAccount(
    accountId: Long,
    localUserId: Long,
    userId: Long,
    groupId: Long,
    date: String
  ): Long {
    // trimMargin strips the leading `|` from each line. Each TOTAL returns 0.0 when no row matches
    // its CASE, so an account with no rows gives 0.
    val _sql: String = """
        |
        |        SELECT (
        |          TOTAL(CASE WHEN to_account_id = ? THEN amount ELSE 0 END) -
        |          TOTAL(CASE WHEN from_account_id = ? THEN amount ELSE 0 END))
        |        FROM
        |          share_group_users_money
        |        WHERE
        |          local_user_id = ?
        |        AND
        |          user_id = ?
        |        AND
        |          group_id = ?
        |        AND
        |          (from_account_id = ? OR to_account_id = ?)
        |        AND
        |          date <= ?
        |        AND
        |          active > 0
        |        
        """.trimMargin()
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Positions 1 and 2 feed the two CASE tests, and positions 6 and 7 feed the WHERE test on
        // the account. All four carry the same accountId.
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 4
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 5
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 6
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 7
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 8
        // date is an inclusive upper bound, and there is no lower bound, so the total covers the
        // account's whole history up to that day.
        _stmt.bindText(_argIndex, date)
        val _result: Long
        // An aggregate without GROUP BY returns exactly one row. getLong reads the real-valued
        // difference as a 64-bit integer, which drops any fractional part.
        if (_stmt.step()) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums the amount of the member's active payment rows in the date range whose calc_flag exceeds
   * calcFlag and whose category or genre is in the given lists, returned as a Double, or 0.0 when
   * nothing matches. It uses the same placeholder layout as existsHistoryByCategoryIdsOrGenreIds,
   * but it requires mode = 'payment' instead of excluding 'balance'.
   */
  public override suspend fun getTotalAmountByCategoryIdsOrGenreIds(
    localUserId: Long,
    userId: Long,
    groupId: Long,
    categoryIds: List<Long>,
    genreIds: List<Long>,
    fromDate: String,
    toDate: String,
    calcFlag: Int
  ): Double {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT TOTAL(amount) FROM share_group_users_money WHERE local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND group_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND (category_id IN (")
    val _inputSize: Int = categoryIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR genre_id IN (")
    val _inputSize_1: Int = genreIds.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(")) AND date >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND date <= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND calc_flag > ")
    _stringBuilder.append("?")
    // The condition ends without a closing parenthesis because, unlike the EXISTS query, this one
    // has no subquery to close.
    _stringBuilder.append(" AND mode = 'payment' AND active > 0")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 4
        for (_item: Long in categoryIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 4 + _inputSize
        for (_item_1: Long in genreIds) {
          _stmt.bindLong(_argIndex, _item_1)
          _argIndex++
        }
        _argIndex = 4 + _inputSize + _inputSize_1
        _stmt.bindText(_argIndex, fromDate)
        _argIndex = 5 + _inputSize + _inputSize_1
        _stmt.bindText(_argIndex, toDate)
        // The bind layout matches existsHistoryByCategoryIdsOrGenreIds: ids from position 4, then
        // fromDate, toDate and calcFlag after both lists.
        _argIndex = 6 + _inputSize + _inputSize_1
        _stmt.bindLong(_argIndex, calcFlag.toLong())
        val _result: Double
        // TOTAL yields a real number in a single row. The 0.0 fallback applies only if step
        // returns no row.
        if (_stmt.step()) {
          _result = _stmt.getDouble(0)
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads every active row of the group for all members, with a date in the inclusive range, as
   * full entities. The SQL has no ORDER BY, so callers cannot rely on the order of the list.
   */
  public override suspend fun getListByPeriod(
    localUserId: Long,
    groupId: Long,
    fromDate: String,
    toDate: String
  ): List<ShareGroupMoneyLocalEntity> {
    val _sql: String =
        "SELECT * FROM share_group_users_money WHERE local_user_id = ? AND group_id = ? AND date >= ? AND date <= ? AND active > 0"
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 3
        // fromDate and toDate bind as text and both bounds are inclusive, so a row dated exactly
        // toDate is included.
        _stmt.bindText(_argIndex, fromDate)
        _argIndex = 4
        _stmt.bindText(_argIndex, toDate)
        // The SELECT * columns are resolved by name once per query, before the loop.
        // getColumnIndexOrThrow throws if the table lacks any of these names, so renaming a column
        // in the schema has to be matched here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfToAccountId: Int = getColumnIndexOrThrow(_stmt, "to_account_id")
        val _columnIndexOfFromAccountId: Int = getColumnIndexOrThrow(_stmt, "from_account_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receipt_id")
        val _columnIndexOfRepeatId: Int = getColumnIndexOrThrow(_stmt, "repeat_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
        val _columnIndexOfOriginalAmount: Int = getColumnIndexOrThrow(_stmt, "original_amount")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
        val _columnIndexOfHh: Int = getColumnIndexOrThrow(_stmt, "hh")
        val _columnIndexOfPlace: Int = getColumnIndexOrThrow(_stmt, "place")
        val _result: MutableList<ShareGroupMoneyLocalEntity> = mutableListOf<ShareGroupMoneyLocalEntity>()
        while (_stmt.step()) {
          val _item: ShareGroupMoneyLocalEntity
          // _id is read as Long? and checked with isNull, so a NULL id comes through as null,
          // matching the entity's nullable id. The other non-null columns are read without a NULL
          // check.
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
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          val _tmpCategoryId: Long
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          val _tmpGenreId: Long
          _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          val _tmpToAccountId: Long
          _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId)
          val _tmpFromAccountId: Long
          _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId)
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
          }
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpRepeatId: Long
          _tmpRepeatId = _stmt.getLong(_columnIndexOfRepeatId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpComment: String?
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment)
          }
          val _tmpActive: Int
          // Integer columns read as Long are narrowed to Int with toInt, which keeps only the low
          // 32 bits of a value outside the Int range.
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpHash: String?
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash)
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
          val _tmpCurrencyCode: String?
          if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
            _tmpCurrencyCode = null
          } else {
            _tmpCurrencyCode = _stmt.getText(_columnIndexOfCurrencyCode)
          }
          val _tmpOriginalAmount: Long
          _tmpOriginalAmount = _stmt.getLong(_columnIndexOfOriginalAmount)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpCalcFlag: Int
          _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          val _tmpAssetFlag: Int
          _tmpAssetFlag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
          val _tmpHh: Int
          _tmpHh = _stmt.getLong(_columnIndexOfHh).toInt()
          val _tmpPlace: String?
          if (_stmt.isNull(_columnIndexOfPlace)) {
            _tmpPlace = null
          } else {
            _tmpPlace = _stmt.getText(_columnIndexOfPlace)
          }
          // Named arguments tie each value to its field, so the argument order does not have to
          // follow the column order.
          _item =
              ShareGroupMoneyLocalEntity(id = _tmpId, localUserId = _tmpLocalUserId, remoteId =
              _tmpRemoteId, userId = _tmpUserId, groupId = _tmpGroupId, date = _tmpDate, mode =
              _tmpMode, categoryId = _tmpCategoryId, genreId = _tmpGenreId, toAccountId =
              _tmpToAccountId, fromAccountId = _tmpFromAccountId, placeUid = _tmpPlaceUid,
              receiptId = _tmpReceiptId, repeatId = _tmpRepeatId, amount = _tmpAmount, comment =
              _tmpComment, active = _tmpActive, hash = _tmpHash, modified = _tmpModified, created =
              _tmpCreated, currencyCode = _tmpCurrencyCode, originalAmount = _tmpOriginalAmount,
              name = _tmpName, calcFlag = _tmpCalcFlag, assetFlag = _tmpAssetFlag, hh = _tmpHh,
              place = _tmpPlace)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads the member's active rows in the date range where the account is the sender or the
   * receiver, as full entities. The column lookup and row mapping repeat those of getListByPeriod.
   */
  public override suspend fun getListByAccountId(
    localUserId: Long,
    groupId: Long,
    userId: Long,
    accountId: Long,
    fromDate: String,
    toDate: String
  ): List<ShareGroupMoneyLocalEntity> {
    val _sql: String =
        "SELECT * FROM share_group_users_money WHERE local_user_id = ? AND group_id = ? AND user_id = ? AND (from_account_id = ? OR to_account_id = ?) AND date >= ? AND date <= ? AND active > 0"
    return performSuspending(db = db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localUserId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 4
        // accountId fills both sides of the OR at positions 4 and 5, and the inclusive dates
        // follow at positions 6 and 7.
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 5
        _stmt.bindLong(_argIndex, accountId)
        _argIndex = 6
        _stmt.bindText(_argIndex, fromDate)
        _argIndex = 7
        _stmt.bindText(_argIndex, toDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfGenreId: Int = getColumnIndexOrThrow(_stmt, "genre_id")
        val _columnIndexOfToAccountId: Int = getColumnIndexOrThrow(_stmt, "to_account_id")
        val _columnIndexOfFromAccountId: Int = getColumnIndexOrThrow(_stmt, "from_account_id")
        val _columnIndexOfPlaceUid: Int = getColumnIndexOrThrow(_stmt, "place_uid")
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receipt_id")
        val _columnIndexOfRepeatId: Int = getColumnIndexOrThrow(_stmt, "repeat_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
        val _columnIndexOfOriginalAmount: Int = getColumnIndexOrThrow(_stmt, "original_amount")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
        val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
        val _columnIndexOfHh: Int = getColumnIndexOrThrow(_stmt, "hh")
        val _columnIndexOfPlace: Int = getColumnIndexOrThrow(_stmt, "place")
        val _result: MutableList<ShareGroupMoneyLocalEntity> = mutableListOf<ShareGroupMoneyLocalEntity>()
        while (_stmt.step()) {
          val _item: ShareGroupMoneyLocalEntity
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
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          val _tmpCategoryId: Long
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          val _tmpGenreId: Long
          _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          val _tmpToAccountId: Long
          _tmpToAccountId = _stmt.getLong(_columnIndexOfToAccountId)
          val _tmpFromAccountId: Long
          _tmpFromAccountId = _stmt.getLong(_columnIndexOfFromAccountId)
          val _tmpPlaceUid: String?
          if (_stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
          }
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpRepeatId: Long
          _tmpRepeatId = _stmt.getLong(_columnIndexOfRepeatId)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpComment: String?
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment)
          }
          val _tmpActive: Int
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          val _tmpHash: String?
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash)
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
          val _tmpCurrencyCode: String?
          if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
            _tmpCurrencyCode = null
          } else {
            _tmpCurrencyCode = _stmt.getText(_columnIndexOfCurrencyCode)
          }
          val _tmpOriginalAmount: Long
          _tmpOriginalAmount = _stmt.getLong(_columnIndexOfOriginalAmount)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpCalcFlag: Int
          _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          val _tmpAssetFlag: Int
          _tmpAssetFlag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
          val _tmpHh: Int
          _tmpHh = _stmt.getLong(_columnIndexOfHh).toInt()
          val _tmpPlace: String?
          if (_stmt.isNull(_columnIndexOfPlace)) {
            _tmpPlace = null
          } else {
            _tmpPlace = _stmt.getText(_columnIndexOfPlace)
          }
          _item =
              ShareGroupMoneyLocalEntity(id = _tmpId, localUserId = _tmpLocalUserId, remoteId =
              _tmpRemoteId, userId = _tmpUserId, groupId = _tmpGroupId, date = _tmpDate, mode =
              _tmpMode, categoryId = _tmpCategoryId, genreId = _tmpGenreId, toAccountId =
              _tmpToAccountId, fromAccountId = _tmpFromAccountId, placeUid = _tmpPlaceUid,
              receiptId = _tmpReceiptId, repeatId = _tmpRepeatId, amount = _tmpAmount, comment =
              _tmpComment, active = _tmpActive, hash = _tmpHash, modified = _tmpModified, created =
              _tmpCreated, currencyCode = _tmpCurrencyCode, originalAmount = _tmpOriginalAmount,
              name = _tmpName, calcFlag = _tmpCalcFlag, assetFlag = _tmpAssetFlag, hh = _tmpHh,
              place = _tmpPlace)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts all entities in one transaction and returns their row ids in input order. If any
   * insert throws, none of the list is kept. Unlike the suspend reads, this call blocks its
   * thread.
   */
  public override fun insert(entities: List<ShareGroupMoneyLocalEntity>): List<Long> =
      performBlocking(db = db, isReadOnly = false, inTransaction = true) { _connection ->
    insertionAdapterOfShareGroupMoneyLocalEntity.insertAndReturnIdsList(_connection, entities)
  }

  /**
   * Updates each entity by its id inside one transaction and returns the total number of rows
   * changed. An entity whose id matches no row adds 0 to that total.
   */
  public override fun update(entities: List<ShareGroupMoneyLocalEntity>): Int =
      performBlocking(db = db, isReadOnly = false, inTransaction = true) { _connection ->
    updateAdapterOfShareGroupMoneyLocalEntity.handleMultiple(_connection, entities)
  }

  /**
   * Deletes every money row of the local user, across all groups and members. The method returns
   * Unit, so callers cannot learn how many rows were removed.
   */
  public override fun deleteByLocalUserId(localUserId: Long): Unit =
      performBlocking(db = db, isReadOnly = false, inTransaction = true) { _connection ->
    val _sql: String = "DELETE FROM share_group_users_money WHERE local_user_id = ?"
    // use closes the statement even when step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localUserId)
      _stmt.step()
    }
  }

  /**
   * Maps remote ids to local row ids for one member of a group. A remote id with no stored row
   * produces no entry, a remote id stored on several rows produces one entry per row, and
   * duplicates in remoteIds do not duplicate the results. The SQL has no ORDER BY, so the list
   * follows whatever order SQLite returns.
   */
  public override fun findLocalIdByRemoteIds(localUserId: Long, userId: Long, groupId: Long,
      remoteIds: List<Long>): List<SyncUpdateKey> = performBlocking(db = db, isReadOnly = true,
      inTransaction = false) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // The selected columns are read by position 0, 1 and 2 below, so the SELECT has to keep the
    // order _id, remote_id, user_id.
    _stringBuilder.append("SELECT m._id, m.remote_id, m.user_id FROM share_group_users_money AS m WHERE local_user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND user_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND group_id = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND remote_id IN (")
    val _inputSize: Int = remoteIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // This read runs through performBlocking, so unlike the suspend queries it blocks the calling
    // thread.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localUserId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 4
      // Remote ids bind from position 4 onward. An empty list leaves the IN test with no
      // placeholders.
      for (_item: Long in remoteIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      val _result: MutableList<SyncUpdateKey> = mutableListOf<SyncUpdateKey>()
      while (_stmt.step()) {
        val _item_1: SyncUpdateKey
        val _tmpId: Long
        _tmpId = _stmt.getLong(0)
        val _tmpRemoteId: Long
        _tmpRemoteId = _stmt.getLong(1)
        val _tmpUserId: Long
        _tmpUserId = _stmt.getLong(2)
        // SyncUpdateKey.localId is a non-null Long, unlike the entity's nullable id.
        _item_1 = SyncUpdateKey(localId = _tmpId, remoteId = _tmpRemoteId, userId = _tmpUserId)
        _result.add(_item_1)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes all money rows of one group for the local user, for every member, and returns how many
   * rows the DELETE removed.
   */
  public override fun deleteByGroupId(localUserId: Long, groupId: Long): Int =
      performBlocking(db = db, isReadOnly = false, inTransaction = true) { _connection ->
    val _sql: String = "DELETE FROM share_group_users_money WHERE local_user_id = ? AND group_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localUserId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, groupId)
      _stmt.step()
      // The change count is read on the same connection right after step, before any other
      // statement could alter it.
      getTotalChangedRows(_connection)
    }
  }

  /**
   * Runs a query supplied by the caller and maps each result row to a ShareGroupHistoryLocalEntity
   * by column name. The query's SQL and bindings are captured once and reused on every re-run of
   * the Flow.
   */
  public override fun getRawHistories(query: SupportSQLiteQuery): Flow<List<ShareGroupHistoryLocalEntity>> {
    // copyFrom reads the SQL and the bind arguments out of the SupportSQLiteQuery. The binding
    // function of the converted query is applied to each freshly prepared statement.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // The Flow re-runs when share_group_users_money or a table the history query joins changes
    // (a sync may write the group's categories and genres after its money).
    return createFlow(db = db, inTransaction = false,  tableNames = arrayOf("share_group_users_money",
        "share_group_users_categories", "share_group_users_genres", "share_group_users_places",
        "share_group_users_accounts", "share_group_allowed_users_accounts"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The bindings are applied to every new statement, so each emission of the Flow runs with
        // the same arguments.
        _rawQuery.getBindingFunction().invoke(_stmt)
        // getColumnIndex returns -1 for a column that the query does not select. The mapping below
        // then falls back to 0 for numbers and null for nullable text, which lets a query leave
        // optional columns out.
        val _columnIndexOfAmount: Int = getColumnIndex(_stmt, "amount")
        val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndex(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
        val _columnIndexOfMode: Int = getColumnIndex(_stmt, "mode")
        val _columnIndexOfPlaceUid: Int = getColumnIndex(_stmt, "place_uid")
        val _columnIndexOfCalcFlag: Int = getColumnIndex(_stmt, "calc_flag")
        val _columnIndexOfDate: Int = getColumnIndex(_stmt, "date")
        val _columnIndexOfReceiptId: Int = getColumnIndex(_stmt, "receipt_id")
        val _columnIndexOfAssetFlag: Int = getColumnIndex(_stmt, "asset_flag")
        val _columnIndexOfCreated: Int = getColumnIndex(_stmt, "created")
        val _columnIndexOfCategoryId: Int = getColumnIndex(_stmt, "category_id")
        val _columnIndexOfCategoryName: Int = getColumnIndex(_stmt, "category_name")
        val _columnIndexOfCategoryColor: Int = getColumnIndex(_stmt, "category_color")
        val _columnIndexOfCategoryImage: Int = getColumnIndex(_stmt, "category_image")
        val _columnIndexOfGenreId: Int = getColumnIndex(_stmt, "genre_id")
        val _columnIndexOfGenreName: Int = getColumnIndex(_stmt, "genre_name")
        val _columnIndexOfPlaceName: Int = getColumnIndex(_stmt, "place_name")
        val _columnIndexOfFromAccountRemoteId: Int = getColumnIndex(_stmt, "from_account_remote_id")
        val _columnIndexOfFromAccountName: Int = getColumnIndex(_stmt, "from_account_name")
        val _columnIndexOfFromAccountIconUrl: Int = getColumnIndex(_stmt, "from_account_icon_url")
        val _columnIndexOfFromAccountColor: Int = getColumnIndex(_stmt, "from_account_color")
        val _columnIndexOfToAccountRemoteId: Int = getColumnIndex(_stmt, "to_account_remote_id")
        val _columnIndexOfToAccountName: Int = getColumnIndex(_stmt, "to_account_name")
        val _columnIndexOfToAccountIconUrl: Int = getColumnIndex(_stmt, "to_account_icon_url")
        val _columnIndexOfToAccountColor: Int = getColumnIndex(_stmt, "to_account_color")
        val _columnIndexOfGenreCount: Int = getColumnIndex(_stmt, "genre_count")
        val _columnIndexOfCategoryCount: Int = getColumnIndex(_stmt, "category_count")
        val _result: MutableList<ShareGroupHistoryLocalEntity> = mutableListOf<ShareGroupHistoryLocalEntity>()
        while (_stmt.step()) {
          val _item: ShareGroupHistoryLocalEntity
          val _tmpAmount: Long
          if (_columnIndexOfAmount == -1) {
            _tmpAmount = 0
          } else {
            _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          }
          val _tmpId: Long
          if (_columnIndexOfId == -1) {
            _tmpId = 0
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Long
          if (_columnIndexOfUserId == -1) {
            _tmpUserId = 0
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpName: String
          // name, mode, date and created have no fallback. A query that omits any of them makes
          // the Flow fail with IllegalStateException on its first row.
          if (_columnIndexOfName == -1) {
            error("Missing value for a NON-NULL column 'name', found NULL value instead.")
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpMode: String
          if (_columnIndexOfMode == -1) {
            error("Missing value for a NON-NULL column 'mode', found NULL value instead.")
          } else {
            _tmpMode = _stmt.getText(_columnIndexOfMode)
          }
          // Nullable text columns give null both when the query does not select them and when the
          // row's value is NULL.
          val _tmpPlaceUid: String?
          if (_columnIndexOfPlaceUid == -1 || _stmt.isNull(_columnIndexOfPlaceUid)) {
            _tmpPlaceUid = null
          } else {
            _tmpPlaceUid = _stmt.getText(_columnIndexOfPlaceUid)
          }
          val _tmpCalcFlag: Int
          if (_columnIndexOfCalcFlag == -1) {
            _tmpCalcFlag = 0
          } else {
            _tmpCalcFlag = _stmt.getLong(_columnIndexOfCalcFlag).toInt()
          }
          val _tmpDate: String
          if (_columnIndexOfDate == -1) {
            error("Missing value for a NON-NULL column 'date', found NULL value instead.")
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpReceiptId: Long
          if (_columnIndexOfReceiptId == -1) {
            _tmpReceiptId = 0
          } else {
            _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          }
          val _tmpAssetFlag: Int
          if (_columnIndexOfAssetFlag == -1) {
            _tmpAssetFlag = 0
          } else {
            _tmpAssetFlag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
          }
          val _tmpCreated: String
          if (_columnIndexOfCreated == -1) {
            error("Missing value for a NON-NULL column 'created', found NULL value instead.")
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmpCategoryId: Long
          if (_columnIndexOfCategoryId == -1) {
            _tmpCategoryId = 0
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_columnIndexOfCategoryName == -1 || _stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryColor: String?
          if (_columnIndexOfCategoryColor == -1 || _stmt.isNull(_columnIndexOfCategoryColor)) {
            _tmpCategoryColor = null
          } else {
            _tmpCategoryColor = _stmt.getText(_columnIndexOfCategoryColor)
          }
          val _tmpCategoryImage: String?
          if (_columnIndexOfCategoryImage == -1 || _stmt.isNull(_columnIndexOfCategoryImage)) {
            _tmpCategoryImage = null
          } else {
            _tmpCategoryImage = _stmt.getText(_columnIndexOfCategoryImage)
          }
          val _tmpGenreId: Long
          if (_columnIndexOfGenreId == -1) {
            _tmpGenreId = 0
          } else {
            _tmpGenreId = _stmt.getLong(_columnIndexOfGenreId)
          }
          val _tmpGenreName: String?
          if (_columnIndexOfGenreName == -1 || _stmt.isNull(_columnIndexOfGenreName)) {
            _tmpGenreName = null
          } else {
            _tmpGenreName = _stmt.getText(_columnIndexOfGenreName)
          }
          val _tmpPlaceName: String?
          if (_columnIndexOfPlaceName == -1 || _stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          // The from_account_remote_id alias fills the entity's fromAccountId, and
          // to_account_remote_id fills toAccountId below. These fields take whatever the query
          // returns under those aliases, not the money row's from_account_id or to_account_id
          // columns.
          val _tmpFromAccountRemoteId: Long
          if (_columnIndexOfFromAccountRemoteId == -1) {
            _tmpFromAccountRemoteId = 0
          } else {
            _tmpFromAccountRemoteId = _stmt.getLong(_columnIndexOfFromAccountRemoteId)
          }
          val _tmpFromAccountName: String?
          if (_columnIndexOfFromAccountName == -1 || _stmt.isNull(_columnIndexOfFromAccountName)) {
            _tmpFromAccountName = null
          } else {
            _tmpFromAccountName = _stmt.getText(_columnIndexOfFromAccountName)
          }
          val _tmpFromAccountIconUrl: String?
          if (_columnIndexOfFromAccountIconUrl == -1 || _stmt.isNull(_columnIndexOfFromAccountIconUrl)) {
            _tmpFromAccountIconUrl = null
          } else {
            _tmpFromAccountIconUrl = _stmt.getText(_columnIndexOfFromAccountIconUrl)
          }
          val _tmpFromAccountColor: String?
          if (_columnIndexOfFromAccountColor == -1 || _stmt.isNull(_columnIndexOfFromAccountColor)) {
            _tmpFromAccountColor = null
          } else {
            _tmpFromAccountColor = _stmt.getText(_columnIndexOfFromAccountColor)
          }
          val _tmpToAccountRemoteId: Long
          if (_columnIndexOfToAccountRemoteId == -1) {
            _tmpToAccountRemoteId = 0
          } else {
            _tmpToAccountRemoteId = _stmt.getLong(_columnIndexOfToAccountRemoteId)
          }
          val _tmpToAccountName: String?
          if (_columnIndexOfToAccountName == -1 || _stmt.isNull(_columnIndexOfToAccountName)) {
            _tmpToAccountName = null
          } else {
            _tmpToAccountName = _stmt.getText(_columnIndexOfToAccountName)
          }
          val _tmpToAccountIconUrl: String?
          if (_columnIndexOfToAccountIconUrl == -1 || _stmt.isNull(_columnIndexOfToAccountIconUrl)) {
            _tmpToAccountIconUrl = null
          } else {
            _tmpToAccountIconUrl = _stmt.getText(_columnIndexOfToAccountIconUrl)
          }
          val _tmpToAccountColor: String?
          if (_columnIndexOfToAccountColor == -1 || _stmt.isNull(_columnIndexOfToAccountColor)) {
            _tmpToAccountColor = null
          } else {
            _tmpToAccountColor = _stmt.getText(_columnIndexOfToAccountColor)
          }
          val _tmpGenreCount: Int
          if (_columnIndexOfGenreCount == -1) {
            _tmpGenreCount = 0
          } else {
            _tmpGenreCount = _stmt.getLong(_columnIndexOfGenreCount).toInt()
          }
          val _tmpCategoryCount: Int
          if (_columnIndexOfCategoryCount == -1) {
            _tmpCategoryCount = 0
          } else {
            _tmpCategoryCount = _stmt.getLong(_columnIndexOfCategoryCount).toInt()
          }
          // _id becomes localId. genre_count and category_count default to 0 when the query does
          // not compute them.
          _item = ShareGroupHistoryLocalEntity(amount = _tmpAmount, localId = _tmpId, userId = _tmpUserId,
              name = _tmpName, mode = _tmpMode, placeUid = _tmpPlaceUid, calcFlag = _tmpCalcFlag,
              date = _tmpDate, receiptId = _tmpReceiptId, assetFlag = _tmpAssetFlag, created =
              _tmpCreated, categoryId = _tmpCategoryId, categoryName = _tmpCategoryName,
              categoryColor = _tmpCategoryColor, categoryImage = _tmpCategoryImage, genreId =
              _tmpGenreId, genreName = _tmpGenreName, placeName = _tmpPlaceName, fromAccountId
              = _tmpFromAccountRemoteId, fromAccountName = _tmpFromAccountName, fromAccountIconUrl =
              _tmpFromAccountIconUrl, fromAccountColor = _tmpFromAccountColor, toAccountId =
              _tmpToAccountRemoteId, toAccountName = _tmpToAccountName, toAccountIconUrl =
              _tmpToAccountIconUrl, toAccountColor = _tmpToAccountColor, genreCount = _tmpGenreCount,
              categoryCount = _tmpCategoryCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Removes rows whose hash duplicates another row's, keeping the one with the smallest _id.
  public override fun deleteSameHashItems(localUserId: Long): Int = performBlocking(db = db,
      isReadOnly = false, inTransaction = true) { _connection ->
    val _sql: String =
        "DELETE FROM share_group_users_money WHERE local_user_id = ? AND hash != '' AND _id NOT IN (SELECT MIN(_id) FROM share_group_users_money GROUP BY local_user_id, user_id, group_id, hash)"
    // The subquery groups by local_user_id, user_id, group_id and hash, so only rows that share
    // all four count as duplicates, and the outer filter limits deletion to this local user. Rows
    // with an empty hash are skipped, and so are NULL hashes, because NULL != '' is not true.
    // Example: ids 4, 7 and 9 with one hash in one group lose rows 7 and 9, and the method returns
    // 2.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localUserId)
      _stmt.step()
      // The count of removed rows is read right after the step, on the same connection.
      getTotalChangedRows(_connection)
    }
  }

  /**
   * Forwards every argument unchanged to the interface's default getHistories and passes its Flow
   * back as it is.
   */
  override fun getHistories(
    localUserId: Long,
    groupId: Long,
    startDate: String,
    endDate: String,
    keyword: String?,
    sortOrder: String?,
    isActive: Boolean
  ): Flow<List<ShareGroupHistoryLocalEntity>> = super.getHistories(
    localUserId,
    groupId,
    startDate,
    endDate,
    keyword,
    sortOrder,
    isActive
)

  /**
   * getEmptyList keeps no state and returns Kotlin's empty List<Any>.
   */
  public companion object {
    public fun getEmptyList(): List<Any> = emptyList()
  }
}
