/*
 * Keeps one user's point balances in local storage, serves them as models and refreshes them from
 * the remote source. Local lookups are wrapped in Rx Singles that run their query at subscription
 * time, using whatever `userId` holds at that moment. The sync path is a blocking call that swaps
 * the user's stored rows for a freshly fetched list. The date-range fetch runs on the IO
 * dispatcher and returns models without touching local storage.
 */
package net.obsavan.android.data.repository.impl

import accountdb.PointBalanceLocalDataSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.HttpException
import io.reactivex.Single
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.source.remote.PointBalanceRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * `userId` is mutable, so a Single created before a change still queries the new user if it is
 * subscribed afterwards.
 */
class PointBalanceRepositoryImpl(
    var userId: Int,
    private val localDataSource: PointBalanceLocalDataSource,
    private val remoteDataSource: PointBalanceRemoteDataSource,
) : PointBalanceRepository {

    override fun findAll(): Single<List<PointBalanceModel>> {
        return Single.create { emitter ->
            val list = localDataSource
                .findActiveOnlineAccountPoints(userId)
                .map { PointBalanceModel.fromEntity(it) }
            emitter.onSuccess(list)
        }
    }

    override fun findAllHidden(): Single<List<PointBalanceModel>> {
        return Single.create { emitter ->
            val list = localDataSource
                .findDisabledOnlineAccountPoints(userId)
                .map { PointBalanceModel.fromEntity(it) }
            emitter.onSuccess(list)
        }
    }

    /**
     * When no row matches, the exception is recorded and also signalled to subscribers as an
     * error.
     */
    override fun findByRemoteId(remoteId: Long): Single<PointBalanceModel> {
        return Single.create { emitter ->
            localDataSource
                .findByUserAndRemoteId(userId, remoteId)
                ?.let {
                    emitter.onSuccess(PointBalanceModel.fromEntity(it))
                }
                ?: run {
                    FirebaseCrashlytics.getInstance().recordException(PointBalanceNotFoundException())
                    emitter.onError(PointBalanceNotFoundException())
                }
        }
    }

    override fun syncRemoteToLocal(): SyncStatsModel {
        val response = remoteDataSource.getPoints().execute()
        // A non-successful status and a null body both become null here, so both end in
        // `EmptyResponseBodyException` below.
        val responseBody = response.takeIf { it.isSuccessful }?.body()
        responseBody?.pointBalances?.toLocalEntity(userId)?.let { pointBalance ->
            return SyncStatsModel().apply {
                // Deletion runs before saving, so the user's old rows are fully replaced rather
                // than merged. The stats report both counts.
                numDeletes = localDataSource.deleteByUserId(userId)
                numInserts = localDataSource.save(pointBalance).size
            }
        } ?: throw EmptyResponseBodyException()
    }

    override suspend fun fetchPointTransitions(
        from: DateTime,
        to: DateTime,
    ): List<PointBalanceModel> {
        return withContext(Dispatchers.IO) {
            val response = remoteDataSource.getPoints(
                from.toString(dateFormatter),
                to.toString(dateFormatter),
            ).execute()
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
            // The block yields the response body. Mapping to models happens after `withContext`
            // returns, outside the IO dispatcher.
            response.body() ?: throw IOException("response body is null")
        }.pointBalances
            .map { PointBalanceModel.fromRemoteEntity(it) }
    }

    class PointBalanceNotFoundException : Exception()

    class EmptyResponseBodyException : Exception()

    companion object {
        /**
         * Only the calendar day is sent for each bound. The time-of-day part of `from` and `to` is
         * dropped.
         */
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    }
}
