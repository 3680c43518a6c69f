/*
 * Keeps one shared BudgetRepositoryImpl. getRepository reuses it, and when asked for a different
 * user id it rewrites that object's userId in place instead of building another. The Int overload
 * only widens the id and delegates. create() builds an unshared repository whose API factory call
 * passes true. clear() drops the shared one, so the next getRepository call rebuilds it with new
 * data sources.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.impl.BudgetRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.BudgetRemoteDataSource

/**
 * BudgetRepository用
 */
object BudgetRepositoryHolder {

    /**
     * This is held as the implementation type so that userId can be read and reassigned.
     */
    private var instance: BudgetRepositoryImpl? = null

    /** The same for a user id held as Int (the application's current user id). */
    @JvmStatic
    fun getRepository(context: Context, userId: Int): BudgetRepository = getRepository(context, userId.toLong())

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context, userId: Long): BudgetRepository {
        // This fast path skips the lock when the cached repository already carries this id. A null
        // instance yields null, which never equals the Long, so that case falls through.
        if (instance?.userId == userId) {
            return instance!!
        }
        return synchronized(this) {
            if (instance == null) {
                instance = BudgetRepositoryImpl(
                    userId = userId,
                    budgetLocalDataSource = ZaimDatabase.getInstance(context).budgetLocalDataSource(),
                    categoryLocalDataSource = ZaimDatabase.getInstance(context).categoryLocalDataSource(),
                    budgetRemoteDataSource = (
                            ZaimApiHolder.ApiFactory.get(context)
                                .createApi(BudgetRemoteDataSource::class)
                            )
                )
            }
            // An existing instance for another user is kept and retargeted. For example, if it was
            // cached for user 10 and this call passes 20, the same object now has userId 20, and
            // every earlier holder of it sees 20 too.
            instance!!.apply {
                this.userId = userId
            }
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context, userId: Long): BudgetRepository {
        // This repository is never stored in instance, so each call returns a separate object and
        // clear() does not touch it.
        return BudgetRepositoryImpl(
            userId = userId,
            budgetLocalDataSource = ZaimDatabase.getInstance(context).budgetLocalDataSource(),
            categoryLocalDataSource = ZaimDatabase.getInstance(context).categoryLocalDataSource(),
            budgetRemoteDataSource = (
                    ZaimApiHolder.ApiFactory.get(context, true)
                        .createApi(BudgetRemoteDataSource::class)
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
