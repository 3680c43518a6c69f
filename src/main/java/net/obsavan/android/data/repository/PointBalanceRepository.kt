package net.obsavan.android.data.repository

import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SyncStatsModel
import org.joda.time.DateTime
import pg.f_2

/**
 * fetchPointTransitions returns null when no data is available.
 */
interface PointBalanceRepository {
    fun syncRemoteToLocal(): SyncStatsModel
    fun findAll(): f_2<List<PointBalanceModel>>
    fun findAllHidden(): f_2<List<PointBalanceModel>>
    fun findByRemoteId(remoteId: Long): f_2<PointBalanceModel>
    suspend fun fetchPointTransitions(
        startDate: DateTime,
        endDate: DateTime,
    ): List<PointBalanceModel>?
}
