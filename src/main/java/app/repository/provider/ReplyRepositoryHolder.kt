/*
 * Lazily builds one shared ReplyRepositoryImpl over a remote data source from ZaimApiHolder's API
 * factory. clear() empties the holder so the next call builds afresh.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ReplyRepository
import net.obsavan.android.data.repository.impl.ReplyRepositoryImpl
import net.obsavan.android.data.source.remote.ReplyRemoteDataSource

/**
 * ReplyRepository用
 */
object ReplyRepositoryHolder {

    private var instance: ReplyRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ReplyRepository {
        // Skips the lock once built. Otherwise the code locks and checks again so concurrent first
        // calls create a single instance.
        return instance ?: synchronized(this) {
            if (instance == null) {
                val api =
                    ZaimApiHolder.ApiFactory.get(context).createApi(ReplyRemoteDataSource::class)
                instance = ReplyRepositoryImpl(
                    api,
                )
            }
            // Returns from getRepository directly, since synchronized is inline.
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
