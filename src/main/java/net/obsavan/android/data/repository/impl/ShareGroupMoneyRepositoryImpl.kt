/*
 * Serves share-group money queries from the local store and pulls remote share-group money changes
 * into it. Each query reads the current local user id from settings, turns its DateTime bounds
 * into day-only strings and maps local entities to models. syncRemoteToLocal pages through the
 * remote money sync call and sorts each page's records into updates (remote ids already stored
 * locally) and inserts. It writes both, then trims same-hash items once paging ends. The counts
 * are gathered in a SyncStatsModel.
 */
package net.obsavan.android.data.repository.impl

import retrofit2.HttpException
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMoneyModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.source.local.ShareGroupMoneyLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.data.source.local.entity.toModel
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.ShareGroupMoneyRemoteEntity
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The local data source is the only store the query methods read. The remote source is used only
 * during sync, and settings supplies the current local user id.
 */
class ShareGroupMoneyRepositoryImpl(
    private val settingRepository: SettingRepository,
    private val shareGroupRemoteDataSource: ShareGroupRemoteDataSource,
    private val shareGroupMoneyLocalDataSource: ShareGroupMoneyLocalDataSource
) : ShareGroupMoneyRepository {
    /**
     * Delegates straight to the local source; the deleted-row count it returns is discarded here.
     */
    override suspend fun deleteAllByGroupId(userId: Long, shareGroupId: Long) {
        shareGroupMoneyLocalDataSource.deleteByGroupId(userId, shareGroupId)
    }

    override fun deleteAllLocalSync(userId: Long) {
        shareGroupMoneyLocalDataSource.deleteByLocalUserId(userId)
    }

    override suspend fun existsHistoryByCategoryIdsOrGenreIds(
        shareGroupId: Long,
        accountId: Long,
        categoryIds: List<Long>,
        genreIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime
    ): Boolean {
        // Both bounds pass through ISODateFormatter, so only year, month and day reach the query
        // and the time of day is dropped.
        return shareGroupMoneyLocalDataSource.existsHistoryByCategoryIdsOrGenreIds(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            userId = accountId,
            groupId = shareGroupId,
            categoryIds = categoryIds,
            genreIds = genreIds,
            fromDate = startDate.toString(ISODateFormatter),
            toDate = endDate.toString(ISODateFormatter),
            calcFlag = 3
        )
    }

    /**
     * Looked up for the current local user and the given group only; a null result is passed
     * through unchanged.
     */
    override suspend fun getActiveOldestDate(shareGroupId: Long): String? {
        return shareGroupMoneyLocalDataSource.getActiveOldestDate(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            shareGroupId
        )
    }

    override fun getHistories(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime,
        keyword: String?,
        order: String?,
        descending: Boolean
    ): Flow<List<ShareGroupHistoryModel>> {
        // The flow is cold, so the current user id is read again each time it is collected. Every
        // list the local flow emits is mapped to models and re-emitted.
        return flow {
            shareGroupMoneyLocalDataSource.getHistories(
                localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
                groupId = shareGroupId,
                startDate = startDate.toString(ISODateFormatter),
                endDate = endDate.toString(ISODateFormatter),
                mode = keyword,
                categoryName = order,
                isHiddenCategoryOrGenre = descending
            ).collect { histories -> emit(histories.map { it.toModel() }) }
        }
    }

    override suspend fun getMoneyListByAccountId(
        shareGroupId: Long,
        accountId: Long,
        categoryId: Long,
        startDate: DateTime,
        endDate: DateTime
    ): List<ShareGroupMoneyModel> {
        // Converted before the query so that both bounds are formatted the same way.
        val startDateString = startDate.toString(ISODateFormatter)
        val endDateString = endDate.toString(ISODateFormatter)
        return shareGroupMoneyLocalDataSource.getListByAccountId(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            groupId = shareGroupId,
            userId = accountId,
            accountId = categoryId,
            fromDate = startDateString,
            toDate = endDateString
        ).map { it.toModel() }
    }

    override suspend fun getMoneyListByPeriod(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime
    ): List<ShareGroupMoneyModel> {
        // Same day-only conversion as in the other range queries.
        val startDateString = startDate.toString(ISODateFormatter)
        val endDateString = endDate.toString(ISODateFormatter)
        return shareGroupMoneyLocalDataSource.getListByPeriod(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            groupId = shareGroupId,
            fromDate = startDateString,
            toDate = endDateString
        ).map { it.toModel() }
    }

    override suspend fun getOldestDateByAccountId(
        shareGroupId: Long,
        accountId: Long,
        categoryId: Long
    ): String? {
        // Returns the source's nullable date string as-is, without converting it back to a
        // DateTime.
        return shareGroupMoneyLocalDataSource.getOldestDateByAccountId(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            userId = accountId,
            groupId = shareGroupId,
            accountId = categoryId
        )
    }

    override suspend fun getTotalActivePaymentAmountByCategoryIds(
        shareGroupId: Long,
        accountId: Long,
        categoryIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime
    ): Map<Long, Double> {
        return shareGroupMoneyLocalDataSource.getTotalActivePaymentAmountByCategoryIds(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            groupId = accountId,
            userId = shareGroupId,
            categoryIds = categoryIds,
            fromDate = startDate.toString(ISODateFormatter),
            toDate = endDate.toString(ISODateFormatter)
        )
    }

    override suspend fun getTotalAmountByAccount(
        shareGroupId: Long,
        accountId: Long,
        categoryId: Long,
        currentModelDate: DateTime
    ): Long {
        // A single day string is passed, so any time part of currentModelDate has no effect on the
        // lookup.
        val dateString = currentModelDate.toString(ISODateFormatter)
        return shareGroupMoneyLocalDataSource.getTotalAmountByAccount(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            accountId = shareGroupId,
            userId = accountId,
            groupId = categoryId,
            date = dateString
        )
    }

    override suspend fun getTotalAmountByCategoryIdsOrGenreIds(
        shareGroupId: Long,
        accountId: Long,
        categoryIds: List<Long>,
        genreIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime
    ): Double {
        return shareGroupMoneyLocalDataSource.getTotalAmountByCategoryIdsOrGenreIds(
            localUserId = settingRepository.getCurrentUserIdAsync().toLong(),
            userId = accountId,
            groupId = shareGroupId,
            categoryIds = categoryIds,
            genreIds = genreIds,
            fromDate = startDate.toString(ISODateFormatter),
            toDate = endDate.toString(ISODateFormatter),
            calcFlag = 3
        )
    }

    /**
     * Runs the network call with a blocking execute(), so callers must stay off the main thread.
     * It throws HttpException on a non-success response and IOException when the body or its money
     * list is null. Pages already written stay in the store when a later page fails.
     */
    @Throws(IOException::class)
    override fun syncRemoteToLocal(
        userId: Long,
        shareGroupId: Long,
        modified: String,
        deleteAll: Boolean
    ): SyncStatsModel {
        val syncStatsModel = SyncStatsModel()
        if (deleteAll) {
            // Clearing the group first means every fetched record falls through to the insert
            // path, since no local match is left. The removed rows are added to numDeletes.
            syncStatsModel.numDeletes += shareGroupMoneyLocalDataSource.deleteByGroupId(userId, shareGroupId)
        }
        // Zero-based page index; the offset is page times 1000, so page 2 requests records from
        // 2000 onward.
        var page = 0
        // Fetch pages of 1000 until a group returns a shorter page
        do {
            val response = shareGroupRemoteDataSource.moneySync(
                shareGroupId = shareGroupId,
                offset = page * 1000,
                limit = 1000,
                modified = modified
            ).execute()
            // A failed response aborts the whole sync right away.
            val body: ShareGroupMoneyRemoteEntity? = if (!response.isSuccessful) {
                throw HttpException(response)
            } else {
                response.body()
            }
            val remoteEntities = body?.shareGroupMoney ?: throw IOException("response body is null")
            // Page size is taken from the largest per-group money list, so the loop continues
            // while any group in the response filled a full page of 1000. An empty group list
            // counts as zero records.
            val numRecords = remoteEntities.maxOfOrNull { it.money.size } ?: 0
            // Flattens every group's money list into local entities stamped with this userId.
            val localEntities = remoteEntities.flatMap { it.toLocalEntities(userId) }
            // Keyed by (userId, remoteId). If one page repeats a key, associateBy keeps the last
            // entity. The map then holds what is still to be written: matched keys are removed
            // below and the rest become inserts.
            val deltaRecords = localEntities.associateBy { MoneyUniqueKey(it.userId, it.remoteId) }.toMutableMap()
            val updateLocalEntities = mutableListOf<ShareGroupMoneyLocalEntity>()

            // Keys are grouped by userId, and their remote ids are looked up in chunks of 500 per
            // query. For example, 1200 ids become three lookups of 500, 500 and 200.
            deltaRecords.keys.groupBy { it.userId }.mapValues { it.value.map { item -> item.remoteId } }.map { entry ->
                val actualLocalIdentities = entry.value.chunked(500).flatMap { remoteIds ->
                    shareGroupMoneyLocalDataSource.findLocalIdByRemoteIds(userId, entry.key, shareGroupId, remoteIds)
                }

                // Each remote id already stored locally is removed from deltaRecords. It is then
                // queued as an update that carries the existing local id, so it is not inserted
                // twice.
                actualLocalIdentities.forEach {
                    val key = MoneyUniqueKey(userId = it.userId, remoteId = it.remoteId)
                    val value = deltaRecords.remove(key)

                    // Null when the returned identity does not match a key still in the map; that
                    // identity is skipped.
                    if (value != null) {
                        val newLocalEntity = value.copy(id = it.localId)
                        updateLocalEntities.add(newLocalEntity)
                    }
                }
            }

            // Inserts only the entries that found no local match, counted by the size of the
            // returned list.
            if (deltaRecords.isNotEmpty()) syncStatsModel.numInserts +=
                shareGroupMoneyLocalDataSource.insert(deltaRecords.values.toList()).size

            // Adds the count of rows the local source reports as updated.
            if (updateLocalEntities.isNotEmpty()) syncStatsModel.numUpdates +=
                shareGroupMoneyLocalDataSource.update(updateLocalEntities)

            page++
        } while (numRecords == 1000)
        // Runs once after the last page. The rows removed for this user are subtracted from
        // numInserts.
        syncStatsModel.numInserts -= shareGroupMoneyLocalDataSource.deleteSameHashItems(userId)
        return syncStatsModel
    }

    /**
     * Data-class equality and hashing let this pair act as the map key when matching remote ids to
     * local rows.
     */
    private data class MoneyUniqueKey(val userId: Long, val remoteId: Long)

    companion object {
        /**
         * Shared by every date conversion in the repository. It gives day-only strings and is
         * immutable, so one instance serves all calls.
         */
        private val ISODateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    }
}
