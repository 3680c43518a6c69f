/*
 * Keeps one shared CategoryRepositoryImpl keyed by an Int user id. A call with a new id mutates
 * the cached object's userId rather than replacing it. create() returns an unshared repository
 * built with true passed to the API factory. clear() discards the shared instance, so the next
 * getRepository call constructs it again with fresh local and remote data sources.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.impl.CategoryRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource

/**
 * CategoryRepository用
 */
object CategoryRepositoryHolder {

    /**
     * Held as the implementation type so its userId can be compared and reassigned.
     */
    private var instance: CategoryRepositoryImpl? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context, userId: Int): CategoryRepository {
        // Lock-free return when the cached repository already has this id. When nothing is cached,
        // null is not equal to the Int, so the locked path runs.
        if (instance?.userId == userId) {
            return instance!!
        }
        return synchronized(this) {
            if (instance == null) {
                instance = CategoryRepositoryImpl(
                    userId,
                    localDataSource = ZaimDatabase.getInstance(context).categoryLocalDataSource(),
                    remoteDataSource = (
                            ZaimApiHolder.ApiFactory.get(context)
                                .createApi(CategoryRemoteDataSource::class)
                            )
                )
            }
            // Reached both after building a new instance and when one exists for another user. For
            // example, cached for 3 and called with 7, the shared object becomes user 7 for all
            // its holders.
            instance!!.apply {
                this.userId = userId
            }
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context, userId: Int): CategoryRepository {
        // Not kept in instance: every call builds its own repository, independent of clear().
        return CategoryRepositoryImpl(
            userId,
            localDataSource = ZaimDatabase.getInstance(context).categoryLocalDataSource(),
            remoteDataSource = (
                    ZaimApiHolder.ApiFactory.get(context, true)
                        .createApi(CategoryRemoteDataSource::class)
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
