package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.SyncRepository
import net.obsavan.android.data.repository.impl.SyncRepositoryImpl
import net.obsavan.android.data.source.remote.SyncRemoteDataSource

/**
 * Hands out one shared SyncRepository; reset drops it (after a sync or a change of user).
 */
object SyncRepositoryProvider {

    private var repository: SyncRepository? = null

    @JvmStatic
    fun get(context: Context): SyncRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: SyncRepositoryImpl(ApiFactory[context].createApi(SyncRemoteDataSource::class)).also { repository = it }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context): SyncRepository = SyncRepositoryImpl(ApiFactory[context, true].createApi(SyncRemoteDataSource::class))

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
