/*
 * Lazily builds and caches an NPS repository over a remote data source from ApiFactory.
 * getNpsRepository returns the cached one, and clearRepository empties the cache.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.NpsRepository
import net.obsavan.android.data.repository.impl.NpsRepositoryImpl
import net.obsavan.android.data.source.remote.NpsRemoteDataSource

object NpsRepositoryProvider {
    private var npsRepository: NpsRepository? = null

    @JvmStatic
    fun getNpsRepository(context: Context): NpsRepository {
        return npsRepository ?: synchronized(this) {
            // The context is used only here, on the first build after startup or after a clear;
            // later calls ignore it.
            npsRepository ?: NpsRepositoryImpl(ApiFactory[context].createApi(NpsRemoteDataSource::class)).also {
                npsRepository = it
            }
        }
    }

    fun clearRepository() {
        synchronized(this) {
            npsRepository = null
        }
    }
}
