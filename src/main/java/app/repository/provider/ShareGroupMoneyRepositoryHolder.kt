/*
 * Lazily builds one shared ShareGroupMoneyRepositoryImpl from the shared SettingRepository, a
 * ShareGroup remote source and one database local source. create() swaps in
 * SettingRepositoryHolder.create() and passes true to the API factory. clear() resets only this
 * holder.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.impl.ShareGroupMoneyRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * ShareGroupMoneyRepository用
 */
object ShareGroupMoneyRepositoryHolder {

    private var instance: ShareGroupMoneyRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ShareGroupMoneyRepository {
        return instance ?: synchronized(this) {
            if (instance == null) {
                // The shared SettingRepository is captured here. Clearing the setting holder alone
                // does not replace it in this repository.
                instance = ShareGroupMoneyRepositoryImpl(
                    SettingRepositoryHolder.getRepository(context),
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(ShareGroupRemoteDataSource::class),
                    ZaimDatabase.getInstance(context).shareGroupMoneyLocalDataSource(),
                )
            }
            return instance!!
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context): ShareGroupMoneyRepository {
        // Never cached: each call gives its own repository with its own setting repository.
        return ShareGroupMoneyRepositoryImpl(
            SettingRepositoryHolder.create(context),
            ZaimApiHolder.ApiFactory.get(context, true)
                .createApi(ShareGroupRemoteDataSource::class),
            ZaimDatabase.getInstance(context).shareGroupMoneyLocalDataSource(),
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
