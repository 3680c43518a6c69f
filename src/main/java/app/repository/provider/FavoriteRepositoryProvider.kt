package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.FavoriteRepository
import net.obsavan.android.data.repository.impl.FavoriteRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.FavoriteRemoteDataSource

/**
 * Hands out the FavoriteRepository of one user; reset drops it (after a sync or a change of user).
 */
object FavoriteRepositoryProvider {

    private var repository: FavoriteRepository? = null
    private var cachedId: Long? = null

    @JvmStatic
    operator fun get(context: Context, userId: Long): FavoriteRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: FavoriteRepositoryImpl(userId, ZaimDatabase.getInstance(context).favoriteLocalDataSource(), ApiFactory[context].createApi(FavoriteRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    /** The same for a user id held as Int (the application's current user id). */
    @JvmStatic
    operator fun get(context: Context, userId: Int): FavoriteRepository = get(context, userId.toLong())

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Long): FavoriteRepository = FavoriteRepositoryImpl(userId, ZaimDatabase.getInstance(context).favoriteLocalDataSource(), ApiFactory[context, true].createApi(FavoriteRemoteDataSource::class))

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
