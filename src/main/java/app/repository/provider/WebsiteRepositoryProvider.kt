/*
 * Lazily builds and caches a website repository over a remote data source from ApiFactory.
 * clearRepository empties the cache so the next get call builds a fresh instance.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.WebsiteRepository
import net.obsavan.android.data.repository.impl.WebsiteRepositoryImpl
import net.obsavan.android.data.source.remote.WebsiteRemoteDataSource

object WebsiteRepositoryProvider {

    private var repository: WebsiteRepository? = null

    @JvmStatic
    fun getWebsiteRepository(context: Context): WebsiteRepository {
        // The second null check inside the lock lets a caller that waited reuse the instance
        // stored by another caller.
        return repository ?: synchronized(this) {
            repository ?: WebsiteRepositoryImpl(
                ApiFactory[context].createApi(WebsiteRemoteDataSource::class),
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
