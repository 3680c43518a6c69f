/*
 * Implements DayOfMonthMemoLocalDataSource over the users_memos table by running hand-written SQL
 * through Room's connection helpers and delegating entity inserts and updates to the two adapter
 * classes. Reads go through performBlocking or performSuspending as read-only, non-transactional
 * work, and writes as non-read-only work inside a transaction. Every query that returns entities
 * resolves all nine column indexes by name before stepping, then builds one
 * DayOfMonthMemoLocalEntity per row, mapping SQL NULL to a Kotlin null field by field. One method
 * hands the caller a raw Cursor instead of entities.
 */
package accountdb

import android.database.Cursor

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.db.SupportSQLiteQuery

import net.obsavan.android.data.source.local.DayOfMonthMemoLocalDataSource
import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity

/**
 * The RoomDatabase supplies the connections for every method; no other state is kept apart from
 * the two stateless adapters.
 */
class DayOfMonthMemoRoomDataSource(
    private val database: RoomDatabase,
) : DayOfMonthMemoLocalDataSource {

    /**
     * Supplies the INSERT statement and column bindings used by insertItem and insertItems.
     */
    private val insertionAdapter: EntityInsertAdapter<DayOfMonthMemoLocalEntity> =
        DayOfMonthMemoInsertionAdapter()

    /**
     * Supplies the UPDATE-by-_id statement used by update, updateItem and updateItems.
     */
    private val updateAdapter: EntityDeleteOrUpdateAdapter<DayOfMonthMemoLocalEntity> =
        DayOfMonthMemoUpdateAdapter()

    /**
     * Returns how many rows were removed for this user, or 0 if the user has none.
     */
    override fun deleteByUserId(userId: Long): Int {
        return performBlocking(database, false, true) { connection ->
            val sql = "DELETE FROM users_memos WHERE user_id = ?"
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                stmt.step()
                // getTotalChangedRows reads the connection's change count after the single step,
                // so it reports the rows this DELETE affected.
                getTotalChangedRows(connection)
            }
        }
    }

    /**
     * True when at least one memo row exists for the user; only the first result row is examined.
     */
    override fun exist(userId: Long): Boolean {
        return performBlocking(database, true, false) { connection ->
            val sql = "SELECT 1 FROM users_memos WHERE user_id = ?"
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                // SELECT 1 yields the constant 1 for a matching row, so any row gives true and an
                // empty result gives false.
                if (stmt.step()) stmt.getLong(0).toInt() != 0 else false
            }
        }
    }

    /**
     * Same check as exist, narrowed to one date value.
     */
    override fun exists(userId: Long, date: Long?): Boolean {
        return performBlocking(database, true, false) { connection ->
            val sql = "SELECT 1 FROM users_memos WHERE user_id = ? AND date = ?"
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                // With a null date the condition date = NULL is never true in SQL, so no row
                // matches and the method returns false.
                if (date == null) stmt.bindNull(2) else stmt.bindLong(2, date)
                if (stmt.step()) stmt.getLong(0).toInt() != 0 else false
            }
        }
    }

    /**
     * Returns the first row matching both user and remote id, or null when none match; any further
     * matching rows are ignored.
     */
    override fun fetchByRemoteId(userId: Long, remoteId: Long): DayOfMonthMemoLocalEntity? {
        return performBlocking(database, true, false) { connection ->
            val sql = "SELECT * FROM users_memos WHERE user_id = ? AND remote_id = ?"
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                stmt.bindLong(2, remoteId)
                // getColumnIndexOrThrow throws when a named column is absent from the SELECT *
                // result, so a schema lacking one of these columns fails here before any row is
                // read.
                val idIndex = getColumnIndexOrThrow(stmt, "_id")
                val remoteIdIndex = getColumnIndexOrThrow(stmt, "remote_id")
                val userIdIndex = getColumnIndexOrThrow(stmt, "user_id")
                val dateIndex = getColumnIndexOrThrow(stmt, "date")
                val colorIdIndex = getColumnIndexOrThrow(stmt, "color_id")
                val memoIndex = getColumnIndexOrThrow(stmt, "memo")
                val modifiedIndex = getColumnIndexOrThrow(stmt, "modified")
                val createdIndex = getColumnIndexOrThrow(stmt, "created")
                val imageUrlsIndex = getColumnIndexOrThrow(stmt, "image_urls")

                // A single step reads at most one row; no row yields null.
                if (stmt.step()) {
                    DayOfMonthMemoLocalEntity(
                        id = if (stmt.isNull(idIndex)) null else stmt.getLong(idIndex),
                        remoteId = if (stmt.isNull(remoteIdIndex)) null else stmt.getLong(remoteIdIndex),
                        userId = if (stmt.isNull(userIdIndex)) null else stmt.getLong(userIdIndex),
                        date = if (stmt.isNull(dateIndex)) null else stmt.getLong(dateIndex),
                        colorId = if (stmt.isNull(colorIdIndex)) null else stmt.getLong(colorIdIndex),
                        memo = if (stmt.isNull(memoIndex)) null else stmt.getText(memoIndex),
                        modified = if (stmt.isNull(modifiedIndex)) null else stmt.getText(modifiedIndex),
                        created = if (stmt.isNull(createdIndex)) null else stmt.getText(createdIndex),
                        imageUrls = if (stmt.isNull(imageUrlsIndex)) null else stmt.getText(imageUrlsIndex),
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Fetches every memo of the user whose remote_id appears in remoteIds; ids with no row simply
     * contribute nothing.
     */
    override fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<DayOfMonthMemoLocalEntity> {
        val idCount = remoteIds.size
        // The SQL is built before entering the connection block because the number of placeholders
        // depends on the list size.
        val sql = StringBuilder().apply {
            append("SELECT * FROM users_memos WHERE user_id = ")
            append("?")
            append(" AND remote_id IN (")
            // appendPlaceholders adds idCount comma-separated question marks, e.g. three ids give
            // "IN (?,?,?)".
            appendPlaceholders(this, idCount)
            append(")")
        }.toString()
        return performBlocking(database, true, false) { connection ->
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                // userId occupies index 1, so the ids bind from 2 upward; for three ids they go to
                // indexes 2, 3 and 4.
                var bindIndex = 2
                for (value in remoteIds) {
                    stmt.bindLong(bindIndex, value)
                    bindIndex++
                }
                val idIndex = getColumnIndexOrThrow(stmt, "_id")
                val remoteIdIndex = getColumnIndexOrThrow(stmt, "remote_id")
                val userIdIndex = getColumnIndexOrThrow(stmt, "user_id")
                val dateIndex = getColumnIndexOrThrow(stmt, "date")
                val colorIdIndex = getColumnIndexOrThrow(stmt, "color_id")
                val memoIndex = getColumnIndexOrThrow(stmt, "memo")
                val modifiedIndex = getColumnIndexOrThrow(stmt, "modified")
                val createdIndex = getColumnIndexOrThrow(stmt, "created")
                val imageUrlsIndex = getColumnIndexOrThrow(stmt, "image_urls")

                val result = ArrayList<DayOfMonthMemoLocalEntity>()
                // Each step advances to the next row until the result is exhausted, and every row
                // becomes one entity in result order.
                while (stmt.step()) {
                    result.add(
                        DayOfMonthMemoLocalEntity(
                            id = if (stmt.isNull(idIndex)) null else stmt.getLong(idIndex),
                            remoteId = if (stmt.isNull(remoteIdIndex)) null else stmt.getLong(remoteIdIndex),
                            userId = if (stmt.isNull(userIdIndex)) null else stmt.getLong(userIdIndex),
                            date = if (stmt.isNull(dateIndex)) null else stmt.getLong(dateIndex),
                            colorId = if (stmt.isNull(colorIdIndex)) null else stmt.getLong(colorIdIndex),
                            memo = if (stmt.isNull(memoIndex)) null else stmt.getText(memoIndex),
                            modified = if (stmt.isNull(modifiedIndex)) null else stmt.getText(modifiedIndex),
                            created = if (stmt.isNull(createdIndex)) null else stmt.getText(createdIndex),
                            imageUrls = if (stmt.isNull(imageUrlsIndex)) null else stmt.getText(imageUrlsIndex),
                        )
                    )
                }
                result
            }
        }
    }

    /**
     * Returns the user's memos whose date lies in the closed range fromDate to toDate, both ends
     * included; fromDate greater than toDate matches nothing, and rows with a NULL date never
     * match.
     */
    override fun findDayOfMonthMemos(
        userId: Long,
        fromDate: Long,
        toDate: Long
    ): List<DayOfMonthMemoLocalEntity> {
        return performBlocking(database, true, false) { connection ->
            val sql = "SELECT * FROM users_memos WHERE user_id = ? AND date >= ? AND date <= ?"
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                stmt.bindLong(2, fromDate)
                stmt.bindLong(3, toDate)
                val idIndex = getColumnIndexOrThrow(stmt, "_id")
                val remoteIdIndex = getColumnIndexOrThrow(stmt, "remote_id")
                val userIdIndex = getColumnIndexOrThrow(stmt, "user_id")
                val dateIndex = getColumnIndexOrThrow(stmt, "date")
                val colorIdIndex = getColumnIndexOrThrow(stmt, "color_id")
                val memoIndex = getColumnIndexOrThrow(stmt, "memo")
                val modifiedIndex = getColumnIndexOrThrow(stmt, "modified")
                val createdIndex = getColumnIndexOrThrow(stmt, "created")
                val imageUrlsIndex = getColumnIndexOrThrow(stmt, "image_urls")

                val result = ArrayList<DayOfMonthMemoLocalEntity>()
                while (stmt.step()) {
                    result.add(
                        DayOfMonthMemoLocalEntity(
                            id = if (stmt.isNull(idIndex)) null else stmt.getLong(idIndex),
                            remoteId = if (stmt.isNull(remoteIdIndex)) null else stmt.getLong(remoteIdIndex),
                            userId = if (stmt.isNull(userIdIndex)) null else stmt.getLong(userIdIndex),
                            date = if (stmt.isNull(dateIndex)) null else stmt.getLong(dateIndex),
                            colorId = if (stmt.isNull(colorIdIndex)) null else stmt.getLong(colorIdIndex),
                            memo = if (stmt.isNull(memoIndex)) null else stmt.getText(memoIndex),
                            modified = if (stmt.isNull(modifiedIndex)) null else stmt.getText(modifiedIndex),
                            created = if (stmt.isNull(createdIndex)) null else stmt.getText(createdIndex),
                            imageUrls = if (stmt.isNull(imageUrlsIndex)) null else stmt.getText(imageUrlsIndex),
                        )
                    )
                }
                result
            }
        }
    }

    /**
     * Runs a caller-built query directly on the database and returns its Cursor unread; the caller
     * owns the Cursor and must close it.
     */
    override fun getDayOfMonthMemo(query: SupportSQLiteQuery): Cursor =
        database.query(query)

    /**
     * Counts the user's memos whose created time, converted to milliseconds, is at or before date,
     * which is compared in milliseconds.
     */
    override suspend fun getDayOfMonthMemoToEndCount(userId: Long, date: Long): Long {
        // strftime('%s', created) gives whole seconds since the Unix epoch, and multiplying by
        // 1000 puts it on the same scale as date; e.g. 1,700 seconds becomes 1,700,000 and is
        // counted when date is at least that. A NULL or unparseable created gives NULL, so that
        // row is not counted.
        return performSuspending(database, true, false) { connection ->
            val sql = "SELECT COUNT(*) FROM users_memos WHERE user_id = ? AND strftime('%s',created) * 1000 <= ? "
            connection.prepare(sql).use { stmt ->
                stmt.bindLong(1, userId)
                stmt.bindLong(2, date)
                // COUNT(*) always returns one row, so the 0L branch only guards the step result.
                if (stmt.step()) stmt.getLong(0) else 0L
            }
        }
    }

    /**
     * Returns the row id the adapter reports for the inserted row; an INSERT OR ABORT conflict
     * throws out of the transaction.
     */
    override fun insertItem(entity: DayOfMonthMemoLocalEntity): Long {
        return performBlocking(database, false, true) { connection ->
            insertionAdapter.insertAndReturnId(connection, entity)
        }
    }

    /**
     * Inserts all entities in one transaction and returns their row ids in input order, so a
     * failure on any entity rolls back the whole batch.
     */
    override fun insertItems(entities: List<DayOfMonthMemoLocalEntity>): List<Long> {
        return performBlocking(database, false, true) { connection ->
            insertionAdapter.insertAndReturnIdsList(connection, entities)
        }
    }

    /**
     * Updates each entity's row by _id in one transaction and returns the total number of rows
     * changed; entities whose _id matches no row add 0.
     */
    override fun update(entities: List<DayOfMonthMemoLocalEntity>): Int {
        return performBlocking(database, false, true) { connection ->
            updateAdapter.handleMultiple(connection, entities)
        }
    }

    /**
     * Overwrites remote_id, color_id, memo, modified and image_urls of every row matching both
     * date and userId, leaving _id and created as they are; a null date or userId matches no row,
     * because = NULL is never true.
     */
    override fun updateDayOfMonthMemo(
        userId: Long?,
        date: Long?,
        remoteId: Long?,
        colorId: Long?,
        memo: String?,
        modified: String?,
        imageUrls: String?
    ) {
        performBlocking(database, false, true) { connection ->
            val sql = "UPDATE users_memos SET remote_id = ?, color_id = ?, memo = ?, modified = ?, image_urls = ? WHERE date = ? AND user_id = ?"
            connection.prepare(sql).use { stmt ->
                var parameterIndex = 1
                if (remoteId == null) stmt.bindNull(parameterIndex) else stmt.bindLong(parameterIndex, remoteId)
                parameterIndex++
                if (colorId == null) stmt.bindNull(parameterIndex) else stmt.bindLong(parameterIndex, colorId)
                parameterIndex++
                if (memo == null) stmt.bindNull(parameterIndex) else stmt.bindText(parameterIndex, memo)
                parameterIndex++
                if (modified == null) stmt.bindNull(parameterIndex) else stmt.bindText(parameterIndex, modified)
                parameterIndex++
                if (imageUrls == null) stmt.bindNull(parameterIndex) else stmt.bindText(parameterIndex, imageUrls)
                parameterIndex++
                if (date == null) stmt.bindNull(parameterIndex) else stmt.bindLong(parameterIndex, date)
                parameterIndex++
                if (userId == null) stmt.bindNull(parameterIndex) else stmt.bindLong(parameterIndex, userId)
                // One step executes the UPDATE; the changed-row count is not read and the method
                // returns nothing.
                stmt.step()
            }
        }
    }

    /**
     * Updates the single row whose _id equals entity.id; the count of changed rows is discarded.
     */
    override fun updateItem(entity: DayOfMonthMemoLocalEntity) {
        performBlocking(database, false, true) { connection ->
            updateAdapter.handle(connection, entity)
        }
    }

    /**
     * Same operation as update: all entities in one transaction, returning the total rows changed.
     */
    override fun updateItems(entities: List<DayOfMonthMemoLocalEntity>): Int {
        return performBlocking(database, false, true) { connection ->
            updateAdapter.handleMultiple(connection, entities)
        }
    }

    companion object {
        /**
         * The call is fully qualified because an unqualified emptyList() here would resolve to
         * this companion function itself and recurse.
         */
        fun emptyList(): List<DayOfMonthMemoLocalEntity> = kotlin.collections.emptyList()
    }
}
