package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.impl.InsuranceAccountRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.InsuranceAccountRemoteDataSource

/**
 * Hands out one shared InsuranceAccountRepository; reset drops it (after a sync or a change of user).
 */
object InsuranceAccountRepositoryProvider {

    private var repository: InsuranceAccountRepository? = null

    @JvmStatic
    fun get(context: Context): InsuranceAccountRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: InsuranceAccountRepositoryImpl(
                ApiFactory[context].createApi(InsuranceAccountRemoteDataSource::class),
                ZaimDatabase.getInstance(context).insuranceAccountLocalDataSource(),
            ).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
