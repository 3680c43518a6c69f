package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.impl.AccountGroupRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AccountGroupRemoteDataSource

/**
 * Hands out one shared AccountGroupRepository; clear drops it (after a sync or a change of user).
 */
object AccountGroupProvider {

    private var repository: AccountGroupRepository? = null

    @JvmStatic
    fun get(context: Context): AccountGroupRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: AccountGroupRepositoryImpl(
                ZaimDatabase.getInstance(context).accountGroupLocalDataSource(),
                ApiFactory[context].createApi(AccountGroupRemoteDataSource::class),
            ).also { repository = it }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context): AccountGroupRepository = AccountGroupRepositoryImpl(
            ZaimDatabase.getInstance(context).accountGroupLocalDataSource(),
            ApiFactory[context, true].createApi(AccountGroupRemoteDataSource::class),
        )

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
        }
    }
}
