package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.DiscoveryRepository
import net.obsavan.android.data.repository.impl.DiscoveryRepositoryImpl
import net.obsavan.android.data.source.remote.DiscoveryRemoteDataSource

/**
 * Hands out one shared DiscoveryRepository; reset drops it (after a sync or a change of user).
 */
object DiscoveryRepositoryProvider {

    private var repository: DiscoveryRepository? = null

    @JvmStatic
    fun get(context: Context): DiscoveryRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: DiscoveryRepositoryImpl(ApiFactory[context].createApi(DiscoveryRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
