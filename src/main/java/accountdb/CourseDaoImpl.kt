/*
 * Maps rows of the users_courses table to CourseLocalEntity objects and back, running each SQL
 * statement on a connection that Room's performBlocking or performSuspending provides. Each public
 * override chooses read-only or transactional mode, then passes the connection to a private helper
 * that prepares a statement, binds arguments by position, steps it and closes it in a finally
 * block. Reads build at most one entity, from the first result row. Writes go through two nested
 * adapters that bind thirteen columns in one fixed order. Both adapters are created with the DAO
 * and reused for every call.
 */
package accountdb

import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.CourseLocalEntity

/**
 * Holds the RoomDatabase that supplies every connection used here; apart from the two adapter
 * fields the class keeps no state between calls.
 */
class CourseDaoImpl(private val database: RoomDatabase) : CourseDao() {

    /**
     * Used by insertAll; its query and its bind method must list the same thirteen columns in the
     * same sequence, or values land in the wrong columns.
     */
    private val insertAdapter = CourseInsertAdapter()

    /**
     * Used by updateEntity; it binds the thirteen SET values and then the _id again for the WHERE
     * clause.
     */
    private val updateAdapter = CourseUpdateAdapter()

    /**
     * Binds userId to the first placeholder and courseType to the second, so the SQL passed in
     * must name them in that order. The count comes from getTotalChangedRows, which reads SQLite's
     * change counter for the last statement on this connection. It is read before the statement
     * closes, and 0 means no row matched.
     */
    private fun executeDeleteByUserAndType(
        sql: String,
        userId: Long,
        courseType: String,
        connection: SQLiteConnection
    ): Int {
        val statement: SQLiteStatement = connection.prepare(sql)
        try {
            statement.bindLong(1, userId)
            statement.bindText(2, courseType)
            // A DELETE returns no rows, so a single step runs it to completion.
            statement.step()
            return getTotalChangedRows(connection)
        } finally {
            // Closing in finally releases the prepared statement even when binding or stepping
            // throws, so a failed call does not leave it open on the connection.
            statement.close()
        }
    }

    /**
     * Looks up one users_courses row for the given user. The Int userId is widened to Long before
     * binding, so every Int value binds unchanged. Only the first row is read: if several rows
     * match, the rest are ignored, and because the callers' SQL has no ORDER BY, SQLite decides
     * which row comes first. An empty result leaves result null.
     */
    private fun queryActiveByUserId(sql: String, userId: Int, connection: SQLiteConnection): CourseLocalEntity? {
        val statement: SQLiteStatement = connection.prepare(sql)
        try {
            statement.bindLong(1, userId.toLong())
            // getColumnIndexOrThrow finds each column by name in the prepared statement's result
            // and throws if the name is absent, so a renamed column fails here before any row is
            // read. The thirteen lookups must stay in step with the CourseLocalEntity constructor
            // arguments below.
            val columnIndexOrThrow = getColumnIndexOrThrow(statement, "_id")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "user_id")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "remote_id")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "course_type")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "target_value")
            val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "start_year")
            val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "start_month")
            val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "end_year")
            val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "end_month")
            val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "achievement_date")
            val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "active")
            val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "created")
            val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "modified")
            var result: CourseLocalEntity? = null
            // step returns false when nothing matched. Each column is tested with isNull first, so
            // SQL NULL becomes a Kotlin null instead of 0 or an empty string. Integer columns
            // other than the three Long ids are read as Long and narrowed with toInt, which keeps
            // only the low 32 bits: a stored 2024 stays 2024, but a stored 4294967297 becomes 1.
            if (statement.step()) {
                result = CourseLocalEntity(
                    id = if (statement.isNull(columnIndexOrThrow)) null else statement.getLong(columnIndexOrThrow),
                    userId = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2),
                    remoteId = if (statement.isNull(columnIndexOrThrow3)) null else statement.getLong(
                        columnIndexOrThrow3
                    ),
                    courseType = if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(
                        columnIndexOrThrow4
                    ),
                    targetValue = if (statement.isNull(columnIndexOrThrow5)) null else statement.getLong(
                        columnIndexOrThrow5
                    ).toInt(),
                    startYear = if (statement.isNull(columnIndexOrThrow6)) null else statement.getLong(
                        columnIndexOrThrow6
                    ).toInt(),
                    startMonth = if (statement.isNull(columnIndexOrThrow7)) null else statement.getLong(
                        columnIndexOrThrow7
                    ).toInt(),
                    endYear = if (statement.isNull(columnIndexOrThrow8)) null else statement.getLong(
                        columnIndexOrThrow8
                    ).toInt(),
                    endMonth = if (statement.isNull(columnIndexOrThrow9)) null else statement.getLong(
                        columnIndexOrThrow9
                    ).toInt(),
                    achievementDate = if (statement.isNull(columnIndexOrThrow10)) null else statement.getText(
                        columnIndexOrThrow10
                    ),
                    active = if (statement.isNull(columnIndexOrThrow11)) null else statement.getLong(
                        columnIndexOrThrow11
                    ).toInt(),
                    created = if (statement.isNull(columnIndexOrThrow12)) null else statement.getText(
                        columnIndexOrThrow12
                    ),
                    modified = if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(
                        columnIndexOrThrow13
                    )
                )
            }
            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Same thirteen-column mapping as queryActiveByUserId, except that the user id arrives as a
     * Long and is bound without conversion. It also returns only the first matching row, or null
     * when there is none.
     */
    private fun queryFirstActiveByUserId(sql: String, userId: Long, connection: SQLiteConnection): CourseLocalEntity? {
        val statement: SQLiteStatement = connection.prepare(sql)
        try {
            statement.bindLong(1, userId)
            val columnIndexOrThrow = getColumnIndexOrThrow(statement, "_id")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "user_id")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "remote_id")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "course_type")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "target_value")
            val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "start_year")
            val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "start_month")
            val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "end_year")
            val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "end_month")
            val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "achievement_date")
            val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "active")
            val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "created")
            val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "modified")
            var result: CourseLocalEntity? = null
            if (statement.step()) {
                result = CourseLocalEntity(
                    id = if (statement.isNull(columnIndexOrThrow)) null else statement.getLong(columnIndexOrThrow),
                    userId = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2),
                    remoteId = if (statement.isNull(columnIndexOrThrow3)) null else statement.getLong(
                        columnIndexOrThrow3
                    ),
                    courseType = if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(
                        columnIndexOrThrow4
                    ),
                    targetValue = if (statement.isNull(columnIndexOrThrow5)) null else statement.getLong(
                        columnIndexOrThrow5
                    ).toInt(),
                    startYear = if (statement.isNull(columnIndexOrThrow6)) null else statement.getLong(
                        columnIndexOrThrow6
                    ).toInt(),
                    startMonth = if (statement.isNull(columnIndexOrThrow7)) null else statement.getLong(
                        columnIndexOrThrow7
                    ).toInt(),
                    endYear = if (statement.isNull(columnIndexOrThrow8)) null else statement.getLong(
                        columnIndexOrThrow8
                    ).toInt(),
                    endMonth = if (statement.isNull(columnIndexOrThrow9)) null else statement.getLong(
                        columnIndexOrThrow9
                    ).toInt(),
                    achievementDate = if (statement.isNull(columnIndexOrThrow10)) null else statement.getText(
                        columnIndexOrThrow10
                    ),
                    active = if (statement.isNull(columnIndexOrThrow11)) null else statement.getLong(
                        columnIndexOrThrow11
                    ).toInt(),
                    created = if (statement.isNull(columnIndexOrThrow12)) null else statement.getText(
                        columnIndexOrThrow12
                    ),
                    modified = if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(
                        columnIndexOrThrow13
                    )
                )
            }
            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Binds remoteId as the only parameter and maps the first row with the same thirteen-column
     * logic. It returns null when no row has that remote id, and only the first row stepped when
     * several share it.
     */
    private fun queryByRemoteId(sql: String, remoteId: Long, connection: SQLiteConnection): CourseLocalEntity? {
        val statement: SQLiteStatement = connection.prepare(sql)
        try {
            statement.bindLong(1, remoteId)
            val columnIndexOrThrow = getColumnIndexOrThrow(statement, "_id")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "user_id")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "remote_id")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "course_type")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "target_value")
            val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "start_year")
            val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "start_month")
            val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "end_year")
            val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "end_month")
            val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "achievement_date")
            val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "active")
            val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "created")
            val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "modified")
            var result: CourseLocalEntity? = null
            if (statement.step()) {
                result = CourseLocalEntity(
                    id = if (statement.isNull(columnIndexOrThrow)) null else statement.getLong(columnIndexOrThrow),
                    userId = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2),
                    remoteId = if (statement.isNull(columnIndexOrThrow3)) null else statement.getLong(
                        columnIndexOrThrow3
                    ),
                    courseType = if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(
                        columnIndexOrThrow4
                    ),
                    targetValue = if (statement.isNull(columnIndexOrThrow5)) null else statement.getLong(
                        columnIndexOrThrow5
                    ).toInt(),
                    startYear = if (statement.isNull(columnIndexOrThrow6)) null else statement.getLong(
                        columnIndexOrThrow6
                    ).toInt(),
                    startMonth = if (statement.isNull(columnIndexOrThrow7)) null else statement.getLong(
                        columnIndexOrThrow7
                    ).toInt(),
                    endYear = if (statement.isNull(columnIndexOrThrow8)) null else statement.getLong(
                        columnIndexOrThrow8
                    ).toInt(),
                    endMonth = if (statement.isNull(columnIndexOrThrow9)) null else statement.getLong(
                        columnIndexOrThrow9
                    ).toInt(),
                    achievementDate = if (statement.isNull(columnIndexOrThrow10)) null else statement.getText(
                        columnIndexOrThrow10
                    ),
                    active = if (statement.isNull(columnIndexOrThrow11)) null else statement.getLong(
                        columnIndexOrThrow11
                    ).toInt(),
                    created = if (statement.isNull(columnIndexOrThrow12)) null else statement.getText(
                        columnIndexOrThrow12
                    ),
                    modified = if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(
                        columnIndexOrThrow13
                    )
                )
            }
            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Returns one row id per entity, in list order. The adapter's SQL is INSERT OR IGNORE, so a
     * row that would break a constraint, such as an _id that is already stored, is skipped without
     * an error, and Room reports -1 for that entity. An entity whose id is null binds NULL to _id.
     */
    private fun insertAllOnConnection(entities: List<CourseLocalEntity>, connection: SQLiteConnection): List<Long> {
        return insertAdapter.insertAndReturnIdsList(connection, entities)
    }

    /**
     * Runs the update adapter's UPDATE for a single entity and returns the number of rows it
     * changed: 1 when a row with that _id exists and 0 otherwise.
     */
    private fun insertOnConnection(entity: CourseLocalEntity, connection: SQLiteConnection): Int {
        return updateAdapter.handle(connection, entity)
    }

    /**
     * Delegates to the upsertAll inherited from CourseDao. The connection argument is not passed
     * on, so the parent implementation decides how it reaches the database.
     */
    private fun insertAllFromSuper(
        entities: List<CourseLocalEntity>,
        connection: SQLiteConnection
    ) = super.upsertAll(entities)

    /**
     * Deletes every users_courses row for userId whose course_type matches courseType under SQL
     * LIKE, and returns how many rows were removed. LIKE treats % and _ as wildcards and, by
     * default in SQLite, ignores ASCII case, so "Run" also removes "run" and "%" removes all of
     * that user's rows. The false, true arguments ask performBlocking for a writable connection
     * inside a transaction.
     */
    override fun findIdByRemoteId(userId: Long, courseType: String): Int {
        return performBlocking(database, false, true) { connection ->
            executeDeleteByUserAndType(
                "DELETE FROM users_courses WHERE user_id = ? AND course_type LIKE ?",
                userId,
                courseType,
                connection
            )
        }
    }

    /**
     * Runs the active-course query on a read-only connection without a transaction, suspending
     * instead of blocking the caller. The condition active > 0 excludes rows whose active is 0,
     * negative or NULL, because a comparison with NULL is not true.
     */
    override suspend fun removeById(userId: Int): CourseLocalEntity? {
        return performSuspending(database, true, false) { connection ->
            queryActiveByUserId(
                "SELECT * FROM users_courses WHERE user_id = ? AND active > 0",
                userId,
                connection
            )
        }
    }

    /**
     * Blocking form of the same active-course query, taking a Long user id; it asks for a
     * read-only connection and returns the first active row, or null.
     */
    override fun findById(userId: Long): CourseLocalEntity? {
        return performBlocking(database, true, false) { connection ->
            queryFirstActiveByUserId(
                "SELECT * FROM users_courses WHERE user_id = ? AND active > 0",
                userId,
                connection
            )
        }
    }

    /**
     * Matches remote_id exactly with no active filter, so inactive rows are returned as well. A
     * bound remoteId never matches a row whose remote_id is NULL.
     */
    override fun findByRemoteId(remoteId: Long): CourseLocalEntity? {
        return performBlocking(database, true, false) { connection ->
            queryByRemoteId(
                "SELECT * FROM users_courses WHERE remote_id = ?",
                remoteId,
                connection
            )
        }
    }

    /**
     * Runs the whole batch inside one transaction, so an exception on any element rolls back the
     * rows inserted before it. Conflicts skipped by OR IGNORE throw nothing and roll nothing back.
     */
    override fun insertAll(entities: List<CourseLocalEntity>): List<Long> {
        return performBlocking(database, false, true) { connection ->
            insertAllOnConnection(entities, connection)
        }
    }

    /**
     * Writes inside a transaction and returns the changed-row count from the update adapter; 0
     * means no stored row had the entity's _id, which includes the case where that id is null.
     */
    override fun updateEntity(entity: CourseLocalEntity): Int {
        return performBlocking(database, false, true) { connection ->
            insertOnConnection(entity, connection)
        }
    }

    /**
     * Runs the parent's upsertAll while performBlocking holds a writable connection in a
     * transaction; an exception thrown from inside the block rolls that transaction back.
     */
    override fun upsertAll(entities: List<CourseLocalEntity>) =
        performBlocking(database, false, true) { connection ->
            insertAllFromSuper(entities, connection)
        }

    /**
     * Binds a CourseLocalEntity to a thirteen-placeholder INSERT; the base class prepares the SQL
     * from createQuery and calls bind once for each entity before stepping.
     */
    class CourseInsertAdapter() : EntityInsertAdapter<CourseLocalEntity>() {
        protected override fun createQuery(): String {
            // OR IGNORE turns a conflicting row into a silent no-op instead of an error. The order
            // of the column list fixes placeholder positions 1 to 13, which bind relies on.
            return "INSERT OR IGNORE INTO `users_courses` (`_id`,`user_id`,`remote_id`,`course_type`,`target_value`,`start_year`,`start_month`,`end_year`,`end_month`,`achievement_date`,`active`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        /**
         * Each nullable field binds NULL when absent and its value otherwise. Int fields are
         * widened to Long because SQLite integer binding takes a Long, and strings use bindText.
         * Position n must match the nth column named in createQuery.
         */
        protected override fun bind(statement: SQLiteStatement, entity: CourseLocalEntity): Unit {
            val id = entity.id
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, id)
            }
            val userId = entity.userId
            if (userId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, userId)
            }
            val remoteId = entity.remoteId
            if (remoteId == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, remoteId)
            }
            val courseType = entity.courseType
            if (courseType == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, courseType)
            }
            val targetValue = entity.targetValue
            if (targetValue == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, targetValue.toLong())
            }
            val startYear = entity.startYear
            if (startYear == null) {
                statement.bindNull(6)
            } else {
                statement.bindLong(6, startYear.toLong())
            }
            val startMonth = entity.startMonth
            if (startMonth == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, startMonth.toLong())
            }
            val endYear = entity.endYear
            if (endYear == null) {
                statement.bindNull(8)
            } else {
                statement.bindLong(8, endYear.toLong())
            }
            val endMonth = entity.endMonth
            if (endMonth == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, endMonth.toLong())
            }
            val achievementDate = entity.achievementDate
            if (achievementDate == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, achievementDate)
            }
            val active = entity.active
            if (active == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, active.toLong())
            }
            val created = entity.created
            if (created == null) {
                statement.bindNull(12)
            } else {
                statement.bindText(12, created)
            }
            val modified = entity.modified
            if (modified == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, modified)
            }
            return
        }
    }

    /**
     * Binds an entity to an UPDATE keyed by _id; the base class's handle runs it and returns the
     * number of rows changed.
     */
    class CourseUpdateAdapter() : EntityDeleteOrUpdateAdapter<CourseLocalEntity>() {
        protected override fun createQuery(): String {
            // OR ABORT makes a constraint violation fail this statement with an error, which also
            // fails the transaction that updateEntity opened. Placeholder 14 is the WHERE key.
            return "UPDATE OR ABORT `users_courses` SET `_id` = ?,`user_id` = ?,`remote_id` = ?,`course_type` = ?,`target_value` = ?,`start_year` = ?,`start_month` = ?,`end_year` = ?,`end_month` = ?,`achievement_date` = ?,`active` = ?,`created` = ?,`modified` = ? WHERE `_id` = ?"
        }

        /**
         * Positions 1 to 13 follow the SET list. Position 1 writes the entity's own _id back to
         * itself, so the key of the matched row does not change.
         */
        protected override fun bind(statement: SQLiteStatement, entity: CourseLocalEntity): Unit {
            val id = entity.id
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, id)
            }
            val userId = entity.userId
            if (userId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, userId)
            }
            val remoteId = entity.remoteId
            if (remoteId == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, remoteId)
            }
            val courseType = entity.courseType
            if (courseType == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, courseType)
            }
            val targetValue = entity.targetValue
            if (targetValue == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, targetValue.toLong())
            }
            val startYear = entity.startYear
            if (startYear == null) {
                statement.bindNull(6)
            } else {
                statement.bindLong(6, startYear.toLong())
            }
            val startMonth = entity.startMonth
            if (startMonth == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, startMonth.toLong())
            }
            val endYear = entity.endYear
            if (endYear == null) {
                statement.bindNull(8)
            } else {
                statement.bindLong(8, endYear.toLong())
            }
            val endMonth = entity.endMonth
            if (endMonth == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, endMonth.toLong())
            }
            val achievementDate = entity.achievementDate
            if (achievementDate == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, achievementDate)
            }
            val active = entity.active
            if (active == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, active.toLong())
            }
            val created = entity.created
            if (created == null) {
                statement.bindNull(12)
            } else {
                statement.bindText(12, created)
            }
            val modified = entity.modified
            if (modified == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, modified)
            }
            // The id is read again for position 14, the WHERE key. With a null id the clause
            // becomes _id = NULL, which SQLite never treats as true, so no row is updated and
            // handle reports 0.
            val id1 = entity.id
            if (id1 == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, id1)
            }
            return
        }
    }

    /**
     * requiredConverters returns an empty list on every call, since each column here binds as a
     * plain Long, text or NULL.
     */
    companion object {
        // This DAO needs no type converters.
        fun requiredConverters(): List<Any> {
            return emptyList()
        }
    }
}
