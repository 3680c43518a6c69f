/*
 * Declares reads and writes on a share group's records stored for one local user, plus one default
 * method that builds a history query. Calls take localUserId and groupId, and member-specific ones
 * also take userId. Dates are Strings here, unlike the Long millis used for the personal money
 * records. The reads are suspend, while insert, update, deletes, the remote-id lookup and the Flow
 * query are not. getHistories turns its filters into SQL through ShareGroupHistoryQuery and passes
 * it to getRawHistories.
 */
package net.obsavan.android.data.source.local

import accountdb.ShareGroupHistoryQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.ShareGroupHistoryLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity.SyncUpdateKey

/**
 * Access to the share_group_users_money table (the records of a share group, kept per local user);
 * accountdb.ShareGroupMoneyLocalDaoImpl runs it on the app database.
 */
interface ShareGroupMoneyLocalDataSource {
    /**
     * This returns a Map<Long, Double> instead of a single Double sum.
     */
    suspend fun getTotalActivePaymentAmountByCategoryIds(localUserId: Long, userId: Long, groupId: Long, categoryIds: List<Long>, fromDate: String, toDate: String): Map<Long, Double>

    /**
     * The oldest date comes back as a nullable String.
     */
    suspend fun getActiveOldestDate(localUserId: Long, groupId: Long): String?

    suspend fun getOldestDateByAccountId(localUserId: Long, userId: Long, groupId: Long, accountId: Long): String?

    suspend fun existsHistoryByCategoryIdsOrGenreIds(localUserId: Long, userId: Long, groupId: Long, categoryIds: List<Long>, genreIds: List<Long>, fromDate: String, toDate: String, calcFlag: Int): Boolean

    /**
     * This total is a Long, while the category/genre total below is a Double, and accountId comes
     * first in the arguments.
     */
    suspend fun getTotalAmountByAccount(accountId: Long, localUserId: Long, userId: Long, groupId: Long, date: String): Long

    suspend fun getTotalAmountByCategoryIdsOrGenreIds(localUserId: Long, userId: Long, groupId: Long, categoryIds: List<Long>, genreIds: List<Long>, fromDate: String, toDate: String, calcFlag: Int): Double

    /**
     * These list reads return entities, while getHistories returns ShareGroupHistoryLocalEntity
     * rows as a Flow.
     */
    suspend fun getListByPeriod(localUserId: Long, groupId: Long, fromDate: String, toDate: String): List<ShareGroupMoneyLocalEntity>

    suspend fun getListByAccountId(localUserId: Long, groupId: Long, userId: Long, accountId: Long, fromDate: String, toDate: String): List<ShareGroupMoneyLocalEntity>

    fun insert(entities: List<ShareGroupMoneyLocalEntity>): List<Long>

    fun update(entities: List<ShareGroupMoneyLocalEntity>): Int

    fun deleteByLocalUserId(localUserId: Long)

    /**
     * This is the only lookup by remote ids, and it returns SyncUpdateKey values rather than
     * entities.
     */
    fun findLocalIdByRemoteIds(localUserId: Long, userId: Long, groupId: Long, remoteIds: List<Long>): List<SyncUpdateKey>

    fun deleteByGroupId(localUserId: Long, groupId: Long): Int

    fun getRawHistories(query: SupportSQLiteQuery): Flow<List<ShareGroupHistoryLocalEntity>>

    /**
     * Unlike the personal data source, which takes no arguments, this version is scoped to one
     * local user.
     */
    fun deleteSameHashItems(localUserId: Long): Int

    /**
     * The group's history of the period, built by ShareGroupHistoryQuery (mode and category name
     * filter when given; hidden categories/genres only when asked) and run as a raw query.
     */
    fun getHistories(
        localUserId: Long,
        groupId: Long,
        startDate: String,
        endDate: String,
        mode: String?,
        categoryName: String?,
        isHiddenCategoryOrGenre: Boolean,
    ): Flow<List<ShareGroupHistoryLocalEntity>> {
        // A new query is built on each call from the current filter arguments.
        val statement = ShareGroupHistoryQuery(localUserId, groupId, startDate, endDate, mode, categoryName, isHiddenCategoryOrGenre)
            .buildQuery()
        // The SQL text and its bind arguments come from the same statement, which keeps the
        // placeholders and the values aligned.
        return getRawHistories(SimpleSQLiteQuery(statement.sql, statement.bindArgs))
    }
}
