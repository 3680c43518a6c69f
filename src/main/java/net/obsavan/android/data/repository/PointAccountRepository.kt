/*
 * Declares point account sync, date-bounded item lookup, an account fetch, and hide and restore
 * calls that return Completable.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.PointAccountModel
import net.obsavan.android.data.model.PointItemModel
import net.obsavan.android.data.repository.impl.PointAccountRepositoryImpl.SyncException
import io.reactivex.Completable

interface PointAccountRepository {
    @Throws(SyncException::class)
    suspend fun syncRemoteToLocal(pointAccountId: Long)
    fun deleteAllLocalSync(): Int
    fun findItemsByDates(
        userId: Int,
        pointAccountId: Long,
        startDate: String,
        endDate: String,
    ): List<PointItemModel>

    fun hide(id: Long): Completable
    fun restore(onlineAccountId: Long): Completable
    suspend fun fetchPointAccount(remoteId: Long): PointAccountModel
}
