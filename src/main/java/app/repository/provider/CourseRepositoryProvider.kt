package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.impl.CourseRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CourseRemoteDataSource

/**
 * Hands out the CourseRepository of one user; reset drops it (after a sync or a change of user).
 */
object CourseRepositoryProvider {

    private var repository: CourseRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    fun get(context: Context, userId: Int): CourseRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: CourseRepositoryImpl(userId.toLong(), ZaimDatabase.getInstance(context).courseDao(), ApiFactory[context].createApi(CourseRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): CourseRepository = CourseRepositoryImpl(userId.toLong(), ZaimDatabase.getInstance(context).courseDao(), ApiFactory[context, true].createApi(CourseRemoteDataSource::class))

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
