/*
 * Declares securities queries as abstract methods, some suspend and some returning raw Cursors,
 * and forwards the repository's names to them unchanged. The cursor forwarders neither read nor
 * close the Cursor they get, so closing it stays with the caller.
 */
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

    // The names the repository calls, on the queries above.
    suspend fun findAllByUserId(userId: Int): List<SecurityLocalEntity> = getLinkedActiveSecurities(userId)

    fun findAllHidden(userId: Int): List<SecurityLocalEntity> = getLinkedInactiveSecurities(userId)

    /**
     * Returns a single id or null, not entities.
     */
    fun findByUserId(userId: Int): Long? = getFirstIdByUserId(userId)

    fun findAllActiveCursor(userId: Int): Cursor = getActiveSecuritiesCursor(userId)

    /**
     * Unlike findAllActiveCursor, this forwards to the query without the active filter in its
     * name.
     */
    fun findAllCursor(userId: Int): Cursor = getSecuritiesCursor(userId)

    fun deleteAll(userId: Int): Int = deleteByUserId(userId)

    fun insertAll(entities: List<SecurityLocalEntity>): List<Long> = insertSecurities(entities)
}
