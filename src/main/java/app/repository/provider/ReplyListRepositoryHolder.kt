/*
 * Lazily builds one shared ReplyListRepositoryImpl over a remote data source created by the API
 * factory. clear() drops it, and the following getRepository call builds a new one.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ReplyListRepository
import net.obsavan.android.data.repository.impl.ReplyListRepositoryImpl
import net.obsavan.android.data.source.remote.ReplyListRemoteDataSource

/**
 * ReplyListRepository用
 */
object ReplyListRepositoryHolder {

    private var instance: ReplyListRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ReplyListRepository {
        // Cached instances return without locking. A null read locks on the holder and checks
        // again, so only one repository is created.
        return instance ?: synchronized(this) {
            if (instance == null) {
                val api =
                    ZaimApiHolder.ApiFactory.get(context).createApi(ReplyListRemoteDataSource::class)
                instance = ReplyListRepositoryImpl(
                    api,
                )
            }
            // Because synchronized is inline, this returns from getRepository itself.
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
