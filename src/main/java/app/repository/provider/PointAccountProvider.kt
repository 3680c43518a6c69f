package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.repository.impl.PointAccountRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.PointAccountRemoteDataSource

/**
 * Hands out the PointAccountRepository of one user; clear drops it (after a sync or a change of user).
 */
object PointAccountProvider {

    private var repository: PointAccountRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): PointAccountRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: PointAccountRepositoryImpl(userId, ZaimDatabase.getInstance(context).pointItemLocalDataSource(), ApiFactory[context].createApi(PointAccountRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
