package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.impl.AccountWithdrawalRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AccountWithdrawalRemoteDataSource

/**
 * Hands out one shared AccountWithdrawalRepository (card bills' withdrawal accounts and the manual
 * withdrawals); reset drops it (after a sync or a change of user).
 */
object AccountWithdrawalRepositoryProvider {
    private var repository: AccountWithdrawalRepository? = null

    @JvmStatic
    fun get(context: Context): AccountWithdrawalRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: AccountWithdrawalRepositoryImpl(
                ZaimDatabase.getInstance(context).accountManualWithdrawalLocalDataSource(),
                ZaimDatabase.getInstance(context).accountWithdrawalLocalDataSource(),
                ApiFactory[context].createApi(AccountWithdrawalRemoteDataSource::class),
            ).also { repository = it }
        }
    }

    /** A separate, uncached repository on its own API client (a sync run on fresh instances). */
    @JvmStatic
    fun create(context: Context): AccountWithdrawalRepository = AccountWithdrawalRepositoryImpl(
        ZaimDatabase.getInstance(context).accountManualWithdrawalLocalDataSource(),
        ZaimDatabase.getInstance(context).accountWithdrawalLocalDataSource(),
        ApiFactory[context, true].createApi(AccountWithdrawalRemoteDataSource::class),
    )

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
