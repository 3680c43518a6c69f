package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.BalanceRepository
import net.obsavan.android.data.repository.impl.BalanceRepositoryImpl
import net.obsavan.android.data.source.remote.BalanceRemoteDataSource

/**
 * Builds the BalanceRepository (balances read from and uploaded to the server; nothing local).
 */
object BalanceRepositoryProvider {
    @JvmStatic
    fun provide(context: Context): BalanceRepository =
        BalanceRepositoryImpl(ApiFactory[context].createApi(BalanceRemoteDataSource::class))
}
