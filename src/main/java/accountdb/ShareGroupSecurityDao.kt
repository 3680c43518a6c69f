/*
 * Reads and writes share_group_users_securities through Room connections, built the way
 * Room-generated DAO code is. Each method prepares a statement, binds arguments by position, steps
 * it and closes it in finally. The read runs as a suspending read-only call without a transaction.
 * The writes take a writable connection inside a transaction, and the deletes return the
 * changed-row count. save wraps the inherited save in one blocking transaction, so the writes it
 * makes commit or roll back together.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.ShareGroupSecurityLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity

/**
 * Data access for the `share_group_users_securities` table, in the shape of Room's generated DAO
 * code, through ShareGroupSecurityInsertAdapter.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class ShareGroupSecurityDao(private val __db: RoomDatabase) : ShareGroupSecurityLocalDataSource() {
    /**
     * Created once and reused by every insertAll call.
     */
    private val __insertAdapterOfShareGroupSecurityLocalEntity: EntityInsertAdapter<ShareGroupSecurityLocalEntity> = ShareGroupSecurityInsertAdapter()

    /**
     * Read-only and outside a transaction; only rows with active > 0 for the user and group are
     * returned.
     */
    override suspend fun findAllByGroupId(localUserId: Long, groupId: Long): List<ShareGroupSecurityLocalEntity> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM share_group_users_securities WHERE local_user_id = ? AND group_id = ? AND active > 0")
            try {
                _stmt.bindLong(1, localUserId)
                _stmt.bindLong(2, groupId)
                // Indexes are looked up by name once, before the loop, so the column order of
                // SELECT * does not matter. getColumnIndexOrThrow throws if a column is missing.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
                val _columnIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _columnIndexOfWebsiteName: Int = getColumnIndexOrThrow(_stmt, "website_name")
                val _columnIndexOfWebsiteKana: Int = getColumnIndexOrThrow(_stmt, "website_kana")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _columnIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _result: MutableList<ShareGroupSecurityLocalEntity> = mutableListOf()
                while (_stmt.step()) {
                    // Only _id is null-checked. The other columns are read as non-null, and active
                    // and premium_flag are narrowed from Long to Int.
                    _result.add(ShareGroupSecurityLocalEntity(
                        if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
                        _stmt.getLong(_columnIndexOfLocalUserId),
                        _stmt.getLong(_columnIndexOfUserId),
                        _stmt.getLong(_columnIndexOfGroupId),
                        _stmt.getLong(_columnIndexOfOnlineAccountId),
                        _stmt.getLong(_columnIndexOfValue),
                        _stmt.getLong(_columnIndexOfWebsiteId),
                        _stmt.getText(_columnIndexOfWebsiteName),
                        _stmt.getText(_columnIndexOfWebsiteKana),
                        _stmt.getLong(_columnIndexOfActive).toInt(),
                        _stmt.getLong(_columnIndexOfPremiumFlag).toInt(),
                    ))
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Runs the adapter inside a writable transaction; the returned list holds one id per entity,
     * in input order.
     */
    override fun insertAll(entities: List<ShareGroupSecurityLocalEntity>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfShareGroupSecurityLocalEntity.insertAndReturnIdsList(_connection, entities)
    }

    /**
     * getTotalChangedRows reads the connection's change count right after the step, so the result
     * is the number of rows this DELETE removed.
     */
    override fun deleteByLocalUserId(localUserId: Long): Int = performBlocking(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM share_group_users_securities WHERE local_user_id = ?")
        try {
            _stmt.bindLong(1, localUserId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Same SQL as deleteByGroupId below, but blocking, for callers outside a coroutine.
     */
    override fun deleteByGroupIdSync(localUserId: Long, groupId: Long): Int = performBlocking(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM share_group_users_securities WHERE local_user_id = ? AND group_id = ?")
        try {
            _stmt.bindLong(1, localUserId)
            _stmt.bindLong(2, groupId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Suspend counterpart of deleteByGroupIdSync, returning the same changed-row count.
     */
    override suspend fun deleteByGroupId(localUserId: Long, groupId: Long): Int = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM share_group_users_securities WHERE local_user_id = ? AND group_id = ?")
        try {
            _stmt.bindLong(1, localUserId)
            _stmt.bindLong(2, groupId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * The connection argument is ignored; the block only opens the transaction around super.save,
     * and the Pair comes back from that call unchanged.
     */
    override fun save(userId: Long, groupId: Long, shareGroup: List<ShareGroupSecurityLocalEntity>): Pair<Int, Int> =
        performBlocking(__db, false, true) { _ -> super.save(userId, groupId, shareGroup) }
}
