/*
 * Reads and writes money tag rows for one user through Room's connection helpers: blocking calls
 * for batch writes and lookups, a suspending call for single deletes, and a Flow for the live tag
 * list. The two adapter fields handle entity inserts and updates, while the hand-built SQL
 * statements bind their arguments, run, and hand rows to readAll for mapping. Every write runs
 * inside a transaction, and reads never do.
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
import net.obsavan.android.data.source.local.MoneyTagLocalDataSource
import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity

/**
 * Data access for the `users_money_tags` table, in the shape of Room's generated DAO code, through
 * MoneyTagInsertAdapter and MoneyTagUpdateAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class MoneyTagDao(private val __db: RoomDatabase) : MoneyTagLocalDataSource() {
    /**
     * Writes each entity as a new row and reports the generated row ids.
     */
    private val __insertAdapterOfMoneyTagLocalEntity: EntityInsertAdapter<MoneyTagLocalEntity> = MoneyTagInsertAdapter()

    /**
     * Updates existing rows, matched by the adapter's key, and counts how many changed.
     */
    private val __updateAdapterOfMoneyTagLocalEntity: EntityDeleteOrUpdateAdapter<MoneyTagLocalEntity> = MoneyTagUpdateAdapter()

    /**
     * The ids come back in the same order as the entities, one per entity.
     */
    override fun insertAll(entities: List<MoneyTagLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfMoneyTagLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    /**
     * The result is the total of changed rows, so entities that match no row add nothing to it.
     */
    override fun updateAll(entities: List<MoneyTagLocalEntity>): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfMoneyTagLocalEntity.handleMultiple(_connection, entities)
    }

    /**
     * The inherited implementation runs inside one write transaction; the connection argument goes
     * unused.
     */
    override fun upsertWithCounts(userId: Long, list: List<MoneyTagLocalEntity>): Pair<Int, Int> =
        performBlocking(__db, false, true) { _ -> super.upsertWithCounts(userId, list) }

    override fun findByRemoteIds(userId: Long, remoteIds: List<Long>): List<MoneyTagLocalEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM users_money_tags WHERE user_id = ? AND remote_id IN (")
        // Adds one placeholder per id, so three ids give three markers; an empty list adds none
        // and leaves the clause as IN ().
        appendPlaceholders(_stringBuilder, remoteIds.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // This is a read-only block with no transaction, and inactive rows are not filtered out
        // here.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                // Index 1 already holds userId, so ids bind from 2 onward; ids [7, 9] go to
                // indexes 2 and 3.
                var _argIndex = 2
                for (_item in remoteIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                readAll(_stmt)
            } finally {
                _stmt.close()
            }
        }
    }

    override fun deleteAllByUserId(userId: Long): Int = performBlocking(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM users_money_tags WHERE user_id = ?")
        try {
            _stmt.bindLong(1, userId)
            _stmt.step()
            // Reads the connection's changed-row count after step ran the DELETE, which gives the
            // number of rows removed.
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * This is the suspending form of the delete, and at most the rows matching both ids are
     * removed.
     */
    override suspend fun deleteByRemoteId(userId: Long, remoteId: Long): Int = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM users_money_tags WHERE user_id = ? AND remote_id = ?")
        try {
            _stmt.bindLong(1, userId)
            _stmt.bindLong(2, remoteId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Re-runs the query and emits a new list whenever users_money_tags is invalidated; only rows
     * with active above zero appear, ordered by _id.
     */
    override fun findAllByUserId(userId: Long): Flow<List<MoneyTagLocalEntity>> =
        createFlow(__db, false, arrayOf("users_money_tags")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM users_money_tags WHERE user_id = ? AND active > 0 ORDER BY _id")
            try {
                _stmt.bindLong(1, userId)
                readAll(_stmt)
            } finally {
                _stmt.close()
            }
        }

    /**
     * The caller owns the statement and must close it; column positions are looked up by name
     * once, so SELECT * column order does not matter.
     */
    private fun readAll(_stmt: SQLiteStatement): List<MoneyTagLocalEntity> {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _result: MutableList<MoneyTagLocalEntity> = mutableListOf()
        while (_stmt.step()) {
            // Any SQL NULL maps to a Kotlin null, and active is narrowed from Long to Int.
            _result.add(MoneyTagLocalEntity(
                if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
                if (_stmt.isNull(_columnIndexOfUserId)) null else _stmt.getLong(_columnIndexOfUserId),
                if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName),
                if (_stmt.isNull(_columnIndexOfActive)) null else _stmt.getLong(_columnIndexOfActive).toInt(),
                if (_stmt.isNull(_columnIndexOfCreated)) null else _stmt.getText(_columnIndexOfCreated),
                if (_stmt.isNull(_columnIndexOfModified)) null else _stmt.getText(_columnIndexOfModified),
            ))
        }
        return _result
    }
}
