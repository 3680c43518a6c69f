package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.StampHistoryRepository
import net.obsavan.android.data.repository.impl.StampHistoryRepositoryImpl
import net.obsavan.android.data.source.remote.StampHistoryRemoteDataSource

/**
 * Hands out one shared StampHistoryRepository; reset drops it (after a sync or a change of user).
 */
object StampHistoryRepositoryProvider {

    private var repository: StampHistoryRepository? = null

    @JvmStatic
    fun get(context: Context): StampHistoryRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: StampHistoryRepositoryImpl(ApiFactory[context].createApi(StampHistoryRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
