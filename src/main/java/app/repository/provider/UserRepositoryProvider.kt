/*
 * Lazily builds and caches a user repository from a setting repository, the database's user DAO, a
 * remote data source from ApiFactory, and an ArmadilloPresignedCookieDataSource.
 * createUserRepository builds an uncached variant with a different setting repository and API
 * factory lookup. clearRepository empties only the cache.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.impl.UserRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.impl.ArmadilloPresignedCookieDataSource
import net.obsavan.android.data.source.remote.UserRemoteDataSource

object UserRepositoryProvider {

    /**
     * Stored as the implementation type, but getUserRepository hands it out as the UserRepository
     * interface.
     */
    private var repository: UserRepositoryImpl? = null

    @JvmStatic
    fun getUserRepository(context: Context): UserRepository {
        return repository ?: synchronized(this) {
            // The shared setting repository comes from SettingRepositoryHolder.getRepository, so
            // this cached instance depends on that holder's state at build time.
            repository ?: UserRepositoryImpl(
                settingRepository = SettingRepositoryHolder.getRepository(context),
                localDataSource = ZaimDatabase.getInstance(context).userDao(),
                remoteDataSource = ApiFactory[context].createApi(UserRemoteDataSource::class),
                presignedCookieLocalDataSource = ArmadilloPresignedCookieDataSource(context),
            ).also {
                repository = it
            }
        }
    }

    @JvmStatic
    fun createUserRepository(context: Context): UserRepository {
        return UserRepositoryImpl(
            settingRepository = SettingRepositoryHolder.create(context),
            localDataSource = ZaimDatabase.getInstance(context).userDao(),
            remoteDataSource = ApiFactory[context, true].createApi(UserRemoteDataSource::class),
            ArmadilloPresignedCookieDataSource(context),
        )
    }

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
