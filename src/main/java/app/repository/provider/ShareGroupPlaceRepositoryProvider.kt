package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.ShareGroupPlaceRepository
import net.obsavan.android.data.repository.impl.ShareGroupPlaceRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * Hands out one shared ShareGroupPlaceRepository; reset drops it (after a sync or a change of user).
 */
object ShareGroupPlaceRepositoryProvider {

    private var repository: ShareGroupPlaceRepository? = null

    @JvmStatic
    fun get(context: Context): ShareGroupPlaceRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: ShareGroupPlaceRepositoryImpl(
                ApiFactory[context].createApi(ShareGroupRemoteDataSource::class),
                ZaimDatabase.getInstance(context).shareGroupPlaceLocalDataSource(),
            ).also { repository = it }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context): ShareGroupPlaceRepository = ShareGroupPlaceRepositoryImpl(
            ApiFactory[context, true].createApi(ShareGroupRemoteDataSource::class),
            ZaimDatabase.getInstance(context).shareGroupPlaceLocalDataSource(),
        )

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
