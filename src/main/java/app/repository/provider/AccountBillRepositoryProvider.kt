package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.AccountBillRepository
import net.obsavan.android.data.repository.impl.AccountBillRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AccountBillRemoteDataSource

/**
 * Hands out one shared AccountBillRepository (the scheduled card bills); reset drops it (after a
 * sync or a change of user).
 */
object AccountBillRepositoryProvider {
    private var repository: AccountBillRepository? = null

    @JvmStatic
    fun get(context: Context): AccountBillRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: AccountBillRepositoryImpl(
                ZaimDatabase.getInstance(context).accountBillLocalDataSource(),
                ApiFactory[context].createApi(AccountBillRemoteDataSource::class),
            ).also { repository = it }
        }
    }

    /** A separate, uncached repository on its own API client (a sync run on fresh instances). */
    @JvmStatic
    fun create(context: Context): AccountBillRepository = AccountBillRepositoryImpl(
        ZaimDatabase.getInstance(context).accountBillLocalDataSource(),
        ApiFactory[context, true].createApi(AccountBillRemoteDataSource::class),
    )

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
