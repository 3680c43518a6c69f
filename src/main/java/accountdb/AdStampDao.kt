/*
 * Reads and writes ad_stamp rows on a RoomDatabase, with each public method running one statement
 * through performBlocking. The three queries run read-only outside a transaction; insert, update
 * and delete run writable inside one. The insert and update adapters share bindColumns, which
 * binds the twelve columns in table order, and every query maps rows back through readAll. The
 * column list in the SQL strings, bindColumns and readAll must therefore stay in the same order.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AdStampLocalEntity

/**
 * Data access for the `ad_stamp` table, in the shape of Room's generated DAO code (its insert,
 * update and delete adapters inline, as Room writes them).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AdStampDao(private val __db: RoomDatabase) : AdStampBaseDao() {
    /**
     * INSERT OR ABORT: a row that breaks a constraint, such as an existing _id, makes the
     * statement fail with an exception instead of being replaced or skipped.
     */
    private val __insertAdapterOfAdStampLocalEntity: EntityInsertAdapter<AdStampLocalEntity> = object : EntityInsertAdapter<AdStampLocalEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `ad_stamp` (`_id`,`id`,`target`,`percent`,`start_time`,`end_time`,`image_url`,`video_url`,`link_url`,`app_display_interval_hours`,`display_day`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: AdStampLocalEntity) {
            bindColumns(statement, entity)
        }
    }

    /**
     * Binds all twelve columns, _id included, so the row's _id is written back unchanged, then
     * binds _id again as the thirteenth parameter for the WHERE clause.
     */
    private val __updateAdapterOfAdStampLocalEntity: EntityDeleteOrUpdateAdapter<AdStampLocalEntity> = object : EntityDeleteOrUpdateAdapter<AdStampLocalEntity>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `ad_stamp` SET `_id` = ?,`id` = ?,`target` = ?,`percent` = ?,`start_time` = ?,`end_time` = ?,`image_url` = ?,`video_url` = ?,`link_url` = ?,`app_display_interval_hours` = ?,`display_day` = ?,`modified` = ? WHERE `_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: AdStampLocalEntity) {
            bindColumns(statement, entity)
            // Parameter 13 is the WHERE `_id` = ?; a null id binds NULL, which equals no row, so
            // update returns 0.
            bindLongOrNull(statement, 13, entity.id)
        }
    }

    private val __deleteAdapterOfAdStampLocalEntity: EntityDeleteOrUpdateAdapter<AdStampLocalEntity> = object : EntityDeleteOrUpdateAdapter<AdStampLocalEntity>() {
        protected override fun createQuery(): String = "DELETE FROM `ad_stamp` WHERE `_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: AdStampLocalEntity) {
            // Only the local key decides which row is deleted; every other field of the entity is
            // ignored.
            bindLongOrNull(statement, 1, entity.id)
        }
    }

    override fun findCurrentAdStamps(now: String, nowMillis: Long): List<AdStampLocalEntity> = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(
            "SELECT * FROM ad_stamp WHERE start_time <= ? AND end_time >= ? AND IFNULL(display_day, 0) + IFNULL(app_display_interval_hours, 0) <= ? ORDER BY _id")
        try {
            // The same text is both bounds. The string comparisons order correctly because
            // "yyyy-MM-dd HH:mm:ss" has fixed-width fields, largest unit first. For example, a
            // period ending at 23:59:59 of a day still matches at 23:59:58 of that day.
            _stmt.bindText(1, now)
            _stmt.bindText(2, now)
            // A null display_day or a null interval counts as 0 in the sum, so a stamp with
            // neither set passes this test for any nowMillis of 0 or more.
            _stmt.bindLong(3, nowMillis)
            readAll(_stmt)
        } finally {
            // finally closes the statement even when binding or reading throws, before
            // performBlocking hands the connection back.
            _stmt.close()
        }
    }

    override fun findByIds(normalIds: List<Long>): List<AdStampLocalEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        // appendPlaceholders adds one "?" per id, comma-joined, so three ids give "IN (?,?,?)". An
        // empty list gives "IN ()", which SQLite accepts and which matches no row.
        _stringBuilder.append("SELECT * FROM ad_stamp WHERE id IN (")
        appendPlaceholders(_stringBuilder, normalIds.size)
        _stringBuilder.append(") ORDER BY _id")
        val _sql: String = _stringBuilder.toString()
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Parameters are 1-based, so the id at list index i goes to placeholder i + 1.
                normalIds.forEachIndexed { _i, _item -> _stmt.bindLong(_i + 1, _item) }
                readAll(_stmt)
            } finally {
                _stmt.close()
            }
        }
    }

    override fun countAll(): Int = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(*) FROM ad_stamp")
        try {
            // COUNT(*) always yields one row; the else branch returns 0 only if step finds none.
            if (_stmt.step()) _stmt.getLong(0).toInt() else 0
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the new rowids in the order of entities. An OR ABORT conflict on any row throws, and
     * because this runs in a transaction, the rows inserted before it are rolled back too.
     */
    override fun insertAll(entities: List<AdStampLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAdStampLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    /**
     * Returns the number of rows changed, 0 when no row has that _id.
     */
    override fun update(entity: AdStampLocalEntity): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfAdStampLocalEntity.handle(_connection, entity)
    }

    override fun delete(entity: AdStampLocalEntity): Int = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfAdStampLocalEntity.handle(_connection, entity)
    }

    private fun bindLongOrNull(statement: SQLiteStatement, index: Int, value: Long?) {
        if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
    }

    private fun bindTextOrNull(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }

    private fun bindColumns(statement: SQLiteStatement, entity: AdStampLocalEntity) {
        // Position 1 is the local key `_id` from entity.id; position 2 is the server's `id` column
        // from entity.normalId, the column findByIds searches.
        bindLongOrNull(statement, 1, entity.id)
        bindLongOrNull(statement, 2, entity.normalId)
        bindTextOrNull(statement, 3, entity.target)
        // percent is an Int? stored as INTEGER, widened here and narrowed back with toInt in
        // readAll.
        bindLongOrNull(statement, 4, entity.percent?.toLong())
        bindTextOrNull(statement, 5, entity.startTime)
        bindTextOrNull(statement, 6, entity.endTime)
        bindTextOrNull(statement, 7, entity.imageUrl)
        bindTextOrNull(statement, 8, entity.videoUrl)
        bindTextOrNull(statement, 9, entity.linkUrl)
        bindLongOrNull(statement, 10, entity.appDisplayIntervalHours)
        bindLongOrNull(statement, 11, entity.display_day)
        bindTextOrNull(statement, 12, entity.modified)
    }

    private fun readAll(_stmt: SQLiteStatement): List<AdStampLocalEntity> {
        // Looks up each column's index by name once per query, in the order of the entity
        // constructor's parameters, so _c[k] is the column for argument k; a missing column
        // throws.
        val _c: List<Int> = listOf("_id", "id", "target", "percent", "start_time", "end_time", "image_url", "video_url", "link_url",
            "app_display_interval_hours", "display_day", "modified").map { getColumnIndexOrThrow(_stmt, it) }
        fun long(i: Int): Long? = if (_stmt.isNull(_c[i])) null else _stmt.getLong(_c[i])
        fun text(i: Int): String? = if (_stmt.isNull(_c[i])) null else _stmt.getText(_c[i])
        val _result: MutableList<AdStampLocalEntity> = mutableListOf()
        // Each step moves to the next row, so the list keeps the SQL's ORDER BY _id order.
        while (_stmt.step()) {
            _result.add(AdStampLocalEntity(
                long(0), long(1), text(2), long(3)?.toInt(), text(4), text(5), text(6), text(7), text(8), long(9), long(10), text(11),
            ))
        }
        return _result
    }
}
