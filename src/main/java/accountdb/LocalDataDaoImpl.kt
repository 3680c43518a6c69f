/*
 * Deletes one users row by its local _id in a writable transaction. The count it returns comes
 * from SQLite's changes() on that connection, so it is 0 when no row has that id.
 */
package accountdb

import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

/**
 * LocalDataDao on the `users` table, in the shape of Room's generated DAO code.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LocalDataDaoImpl(private val __db: RoomDatabase) : LocalDataDao() {
    override fun delete(id: Long): Int = performBlocking(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM users WHERE _id = ?")
        try {
            _stmt.bindLong(1, id)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }
}
