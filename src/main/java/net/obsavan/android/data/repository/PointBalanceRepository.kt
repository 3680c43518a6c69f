/*
 * Declares a blocking sync, Single-returning balance lookups including hidden ones, and a suspend,
 * nullable transition fetch bounded by Joda DateTime values.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SyncStatsModel
import org.joda.time.DateTime
import io.reactivex.Single

interface PointBalanceRepository {
    fun syncRemoteToLocal(): SyncStatsModel
    fun findAll(): Single<List<PointBalanceModel>>
    fun findAllHidden(): Single<List<PointBalanceModel>>
    fun findByRemoteId(remoteId: Long): Single<PointBalanceModel>
    suspend fun fetchPointTransitions(
        startDate: DateTime,
        endDate: DateTime,
    ): List<PointBalanceModel>?
}
