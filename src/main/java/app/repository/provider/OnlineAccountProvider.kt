package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.impl.OnlineAccountRepositoryImpl
import net.obsavan.android.data.source.remote.OnlineAccountRemoteDataSource

/**
 * Hands out one shared OnlineAccountRepository; clear drops it (after a sync or a change of user).
 */
object OnlineAccountProvider {

    private var repository: OnlineAccountRepository? = null

    @JvmStatic
    operator fun get(context: Context): OnlineAccountRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: OnlineAccountRepositoryImpl(ApiFactory[context].createApi(OnlineAccountRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun getOnlineAccountRepository(context: Context): OnlineAccountRepository = get(context)

    @JvmStatic
    fun getRepository(context: Context): OnlineAccountRepository = get(context)

    @JvmStatic
    fun provide(context: Context): OnlineAccountRepository = get(context)

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
        }
    }
}
