/*
 * Provides one point account's data: it fetches the account over the network, reads stored point
 * items by date, passes hide and restore calls to the remote source, and merges remote point items
 * into the local store. Local reads and writes use the account id given at construction, not the
 * remote id passed to the network calls. A sync asks the server for items changed since the newest
 * stored item and then splits them into inserts and updates by their remote id.
 */
package net.obsavan.android.data.repository.impl

import accountdb.PointItemLocalDataSource
import app.preferences.DateUtils
import java.io.IOException
import net.obsavan.android.data.model.PointAccountModel
import net.obsavan.android.data.model.PointItemModel
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.source.local.entity.PointItemLocalEntity
import net.obsavan.android.data.source.remote.PointAccountRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import retrofit2.HttpException
import org.joda.time.MutableDateTime

class PointAccountRepositoryImpl(accountId: Int,
								 private val itemLocalDataSource: PointItemLocalDataSource,
								 private val remoteDataSource: PointAccountRemoteDataSource
) : PointAccountRepository {
    /**
     * Readable from outside but assignable only inside this class.
     */
    var accountId: Int = accountId
        private set

    override fun deleteAllLocalSync(): Int {
        return itemLocalDataSource.deleteAllByAccountId(accountId)
    }

    override suspend fun fetchPointAccount(id: Long): PointAccountModel {
        val response = remoteDataSource.getPointAccount(id)
        // A non-2xx status becomes an HttpException, and a 2xx reply with no body becomes an
        // IOException.
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val remote = response.body() ?: throw IOException("response body is null")
        return PointAccountModel.fromRemoteEntity(remote.pointAccount)
    }

    override fun findItemsByDates(accountId: Int, accountType: Long, startDate: String, endDate: String): List<PointItemModel> {
        return itemLocalDataSource.findAllByDates(accountId, accountType, startDate, endDate)
                .map { PointItemModel.fromEntity(it) }
    }

    override fun hide(id: Long): io.reactivex.Completable {
        return remoteDataSource.deletePoint(id)
    }

    override fun restore(id: Long): io.reactivex.Completable {
        return remoteDataSource.restorePoint(id)
    }

    @Throws(SyncException::class)
    override suspend fun syncRemoteToLocal(id: Long) {
        val lastSyncItem = itemLocalDataSource.findLatest(accountId, id)
        val modified = lastSyncItem?.modified
        // The fallback starting point is midnight on the first day of the current month, one year
        // back.
        val threshold = DateUtils.formatMillis(MutableDateTime().apply {
            year = year - 1
            dayOfMonth = 1
            millisOfDay = 0
        }.toDate().time)
        // isNullOrEmpty covers both an account with no stored items and a stored item whose
        // modified value is blank.
        val lastModified = if (modified.isNullOrEmpty()) threshold else modified
        val response = remoteDataSource.remoteSync(id, lastModified)
        val remoteEntity = if (response.isSuccessful) response.body() else null

        // A failed status, a missing body or missing items all end the sync here, before anything
        // is written locally.
        val remoteItems = remoteEntity?.pointItems ?: throw SyncException()
        // associateBy keeps only the last entity for a repeated remote id.
        val localItemMap = remoteItems.toLocalEntity(accountId)
                .associateBy { it.remoteId!! }
                .toMutableMap()
        val localUpdateList = mutableListOf<PointItemLocalEntity>()
        // Each lookup is sent at most 900 remote ids. Every match is taken out of the map and
        // given the local row id so it updates that row, and whatever stays in the map is
        // inserted.
        remoteItems.map { it.id }
                .chunked(900)
                .forEach { chunked ->
                    itemLocalDataSource.findAllByRemoteIds(accountId, chunked).forEach { localItem ->
                        localItemMap.remove(localItem.remoteId)?.let {
                            it.id = localItem.id
                            localUpdateList += it
                        }
                    }
                }
        if (localItemMap.isNotEmpty()) {
            itemLocalDataSource.insert(localItemMap.values.toList())
        }
        if (localUpdateList.isNotEmpty()) {
            itemLocalDataSource.update(localUpdateList)
        }
    }

    /**
     * Carries no message or cause.
     */
    class SyncException : Exception()
}
