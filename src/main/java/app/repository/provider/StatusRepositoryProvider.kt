package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.repository.impl.StatusRepositoryImpl
import net.obsavan.android.data.source.remote.StatusRemoteDataSource

/**
 * Hands out one shared StatusRepository; reset drops it (after a sync or a change of user).
 */
object StatusRepositoryProvider {

    private var repository: StatusRepository? = null

    @JvmStatic
    operator fun get(context: Context): StatusRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: StatusRepositoryImpl(ApiFactory[context].createApi(StatusRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
