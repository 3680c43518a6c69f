package accountdb

/**
 * The local data kept for the account signed in on this device: its users row, found by the local
 * key (_id). AccountSync.clearLocalData deletes row 1, the first account the device stored.
 * LocalDataDaoImpl runs it on the app database.
 */
abstract class LocalDataDao {
    /** Deletes the users row with the given local id; returns the rows deleted (0 or 1). */
    abstract fun delete(id: Long): Int
}
