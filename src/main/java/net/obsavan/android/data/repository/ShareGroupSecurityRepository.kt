/*
 * Declares how total securities values are read and synced for a share group. Two overloads differ
 * only in whether online account ids narrow the query.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.ShareGroupSecTotalModel
import net.obsavan.android.data.model.SyncStatsModel

import org.joda.time.DateTime

interface ShareGroupSecurityRepository {

    /**
     * This overload narrows the totals to the given online account ids; the one below takes no id
     * list.
     */
    suspend fun getTotalSecuritiesValues(
        shareGroupId: Long,
        onlineAccountIds: List<Long>,
        startDate: DateTime,
        endDate: DateTime,
    ): List<ShareGroupSecTotalModel>

    suspend fun getTotalSecuritiesValues(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime
    ): List<ShareGroupSecTotalModel>

    /**
     * Unlike the other share group syncs, this takes no modified or isCleared argument.
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(
        userId: Long,
        groupId: Long
    ): SyncStatsModel

    fun deleteAllLocalSync(localUserId: Long)

    suspend fun deleteAllByGroupId(
        localUserId: Long,
        groupId: Long
    ): Unit
}
