/*
 * Lazily builds and caches a transfer-rule repository over a remote data source from ApiFactory,
 * rebuilding it after clearRepository.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.TransferRuleRepository
import net.obsavan.android.data.repository.impl.TransferRuleRepositoryImpl
import net.obsavan.android.data.source.remote.TransferRemoteDataSource

object TransferRuleRepositoryProvider {

    private var repository: TransferRuleRepository? = null

    fun getTransferRuleRepository(context: Context): TransferRuleRepository {
        return repository ?: synchronized(this) {
            repository ?: TransferRuleRepositoryImpl(
                ApiFactory[context].createApi(TransferRemoteDataSource::class),
            ).also {
                repository = it
            }
        }
    }

    /**
     * Code that already holds the old instance keeps using it.
     */
    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
