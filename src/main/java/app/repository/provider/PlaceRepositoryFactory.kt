package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.impl.PlaceRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.PlaceRemoteDataSource

/**
 * Hands out the PlaceRepository of one user; clear drops it (after a sync or a change of user).
 */
object PlaceRepositoryFactory {

    private var repository: PlaceRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): PlaceRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: PlaceRepositoryImpl(
                userId,
                context.applicationContext,
                ZaimDatabase.getInstance(context).placeLocalDataSource(),
                ApiFactory[context].createApi(PlaceRemoteDataSource::class),
                MoneyRepositoryProvider.get(context, userId),
            ).also {
                repository = it
                cachedId = userId
            }
        }
    }

    @JvmStatic
    fun getRepository(context: Context, userId: Int): PlaceRepository = get(context, userId)

    @JvmStatic
    fun getInstance(context: Context, userId: Int): PlaceRepository = get(context, userId)

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): PlaceRepository = PlaceRepositoryImpl(
            userId,
            context.applicationContext,
            ZaimDatabase.getInstance(context).placeLocalDataSource(),
            ApiFactory[context, true].createApi(PlaceRemoteDataSource::class),
            MoneyRepositoryProvider.create(context, userId),
        )

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
