package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import net.obsavan.android.data.repository.impl.ShareGroupSecurityRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * Hands out one shared ShareGroupSecurityRepository; reset drops it (after a sync or a change of user).
 */
object ShareGroupSecurityRepositoryProvider {

    private var repository: ShareGroupSecurityRepository? = null

    @JvmStatic
    fun get(context: Context): ShareGroupSecurityRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: ShareGroupSecurityRepositoryImpl(
                SettingRepositoryHolder.getRepository(context),
                ApiFactory[context].createApi(ShareGroupRemoteDataSource::class),
                ZaimDatabase.getInstance(context).shareGroupSecurityLocalDataSource(),
            ).also { repository = it }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context): ShareGroupSecurityRepository = ShareGroupSecurityRepositoryImpl(
            SettingRepositoryHolder.create(context),
            ApiFactory[context, true].createApi(ShareGroupRemoteDataSource::class),
            ZaimDatabase.getInstance(context).shareGroupSecurityLocalDataSource(),
        )

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
