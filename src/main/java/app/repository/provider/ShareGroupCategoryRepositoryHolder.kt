/*
 * Lazily builds one shared ShareGroupCategoryRepositoryImpl from the shared SettingRepository, a
 * ShareGroup remote source and two database local sources. create() uses unshared parts instead:
 * SettingRepositoryHolder.create() and true passed to the API factory. clear() resets only this
 * holder.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.repository.impl.ShareGroupCategoryRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * ShareGroupCategoryRepository用
 */
object ShareGroupCategoryRepositoryHolder {

    private var instance: ShareGroupCategoryRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ShareGroupCategoryRepository {
        return instance ?: synchronized(this) {
            if (instance == null) {
                // The SettingRepository comes from the setting holder and stays captured here even
                // if that holder is cleared later, until this holder is also cleared.
                instance = ShareGroupCategoryRepositoryImpl(
                    SettingRepositoryHolder.getRepository(context),
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(ShareGroupRemoteDataSource::class),
                    ZaimDatabase.getInstance(context).shareGroupCategoryLocalDataSource(),
                    ZaimDatabase.getInstance(context).shareGroupCategoryDetailLocalDataSource(),
                )
            }
            return instance!!
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context): ShareGroupCategoryRepository {
        // Returns a separate repository on each call. Its setting repository is newly created as
        // well, so it is independent of both holders' cached instances.
        return ShareGroupCategoryRepositoryImpl(
            SettingRepositoryHolder.create(context),
            ZaimApiHolder.ApiFactory.get(context, true)
                .createApi(ShareGroupRemoteDataSource::class),
            ZaimDatabase.getInstance(context).shareGroupCategoryLocalDataSource(),
            ZaimDatabase.getInstance(context).shareGroupCategoryDetailLocalDataSource(),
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
