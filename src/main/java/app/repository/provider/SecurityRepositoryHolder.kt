/*
 * Keeps one shared SecurityRepositoryImpl over the database's security-apply local source and a
 * remote source. A call with another Int user id mutates the cached object's userId rather than
 * building a new one. create() returns an unshared repository whose API factory call passes true.
 * clear() drops the shared one so it is rebuilt with fresh sources.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.impl.SecurityRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.SecurityRemoteDataSource

/**
 * SecurityRepository用
 */
object SecurityRepositoryHolder {

    /**
     * Typed as the implementation so userId is readable and writable here.
     */
    private var instance: SecurityRepositoryImpl? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context, userId: Int): SecurityRepository {
        // Lock-free return when the cached repository already has this id. A null instance
        // compares unequal and goes on to the locked path.
        if (instance?.userId == userId) {
            return instance!!
        }
        return synchronized(this) {
            if (instance == null) {
                instance = SecurityRepositoryImpl(
                    userId = userId,
                    localDataSource = ZaimDatabase.getInstance(context).securityApplyLocalDataSource(),
                    remoteDataSource = (
                            ZaimApiHolder.ApiFactory.get(context)
                                .createApi(SecurityRemoteDataSource::class)
                            )
                )
            }
            // Runs both for a newly built instance and for an existing one. For example, cached
            // for 5 and called with 8, the shared object now answers for user 8 everywhere it is
            // held.
            instance!!.apply {
                this.userId = userId
            }
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context, userId: Int): SecurityRepository {
        // The database instance is read once here and used for the local source.
        val db = ZaimDatabase.getInstance(context)
        return SecurityRepositoryImpl(
            userId = userId,
            localDataSource = db.securityApplyLocalDataSource(),
            remoteDataSource = (
                    ZaimApiHolder.ApiFactory.get(context, true)
                        .createApi(SecurityRemoteDataSource::class)
                    )
        )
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
