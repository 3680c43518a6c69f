/*
 * Lazily builds one shared ShareGroupRepositoryImpl over a ShareGroup remote data source from the
 * API factory. clear() drops it so the next call builds a new one.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.repository.impl.ShareGroupRepositoryImpl
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * ShareGroupRepository用
 */
object ShareGroupRepositoryHolder {

    private var instance: ShareGroupRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ShareGroupRepository {
        // A null read takes the lock and checks again, so only one instance is built when first
        // callers race.
        return instance ?: synchronized(this) {
            if (instance == null) {
                instance = ShareGroupRepositoryImpl(
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(ShareGroupRemoteDataSource::class)
                )
            }
            // synchronized is inline, so this returns from getRepository itself.
            return instance!!
        }
    }

    /**
     * クリア
     */
    fun clear() {
        synchronized(this) {
            instance = null
        }
    }

}
