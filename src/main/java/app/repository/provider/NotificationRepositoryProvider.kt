/*
 * Lazily builds and caches a notification repository over a remote data source from ApiFactory,
 * rebuilding it after clearRepository empties the cache.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.impl.NotificationRepositoryImpl
import net.obsavan.android.data.source.remote.NotificationRemoteDataSource

object NotificationRepositoryProvider {

    private var repository: NotificationRepository? = null

    @JvmStatic
    fun getNotificationRepository(context: Context): NotificationRepository {
        // Checked again under the lock so two callers that both saw null do not each build and
        // store their own instance.
        return repository ?: synchronized(this) {
            repository ?: NotificationRepositoryImpl(
                ApiFactory[context].createApi(NotificationRemoteDataSource::class),
            ).also {
                repository = it
            }
        }
    }

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
