package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.impl.PremiumRepositoryImpl
import net.obsavan.android.data.source.remote.PremiumRemoteDataSource

/**
 * Hands out one shared PremiumRepository; clear drops it (after a sync or a change of user).
 */
object PremiumProvider {

    private var repository: PremiumRepository? = null

    @JvmStatic
    operator fun get(context: Context): PremiumRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: PremiumRepositoryImpl(ApiFactory[context].createApi(PremiumRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun getPremiumRepository(context: Context): PremiumRepository = get(context)

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
        }
    }
}
