package net.obsavan.android.data.repository

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMoneyModel
import net.obsavan.android.data.model.SyncStatsModel

import org.joda.time.DateTime

/**
 * Groups history queries, totals, and sync for a share group's money records.
 */
interface ShareGroupMoneyRepository {

    /**
     * mode and categoryName are nullable, so callers may leave either filter unset; the result is
     * a Flow rather than a one-shot list.
     */
    fun getHistories(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime,
        mode: String?,
        categoryName: String?,
        isHiddenCategoryOrGenre: Boolean,
    ): Flow<List<ShareGroupHistoryModel>>

    /**
     * Takes the same filters as getTotalAmountByCategoryIdsOrGenreIds below: one answers whether a
     * match exists, the other returns the summed amount as a Double.
     */
    suspend fun existsHistoryByCategoryIdsOrGenreIds(
        groupId: Long,
        userId: Long,
        categoryIds: List<Long>,
        genreIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime,
    ): Boolean

    suspend fun getTotalAmountByCategoryIdsOrGenreIds(
        groupId: Long,
        userId: Long,
        categoryIds: List<Long>,
        genreIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime,
    ): Double

    suspend fun deleteAllByGroupId(
        localUserId: Long,
        groupId: Long,
    ): Unit

    @Throws(IOException::class)
    fun syncRemoteToLocal(
        localUserId: Long,
        groupId: Long,
        modified: String,
        isCleared: Boolean,
    ): SyncStatsModel

    fun deleteAllLocalSync(localUserId: Long)

    /**
     * getMoneyListByPeriod covers the whole group for the period, while getMoneyListByAccountId
     * narrows the same range to one user's account.
     */
    suspend fun getMoneyListByPeriod(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime
    ): List<ShareGroupMoneyModel>

    suspend fun getMoneyListByAccountId(
        shareGroupId: Long,
        userId: Long,
        accountId: Long,
        startDate: DateTime,
        endDate: DateTime
    ): List<ShareGroupMoneyModel>

    /**
     * Returns a map keyed by Long with Double values, instead of the single total that the
     * category-or-genre query returns.
     */
    suspend fun getTotalActivePaymentAmountByCategoryIds(
        userId: Long,
        shareGroupId: Long,
        categoryIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime
    ): Map<Long, Double>

    /**
     * The oldest date comes back as a nullable String, not a DateTime, so callers must parse it
     * and handle null.
     */
    suspend fun getOldestDateByAccountId(
        groupId: Long,
        userId: Long,
        accountId: Long,
    ): String?

    suspend fun getActiveOldestDate(
        groupId: Long,
    ): String?

    suspend fun getTotalAmountByAccount(
        accountId: Long,
        userId: Long,
        groupId: Long,
        endDate: DateTime,
    ): Long
}
