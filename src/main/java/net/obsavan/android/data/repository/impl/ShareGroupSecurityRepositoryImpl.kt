/*
 * Fetches total security values for a share group and mirrors the group's security summary into
 * local storage. The lookup that takes no account ids reads them from locally stored rows for the
 * current user and group, so it yields results only after a sync has stored rows. The sync is
 * blocking: it flattens each summary item into local entities, then stores them with one save call
 * for that user and group. The delete methods clear rows either for one group or for the whole
 * user.
 */
package net.obsavan.android.data.repository.impl

import app.preferences.DateUtils
import retrofit2.HttpException
import org.joda.time.DateTime
import java.io.IOException
import net.obsavan.android.data.model.ShareGroupSecTotalModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import net.obsavan.android.data.source.local.ShareGroupSecurityLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import net.obsavan.android.data.source.remote.entity.toModel

internal class ShareGroupSecurityRepositoryImpl constructor(
    private val settingRepository: SettingRepository,
    private val shareGroupRemoteDataSource: ShareGroupRemoteDataSource,
    private val shareGroupSecurityLocalDataSource: ShareGroupSecurityLocalDataSource
) : ShareGroupSecurityRepository {
    override suspend fun getTotalSecuritiesValues(
        groupId: Long,
        from: DateTime,
        to: DateTime
    ): List<ShareGroupSecTotalModel> {
        val userId = settingRepository.getCurrentUserIdAsync().toInt()
        val accountIds = shareGroupSecurityLocalDataSource
            .findAllByGroupId(userId.toLong(), groupId)
            .map { it.onlineAccountId }

        return getTotalSecuritiesValues(groupId, accountIds, from, to)
    }

    override suspend fun getTotalSecuritiesValues(
        groupId: Long,
        accountIds: List<Long>,
        from: DateTime,
        to: DateTime
    ): List<ShareGroupSecTotalModel> {
        // With no stored accounts, for example before any sync, no network request is made.
        if (accountIds.isEmpty()) {
            return emptyList()
        }

        // Ids are sent as one comma-separated value, so [3, 7, 12] becomes "3,7,12".
        val accountIdsParameter = accountIds.joinToString(",")
        val startDate = DateUtils.formatMillis(from.millis)
        val endDate = DateUtils.formatMillis(to.millis)

        val response = shareGroupRemoteDataSource.getSecurityTotalValuesByIds(
            shareGroupId = groupId,
            ids = accountIdsParameter,
            startDate = startDate,
            endDate = endDate
        )

        return response.shareGroupTotalValuesByIds.map { item -> item.toModel() }
    }

    override fun deleteAllLocalSync(userId: Long) {
        shareGroupSecurityLocalDataSource.deleteByLocalUserId(userId)
    }

    override suspend fun deleteAllByGroupId(userId: Long, groupId: Long) {
        shareGroupSecurityLocalDataSource.deleteByGroupId(userId, groupId)
    }

    override fun syncRemoteToLocal(userId: Long, groupId: Long): SyncStatsModel {
        val response = shareGroupRemoteDataSource.getSecuritySummary(groupId).execute()
        // A non-successful status raises `HttpException` before the body is read. A successful
        // response without a summary raises `IOException` instead.
        if (!response.isSuccessful) {
            throw HttpException(response)
        }

        val responseBody = response.body()
        val dataList = responseBody?.shareGroupSummary
            ?: throw IOException("response body is null")

        val securityList = mutableListOf<ShareGroupSecurityLocalEntity>()
        dataList.forEach {
            // One summary item can expand into several local entities, so the list is flattened
            // before saving.
            securityList.addAll(it.toLocalEntities(userId))
        }

        val data = shareGroupSecurityLocalDataSource.save(
            userId = userId,
            groupId = groupId,
            shareGroup = securityList
        )

        // The save result pairs deletions first and insertions second. They are mapped to the
        // stats fields accordingly.
        return SyncStatsModel(
            numInserts = data.second.toInt(),
            numDeletes = data.first.toInt()
        )
    }
}
