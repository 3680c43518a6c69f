package accountdb

import android.database.Cursor
import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

/**
 * Access to the users_securities table; SecurityDao runs it on the app database.
 */
abstract class SecurityDaoBase {
    abstract fun deleteByUserId(userId: Int): Int
    abstract suspend fun getLinkedActiveSecurities(userId: Int): List<SecurityLocalEntity>
    abstract fun getLinkedInactiveSecurities(userId: Int): List<SecurityLocalEntity>
    abstract fun getFirstIdByUserId(userId: Int): Long?
    abstract fun insertSecurities(entities: List<SecurityLocalEntity>): List<Long>
    abstract fun getActiveSecuritiesCursor(userId: Int): Cursor
    abstract fun getSecuritiesCursor(userId: Int): Cursor
}
