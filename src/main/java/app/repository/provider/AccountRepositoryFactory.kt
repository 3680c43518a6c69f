package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.impl.AccountRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AccountRemoteDataSource

/**
 * Hands out the AccountRepository of one user; clear drops it (after a sync or a change of user).
 */
object AccountRepositoryFactory {

    private var repository: AccountRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): AccountRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: AccountRepositoryImpl(userId, ZaimDatabase.getInstance(context).accountDao(), ApiFactory[context].createApi(AccountRemoteDataSource::class)).also {
                repository = it
                cachedId = userId
            }
        }
    }

    @JvmStatic
    fun getRepository(context: Context, userId: Int): AccountRepository = get(context, userId)

    @JvmStatic
    fun getInstance(context: Context, userId: Int): AccountRepository = get(context, userId)

    @JvmStatic
    fun getAccountRepository(context: Context, userId: Int): AccountRepository = get(context, userId)

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): AccountRepository = AccountRepositoryImpl(userId, ZaimDatabase.getInstance(context).accountDao(), ApiFactory[context, true].createApi(AccountRemoteDataSource::class))

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
