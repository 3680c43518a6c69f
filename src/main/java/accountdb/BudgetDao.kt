/*
 * Turns each budget operation into a SQL statement against the users_budgets table and runs it on
 * a Room connection through performBlocking. Reads pass flags that mark them read-only and outside
 * a transaction; writes are marked writable and run inside a transaction. Row-returning reads
 * prepare a statement, bind the user and filter values by 1-based position, and map every result
 * row into a BudgetLocalEntity. Inserts and full-row updates go through two nested adapters that
 * bind all eleven columns. The two summary queries return a raw Cursor, which the caller must
 * close. Rows are soft-deleted by setting active to -1, and the active > 0 filters then leave them
 * out.
 */
package accountdb

import androidx.room.util.performBlocking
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
import net.obsavan.android.data.source.local.entity.BudgetLocalEntity

/**
 * Room data access object bound to a single RoomDatabase, which every method uses either through
 * performBlocking or through db.query.
 */
internal class BudgetDao(
    private val db: RoomDatabase,
) : BaseBudgetDao() {
    /**
     * Created once and reused by insert and insertAll; it holds only the INSERT text and the
     * column binding, not per-call state.
     */
    private val insertionAdapter = BudgetInsertAdapter()

    /**
     * Shared by update and updateAll; each call binds a whole entity and matches the row by its
     * _id.
     */
    private val updateAdapter = BudgetUpdateAdapter()

    /**
     * Counts only rows with active > 0, so rows soft-deleted by markModified (active = -1) and
     * rows with active 0 are not counted.
     */
    override fun countActiveBudgets(userId: Long): Long = performBlocking(db, true, false) { connection ->
        countActiveRows(
            sql = "SELECT count(_id) FROM users_budgets WHERE user_id = ? AND active > 0",
            userId = userId,
            connection = connection,
        )
    }

    /**
     * Removes every row of the user, whatever its active value, and returns how many rows the
     * DELETE changed.
     */
    override fun deleteByUser(userId: Long): Int = performBlocking(db, false, true) { connection ->
        deleteByUserRows(
            sql = "DELETE FROM users_budgets WHERE user_id = ?",
            userId = userId,
            connection = connection,
        )
    }

    /**
     * Builds the IN list at call time because its length depends on remoteIds; active is not
     * filtered, so soft-deleted rows can be returned.
     */
    override fun findByRemoteIds(userId: Long, remoteIds: List<Long>): List<BudgetLocalEntity> =
        performBlocking(db, true, false) { connection ->
            queryByRemoteIds(
                sql = buildString {
                    // The user id placeholder must stay first: queryByRemoteIds binds it at index
                    // 1 and the remote ids from index 2 on. For example, remoteIds [7, 9] gives
                    // "IN (?,?)" with 7 at 2 and 9 at 3.
                    append("SELECT * FROM users_budgets WHERE user_id = ")
                    append("?")
                    append(" AND remote_id IN (")
                    // one placeholder per remote id
                    appendPlaceholders(this, remoteIds.size)
                    append(")")
                },
                userId = userId,
                remoteIds = remoteIds,
                connection = connection,
            )
        }

    /**
     * Binds through a pooled RoomSQLiteQuery sized for exactly 2 arguments and returns only
     * category_id, amount and month for the year's active rows. The returned Cursor stays open
     * until the caller closes it.
     */
    override fun queryYearSummary(userId: Long, year: Int): Cursor = db.query(
        RoomSQLiteQuery.acquire(
            "SELECT category_id, amount, month FROM users_budgets WHERE user_id = ? AND year = ? AND active > 0",
            2,
        ).apply {
            // Bind indices are 1-based and must follow the order of the ? marks: user first, then
            // year.
            bindLong(1, userId)
            bindLong(2, year.toLong())
        },
    )

    /**
     * Same shape as queryYearSummary with month added as a third argument, so the acquired query
     * is sized 3.
     */
    override fun queryMonthSummary(userId: Long, year: Int, month: Int): Cursor = db.query(
        RoomSQLiteQuery.acquire(
            "SELECT category_id, amount, month FROM users_budgets WHERE user_id = ? AND year = ? AND month = ? AND active > 0",
            3,
        ).apply {
            bindLong(1, userId)
            bindLong(2, year.toLong())
            bindLong(3, month.toLong())
        },
    )

    /**
     * Returns full entities for one month of one year, skipping rows whose active value is 0 or
     * negative.
     */
    override fun findByYearMonth(
        userId: Long,
        year: Int,
        month: Int,
    ): List<BudgetLocalEntity> = performBlocking(db, true, false) { connection ->
        queryByYearMonthActive(
            sql = "SELECT * FROM users_budgets WHERE user_id = ? AND year = ? AND month = ? AND active > 0",
            userId = userId,
            year = year,
            month = month,
            connection = connection,
        )
    }

    /**
     * Covers all months of the year, and only active rows; with no matching rows the result is an
     * empty list, never null.
     */
    override fun findByYear(
        userId: Long,
        year: Int,
    ): List<BudgetLocalEntity> = performBlocking(db, true, false) { connection ->
        queryByUserAndYearActive(
            sql = "SELECT * FROM users_budgets WHERE user_id = ? AND year = ? AND active > 0",
            userId = userId,
            year = year,
            connection = connection,
        )
    }

    /**
     * Returns the row ids in the same order as entities. The inserts share one transaction, so an
     * aborted conflict stops the remaining rows.
     */
    override fun insertAll(entities: List<BudgetLocalEntity>): List<Long> = performBlocking(db, false, true) { connection ->
        insertionAdapter.insertAndReturnIdsList(connection, entities)
    }

    /**
     * The returned row id is discarded. A conflict raises from the INSERT OR ABORT statement
     * instead of being ignored.
     */
    override fun insert(entity: BudgetLocalEntity) {
        performBlocking(db, false, true) { connection ->
            insertionAdapter.insert(connection, entity)
        }
    }

    /**
     * Soft delete: active becomes -1 and modified is overwritten with the given text, for one row
     * owned by userId. A wrong pair of user and id changes nothing and raises nothing.
     */
    override fun markModified(userId: Long, id: Long, modified: String) {
        performBlocking(db, false, true) { connection ->
            markDeleted(
                sql = "UPDATE users_budgets SET active = -1, modified = ? WHERE user_id = ? AND _id = ?",
                modified = modified,
                userId = userId,
                id = id,
                connection = connection,
            )
        }
    }

    /**
     * Returns the total number of rows changed across all entities; an entity whose id matches no
     * row adds 0.
     */
    override fun updateAll(entities: List<BudgetLocalEntity>): Int = performBlocking(db, false, true) { connection ->
        updateAdapter.handleMultiple(connection, entities)
    }

    /**
     * Writes every column of the entity over the row with the same _id, including nulls, so any
     * field left null is stored as NULL.
     */
    override fun update(entity: BudgetLocalEntity) {
        performBlocking(db, false, true) { connection ->
            updateAdapter.handle(connection, entity)
        }
    }

    /**
     * Expects the SQL to have exactly two placeholders, user id then year, and to select every
     * column looked up below.
     */
    private fun queryByUserAndYearActive(
        sql: String,
        userId: Long,
        year: Int,
        connection: SQLiteConnection,
    ): List<BudgetLocalEntity> {
        // The statement is closed in finally, so an exception during binding, stepping or mapping
        // still releases it.
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, userId)
            statement.bindLong(2, year.toLong())
            // Column positions are resolved by name once before the loop; a missing column throws
            // before any row is read.
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remote_id")
            val userIdIndex = getColumnIndexOrThrow(statement, "user_id")
            val categoryIdIndex = getColumnIndexOrThrow(statement, "category_id")
            val yearIndex = getColumnIndexOrThrow(statement, "year")
            val monthIndex = getColumnIndexOrThrow(statement, "month")
            val diffIndex = getColumnIndexOrThrow(statement, "diff")
            val amountIndex = getColumnIndexOrThrow(statement, "amount")
            val activeIndex = getColumnIndexOrThrow(statement, "active")
            val modifiedIndex = getColumnIndexOrThrow(statement, "modified")
            val createdIndex = getColumnIndexOrThrow(statement, "created")
            val result = ArrayList<BudgetLocalEntity>()
            // step() returns false once the rows are exhausted. Each nullable column is checked
            // with isNull first, and year, month, diff and active are read as Long and narrowed to
            // Int.
            while (statement.step()) {
                result.add(
                    BudgetLocalEntity(
                        if (statement.isNull(idIndex)) null else statement.getLong(idIndex),
                        if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex),
                        if (statement.isNull(userIdIndex)) null else statement.getLong(userIdIndex),
                        if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex),
                        if (statement.isNull(yearIndex)) null else statement.getLong(yearIndex).toInt(),
                        if (statement.isNull(monthIndex)) null else statement.getLong(monthIndex).toInt(),
                        if (statement.isNull(diffIndex)) null else statement.getLong(diffIndex).toInt(),
                        if (statement.isNull(amountIndex)) null else statement.getLong(amountIndex),
                        if (statement.isNull(activeIndex)) null else statement.getLong(activeIndex).toInt(),
                        if (statement.isNull(modifiedIndex)) null else statement.getText(modifiedIndex),
                        if (statement.isNull(createdIndex)) null else statement.getText(createdIndex),
                    ),
                )
            }
            result
        } finally {
            statement.close()
        }
    }

    /**
     * The SQL binds modified at 1, user id at 2 and row id at 3; the statement matches that order.
     */
    private fun markDeleted(
        sql: String,
        modified: String,
        userId: Long,
        id: Long,
        connection: SQLiteConnection,
    ) {
        val statement = connection.prepare(sql)
        try {
            statement.bindText(1, modified)
            statement.bindLong(2, userId)
            statement.bindLong(3, id)
            // A single step runs the UPDATE; how many rows changed is not reported to the caller.
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * A count query always yields one row, so the 0L branch only guards a statement that returns
     * no row.
     */
    private fun countActiveRows(
        sql: String,
        userId: Long,
        connection: SQLiteConnection,
    ): Long {
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, userId)
            // Column 0 is the single count(_id) value in the result.
            if (statement.step()) statement.getLong(0) else 0L
        } finally {
            statement.close()
        }
    }

    /**
     * Runs the DELETE and then reads the change count on the same connection.
     */
    private fun deleteByUserRows(
        sql: String,
        userId: Long,
        connection: SQLiteConnection,
    ): Int {
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, userId)
            statement.step()
            // Reads the number of rows changed by the statement just stepped on this connection,
            // so it must run before any other write on it.
            getTotalChangedRows(connection)
        } finally {
            statement.close()
        }
    }

    /**
     * Placeholder count in sql must equal 1 + remoteIds.size, which findByRemoteIds ensures by
     * building both from the same list.
     */
    private fun queryByRemoteIds(
        sql: String,
        userId: Long,
        remoteIds: List<Long>,
        connection: SQLiteConnection,
    ): List<BudgetLocalEntity> {
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, userId)
            // Remote ids fill positions 2, 3, … in list order, right after the user id at position
            // 1.
            var nextArg = 2
            for (remoteId in remoteIds) {
                statement.bindLong(nextArg, remoteId)
                nextArg++
            }
            // Mapping matches queryByUserAndYearActive: column positions are looked up once by
            // name, and each column is read as null or a value.
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remote_id")
            val userIdIndex = getColumnIndexOrThrow(statement, "user_id")
            val categoryIdIndex = getColumnIndexOrThrow(statement, "category_id")
            val yearIndex = getColumnIndexOrThrow(statement, "year")
            val monthIndex = getColumnIndexOrThrow(statement, "month")
            val diffIndex = getColumnIndexOrThrow(statement, "diff")
            val amountIndex = getColumnIndexOrThrow(statement, "amount")
            val activeIndex = getColumnIndexOrThrow(statement, "active")
            val modifiedIndex = getColumnIndexOrThrow(statement, "modified")
            val createdIndex = getColumnIndexOrThrow(statement, "created")
            val result = ArrayList<BudgetLocalEntity>()
            while (statement.step()) {
                result.add(
                    BudgetLocalEntity(
                        if (statement.isNull(idIndex)) null else statement.getLong(idIndex),
                        if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex),
                        if (statement.isNull(userIdIndex)) null else statement.getLong(userIdIndex),
                        if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex),
                        if (statement.isNull(yearIndex)) null else statement.getLong(yearIndex).toInt(),
                        if (statement.isNull(monthIndex)) null else statement.getLong(monthIndex).toInt(),
                        if (statement.isNull(diffIndex)) null else statement.getLong(diffIndex).toInt(),
                        if (statement.isNull(amountIndex)) null else statement.getLong(amountIndex),
                        if (statement.isNull(activeIndex)) null else statement.getLong(activeIndex).toInt(),
                        if (statement.isNull(modifiedIndex)) null else statement.getText(modifiedIndex),
                        if (statement.isNull(createdIndex)) null else statement.getText(createdIndex),
                    ),
                )
            }
            result
        } finally {
            statement.close()
        }
    }

    /**
     * Binds user, year and month at positions 1 to 3 and maps rows with the same column handling
     * as the other entity queries.
     */
    private fun queryByYearMonthActive(
        sql: String,
        userId: Long,
        year: Int,
        month: Int,
        connection: SQLiteConnection,
    ): List<BudgetLocalEntity> {
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, userId)
            statement.bindLong(2, year.toLong())
            statement.bindLong(3, month.toLong())
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val remoteIdIndex = getColumnIndexOrThrow(statement, "remote_id")
            val userIdIndex = getColumnIndexOrThrow(statement, "user_id")
            val categoryIdIndex = getColumnIndexOrThrow(statement, "category_id")
            val yearIndex = getColumnIndexOrThrow(statement, "year")
            val monthIndex = getColumnIndexOrThrow(statement, "month")
            val diffIndex = getColumnIndexOrThrow(statement, "diff")
            val amountIndex = getColumnIndexOrThrow(statement, "amount")
            val activeIndex = getColumnIndexOrThrow(statement, "active")
            val modifiedIndex = getColumnIndexOrThrow(statement, "modified")
            val createdIndex = getColumnIndexOrThrow(statement, "created")
            val result = ArrayList<BudgetLocalEntity>()
            while (statement.step()) {
                result.add(
                    BudgetLocalEntity(
                        if (statement.isNull(idIndex)) null else statement.getLong(idIndex),
                        if (statement.isNull(remoteIdIndex)) null else statement.getLong(remoteIdIndex),
                        if (statement.isNull(userIdIndex)) null else statement.getLong(userIdIndex),
                        if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex),
                        if (statement.isNull(yearIndex)) null else statement.getLong(yearIndex).toInt(),
                        if (statement.isNull(monthIndex)) null else statement.getLong(monthIndex).toInt(),
                        if (statement.isNull(diffIndex)) null else statement.getLong(diffIndex).toInt(),
                        if (statement.isNull(amountIndex)) null else statement.getLong(amountIndex),
                        if (statement.isNull(activeIndex)) null else statement.getLong(activeIndex).toInt(),
                        if (statement.isNull(modifiedIndex)) null else statement.getText(modifiedIndex),
                        if (statement.isNull(createdIndex)) null else statement.getText(createdIndex),
                    ),
                )
            }
            result
        } finally {
            statement.close()
        }
    }

    /**
     * Binds one entity to the eleven-column INSERT; Room's base adapter prepares the statement and
     * supplies the insert variants that DAO methods call.
     */
    private class BudgetInsertAdapter : EntityInsertAdapter<BudgetLocalEntity>() {
        /**
         * OR ABORT makes a constraint conflict fail the statement with an exception rather than
         * skipping or replacing the row.
         */
        override fun createQuery(): String = "INSERT OR ABORT INTO `users_budgets` (`_id`,`remote_id`,`user_id`,`category_id`,`year`,`month`,`diff`,`amount`,`active`,`modified`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: BudgetLocalEntity) {
            bindEntity(statement, entity)
        }

        private fun bindEntity(statement: SQLiteStatement, entity: BudgetLocalEntity) {
            // Each field binds its value, or NULL when it is null, at the position of its column
            // in createQuery. Position 1 is _id and position 11 is created.
            entity.id?.also { value ->
                statement.bindLong(1, value)
            } ?: statement.bindNull(1)
            entity.remoteId?.also { value ->
                statement.bindLong(2, value)
            } ?: statement.bindNull(2)
            entity.userId?.also { value ->
                statement.bindLong(3, value)
            } ?: statement.bindNull(3)
            entity.categoryId?.also { value ->
                statement.bindLong(4, value)
            } ?: statement.bindNull(4)
            entity.year?.also { value ->
                statement.bindLong(5, value.toLong())
            } ?: statement.bindNull(5)
            entity.month?.also { value ->
                statement.bindLong(6, value.toLong())
            } ?: statement.bindNull(6)
            entity.diff?.also { value ->
                statement.bindLong(7, value.toLong())
            } ?: statement.bindNull(7)
            entity.amount?.also { value ->
                statement.bindLong(8, value)
            } ?: statement.bindNull(8)
            entity.active?.also { value ->
                statement.bindLong(9, value.toLong())
            } ?: statement.bindNull(9)
            entity.modified?.also { value ->
                statement.bindText(10, value)
            } ?: statement.bindNull(10)
            entity.created?.also { value ->
                statement.bindText(11, value)
            } ?: statement.bindNull(11)
        }
    }

    /**
     * Binds one entity to a full-row UPDATE. The base adapter returns the number of changed rows
     * for one entity or sums it across a list.
     */
    private class BudgetUpdateAdapter : EntityDeleteOrUpdateAdapter<BudgetLocalEntity>() {
        /**
         * Twelve placeholders: eleven SET values, then _id again in the WHERE clause to pick the
         * row.
         */
        override fun createQuery(): String = "UPDATE OR ABORT `users_budgets` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`category_id` = ?,`year` = ?,`month` = ?,`diff` = ?,`amount` = ?,`active` = ?,`modified` = ?,`created` = ? WHERE `_id` = ?"

        override fun bind(statement: SQLiteStatement, entity: BudgetLocalEntity) {
            bindEntity(statement, entity)
        }

        private fun bindEntity(statement: SQLiteStatement, entity: BudgetLocalEntity) {
            entity.id?.also { value ->
                statement.bindLong(1, value)
            } ?: statement.bindNull(1)
            entity.remoteId?.also { value ->
                statement.bindLong(2, value)
            } ?: statement.bindNull(2)
            entity.userId?.also { value ->
                statement.bindLong(3, value)
            } ?: statement.bindNull(3)
            entity.categoryId?.also { value ->
                statement.bindLong(4, value)
            } ?: statement.bindNull(4)
            entity.year?.also { value ->
                statement.bindLong(5, value.toLong())
            } ?: statement.bindNull(5)
            entity.month?.also { value ->
                statement.bindLong(6, value.toLong())
            } ?: statement.bindNull(6)
            entity.diff?.also { value ->
                statement.bindLong(7, value.toLong())
            } ?: statement.bindNull(7)
            entity.amount?.also { value ->
                statement.bindLong(8, value)
            } ?: statement.bindNull(8)
            entity.active?.also { value ->
                statement.bindLong(9, value.toLong())
            } ?: statement.bindNull(9)
            entity.modified?.also { value ->
                statement.bindText(10, value)
            } ?: statement.bindNull(10)
            entity.created?.also { value ->
                statement.bindText(11, value)
            } ?: statement.bindNull(11)
            // Position 12 feeds WHERE `_id` = ?. A null id binds NULL, and `_id = NULL` is never
            // true in SQL, so no row is updated.
            entity.id?.also { value ->
                statement.bindLong(12, value)
            } ?: statement.bindNull(12)
        }
    }

    companion object {
        /**
         * Returns an empty immutable list typed as List<Any>.
         */
        fun emptyList(): List<Any> = kotlin.collections.emptyList()
    }
}
