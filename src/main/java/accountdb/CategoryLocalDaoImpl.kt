/*
 * Implements CategoryLocalDao over the users_categories table by running SQL on connections that
 * RoomDatabase lends through performBlocking, or through performSuspending for the suspend
 * methods. Whole-entity writes go through two nested adapters. CategoryInsertAdapter binds the
 * sixteen columns of an INSERT OR ABORT, and CategoryUpdateAdapter binds the same sixteen plus
 * `_id` once more for the WHERE clause of an UPDATE OR ABORT. Entity reads prepare a statement,
 * bind arguments by 1-based position, resolve each column index by name once, then step through
 * rows, turning every nullable column into one CategoryLocalEntity field, and close the statement
 * in a finally block. Read-only lookups run with isReadOnly = true and no transaction, while every
 * write method runs with inTransaction = true, so an exception rolls back everything done in that
 * call. Two methods return raw Cursor objects from RoomDatabase.query instead of entities, and the
 * caller must close them.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import android.database.Cursor

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery



import net.obsavan.android.data.source.local.entity.CategoryLocalEntity

import kotlin.reflect.KClass

/**
 * Room DAO の Kotlin 実装。
 */
@Suppress("ktlint:standard:function-naming")
public class CategoryLocalDaoImpl(
    private val __db: RoomDatabase,
) : CategoryLocalDao() {
    /**
     * One insert adapter kept for the DAO's lifetime. Both insert and insertAllStatement write
     * through it, so its column list and binding order serve single inserts and list inserts
     * alike.
     */
    private val insertionAdapter = CategoryInsertAdapter()
    /**
     * One update adapter shared by update and updateAll. Each call passes in the connection of its
     * own write transaction, and the adapter class has no fields, so it keeps no connection or
     * state between calls.
     */
    private val updateAdapter = CategoryUpdateAdapter()

    /**
     * Maps one CategoryLocalEntity onto the sixteen placeholders of an INSERT into
     * users_categories. The EntityInsertAdapter base class prepares the SQL from createQuery and
     * calls bind for each entity it writes.
     */
    class CategoryInsertAdapter :
        EntityInsertAdapter<CategoryLocalEntity>() {
        // Column names and VALUES placeholders are paired by position: placeholder n takes
        // whatever bind puts at index n. Adding, removing or reordering a column therefore means
        // changing this string and bind together. OR ABORT makes a constraint conflict, such as a
        // duplicate key, fail the statement with an exception instead of replacing or skipping the
        // existing row.
        override fun createQuery(): String = "INSERT OR ABORT INTO `users_categories` (`_id`,`remote_id`,`user_id`,`parent_category_id`,`mode`,`name`,`budget`,`color`,`image`,`calc`,`edit_flag`,`sort`,`active`,`alert_history`,`modified`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Binds every field by 1-based index in the column order of createQuery. A null field
        // becomes SQL NULL, and any other value is bound as a 64-bit integer or as text, depending
        // on its Kotlin type.
        override fun bind(
            statement: SQLiteStatement,
            entity: CategoryLocalEntity,
        ) {
            // A null id binds NULL to `_id`. When `_id` is an INTEGER PRIMARY KEY, SQLite then
            // chooses the row id itself, and insertAndReturnIdsList reports that chosen value.
            val _tmpId: Long? = entity.id
            if (_tmpId == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, _tmpId)
            }

            // remoteId is already a Long, so it is bound unchanged. Null becomes NULL in the
            // column, so the read methods later get null back for it, not 0.
            val _tmpRemoteId: Long? = entity.remoteId
            if (_tmpRemoteId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRemoteId)
            }

            // Int fields widen to Long for bindLong without changing their value: a userId of 7
            // binds as 7L. The read paths narrow these columns back with toInt().
            val _tmpUserId: Int? = entity.userId
            if (_tmpUserId == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, _tmpUserId.toLong())
            }

            // parentCategoryId is stored as a plain Long, and nothing in this adapter checks that
            // it names an existing row.
            val _tmpParentCategoryId: Long? = entity.parentCategoryId
            if (_tmpParentCategoryId == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(4, _tmpParentCategoryId)
            }

            // Text fields use bindText and are stored exactly as the entity holds them. Only a
            // null field is stored as NULL.
            val _tmpMode: String? = entity.mode
            if (_tmpMode == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpMode)
            }

            val _tmpName: String? = entity.name
            if (_tmpName == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpName)
            }

            // budget is a Long and is bound without conversion. countById later sums this column
            // per user.
            val _tmpBudget: Long? = entity.budget
            if (_tmpBudget == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, _tmpBudget)
            }

            val _tmpColor: String? = entity.color
            if (_tmpColor == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpColor)
            }

            val _tmpImage: String? = entity.image
            if (_tmpImage == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpImage)
            }

            val _tmpCalc: String? = entity.calc
            if (_tmpCalc == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpCalc)
            }

            // editFlag, sort, active and alertHistory are Int fields stored as 64-bit integers.
            // Any Int value, negative ones included, round-trips unchanged through the read paths.
            val _tmpEditFlag: Int? = entity.editFlag
            if (_tmpEditFlag == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, _tmpEditFlag.toLong())
            }

            val _tmpSort: Int? = entity.sort
            if (_tmpSort == null) {
                statement.bindNull(12)
            } else {
                statement.bindLong(12, _tmpSort.toLong())
            }

            // active is written exactly as given. Whether the row later shows up in the active > 0
            // lookups, the active = -1 lookups or neither depends on this stored value.
            val _tmpActive: Int? = entity.active
            if (_tmpActive == null) {
                statement.bindNull(13)
            } else {
                statement.bindLong(13, _tmpActive.toLong())
            }

            val _tmpAlertHistory: Int? = entity.alertHistory
            if (_tmpAlertHistory == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, _tmpAlertHistory.toLong())
            }

            // modified and created are stored as the text the entity carries. No date parsing or
            // formatting happens anywhere in this class.
            val _tmpModified: String? = entity.modified
            if (_tmpModified == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmpModified)
            }

            val _tmpCreated: String? = entity.created
            if (_tmpCreated == null) {
                statement.bindNull(16)
            } else {
                statement.bindText(16, _tmpCreated)
            }
        }
    }

    /**
     * Maps one CategoryLocalEntity onto an UPDATE that rewrites every column of the row whose
     * `_id` equals the entity's id. update calls it through handle, and updateAll calls it through
     * handleMultiple.
     */
    class CategoryUpdateAdapter : EntityDeleteOrUpdateAdapter<CategoryLocalEntity>() {
        /**
         * There are sixteen SET placeholders plus one in the WHERE clause, seventeen in all. `_id`
         * is rewritten with the same value it is matched on, so the key itself stays the same. OR
         * ABORT turns a constraint violation into an exception that fails the statement.
         */
        override fun createQuery(): String = "UPDATE OR ABORT `users_categories` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`parent_category_id` = ?,`mode` = ?,`name` = ?,`budget` = ?,`color` = ?,`image` = ?,`calc` = ?,`edit_flag` = ?,`sort` = ?,`active` = ?,`alert_history` = ?,`modified` = ?,`created` = ? WHERE `_id` = ?"

        /**
         * Indices 1 to 16 follow the SET list in the same order and with the same null handling as
         * the insert adapter's bind. A change to one bind method normally needs the matching
         * change in the other.
         */
        override fun bind(
            statement: SQLiteStatement,
            entity: CategoryLocalEntity,
        ) {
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

            val _tmpParentCategoryId: Long? = entity.parentCategoryId
            if (_tmpParentCategoryId == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(4, _tmpParentCategoryId)
            }

            // mode is written like any other text field. The read queries later match it exactly
            // against the mode or name argument they are given.
            val _tmpMode: String? = entity.mode
            if (_tmpMode == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpMode)
            }

            val _tmpName: String? = entity.name
            if (_tmpName == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpName)
            }

            val _tmpBudget: Long? = entity.budget
            if (_tmpBudget == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, _tmpBudget)
            }

            val _tmpColor: String? = entity.color
            if (_tmpColor == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpColor)
            }

            val _tmpImage: String? = entity.image
            if (_tmpImage == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpImage)
            }

            val _tmpCalc: String? = entity.calc
            if (_tmpCalc == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpCalc)
            }

            val _tmpEditFlag: Int? = entity.editFlag
            if (_tmpEditFlag == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, _tmpEditFlag.toLong())
            }

            val _tmpSort: Int? = entity.sort
            if (_tmpSort == null) {
                statement.bindNull(12)
            } else {
                statement.bindLong(12, _tmpSort.toLong())
            }

            val _tmpActive: Int? = entity.active
            if (_tmpActive == null) {
                statement.bindNull(13)
            } else {
                statement.bindLong(13, _tmpActive.toLong())
            }

            val _tmpAlertHistory: Int? = entity.alertHistory
            if (_tmpAlertHistory == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, _tmpAlertHistory.toLong())
            }

            val _tmpModified: String? = entity.modified
            if (_tmpModified == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmpModified)
            }

            val _tmpCreated: String? = entity.created
            if (_tmpCreated == null) {
                statement.bindNull(16)
            } else {
                statement.bindText(16, _tmpCreated)
            }

            // The id is read again for the WHERE placeholder at index 17. When id is null this
            // binds NULL, and `_id` = NULL is never true in SQL, so the statement changes no row
            // and raises no error.
            val _tmpId_1: Long? = entity.id
            if (_tmpId_1 == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, _tmpId_1)
            }
        }
    }

    /**
     * Runs a read-only SELECT: it returns every row of the user whose mode equals the name
     * argument and whose active is exactly -1, each as an entity. When nothing matches, the result
     * is an empty list.
     */
    override suspend fun insertSuspend(
        userId: Int,
        name: String,
    ): List<CategoryLocalEntity> =
        performSuspending(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _sql = "SELECT * FROM users_categories WHERE user_id = ? AND mode = ? AND active = -1"
            // performSuspending suspends the caller while Room lends it a read connection. The
            // statement is prepared inside the block, so it is used and closed on that same
            // connection.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // try/finally closes the statement on every path, including when a column lookup or a
            // step throws, so its SQLite resources are always released.
            try {
                var _argIndex = 1
                // Parameters are 1-based. Index 1 is user_id, and index 2 is the mode placeholder,
                // which here receives the name argument.
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, name)
                // Column indices are looked up by name, because SELECT * takes its column order
                // from the table definition. getColumnIndexOrThrow throws when a named column is
                // absent, so a mismatch between table and query shows up before any row is read.
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                // These lookups run once per call, not once per row, so every row reuses the same
                // sixteen indices.
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // The list starts empty, so a query with no matching row returns an empty list,
                // never null.
                val _result = ArrayList<CategoryLocalEntity>()
                // Each step moves to the next row and returns false after the last one. A row is
                // fully converted before the next step, because column reads always refer to the
                // current row.
                while (_stmt.step()) {
                    val _item: CategoryLocalEntity
                    // Each column is tested with isNull before it is read, so a stored NULL
                    // becomes a null field instead of whatever default getLong or getText would
                    // give for NULL.
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        // Columns backing Int fields are read as Long and narrowed with toInt(),
                        // which keeps only the low 32 bits. A stored 5000000000 would come back as
                        // 705032704, while values written from Int fields always round-trip
                        // unchanged.
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    // Text columns come back through getText under the same isNull guard, so a
                    // NULL mode, name, color or similar column stays null in the entity.
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    // budget is read as a full Long, so no narrowing applies to it, unlike the
                    // Int-backed columns.
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    // The sixteen values are passed by position, so their order must follow the
                    // CategoryLocalEntity constructor's parameters exactly. Swapping two values of
                    // the same type would still compile but would put data into the wrong fields.
                    _item =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                    // Rows are appended in the order SQLite steps through them. There is no ORDER
                    // BY, so that order is not defined by the query.
                    _result.add(_item)
                }
                // Returns from the lambda, not from the method: performSuspending receives the
                // list and hands it to the caller after the finally block has closed the
                // statement.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Looks up one row by `_id` on a blocking connection. Returns null when no row has that id.
     */
    override fun findById(id: Long): CategoryLocalEntity? {
        val _sql: String = "SELECT * FROM users_categories WHERE _id = ?"
        // performBlocking holds the calling thread until the block finishes and returns whatever
        // value the block produces.
        return performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                // The id argument fills the single `_id` placeholder.
                _stmt.bindLong(_argIndex, id)
                // Column indices are resolved by name, just as in the list queries, even though at
                // most one row is read here.
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // Only one step is taken. If several rows shared this `_id`, only the first would
                // be read, and when step returns false the result is null.
                val _result: CategoryLocalEntity?
                if (_stmt.step()) {
                    // This field-by-field conversion is the same as in the list readers. A change
                    // to a column's type or nullability has to be made in every such conversion in
                    // this class.
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    // Built with the same positional argument order as every other reader in this
                    // class.
                    _result =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                } else {
                    // No row has this id, so null is returned instead of an exception.
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts the whole list inside one write transaction and returns the row id of each inserted
     * row, in list order. If any insert aborts, the exception leaves the block and the transaction
     * rolls back, so no entity from the list is kept. An empty list writes nothing and returns an
     * empty list.
     */
    override fun findAllByIds(entities: List<CategoryLocalEntity>): List<Long> =
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            insertAllStatement(entities, _connection)
        }

    /**
     * Blocking read of the user's rows whose mode equals the mode argument and whose active is
     * greater than 0. Rows with active 0, a negative active or a NULL active are left out, because
     * NULL > 0 is not true in SQL.
     */
    override fun findByUserAndName(
        userId: Int,
        mode: String,
    ): List<CategoryLocalEntity> =
        performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _sql = "SELECT * FROM users_categories WHERE user_id = ? AND mode = ? AND active > 0"
            // Same statement lifecycle as the suspend readers, but run through performBlocking, so
            // the calling thread waits for the list.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // mode is matched exactly, with SQL's = on text, so values that differ only in
                // letter case are separate modes under SQLite's default collation.
                _stmt.bindText(_argIndex, mode)
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // The list stays empty when the user has no qualifying rows. With no ORDER BY,
                // callers should not rely on the order of the rows.
                val _result = ArrayList<CategoryLocalEntity>()
                while (_stmt.step()) {
                    val _item: CategoryLocalEntity
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    // Same positional construction as the other readers. Every copy must stay in
                    // step with the entity's constructor.
                    _item =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Finds the user's row with the given remote_id. The match uses both user_id and remote_id, so
     * a row with the same remote_id under another user is never returned.
     */
    override fun findByUserAndId(
        userId: Int,
        remoteId: Long,
    ): CategoryLocalEntity? {
        // The trailing space after the last placeholder has no effect on the statement.
        val _sql: String = "SELECT * FROM users_categories WHERE user_id = ? AND remote_id = ? "
        return performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                // remoteId is already a Long and is bound unchanged as parameter 2.
                _stmt.bindLong(_argIndex, remoteId)
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // If more than one row matches user_id and remote_id, only the first one SQLite
                // produces is returned. No ORDER BY decides which row that is.
                val _result: CategoryLocalEntity?
                if (_stmt.step()) {
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    _result =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                } else {
                    // No row has this user and remote_id, so null is returned.
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Fetches the user's rows whose remote_id appears in remoteIds. The SQL text is built to the
     * list's length on every call, so the statement is prepared fresh each time.
     */
    override fun findByUserAndIds(
        userId: Int,
        remoteIds: List<Long>,
    ): List<CategoryLocalEntity> =
        performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stringBuilder: StringBuilder = StringBuilder()
            _stringBuilder.append("SELECT * FROM users_categories WHERE user_id = ")
            _stringBuilder.append("?")
            _stringBuilder.append(" AND remote_id IN (")
            // One placeholder per element: for remoteIds [4, 9, 12], the SQL becomes user_id = ?
            // AND remote_id IN (?,?,?).
            val _inputSize: Int = remoteIds.size
            // An empty list produces IN (), which SQLite accepts and which matches no row, so the
            // result is an empty list. Each element adds a host parameter, and SQLite limits how
            // many one statement may hold, so a long enough list makes prepare throw.
            appendPlaceholders(_stringBuilder, _inputSize)
            _stringBuilder.append(")")
            val _sql: String = _stringBuilder.toString()
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // userId is bound first, at index 1, because its placeholder comes before the IN
                // list in the SQL.
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // Indices continue from 2 in list order: for [4, 9, 12], the ids go to indices 2,
                // 3 and 4. A duplicated id binds an extra parameter, but each matching row is
                // still returned only once.
                _argIndex = 2
                for (_item: Long in remoteIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // Rows arrive in SQLite's order, not in the order of remoteIds, and an id with no
                // row is simply missing. Callers that pair results with inputs should key them by
                // remoteId.
                val _result = ArrayList<CategoryLocalEntity>()
                while (_stmt.step()) {
                    val _item_1: CategoryLocalEntity
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId_1: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId_1 = null
                    } else {
                        _tmpUserId_1 = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    // The row is built from the same sixteen values in the same order as
                    // elsewhere, with _tmpUserId_1 supplying the user_id field.
                    _item_1 =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId_1,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                    _result.add(_item_1)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Deletes every row of the user inside a write transaction and returns how many rows were
     * removed. The result is 0 when the user had no rows.
     */
    override fun countByUser(userId: Int): Int {
        // There is no other filter, so rows of every mode and every active value for this user are
        // deleted.
        val _sql: String = "DELETE FROM users_categories WHERE user_id = ?"
        return performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                // DELETE returns no rows, so a single step runs it to completion.
                _stmt.step()
                // getTotalChangedRows reads SQLite's change count for the most recent statement on
                // this connection, so it must run right after the step and before any other write.
                // A user with 3 rows gives 3.
                return@performBlocking getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sums the budget column over all of the user's rows, whatever their mode or active value. The
     * parameter named id is bound as the user_id value.
     */
    override fun countById(id: Long): Long {
        // SUM skips NULL budgets, so budgets 1200, 800 and NULL give 2000. If the total exceeds
        // the 64-bit range, SQLite raises an integer overflow error, which reaches the caller as
        // an exception.
        val _sql: String = "SELECT SUM(budget) FROM users_categories WHERE user_id = ?"
        return performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, id)
                val _result: Long
                // A SUM without GROUP BY returns exactly one row even when no rows match, and that
                // row holds NULL. getLong reads that NULL as 0, so a user with no rows yields 0.
                if (_stmt.step()) {
                    _result = _stmt.getLong(0)
                } else {
                    // Reached only if step produces no row at all; the method then also returns 0.
                    _result = 0L
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Rewrites every column of the row whose `_id` equals entity.id, inside a write transaction.
     * The changed-row count from handle is discarded, so a missing row or a null id passes without
     * any signal.
     */
    override fun update(entity: CategoryLocalEntity) {
        // The transaction gives this single UPDATE all-or-nothing behaviour. If OR ABORT throws,
        // the exception propagates out of update.
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            updateAdapter.handle(_connection, entity)
        }
    }

    /**
     * Updates the entities one at a time in a single transaction and returns the total number of
     * rows changed. An entity whose id matches no row adds 0, and an exception from any update
     * rolls back all of them.
     */
    override fun updateAll(entities: List<CategoryLocalEntity>): Int =
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            updateAdapter.handleMultiple(_connection, entities)
        }

    /**
     * Inserts one entity in its own write transaction. The new row id is not returned, and a
     * constraint conflict throws because of OR ABORT.
     */
    override fun insert(entity: CategoryLocalEntity) {
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            insertionAdapter.insert(_connection, entity)
        }
    }

    /**
     * Blocking form of the same query the first suspend reader runs: the user's rows whose mode
     * matches and whose active is exactly -1.
     */
    override fun findByTypeAndName(
        userId: Int,
        mode: String,
    ): List<CategoryLocalEntity> =
        performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _sql = "SELECT * FROM users_categories WHERE user_id = ? AND mode = ? AND active = -1"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, mode)
                // Index lookup and row conversion are identical to findByUserAndName; only the
                // filter on active differs.
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // Stays empty when the user has no rows with that mode and an active of -1.
                val _result = ArrayList<CategoryLocalEntity>()
                while (_stmt.step()) {
                    val _item: CategoryLocalEntity
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    // Same positional construction as the other readers.
                    _item =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Suspending read that binds the name argument to the mode placeholder and returns only rows
     * whose active is greater than 0. It is the suspend counterpart of findByUserAndName's filter.
     */
    override suspend fun findSuspendByName(
        userId: Int,
        name: String,
    ): List<CategoryLocalEntity> =
        performSuspending(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _sql = "SELECT * FROM users_categories WHERE user_id = ? AND mode = ? AND active > 0"
            // Prepared and closed inside the block, on the connection performSuspending supplies.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, name)
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                val _result = ArrayList<CategoryLocalEntity>()
                // Each row in the active > 0 result becomes one entity. Zero rows give an empty
                // list.
                while (_stmt.step()) {
                    val _item: CategoryLocalEntity
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    _item =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                    _result.add(_item)
                }
                // Returned to performSuspending, which resumes the caller with the list once the
                // statement is closed.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns the first of the user's rows that has this mode and an active above 0, ordered by
     * sort and then by remote_id. Returns null when no row qualifies.
     */
    override fun findFirstByName(
        userId: Int,
        mode: String,
    ): CategoryLocalEntity? {
        // Both keys sort ascending, and remote_id breaks ties in sort. For rows (sort 2, remote_id
        // 1), (sort 1, remote_id 8) and (sort 1, remote_id 3), the row returned is (sort 1,
        // remote_id 3). In SQLite, NULL sorts before any number in ascending order, so a row with
        // a NULL sort would come first.
        val _sql: String =
            "SELECT * FROM users_categories WHERE user_id = ? AND mode = ? AND active > 0 ORDER BY sort, remote_id"
        return performBlocking(
            __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, userId.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, mode)
                val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfParentCategoryId: Int = getColumnIndexOrThrow(_stmt, "parent_category_id")
                val _cursorIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfCalc: Int = getColumnIndexOrThrow(_stmt, "calc")
                val _cursorIndexOfEditFlag: Int = getColumnIndexOrThrow(_stmt, "edit_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfAlertHistory: Int = getColumnIndexOrThrow(_stmt, "alert_history")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                // Only the first ordered row is read. The remaining rows are never stepped to and
                // are discarded when the statement closes.
                val _result: CategoryLocalEntity?
                if (_stmt.step()) {
                    val _tmpRowId: Long?
                    if (_stmt.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null
                    } else {
                        _tmpRowId = _stmt.getLong(_cursorIndexOfRowId)
                    }
                    val _tmpRemoteId: Long?
                    if (_stmt.isNull(_cursorIndexOfRemoteId)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    }
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_cursorIndexOfUserId).toInt()
                    }
                    val _tmpParentCategoryId: Long?
                    if (_stmt.isNull(_cursorIndexOfParentCategoryId)) {
                        _tmpParentCategoryId = null
                    } else {
                        _tmpParentCategoryId = _stmt.getLong(_cursorIndexOfParentCategoryId)
                    }
                    val _tmpMode: String?
                    if (_stmt.isNull(_cursorIndexOfMode)) {
                        _tmpMode = null
                    } else {
                        _tmpMode = _stmt.getText(_cursorIndexOfMode)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpBudget: Long?
                    if (_stmt.isNull(_cursorIndexOfBudget)) {
                        _tmpBudget = null
                    } else {
                        _tmpBudget = _stmt.getLong(_cursorIndexOfBudget)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpCalc: String?
                    if (_stmt.isNull(_cursorIndexOfCalc)) {
                        _tmpCalc = null
                    } else {
                        _tmpCalc = _stmt.getText(_cursorIndexOfCalc)
                    }
                    val _tmpEditFlag: Int?
                    if (_stmt.isNull(_cursorIndexOfEditFlag)) {
                        _tmpEditFlag = null
                    } else {
                        _tmpEditFlag = _stmt.getLong(_cursorIndexOfEditFlag).toInt()
                    }
                    val _tmpSort: Int?
                    if (_stmt.isNull(_cursorIndexOfSort)) {
                        _tmpSort = null
                    } else {
                        _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    }
                    val _tmpActive: Int?
                    if (_stmt.isNull(_cursorIndexOfActive)) {
                        _tmpActive = null
                    } else {
                        _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    }
                    val _tmpAlertHistory: Int?
                    if (_stmt.isNull(_cursorIndexOfAlertHistory)) {
                        _tmpAlertHistory = null
                    } else {
                        _tmpAlertHistory = _stmt.getLong(_cursorIndexOfAlertHistory).toInt()
                    }
                    val _tmpModified: String?
                    if (_stmt.isNull(_cursorIndexOfModified)) {
                        _tmpModified = null
                    } else {
                        _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    }
                    val _tmpCreated: String?
                    if (_stmt.isNull(_cursorIndexOfCreated)) {
                        _tmpCreated = null
                    } else {
                        _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    }
                    _result =
                        CategoryLocalEntity(
                            _tmpRowId,
                            _tmpRemoteId,
                            _tmpUserId,
                            _tmpParentCategoryId,
                            _tmpMode,
                            _tmpName,
                            _tmpBudget,
                            _tmpColor,
                            _tmpImage,
                            _tmpCalc,
                            _tmpEditFlag,
                            _tmpSort,
                            _tmpActive,
                            _tmpAlertHistory,
                            _tmpModified,
                            _tmpCreated,
                        )
                } else {
                    // No qualifying row, so the result is null.
                    _result = null
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Hands the query straight to RoomDatabase.query and returns the open Cursor. Its columns
     * depend entirely on the query passed in, and the caller owns the Cursor and must close it.
     */
    override fun queryRaw(query: SupportSQLiteQuery): Cursor = __db.query(query)

    /**
     * Returns a Cursor with only the remote_id and budget columns, for the user's rows with this
     * mode and an active above 0. The id argument is bound as user_id. The caller must close the
     * Cursor.
     */
    override fun queryByIdAndName(
        id: Long,
        mode: String,
    ): Cursor {
        val _sql: String = "SELECT remote_id, budget FROM users_categories WHERE user_id = ? AND mode = ? AND active > 0"
        // acquire takes a RoomSQLiteQuery from Room's shared pool, sized for two arguments. The
        // argument count must equal the number of placeholders in the SQL.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex = 1
        // RoomSQLiteQuery also binds by 1-based index: id goes to 1 for user_id, and mode goes to
        // 2.
        _statement.bindLong(_argIndex, id)
        _argIndex = 2
        _statement.bindText(_argIndex, mode)
        // The query runs through RoomDatabase.query rather than inside performBlocking, so no
        // transaction is opened here.
        return __db.query(_statement)
    }

    private fun insertAllStatement(
        todos: List<CategoryLocalEntity>,
        _connection: SQLiteConnection,
    ): List<Long> {
        val _result: List<Long> = insertionAdapter.insertAndReturnIdsList(_connection, todos)
        return _result
    }

    /**
     * Runs an UPDATE whose four placeholders are bound in this order: carry, modified, userId,
     * remoteId. The sql text must put its placeholders in that same order; updateBudgetRow's
     * statement does.
     */
    private fun updateBudgetStatement(
        sql: String,
        carry: Long,
        modified: String,
        userId: Int,
        remoteId: Long,
        connection: SQLiteConnection,
    ) {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, carry)
            _argIndex = 2
            // modified is bound as text, stored exactly as it was passed.
            _stmt.bindText(_argIndex, modified)
            _argIndex = 3
            _stmt.bindLong(_argIndex, userId.toLong())
            _argIndex = 4
            _stmt.bindLong(_argIndex, remoteId)
            // A single step runs the UPDATE. No change count is read, so a case where no row
            // matched goes unreported.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Binds five placeholders in this order: sort, active, modified, userId, remoteId. sort and
     * active widen from Int to Long, so their values are stored unchanged.
     */
    private fun updateSortAndActiveStatement(
        sql: String,
        sort: Int,
        active: Int,
        modified: String,
        userId: Int,
        remoteId: Long,
        connection: SQLiteConnection,
    ) {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, sort.toLong())
            _argIndex = 2
            _stmt.bindLong(_argIndex, active.toLong())
            _argIndex = 3
            _stmt.bindText(_argIndex, modified)
            _argIndex = 4
            _stmt.bindLong(_argIndex, userId.toLong())
            _argIndex = 5
            _stmt.bindLong(_argIndex, remoteId)
            // One step runs the statement, and the finally block closes it even when the step
            // throws.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Dao の実装から。書き込みトランザクション内で親クラスの処理を呼ぶ。
     */
    override fun updateCategories(entities: List<CategoryLocalEntity>) {
        // The connection parameter is ignored. The block only gives the superclass's
        // updateCategories an enclosing write transaction, and an exception thrown from it rolls
        // that transaction back.
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _ ->
            super.updateCategories(entities)
        }
    }

    /**
     * Sets sort, active and modified on every row with this user_id and remote_id, in one write
     * transaction. When no row matches, nothing changes and no error is raised.
     */
    override fun updateCategoryRow(
        sort: Int,
        active: Int,
        modified: String,
        userId: Int,
        remoteId: Long,
    ) {
        // Placeholder order here must match updateSortAndActiveStatement's binding order: sort,
        // active and modified, then the WHERE values user_id and remote_id.
        val _sql: String =
            "UPDATE users_categories SET sort = ?, active = ?, modified = ? WHERE user_id = ? AND remote_id = ?"
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            updateSortAndActiveStatement(_sql, sort, active, modified, userId, remoteId, _connection)
        }
    }

    /** Dao の実装から。書き込みトランザクション内で親クラスの処理を呼ぶ。 */
    override fun updateBudgets(entities: List<CategoryLocalEntity>) {
        // As with updateCategories, the connection is ignored and the superclass's updateBudgets
        // runs inside one write transaction that an escaping exception rolls back.
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _ ->
            super.updateBudgets(entities)
        }
    }

    /**
     * Writes carry into budget and stamps modified on the user's row with this remote_id. The old
     * budget is overwritten, not added to; a carry of 300 leaves budget at 300 whatever it was
     * before.
     */
    override fun updateBudgetRow(
        carry: Long,
        modified: String,
        userId: Int,
        remoteId: Long,
    ) {
        // Four placeholders, in the order updateBudgetStatement binds them: budget, modified,
        // user_id, remote_id.
        val _sql: String = "UPDATE users_categories SET budget = ?, modified = ? WHERE user_id = ? AND remote_id = ?"
        performBlocking(
            __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            updateBudgetStatement(_sql, carry, modified, userId, remoteId, _connection)
        }
    }

    public companion object {
        /**
         * Returns an empty list because this DAO needs no type converter classes: every column
         * maps directly to a Long, Int or String field.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
