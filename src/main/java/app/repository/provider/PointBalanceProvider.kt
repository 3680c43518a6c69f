package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.impl.PointBalanceRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.PointBalanceRemoteDataSource

/**
 * Hands out the PointBalanceRepository of one user; clear drops it (after a sync or a change of user).
 */
object PointBalanceProvider {

    private var repository: PointBalanceRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): PointBalanceRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: PointBalanceRepositoryImpl(userId, ZaimDatabase.getInstance(context).pointBalanceLocalDataSource(), ApiFactory[context].createApi(PointBalanceRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): PointBalanceRepository = PointBalanceRepositoryImpl(userId, ZaimDatabase.getInstance(context).pointBalanceLocalDataSource(), ApiFactory[context, true].createApi(PointBalanceRemoteDataSource::class))

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
