/*
 * Reads and writes rows of the users_favorites table through Room's SQLiteConnection API on behalf
 * of FavoriteLocalDataSource. Every public method builds its SQL and runs a private helper inside
 * performBlocking: reads ask for a read-only connection with no transaction, and writes ask for a
 * writable connection inside a transaction. The read helpers prepare a statement, bind parameters
 * by 1-based position, look up each column index by name and turn each row into a
 * FavoriteLocalEntity, mapping SQL NULL to Kotlin null, and they close the statement in a finally
 * block. Whole-entity inserts and updates go through two adapter instances that bind the same 21
 * columns in one fixed order, while the delete and the active-flag update use hand-written
 * statements. Apart from the database reference and these two adapters, the class keeps no state.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.FavoriteLocalDataSource
import net.obsavan.android.data.source.local.entity.FavoriteLocalEntity

/**
 * The queries, the delete and setActiveItem all restrict their SQL to one user_id, while insert,
 * insertNewItem and update write whatever user id the entities carry.
 */
class FavoriteRoomDataSource(private val __db: RoomDatabase) : FavoriteLocalDataSource {

    /**
     * One instance serves every insert call. It holds only the INSERT text and the binding order,
     * and each statement is prepared on whatever connection performBlocking supplies for that
     * call.
     */
    private val insertAdapter: InsertAdapter = InsertAdapter()

    /**
     * One instance serves every update call. Like the insert adapter, it holds SQL and binding
     * order only and prepares its statement on the connection it is given.
     */
    private val updateAdapter: UpdateAdapter = UpdateAdapter()

    /**
     * Returns the user's rows whose active value is above zero, ordered by sort. An unknown user,
     * or a user with no active rows, gives an empty list, never null.
     */
    override fun fetchBy(userId: Long): List<FavoriteLocalEntity> {
        // In SQLite, NULL sorts before every number in ascending order, so rows with sort values
        // 3, NULL and 1 come back as NULL, 1, 3. Rows with equal sort values have no defined order
        // among themselves.
        val sql: String = "SELECT * FROM users_favorites WHERE user_id = ? AND active > 0 ORDER BY sort ASC"
        // The two flags request a read-only connection and no transaction. The lambda's result is
        // returned directly, and the calling thread waits until all rows are read.
        return performBlocking(
            __db,
            true,
            false,
        ) { connection: SQLiteConnection ->
            selectFrom(sql, userId, connection)
        }
    }

    /**
     * Returns the user's active rows for one receipt. The SQL has no ORDER BY, so the list order
     * is not defined, and callers that need the sort order must sort the result themselves.
     */
    override fun fetchListByReceiptId(userId: Long, receiptId: Long): List<FavoriteLocalEntity> {
        // Placeholder 1 is the user id and placeholder 2 is the receipt id, which is the order
        // selectByReceiptId binds them in.
        val sql: String = "SELECT * FROM users_favorites WHERE user_id = ? AND receipt_id = ? AND active > 0"
        return performBlocking(
            __db,
            true,
            false,
        ) { connection: SQLiteConnection ->
            selectByReceiptId(sql, userId, receiptId, connection)
        }
    }

    /**
     * Returns one active row or null. If several active rows share the remote id, the one returned
     * depends on SQLite's scan order, because the query has neither ORDER BY nor LIMIT.
     */
    override fun fetchByRemoteId(userId: Long, remoteId: Long): FavoriteLocalEntity? {
        // The active > 0 condition means a deactivated row with this remote id yields null,
        // exactly as if the row did not exist.
        val sql: String = "SELECT * FROM users_favorites WHERE user_id = ? AND remote_id = ? AND active > 0"
        return performBlocking(
            __db,
            true,
            false,
        ) { connection: SQLiteConnection ->
            selectByRemoteId(sql, userId, remoteId, connection)
        }
    }

    /**
     * Matches the user's rows whose remote_id is in the list, with no condition on active, so
     * deactivated rows are returned too. For remote ids [7, 9] the SQL ends in "remote_id IN
     * (?,?)", and three parameters are bound in total.
     */
    override fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<FavoriteLocalEntity> {
        val builder: StringBuilder = StringBuilder()
        // The user id placeholder must stay the first one, because selectByRemoteIds binds userId
        // at position 1 and the remote ids from position 2 onward.
        builder.append("SELECT * FROM users_favorites WHERE user_id = ")
        builder.append("?")
        builder.append(" AND remote_id IN (")
        // one "?" per remote id
        appendPlaceholders(builder, remoteIds.size)
        // An empty list leaves "IN ()", which SQLite accepts as matching no row, so the result is
        // an empty list. Each id adds a bound parameter, and SQLite limits how many parameters one
        // statement can take.
        builder.append(")")
        // The text depends on the list size, so it is rebuilt on every call instead of being kept
        // as a constant.
        val sql: String = builder.toString()
        return performBlocking(
            __db,
            true,
            false,
        ) { connection: SQLiteConnection ->
            selectByRemoteIds(sql, userId, remoteIds, connection)
        }
    }

    /**
     * Checks whether an active favorite already stores exactly this combination of values. SQL "="
     * is never true against NULL, so a row with NULL in any compared column, such as a null
     * comment, never counts as a match. The columns _id, remote_id, payment, place, name, modified
     * and sort are not compared at all.
     */
    override fun isItemExists(
        userId: Long,
        mode: String,
        amount: Long,
        categoryId: Long,
        genreId: Long,
        fromAccountId: Long,
        toAccountId: Long,
        currencyCode: String,
        originalAmount: Long,
        placeUid: String,
        imageUrl: String,
        comment: String,
        receiptId: Long,
    ): Boolean {
        // Here active must equal 1, whereas the fetch queries accept any value above zero. A row
        // with active 2 is therefore returned by fetchBy but does not count here. The EXISTS
        // wrapper produces a single row holding 0 or 1.
        val sql: String = "SELECT EXISTS (SELECT 1 FROM users_favorites WHERE user_id = ? AND mode = ? AND amount = ? AND category_id = ? AND genre_id = ? AND from_account_id = ? AND to_account_id = ? AND currency_code = ? AND original_amount = ? AND place_uid = ? AND image_url = ? AND comment = ? AND receipt_id = ? AND active = 1)"
        return performBlocking(
            __db,
            true,
            false,
        ) { connection: SQLiteConnection ->
            selectExistsIn(
                sql,
                userId,
                mode,
                amount,
                categoryId,
                genreId,
                fromAccountId,
                toAccountId,
                currencyCode,
                originalAmount,
                placeUid,
                imageUrl,
                comment,
                receiptId,
                connection,
            )
        }
    }

    /**
     * Deletes every row for the user, active or not, and returns the number of rows removed. The
     * result is 0 when the user has no rows.
     */
    override fun deleteByUserId(userId: Long): Int {
        val sql: String = "DELETE FROM users_favorites WHERE user_id = ?"
        // Write calls ask for a writable connection inside a transaction, so the delete is
        // committed when the lambda returns normally and rolled back if it throws.
        return performBlocking(
            __db,
            false,
            true,
        ) { connection: SQLiteConnection ->
            deleteWhere(sql, userId, connection)
        }
    }

    /**
     * Inserts the entities in list order within one transaction and returns the new row ids in
     * that same order. An empty list returns an empty list. If any insert breaks a constraint, OR
     * ABORT throws and the transaction is rolled back, so none of the rows remain.
     */
    override fun insert(entities: List<FavoriteLocalEntity>): List<Long> =
        performBlocking(
            __db,
            false,
            true,
        ) { connection: SQLiteConnection ->
            insertFrom(entities, connection)
        }

    /**
     * Single-entity form of insert. It uses the same adapter and transaction handling but discards
     * the new row id.
     */
    override fun insertNewItem(entity: FavoriteLocalEntity) {
        performBlocking(
            __db,
            false,
            true,
        ) { connection: SQLiteConnection ->
            insertFrom(entity, connection)
        }
    }

    /**
     * Sets modified and active on the user's row with this remote id, whatever its current active
     * value, so the same call can deactivate or reactivate a row. It returns nothing, so a remote
     * id with no matching row goes unnoticed.
     */
    override fun setActiveItem(userId: Long, remoteId: Long, modified: Long, active: Int) {
        // The placeholders run modified, active, user_id, remote_id, and updateActive binds its
        // arguments in exactly that order.
        val sql: String = "UPDATE users_favorites SET modified = ?, active = ? WHERE user_id = ? AND remote_id = ?"
        // Same write flags as the other mutating calls: a writable connection inside a
        // transaction.
        performBlocking(__db, false, true) { connection: SQLiteConnection ->
            updateActive(sql, modified, active, userId, remoteId, connection)
        }
    }

    /**
     * Updates each entity's row by its _id and returns the total number of rows changed across the
     * list. An entity with a null id binds NULL into "WHERE _id = ?", which matches nothing and
     * adds 0 to the total.
     */
    override fun update(entities: List<FavoriteLocalEntity>): Int =
        performBlocking(
            __db,
            false,
            true,
        ) { connection: SQLiteConnection ->
            updateFrom(entities, connection)
        }

    /**
     * Runs inside the write transaction that insertNewItem opens. Any return value from the
     * adapter is not kept.
     */
    private fun insertFrom(entity: FavoriteLocalEntity, connection: SQLiteConnection) {
        this.insertAdapter.insert(connection, entity)
    }

    /**
     * insertAndReturnIdsList runs the adapter's INSERT once per entity and collects each new row
     * id. Inserting two entities into an empty table with automatic ids could return [1, 2].
     */
    private fun insertFrom(entities: List<FavoriteLocalEntity>, connection: SQLiteConnection): List<Long> =
        this.insertAdapter.insertAndReturnIdsList(connection, entities)

    /**
     * handleMultiple runs the adapter's UPDATE once per entity and adds up the changed-row counts.
     * Three entities whose ids all exist give 3; if one of the ids is missing, the result is 2.
     */
    private fun updateFrom(entities: List<FavoriteLocalEntity>, connection: SQLiteConnection): Int =
        this.updateAdapter.handleMultiple(connection, entities)

    /**
     * The statement helpers sit in the companion object, so they take everything they need as
     * arguments, including the connection, and never touch instance state.
     */
    companion object Query {
        // no extra type converters are needed
        fun defaultList(): List<Any> = emptyList()

        // Carries out the fetchBy query. It binds the user id at position 1, looks up every column
        // index once before the loop, and then builds one entity per row.
        private fun selectFrom(sql: String, userId: Long, connection: SQLiteConnection): List<FavoriteLocalEntity> {
            // The statement belongs to the connection passed in and must be closed before that
            // connection goes back to Room. The finally block closes it on success and on failure
            // alike.
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                // Binding happens before any step(). The column lookups below only read result
                // metadata, so they can come before or after the binding.
                statment.bindLong(1, userId)
                // Indexes are found by column name, so the column order produced by SELECT * does
                // not matter. A missing column throws before any row is read.
                val columnId: Int = getColumnIndexOrThrow(statment, "_id")
                val columnRemoteId: Int = getColumnIndexOrThrow(statment, "remote_id")
                val columnUserId: Int = getColumnIndexOrThrow(statment, "user_id")
                val columnCategoryId: Int = getColumnIndexOrThrow(statment, "category_id")
                val columnGenreId: Int = getColumnIndexOrThrow(statment, "genre_id")
                val columnReceiptId: Int = getColumnIndexOrThrow(statment, "receipt_id")
                val columnFromAccountId: Int = getColumnIndexOrThrow(statment, "from_account_id")
                val columnToAccountId: Int = getColumnIndexOrThrow(statment, "to_account_id")
                val columnActive: Int = getColumnIndexOrThrow(statment, "active")
                val columnMode: Int = getColumnIndexOrThrow(statment, "mode")
                val columnPayment: Int = getColumnIndexOrThrow(statment, "payment")
                val columnPlaceUid: Int = getColumnIndexOrThrow(statment, "place_uid")
                val columnPlace: Int = getColumnIndexOrThrow(statment, "place")
                val columnModified: Int = getColumnIndexOrThrow(statment, "modified")
                val columnAmount: Int = getColumnIndexOrThrow(statment, "amount")
                val columnName: Int = getColumnIndexOrThrow(statment, "name")
                val columnComment: Int = getColumnIndexOrThrow(statment, "comment")
                val columnImageUrl: Int = getColumnIndexOrThrow(statment, "image_url")
                val columnCurrencyCode: Int = getColumnIndexOrThrow(statment, "currency_code")
                val columnOriginalAmount: Int = getColumnIndexOrThrow(statment, "original_amount")
                val columnSort: Int = getColumnIndexOrThrow(statment, "sort")
                // The list is built here so that zero matching rows still return an empty list
                // rather than null.
                val result: MutableList<FavoriteLocalEntity> = mutableListOf()

                // step() moves to the next row and returns false once the rows run out, which ends
                // the loop.
                while (statment.step()) {
                    // Each column is checked with isNull before it is read, so SQL NULL becomes
                    // Kotlin null. Reading a NULL integer through getLong would give 0 instead.
                    val item: FavoriteLocalEntity = FavoriteLocalEntity(
                        id = if (statment.isNull(columnId)) {
                            null
                        } else {
                            statment.getLong(columnId)
                        },
                        remoteId = if (statment.isNull(columnRemoteId)) {
                            null
                        } else {
                            statment.getLong(columnRemoteId)
                        },
                        userId = if (statment.isNull(columnUserId)) {
                            null
                        } else {
                            statment.getLong(columnUserId)
                        },
                        categoryId = if (statment.isNull(columnCategoryId)) {
                            null
                        } else {
                            statment.getLong(columnCategoryId)
                        },
                        genreId = if (statment.isNull(columnGenreId)) {
                            null
                        } else {
                            statment.getLong(columnGenreId)
                        },
                        receiptId = if (statment.isNull(columnReceiptId)) {
                            null
                        } else {
                            statment.getLong(columnReceiptId)
                        },
                        fromAccountId = if (statment.isNull(columnFromAccountId)) {
                            null
                        } else {
                            statment.getLong(columnFromAccountId)
                        },
                        toAccountId = if (statment.isNull(columnToAccountId)) {
                            null
                        } else {
                            statment.getLong(columnToAccountId)
                        },
                        active = if (statment.isNull(columnActive)) {
                            null
                        } else {
                            // active is stored as an integer but held as an Int. toInt keeps only
                            // the low 32 bits, so a stored 4294967297 would read back as 1.
                            statment.getLong(columnActive).toInt()
                        },
                        mode = if (statment.isNull(columnMode)) {
                            null
                        } else {
                            statment.getText(columnMode)
                        },
                        payment = if (statment.isNull(columnPayment)) {
                            null
                        } else {
                            statment.getText(columnPayment)
                        },
                        placeUid = if (statment.isNull(columnPlaceUid)) {
                            null
                        } else {
                            statment.getText(columnPlaceUid)
                        },
                        place = if (statment.isNull(columnPlace)) {
                            null
                        } else {
                            statment.getText(columnPlace)
                        },
                        modified = if (statment.isNull(columnModified)) {
                            null
                        } else {
                            // modified is read as text. If setActiveItem wrote it, the stored
                            // value is an integer, and SQLite converts it when it is read as text,
                            // so a stored 1500 comes back as "1500".
                            statment.getText(columnModified)
                        },
                        amount = if (statment.isNull(columnAmount)) {
                            null
                        } else {
                            statment.getLong(columnAmount)
                        },
                        name = if (statment.isNull(columnName)) {
                            null
                        } else {
                            statment.getText(columnName)
                        },
                        comment = if (statment.isNull(columnComment)) {
                            null
                        } else {
                            statment.getText(columnComment)
                        },
                        imageUrl = if (statment.isNull(columnImageUrl)) {
                            null
                        } else {
                            statment.getText(columnImageUrl)
                        },
                        currencyCode = if (statment.isNull(columnCurrencyCode)) {
                            null
                        } else {
                            statment.getText(columnCurrencyCode)
                        },
                        originalAmount = if (statment.isNull(columnOriginalAmount)) {
                            null
                        } else {
                            statment.getLong(columnOriginalAmount)
                        },
                        sort = if (statment.isNull(columnSort)) {
                            null
                        } else {
                            // sort is narrowed to Int with the same low-32-bit rule as active.
                            statment.getLong(columnSort).toInt()
                        },
                    )
                    result.add(item)
                }
                // Rows appear in the order they were stepped, which for fetchBy is the ORDER BY
                // sort order.
                return result
            } finally {
                statment.close()
            }
        }

        // Uses the same row mapping as selectFrom. Only the bindings differ: the user id goes to
        // position 1 and the receipt id to position 2, matching the placeholders in
        // fetchListByReceiptId.
        private fun selectByReceiptId(
            sql: String,
            userId: Long,
            receiptId: Long,
            connection: SQLiteConnection,
        ): List<FavoriteLocalEntity> {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                // Bind positions must match the order of the "?" placeholders in the SQL; swapping
                // these two calls would search receipt ids as user ids.
                statment.bindLong(1, userId)
                statment.bindLong(2, receiptId)
                val columnId: Int = getColumnIndexOrThrow(statment, "_id")
                val columnRemoteId: Int = getColumnIndexOrThrow(statment, "remote_id")
                val columnUserId: Int = getColumnIndexOrThrow(statment, "user_id")
                val columnCategoryId: Int = getColumnIndexOrThrow(statment, "category_id")
                val columnGenreId: Int = getColumnIndexOrThrow(statment, "genre_id")
                val columnReceiptId: Int = getColumnIndexOrThrow(statment, "receipt_id")
                val columnFromAccountId: Int = getColumnIndexOrThrow(statment, "from_account_id")
                val columnToAccountId: Int = getColumnIndexOrThrow(statment, "to_account_id")
                val columnActive: Int = getColumnIndexOrThrow(statment, "active")
                val columnMode: Int = getColumnIndexOrThrow(statment, "mode")
                val columnPayment: Int = getColumnIndexOrThrow(statment, "payment")
                val columnPlaceUid: Int = getColumnIndexOrThrow(statment, "place_uid")
                val columnPlace: Int = getColumnIndexOrThrow(statment, "place")
                val columnModified: Int = getColumnIndexOrThrow(statment, "modified")
                val columnAmount: Int = getColumnIndexOrThrow(statment, "amount")
                val columnName: Int = getColumnIndexOrThrow(statment, "name")
                val columnComment: Int = getColumnIndexOrThrow(statment, "comment")
                val columnImageUrl: Int = getColumnIndexOrThrow(statment, "image_url")
                val columnCurrencyCode: Int = getColumnIndexOrThrow(statment, "currency_code")
                val columnOriginalAmount: Int = getColumnIndexOrThrow(statment, "original_amount")
                val columnSort: Int = getColumnIndexOrThrow(statment, "sort")
                val result: MutableList<FavoriteLocalEntity> = mutableListOf()

                // Rows are added in whatever order SQLite returns them, since this query does not
                // set one.
                while (statment.step()) {
                    val item: FavoriteLocalEntity = FavoriteLocalEntity(
                        id = if (statment.isNull(columnId)) {
                            null
                        } else {
                            statment.getLong(columnId)
                        },
                        remoteId = if (statment.isNull(columnRemoteId)) {
                            null
                        } else {
                            statment.getLong(columnRemoteId)
                        },
                        userId = if (statment.isNull(columnUserId)) {
                            null
                        } else {
                            statment.getLong(columnUserId)
                        },
                        categoryId = if (statment.isNull(columnCategoryId)) {
                            null
                        } else {
                            statment.getLong(columnCategoryId)
                        },
                        genreId = if (statment.isNull(columnGenreId)) {
                            null
                        } else {
                            statment.getLong(columnGenreId)
                        },
                        receiptId = if (statment.isNull(columnReceiptId)) {
                            null
                        } else {
                            statment.getLong(columnReceiptId)
                        },
                        fromAccountId = if (statment.isNull(columnFromAccountId)) {
                            null
                        } else {
                            statment.getLong(columnFromAccountId)
                        },
                        toAccountId = if (statment.isNull(columnToAccountId)) {
                            null
                        } else {
                            statment.getLong(columnToAccountId)
                        },
                        active = if (statment.isNull(columnActive)) {
                            null
                        } else {
                            statment.getLong(columnActive).toInt()
                        },
                        mode = if (statment.isNull(columnMode)) {
                            null
                        } else {
                            statment.getText(columnMode)
                        },
                        payment = if (statment.isNull(columnPayment)) {
                            null
                        } else {
                            statment.getText(columnPayment)
                        },
                        placeUid = if (statment.isNull(columnPlaceUid)) {
                            null
                        } else {
                            statment.getText(columnPlaceUid)
                        },
                        place = if (statment.isNull(columnPlace)) {
                            null
                        } else {
                            statment.getText(columnPlace)
                        },
                        modified = if (statment.isNull(columnModified)) {
                            null
                        } else {
                            statment.getText(columnModified)
                        },
                        amount = if (statment.isNull(columnAmount)) {
                            null
                        } else {
                            statment.getLong(columnAmount)
                        },
                        name = if (statment.isNull(columnName)) {
                            null
                        } else {
                            statment.getText(columnName)
                        },
                        comment = if (statment.isNull(columnComment)) {
                            null
                        } else {
                            statment.getText(columnComment)
                        },
                        imageUrl = if (statment.isNull(columnImageUrl)) {
                            null
                        } else {
                            statment.getText(columnImageUrl)
                        },
                        currencyCode = if (statment.isNull(columnCurrencyCode)) {
                            null
                        } else {
                            statment.getText(columnCurrencyCode)
                        },
                        originalAmount = if (statment.isNull(columnOriginalAmount)) {
                            null
                        } else {
                            statment.getLong(columnOriginalAmount)
                        },
                        sort = if (statment.isNull(columnSort)) {
                            null
                        } else {
                            statment.getLong(columnSort).toInt()
                        },
                    )
                    result.add(item)
                }
                // An empty list is returned when the user has no active rows for the receipt.
                return result
            } finally {
                statment.close()
            }
        }

        // Uses the same column mapping as selectFrom but steps at most once. The first row becomes
        // the result, and any further matches are never read.
        private fun selectByRemoteId(
            sql: String,
            userId: Long,
            remoteId: Long,
            connection: SQLiteConnection,
        ): FavoriteLocalEntity? {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                // User id first and remote id second, mirroring the placeholder order in
                // fetchByRemoteId.
                statment.bindLong(1, userId)
                statment.bindLong(2, remoteId)
                val columnId: Int = getColumnIndexOrThrow(statment, "_id")
                val columnRemoteId: Int = getColumnIndexOrThrow(statment, "remote_id")
                val columnUserId: Int = getColumnIndexOrThrow(statment, "user_id")
                val columnCategoryId: Int = getColumnIndexOrThrow(statment, "category_id")
                val columnGenreId: Int = getColumnIndexOrThrow(statment, "genre_id")
                val columnReceiptId: Int = getColumnIndexOrThrow(statment, "receipt_id")
                val columnFromAccountId: Int = getColumnIndexOrThrow(statment, "from_account_id")
                val columnToAccountId: Int = getColumnIndexOrThrow(statment, "to_account_id")
                val columnActive: Int = getColumnIndexOrThrow(statment, "active")
                val columnMode: Int = getColumnIndexOrThrow(statment, "mode")
                val columnPayment: Int = getColumnIndexOrThrow(statment, "payment")
                val columnPlaceUid: Int = getColumnIndexOrThrow(statment, "place_uid")
                val columnPlace: Int = getColumnIndexOrThrow(statment, "place")
                val columnModified: Int = getColumnIndexOrThrow(statment, "modified")
                val columnAmount: Int = getColumnIndexOrThrow(statment, "amount")
                val columnName: Int = getColumnIndexOrThrow(statment, "name")
                val columnComment: Int = getColumnIndexOrThrow(statment, "comment")
                val columnImageUrl: Int = getColumnIndexOrThrow(statment, "image_url")
                val columnCurrencyCode: Int = getColumnIndexOrThrow(statment, "currency_code")
                val columnOriginalAmount: Int = getColumnIndexOrThrow(statment, "original_amount")
                val columnSort: Int = getColumnIndexOrThrow(statment, "sort")
                // When step() returns false, no active row matched, and the method returns null
                // instead of throwing.
                val _result: FavoriteLocalEntity? = if (statment.step()) {
                    FavoriteLocalEntity(
                        id = if (statment.isNull(columnId)) {
                            null
                        } else {
                            statment.getLong(columnId)
                        },
                        remoteId = if (statment.isNull(columnRemoteId)) {
                            null
                        } else {
                            statment.getLong(columnRemoteId)
                        },
                        userId = if (statment.isNull(columnUserId)) {
                            null
                        } else {
                            statment.getLong(columnUserId)
                        },
                        categoryId = if (statment.isNull(columnCategoryId)) {
                            null
                        } else {
                            statment.getLong(columnCategoryId)
                        },
                        genreId = if (statment.isNull(columnGenreId)) {
                            null
                        } else {
                            statment.getLong(columnGenreId)
                        },
                        receiptId = if (statment.isNull(columnReceiptId)) {
                            null
                        } else {
                            statment.getLong(columnReceiptId)
                        },
                        fromAccountId = if (statment.isNull(columnFromAccountId)) {
                            null
                        } else {
                            statment.getLong(columnFromAccountId)
                        },
                        toAccountId = if (statment.isNull(columnToAccountId)) {
                            null
                        } else {
                            statment.getLong(columnToAccountId)
                        },
                        active = if (statment.isNull(columnActive)) {
                            null
                        } else {
                            statment.getLong(columnActive).toInt()
                        },
                        mode = if (statment.isNull(columnMode)) {
                            null
                        } else {
                            statment.getText(columnMode)
                        },
                        payment = if (statment.isNull(columnPayment)) {
                            null
                        } else {
                            statment.getText(columnPayment)
                        },
                        placeUid = if (statment.isNull(columnPlaceUid)) {
                            null
                        } else {
                            statment.getText(columnPlaceUid)
                        },
                        place = if (statment.isNull(columnPlace)) {
                            null
                        } else {
                            statment.getText(columnPlace)
                        },
                        modified = if (statment.isNull(columnModified)) {
                            null
                        } else {
                            statment.getText(columnModified)
                        },
                        amount = if (statment.isNull(columnAmount)) {
                            null
                        } else {
                            statment.getLong(columnAmount)
                        },
                        name = if (statment.isNull(columnName)) {
                            null
                        } else {
                            statment.getText(columnName)
                        },
                        comment = if (statment.isNull(columnComment)) {
                            null
                        } else {
                            statment.getText(columnComment)
                        },
                        imageUrl = if (statment.isNull(columnImageUrl)) {
                            null
                        } else {
                            statment.getText(columnImageUrl)
                        },
                        currencyCode = if (statment.isNull(columnCurrencyCode)) {
                            null
                        } else {
                            statment.getText(columnCurrencyCode)
                        },
                        originalAmount = if (statment.isNull(columnOriginalAmount)) {
                            null
                        } else {
                            statment.getLong(columnOriginalAmount)
                        },
                        sort = if (statment.isNull(columnSort)) {
                            null
                        } else {
                            statment.getLong(columnSort).toInt()
                        },
                    )
                } else {
                    null
                }
                return _result
            } finally {
                // Closing the statement here also discards any matching rows that were left unread
                // after the first.
                statment.close()
            }
        }

        // Binds the user id at position 1 and then each remote id at the following positions, so
        // it binds remoteIds.size + 1 values, matching the placeholders built in
        // findAllByRemoteIds.
        private fun selectByRemoteIds(
            sql: String,
            userId: Long,
            remoteIds: List<Long>,
            connection: SQLiteConnection,
        ): List<FavoriteLocalEntity> {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                // The counter starts at 1 because SQLite parameters are numbered from 1. It is
                // incremented before each id is bound, so for ids [7, 9], 7 goes to position 2 and
                // 9 to position 3.
                var _argIndex: Int = 1
                statment.bindLong(_argIndex, userId)
                remoteIds.forEach { _item: Long ->
                    _argIndex++
                    statment.bindLong(_argIndex, _item)
                }
                // Column lookup comes after all the bindings, but the two steps do not depend on
                // each other. They only need to finish before the first step().
                val columnId: Int = getColumnIndexOrThrow(statment, "_id")
                val columnRemoteId: Int = getColumnIndexOrThrow(statment, "remote_id")
                val columnUserId: Int = getColumnIndexOrThrow(statment, "user_id")
                val columnCategoryId: Int = getColumnIndexOrThrow(statment, "category_id")
                val columnGenreId: Int = getColumnIndexOrThrow(statment, "genre_id")
                val columnReceiptId: Int = getColumnIndexOrThrow(statment, "receipt_id")
                val columnFromAccountId: Int = getColumnIndexOrThrow(statment, "from_account_id")
                val columnToAccountId: Int = getColumnIndexOrThrow(statment, "to_account_id")
                val columnActive: Int = getColumnIndexOrThrow(statment, "active")
                val columnMode: Int = getColumnIndexOrThrow(statment, "mode")
                val columnPayment: Int = getColumnIndexOrThrow(statment, "payment")
                val columnPlaceUid: Int = getColumnIndexOrThrow(statment, "place_uid")
                val columnPlace: Int = getColumnIndexOrThrow(statment, "place")
                val columnModified: Int = getColumnIndexOrThrow(statment, "modified")
                val columnAmount: Int = getColumnIndexOrThrow(statment, "amount")
                val columnName: Int = getColumnIndexOrThrow(statment, "name")
                val columnComment: Int = getColumnIndexOrThrow(statment, "comment")
                val columnImageUrl: Int = getColumnIndexOrThrow(statment, "image_url")
                val columnCurrencyCode: Int = getColumnIndexOrThrow(statment, "currency_code")
                val columnOriginalAmount: Int = getColumnIndexOrThrow(statment, "original_amount")
                val columnSort: Int = getColumnIndexOrThrow(statment, "sort")
                val result: MutableList<FavoriteLocalEntity> = mutableListOf()

                // Duplicate ids in the input add extra placeholders but do not repeat rows,
                // because IN matches each row at most once.
                while (statment.step()) {
                    val item: FavoriteLocalEntity = FavoriteLocalEntity(
                        id = if (statment.isNull(columnId)) {
                            null
                        } else {
                            statment.getLong(columnId)
                        },
                        remoteId = if (statment.isNull(columnRemoteId)) {
                            null
                        } else {
                            statment.getLong(columnRemoteId)
                        },
                        userId = if (statment.isNull(columnUserId)) {
                            null
                        } else {
                            statment.getLong(columnUserId)
                        },
                        categoryId = if (statment.isNull(columnCategoryId)) {
                            null
                        } else {
                            statment.getLong(columnCategoryId)
                        },
                        genreId = if (statment.isNull(columnGenreId)) {
                            null
                        } else {
                            statment.getLong(columnGenreId)
                        },
                        receiptId = if (statment.isNull(columnReceiptId)) {
                            null
                        } else {
                            statment.getLong(columnReceiptId)
                        },
                        fromAccountId = if (statment.isNull(columnFromAccountId)) {
                            null
                        } else {
                            statment.getLong(columnFromAccountId)
                        },
                        toAccountId = if (statment.isNull(columnToAccountId)) {
                            null
                        } else {
                            statment.getLong(columnToAccountId)
                        },
                        active = if (statment.isNull(columnActive)) {
                            null
                        } else {
                            statment.getLong(columnActive).toInt()
                        },
                        mode = if (statment.isNull(columnMode)) {
                            null
                        } else {
                            statment.getText(columnMode)
                        },
                        payment = if (statment.isNull(columnPayment)) {
                            null
                        } else {
                            statment.getText(columnPayment)
                        },
                        placeUid = if (statment.isNull(columnPlaceUid)) {
                            null
                        } else {
                            statment.getText(columnPlaceUid)
                        },
                        place = if (statment.isNull(columnPlace)) {
                            null
                        } else {
                            statment.getText(columnPlace)
                        },
                        modified = if (statment.isNull(columnModified)) {
                            null
                        } else {
                            statment.getText(columnModified)
                        },
                        amount = if (statment.isNull(columnAmount)) {
                            null
                        } else {
                            statment.getLong(columnAmount)
                        },
                        name = if (statment.isNull(columnName)) {
                            null
                        } else {
                            statment.getText(columnName)
                        },
                        comment = if (statment.isNull(columnComment)) {
                            null
                        } else {
                            statment.getText(columnComment)
                        },
                        imageUrl = if (statment.isNull(columnImageUrl)) {
                            null
                        } else {
                            statment.getText(columnImageUrl)
                        },
                        currencyCode = if (statment.isNull(columnCurrencyCode)) {
                            null
                        } else {
                            statment.getText(columnCurrencyCode)
                        },
                        originalAmount = if (statment.isNull(columnOriginalAmount)) {
                            null
                        } else {
                            statment.getLong(columnOriginalAmount)
                        },
                        sort = if (statment.isNull(columnSort)) {
                            null
                        } else {
                            statment.getLong(columnSort).toInt()
                        },
                    )
                    result.add(item)
                }
                // The list follows SQLite's scan order, not the order of remoteIds, because the
                // query has no ORDER BY.
                return result
            } finally {
                statment.close()
            }
        }

        // Binds the thirteen values of isItemExists in the placeholder order of its SQL and reads
        // the single EXISTS column as a Boolean.
        private fun selectExistsIn(
            sql: String,
            userId: Long,
            mode: String,
            amount: Long,
            categoryId: Long,
            genreId: Long,
            fromAccountId: Long,
            toAccountId: Long,
            currencyCode: String,
            originalAmount: Long,
            placeUid: String,
            imageUrl: String,
            comment: String,
            receiptId: Long,
            connection: SQLiteConnection,
        ): Boolean {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                statment.bindLong(1, userId)
                // Text values use bindText and numbers use bindLong. Positions must follow the
                // column order in the WHERE clause, because swapping two values of the same type,
                // such as amount and original_amount, would still run but compare the wrong
                // columns.
                statment.bindText(2, mode)
                statment.bindLong(3, amount)
                statment.bindLong(4, categoryId)
                statment.bindLong(5, genreId)
                statment.bindLong(6, fromAccountId)
                statment.bindLong(7, toAccountId)
                statment.bindText(8, currencyCode)
                statment.bindLong(9, originalAmount)
                statment.bindText(10, placeUid)
                statment.bindText(11, imageUrl)
                statment.bindText(12, comment)
                statment.bindLong(13, receiptId)
                // SELECT EXISTS always yields exactly one row, so the false branch only covers an
                // empty result. The value read is 1 when a match exists and 0 otherwise.
                val _result: Boolean = if (statment.step()) {
                    val _tmp: Int = statment.getLong(0).toInt()
                    _tmp != 0
                } else {
                    false
                }
                return _result
            } finally {
                statment.close()
            }
        }

        // Runs the delete built by deleteByUserId and reports how many rows it removed.
        private fun deleteWhere(sql: String, userId: Long, connection: SQLiteConnection): Int {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                statment.bindLong(1, userId)
                // A DELETE returns no rows, so a single step() runs it to completion.
                statment.step()
                // getTotalChangedRows reads SQLite's change count for the most recent statement on
                // this connection. It must therefore run right after step(), before any other
                // statement uses the connection. Deleting a user who has four rows returns 4.
                return getTotalChangedRows(connection)
            } finally {
                statment.close()
            }
        }

        // Runs the setActiveItem UPDATE. It never reads the changed-row count, so whether a row
        // matched is not reported.
        private fun updateActive(
            sql: String,
            modified: Long,
            active: Int,
            userId: Long,
            remoteId: Long,
            connection: SQLiteConnection,
        ) {
            val statment: SQLiteStatement = connection.prepare(sql)

            try {
                // modified is bound here as an integer, while both adapters bind it as text. The
                // column can therefore hold either type, depending on which path last wrote it.
                statment.bindLong(1, modified)
                statment.bindLong(2, active.toLong())
                statment.bindLong(3, userId)
                statment.bindLong(4, remoteId)
                // A single step() runs the UPDATE, which produces no rows to read.
                statment.step()
            } finally {
                statment.close()
            }
        }
    }

    /**
     * Binds all 21 columns of an entity for the INSERT. Room's base class prepares the statement
     * from createQuery and calls bind once for each entity.
     */
    private class InsertAdapter : EntityInsertAdapter<FavoriteLocalEntity>() {
        /**
         * Positions 1 to 21 must follow the column list in createQuery exactly, so adding or
         * reordering a column means changing both in step.
         */
        private fun bindEntity(statement: SQLiteStatement, entity: FavoriteLocalEntity) {
            // Every position is bound on every call, using bindNull when the field is null, so no
            // position keeps a value left over from an earlier entity.
            entity.id?.let {
                statement.bindLong(1, it)
            } ?: run {
                statement.bindNull(1)
            }
            entity.remoteId?.let {
                statement.bindLong(2, it)
            } ?: run {
                statement.bindNull(2)
            }
            entity.userId?.let {
                statement.bindLong(3, it)
            } ?: run {
                statement.bindNull(3)
            }
            entity.categoryId?.let {
                statement.bindLong(4, it)
            } ?: run {
                statement.bindNull(4)
            }
            entity.genreId?.let {
                statement.bindLong(5, it)
            } ?: run {
                statement.bindNull(5)
            }
            entity.receiptId?.let {
                statement.bindLong(6, it)
            } ?: run {
                statement.bindNull(6)
            }
            entity.fromAccountId?.let {
                statement.bindLong(7, it)
            } ?: run {
                statement.bindNull(7)
            }
            entity.toAccountId?.let {
                statement.bindLong(8, it)
            } ?: run {
                statement.bindNull(8)
            }
            // active and sort are Int fields, widened to Long because SQLite binds integers as
            // 64-bit values.
            entity.active?.let {
                statement.bindLong(9, it.toLong())
            } ?: run {
                statement.bindNull(9)
            }
            entity.mode?.let {
                statement.bindText(10, it)
            } ?: run {
                statement.bindNull(10)
            }
            entity.payment?.let {
                statement.bindText(11, it)
            } ?: run {
                statement.bindNull(11)
            }
            entity.placeUid?.let {
                statement.bindText(12, it)
            } ?: run {
                statement.bindNull(12)
            }
            entity.place?.let {
                statement.bindText(13, it)
            } ?: run {
                statement.bindNull(13)
            }
            // modified is bound as text, which matches the getText reads in the query helpers.
            entity.modified?.let {
                statement.bindText(14, it)
            } ?: run {
                statement.bindNull(14)
            }
            entity.amount?.let {
                statement.bindLong(15, it)
            } ?: run {
                statement.bindNull(15)
            }
            entity.name?.let {
                statement.bindText(16, it)
            } ?: run {
                statement.bindNull(16)
            }
            entity.comment?.let {
                statement.bindText(17, it)
            } ?: run {
                statement.bindNull(17)
            }
            entity.imageUrl?.let {
                statement.bindText(18, it)
            } ?: run {
                statement.bindNull(18)
            }
            entity.currencyCode?.let {
                statement.bindText(19, it)
            } ?: run {
                statement.bindNull(19)
            }
            // originalAmount is bound as given, with no conversion from amount, so either field
            // can be null on its own.
            entity.originalAmount?.let {
                statement.bindLong(20, it)
            } ?: run {
                statement.bindNull(20)
            }
            entity.sort?.let {
                statement.bindLong(21, it.toLong())
            } ?: run {
                statement.bindNull(21)
            }
        }

        /**
         * With OR ABORT, a constraint violation stops this statement with an error. The error
         * reaches the caller as an exception and ends the surrounding write transaction.
         */
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `users_favorites` (`_id`,`remote_id`,`user_id`,`category_id`,`genre_id`,`receipt_id`,`from_account_id`,`to_account_id`,`active`,`mode`,`payment`,`place_uid`,`place`,`modified`,`amount`,`name`,`comment`,`image_url`,`currency_code`,`original_amount`,`sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * The base class calls this for each entity before running the statement, and it simply
         * hands off to bindEntity.
         */
        override fun bind(statement: SQLiteStatement, entity: FavoriteLocalEntity) {
            bindEntity(statement, entity)
        }
    }

    /**
     * Binds the 21 column values and then the id for the WHERE clause, so one UPDATE rewrites
     * every column of the row whose _id equals the entity's id.
     */
    private class UpdateAdapter : EntityDeleteOrUpdateAdapter<FavoriteLocalEntity>() {
        /**
         * Positions 1 to 21 mirror InsertAdapter.bindEntity, and position 22 belongs to the WHERE
         * clause.
         */
        private fun bindEntity(statement: SQLiteStatement, entity: FavoriteLocalEntity) {
            entity.id?.let {
                statement.bindLong(1, it)
            } ?: run {
                statement.bindNull(1)
            }
            entity.remoteId?.let {
                statement.bindLong(2, it)
            } ?: run {
                statement.bindNull(2)
            }
            entity.userId?.let {
                statement.bindLong(3, it)
            } ?: run {
                statement.bindNull(3)
            }
            entity.categoryId?.let {
                statement.bindLong(4, it)
            } ?: run {
                statement.bindNull(4)
            }
            entity.genreId?.let {
                statement.bindLong(5, it)
            } ?: run {
                statement.bindNull(5)
            }
            entity.receiptId?.let {
                statement.bindLong(6, it)
            } ?: run {
                statement.bindNull(6)
            }
            entity.fromAccountId?.let {
                statement.bindLong(7, it)
            } ?: run {
                statement.bindNull(7)
            }
            entity.toAccountId?.let {
                statement.bindLong(8, it)
            } ?: run {
                statement.bindNull(8)
            }
            // Narrowing on read and widening on write mean an Int active value makes the round
            // trip unchanged, for example 1 is written as 1L and read back as 1.
            entity.active?.let {
                statement.bindLong(9, it.toLong())
            } ?: run {
                statement.bindNull(9)
            }
            entity.mode?.let {
                statement.bindText(10, it)
            } ?: run {
                statement.bindNull(10)
            }
            entity.payment?.let {
                statement.bindText(11, it)
            } ?: run {
                statement.bindNull(11)
            }
            entity.placeUid?.let {
                statement.bindText(12, it)
            } ?: run {
                statement.bindNull(12)
            }
            entity.place?.let {
                statement.bindText(13, it)
            } ?: run {
                statement.bindNull(13)
            }
            entity.modified?.let {
                statement.bindText(14, it)
            } ?: run {
                statement.bindNull(14)
            }
            entity.amount?.let {
                statement.bindLong(15, it)
            } ?: run {
                statement.bindNull(15)
            }
            entity.name?.let {
                statement.bindText(16, it)
            } ?: run {
                statement.bindNull(16)
            }
            entity.comment?.let {
                statement.bindText(17, it)
            } ?: run {
                statement.bindNull(17)
            }
            entity.imageUrl?.let {
                statement.bindText(18, it)
            } ?: run {
                statement.bindNull(18)
            }
            entity.currencyCode?.let {
                statement.bindText(19, it)
            } ?: run {
                statement.bindNull(19)
            }
            entity.originalAmount?.let {
                statement.bindLong(20, it)
            } ?: run {
                statement.bindNull(20)
            }
            entity.sort?.let {
                statement.bindLong(21, it.toLong())
            } ?: run {
                statement.bindNull(21)
            }
            // The id is bound a second time for "WHERE _id = ?". Since SET writes _id with that
            // same value, the row keeps its id. A null id matches no row and changes nothing.
            entity.id?.let {
                statement.bindLong(22, it)
            } ?: run {
                statement.bindNull(22)
            }
        }

        /**
         * OR ABORT ends this statement with an error on a constraint violation, and the exception
         * rolls back the transaction opened by update, including rows already changed earlier in
         * the same list.
         */
        override fun createQuery(): String =
            "UPDATE OR ABORT `users_favorites` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`category_id` = ?,`genre_id` = ?,`receipt_id` = ?,`from_account_id` = ?,`to_account_id` = ?,`active` = ?,`mode` = ?,`payment` = ?,`place_uid` = ?,`place` = ?,`modified` = ?,`amount` = ?,`name` = ?,`comment` = ?,`image_url` = ?,`currency_code` = ?,`original_amount` = ?,`sort` = ? WHERE `_id` = ?"

        /**
         * handleMultiple calls this once for each entity before running the statement. It only
         * hands off to bindEntity.
         */
        override fun bind(statement: SQLiteStatement, entity: FavoriteLocalEntity) {
            bindEntity(statement, entity)
        }
    }
}
