/*
 * Lazily builds and caches a one-time-key repository that combines two remote data sources. One
 * comes from ApiFactory's createApi and the other from its createStagingApi. clearRepository drops
 * the cache so the next get call builds both again.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.OneTimeKeyRepository
import net.obsavan.android.data.repository.impl.OneTimeKeyRepositoryImpl
import net.obsavan.android.data.source.remote.KufuIdOneTimeRemoteDataSource
import net.obsavan.android.data.source.remote.OneTimeKeyRemoteDataSource

object OneTimeKeyRepositoryProvider {

    private var repository: OneTimeKeyRepository? = null

    @JvmStatic
    fun getOneTimeKeyRepository(context: Context): OneTimeKeyRepository {
        return repository ?: synchronized(this) {
            // ApiFactory[context] is looked up once for each data source, so both lookups happen
            // only while a new instance is being built.
            repository ?: OneTimeKeyRepositoryImpl(
                ApiFactory[context].createApi(OneTimeKeyRemoteDataSource::class),
                ApiFactory[context].createStagingApi(KufuIdOneTimeRemoteDataSource::class),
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
