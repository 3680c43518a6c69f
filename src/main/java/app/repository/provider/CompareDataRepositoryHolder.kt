/*
 * Lazily builds one shared CompareDataRepositoryImpl over a remote source from the API factory.
 * clear() drops it so the next call rebuilds it.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.CompareDataRepository
import net.obsavan.android.data.repository.impl.CompareDataRepositoryImpl
import net.obsavan.android.data.source.remote.CompareDataRemoteSource

/**
 * CompareDataRepository用
 */
object CompareDataRepositoryHolder {

    private var instance: CompareDataRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): CompareDataRepository {
        // The unlocked check returns a built instance. Otherwise the code locks and checks again
        // before building.
        return instance ?: synchronized(this) {
            // The second elvis repeats the null check under the lock. also stores the new
            // repository before returning it, so a caller that was waiting on the lock finds it
            // set.
            instance ?: CompareDataRepositoryImpl(
                ZaimApiHolder.ApiFactory.get(context).createApi(
                    CompareDataRemoteSource::class
                )
            ).also { instance = it }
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
