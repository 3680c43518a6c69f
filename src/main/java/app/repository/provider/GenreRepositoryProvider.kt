package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.impl.GenreRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.GenreRemoteDataSource

/**
 * Hands out the GenreRepository of one user; reset drops it (after a sync or a change of user).
 */
object GenreRepositoryProvider {

    private var repository: GenreRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): GenreRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: GenreRepositoryImpl(userId, ZaimDatabase.getInstance(context).genreLocalDataSource(), ApiFactory[context].createApi(GenreRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    @JvmStatic
    fun getInstance(context: Context, userId: Int): GenreRepository = get(context, userId)

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): GenreRepository = GenreRepositoryImpl(userId, ZaimDatabase.getInstance(context).genreLocalDataSource(), ApiFactory[context, true].createApi(GenreRemoteDataSource::class))

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
