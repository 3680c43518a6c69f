/*
 * Serves ShareGroupGenreLocalDataSource from a Room database: each public method runs its SQL on a
 * connection obtained through performBlocking or createFlow, and the actual work sits in companion
 * helpers that get that connection passed in. Writes go through the insert and update adapters
 * held as fields, or through hand-prepared DELETE statements, and run as non-read-only calls
 * inside a transaction. Lookups by remote id run read-only outside a transaction. The hidden-genre
 * query is exposed as a Flow that Room re-runs when share_group_users_genres changes. Both readers
 * map rows to ShareGroupGenreLocalEntity the same way, resolving column indexes by name once per
 * query.
 */
package accountdb

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.source.local.ShareGroupGenreLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity

internal class ShareGroupGenreRoomDataSource(private val database: RoomDatabase) : ShareGroupGenreLocalDataSource {
    /**
     * One adapter instance per data source; the companion helpers reach it through their
     * dataSource argument because they have no receiver of their own.
     */
    private val insertAdapter: ShareGroupGenreInsertAdapter = ShareGroupGenreInsertAdapter()
    private val updateAdapter: ShareGroupGenreUpdateAdapter = ShareGroupGenreUpdateAdapter()
    /**
     * Inserts the whole list in one write transaction and returns the new row ids in the same
     * order as entities; with OR ABORT, a conflicting row throws instead of being skipped.
     */
    override fun insert(entities: List<ShareGroupGenreLocalEntity>): List<Long> {
        return performBlocking(database, false, true) { _connection: SQLiteConnection ->
            return@performBlocking ShareGroupGenreRoomDataSource.insertEntities(this, entities, _connection)
        }
    }

    /**
     * Returns the total number of rows changed over all entities; an entity whose id matches no
     * row adds 0 rather than failing.
     */
    override fun update(entities: List<ShareGroupGenreLocalEntity>): Int {
        return performBlocking(database, false, true) { _connection: SQLiteConnection ->
            return@performBlocking ShareGroupGenreRoomDataSource.updateEntities(this, entities, _connection)
        }
    }

    /**
     * Returns how many rows were deleted for this local user and group, or 0 when none matched.
     */
    override fun deleteByGroupId(localUserId: Long, groupId: Long): Int {
        return performBlocking(database, false, true) { _connection: SQLiteConnection ->
            return@performBlocking ShareGroupGenreRoomDataSource.deleteByGroup(localUserId, groupId, _connection)
        }
    }

    /**
     * Deletes every genre row of the local user; unlike deleteByGroupId it reports no count, so
     * the lambda returns Unit.
     */
    override fun deleteAllLocalSync(localUserId: Long) {
        performBlocking(database, false, true) { _connection: SQLiteConnection ->
            ShareGroupGenreRoomDataSource.deleteAllForUser(localUserId, _connection)
            return@performBlocking Unit
        }
    }

    /**
     * The SQL is built before entering the database call because the number of IN placeholders
     * depends on remoteIds; for example, three ids give remote_id IN (?,?,?) with parameters 3 to
     * 5.
     */
    override fun findAllByRemoteIds(localUserId: Long, userId: Long, remoteIds: List<Long>): List<ShareGroupGenreLocalEntity> {
        val _sb: StringBuilder = StringBuilder()
        _sb.append("SELECT * FROM share_group_users_genres WHERE local_user_id = ")
        _sb.append("?")
        _sb.append(" AND user_id = ")
        _sb.append("?")
        // With an empty remoteIds the clause becomes IN (), which SQLite accepts and which matches
        // no row.
        _sb.append(" AND remote_id IN (")
        val _inputSize: Int = remoteIds.size
        appendPlaceholders(_sb, _inputSize)
        _sb.append(")")
        val _sql: String = _sb.toString()
        // Runs read-only and outside a transaction, since it only selects.
        return performBlocking(database, true, false) { _connection: SQLiteConnection ->
            return@performBlocking ShareGroupGenreRoomDataSource.readByRemoteIds(_sql, localUserId, userId, remoteIds, _connection)
        }
    }

    /**
     * Returns a Flow rather than a list: createFlow observes share_group_users_genres and re-emits
     * the rows with active = -1 after writes to that table, so callers see inserts, updates and
     * deletes made through this class.
     */
    override fun findAllHidden(localUserId: Long, groupId: Long): Flow<List<ShareGroupGenreLocalEntity>> {
        val _sql: String = "SELECT * FROM share_group_users_genres WHERE local_user_id = ? AND group_id = ? AND active = -1"
        return createFlow(database, false, arrayOf<String>("share_group_users_genres")) { _connection: SQLiteConnection ->
            return@createFlow ShareGroupGenreRoomDataSource.readHidden(_sql, localUserId, groupId, _connection)
        }
    }

    companion object {
        /**
         * Delegates to the insert adapter, which binds and steps the prepared INSERT for each
         * entity and collects one row id per entity.
         */
        private fun insertEntities(dataSource: ShareGroupGenreRoomDataSource, entities: List<ShareGroupGenreLocalEntity>, _connection: SQLiteConnection): List<Long> {
            return dataSource.insertAdapter.insertAndReturnIdsList(_connection, entities)
        }

        /**
         * handleMultiple binds and steps the update statement for each entity and sums the rows
         * each one changed.
         */
        private fun updateEntities(dataSource: ShareGroupGenreRoomDataSource, entities: List<ShareGroupGenreLocalEntity>, _connection: SQLiteConnection): Int {
            return dataSource.updateAdapter.handleMultiple(_connection, entities)
        }

        /**
         * Binds the two filters in SQL order and steps the DELETE once. It then reads the change
         * count from the same connection before the finally block closes the statement.
         */
        private fun deleteByGroup(localUserId: Long, groupId: Long, _connection: SQLiteConnection): Int {
            val _sql: String = "DELETE FROM share_group_users_genres WHERE local_user_id = ? AND group_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                _stmt.step()
                // Read right after step so that the count belongs to this DELETE and not to a
                // later statement on the connection.
                return getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }

        /**
         * Same shape as deleteByGroup with a single filter; a user with no rows leaves the table
         * unchanged without error.
         */
        private fun deleteAllForUser(localUserId: Long, _connection: SQLiteConnection) {
            val _sql: String = "DELETE FROM share_group_users_genres WHERE local_user_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        /**
         * Expects sql to carry exactly remoteIds.size placeholders after the two fixed ones, as
         * built in findAllByRemoteIds; the list and the SQL must stay in step.
         */
        private fun readByRemoteIds(
            sql: String,
            localUserId: Long,
            userId: Long,
            remoteIds: List<Long>,
            _connection: SQLiteConnection,
        ): MutableList<ShareGroupGenreLocalEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                // the remote ids fill the IN (...) placeholders after the two fixed arguments
                var _argIndex_1: Int = 3
                for (_item: Long in remoteIds) {
                    _stmt.bindLong(_argIndex_1, _item)
                    _argIndex_1++
                }
                // Column indexes are looked up by name once, before stepping, so the loop does not
                // depend on the column order of SELECT *; a missing column throws here.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
                val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _result: ArrayList<ShareGroupGenreLocalEntity> = ArrayList<ShareGroupGenreLocalEntity>()
                // Each step yields one row. Only _id and name are checked for NULL because they
                // are the entity's only nullable fields; the rest are read directly.
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpLocalUserId: Long = _stmt.getLong(_columnIndexOfLocalUserId)
                    val _tmpRemoteId: Long = _stmt.getLong(_columnIndexOfRemoteId)
                    val _tmpUserId: Long = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpGroupId: Long = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpCategoryId: Long = _stmt.getLong(_columnIndexOfCategoryId)
                    val _tmpParentGenreId: Long = _stmt.getLong(_columnIndexOfParentGenreId)
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    // sort and active come back as Long and are narrowed with toInt to fit the
                    // entity's Int fields.
                    val _tmpSort: Int = _stmt.getLong(_columnIndexOfSort).toInt()
                    val _tmpActive: Int = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpModified: String = _stmt.getText(_columnIndexOfModified)
                    val _item_1: ShareGroupGenreLocalEntity = ShareGroupGenreLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpCategoryId, _tmpParentGenreId, _tmpName, _tmpSort, _tmpActive, _tmpModified)
                    _result.add(_item_1)
                }
                // When no remote id matches, the result is an empty list, not null.
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Same row mapping as readByRemoteIds, with only the two fixed parameters; the -1 filter
         * on active lives in the SQL passed in from findAllHidden.
         */
        private fun readHidden(
            sql: String,
            localUserId: Long,
            groupId: Long,
            _connection: SQLiteConnection,
        ): MutableList<ShareGroupGenreLocalEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
                val _columnIndexOfParentGenreId: Int = getColumnIndexOrThrow(_stmt, "parent_genre_id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _result: ArrayList<ShareGroupGenreLocalEntity> = ArrayList<ShareGroupGenreLocalEntity>()
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                    }
                    val _tmpLocalUserId: Long = _stmt.getLong(_columnIndexOfLocalUserId)
                    val _tmpRemoteId: Long = _stmt.getLong(_columnIndexOfRemoteId)
                    val _tmpUserId: Long = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpGroupId: Long = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpCategoryId: Long = _stmt.getLong(_columnIndexOfCategoryId)
                    val _tmpParentGenreId: Long = _stmt.getLong(_columnIndexOfParentGenreId)
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpSort: Int = _stmt.getLong(_columnIndexOfSort).toInt()
                    val _tmpActive: Int = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpModified: String = _stmt.getText(_columnIndexOfModified)
                    val _item: ShareGroupGenreLocalEntity = ShareGroupGenreLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpCategoryId, _tmpParentGenreId, _tmpName, _tmpSort, _tmpActive, _tmpModified)
                    _result.add(_item)
                }
                // The finally block closes the statement on both a normal return and a thrown
                // error, and each re-run of the Flow prepares a fresh statement through this
                // method.
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Returns the standard library's empty list; the call below is fully qualified because an
         * unqualified emptyList() here would resolve to this function and recurse.
         */
        fun emptyList(): List<Any> {
            return kotlin.collections.emptyList()
        }
    }
}
