/*
 * Lazily builds one shared ContactRepositoryImpl over a remote data source from ZaimApiHolder's
 * API factory. clear() drops it, so the next getRepository call builds a new one.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ContactRepository
import net.obsavan.android.data.repository.impl.ContactRepositoryImpl
import net.obsavan.android.data.source.remote.ContactRemoteDataSource

/**
 * ContactRepository用
 */
object ContactRepositoryHolder {

    private var instance: ContactRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ContactRepository {
        // Only a null read takes the lock, and the check is repeated inside it so that racing
        // first callers build a single repository.
        return instance ?: synchronized(this) {
            if (instance == null) {
                instance = ContactRepositoryImpl(
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(ContactRemoteDataSource::class)
                )
            }
            // This inline-lambda return leaves getRepository directly.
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
