/*
 * Lazily builds and caches a place repository over a remote data source from ApiFactory. Callers
 * share one instance until clearRepository runs.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.data.repository.impl.YahooPlaceRepositoryImpl
import net.obsavan.android.data.source.remote.YahooPlaceRemoteDataSource

object YahooPlaceRepositoryProvider {
    private var repository: YahooPlaceRepository? = null

    @JvmStatic
    fun getYahooPlaceRepository(context: Context): YahooPlaceRepository {
        // Once cached, the instance is returned without taking the lock; the context is used only
        // when a new instance is built.
        return repository ?: synchronized(this) {
            repository ?: YahooPlaceRepositoryImpl(
                ApiFactory[context].createApi(YahooPlaceRemoteDataSource::class),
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
