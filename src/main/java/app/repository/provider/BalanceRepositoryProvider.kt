package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.BalanceRepository
import net.obsavan.android.data.repository.impl.BalanceRepositoryImpl
import net.obsavan.android.data.source.remote.BalanceRemoteDataSource

/**
 * Hands out one shared BalanceRepository (balances read from and uploaded to the server; nothing
 * local); clear drops it (after a sync or a change of user).
 */
object BalanceRepositoryProvider {
    private var repository: BalanceRepository? = null

    @JvmStatic
    fun provide(context: Context): BalanceRepository {
        return repository ?: synchronized(this) {
            repository ?: BalanceRepositoryImpl(ApiFactory[context].createApi(BalanceRemoteDataSource::class))
                .also { repository = it }
        }
    }

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
        }
    }
}
