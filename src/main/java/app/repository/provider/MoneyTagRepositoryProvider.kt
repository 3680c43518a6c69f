/*
 * Lazily builds and caches one money-tag repository that pairs the local database's money-tag DAO
 * with a remote data source made by ApiFactory. getMoneyTagRepository hands out the cached
 * instance, createMoneyTagRepository builds an unshared one, and clearRepository empties the
 * cache.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.impl.MoneyTagRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.MoneyTagRemoteDataSource

object MoneyTagRepositoryProvider {

    private var repository: MoneyTagRepository? = null

    @JvmStatic
    fun getMoneyTagRepository(context: Context): MoneyTagRepository {
        // The unlocked read skips the lock once cached; the second check inside the lock lets a
        // caller that waited reuse the instance another caller just stored.
        return repository ?: synchronized(this) {
            repository ?: MoneyTagRepositoryImpl(
                ZaimDatabase.getInstance(context).moneyTagDao(),
                ApiFactory[context].createApi(MoneyTagRemoteDataSource::class),
            ).also {
                repository = it
            }
        }
    }

    @JvmStatic
    fun createMoneyTagRepository(context: Context): MoneyTagRepository {
        return MoneyTagRepositoryImpl(
            ZaimDatabase.getInstance(context).moneyTagDao(),
            ApiFactory[context].createApi(MoneyTagRemoteDataSource::class),
        )
    }

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
