/*
 * Lazily builds one shared BargainRepositoryImpl over a remote data source from ZaimApiHolder's
 * API factory. clear() drops it, so the next getRepository call builds a fresh one.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.BargainRepository
import net.obsavan.android.data.repository.impl.BargainRepositoryImpl
import net.obsavan.android.data.source.remote.BargainRemoteDataSource

/**
 * BargainRepository用
 */
object BargainRepositoryHolder {

    private var instance: BargainRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): BargainRepository {
        // The unlocked read returns the cached repository. Only when it is null does the call lock
        // on the holder and check again, so concurrent first callers build just one instance.
        return instance ?: synchronized(this) {
            if (instance == null) {
                instance = BargainRepositoryImpl(
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(BargainRemoteDataSource::class)
                )
            }
            // synchronized is inline, so this return exits getRepository itself.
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
