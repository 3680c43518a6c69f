/*
 * Lazily builds one shared ShareGroupAccountRepositoryImpl from the shared SettingRepository, a
 * ShareGroup remote source and two database local sources. create() mirrors this with fully
 * unshared parts: it takes SettingRepositoryHolder.create() and passes true to the API factory.
 * clear() resets only this holder and leaves the setting holder alone.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.impl.ShareGroupAccountRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource

/**
 * ShareGroupAccountRepository用
 */
object ShareGroupAccountRepositoryHolder {

    private var instance: ShareGroupAccountRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): ShareGroupAccountRepository {
        return instance ?: synchronized(this) {
            if (instance == null) {
                // The SettingRepository here comes from the shared setting holder. If that holder
                // is cleared later, this repository keeps the old one until this holder is cleared
                // as well.
                instance = ShareGroupAccountRepositoryImpl(
                    SettingRepositoryHolder.getRepository(context),
                    ZaimApiHolder.ApiFactory.get(context)
                        .createApi(ShareGroupRemoteDataSource::class),
                    ZaimDatabase.getInstance(context).shareGroupAccountLocalDataSource(),
                    ZaimDatabase.getInstance(context).shareGroupAccountDetailLocalDataSource(),
                )
            }
            return instance!!
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context): ShareGroupAccountRepository {
        // Nothing here is cached. The setting repository is also newly built, so the result shares
        // no repository object with the getRepository path.
        return ShareGroupAccountRepositoryImpl(
            SettingRepositoryHolder.create(context),
            ZaimApiHolder.ApiFactory.get(context, true)
                .createApi(ShareGroupRemoteDataSource::class),
            ZaimDatabase.getInstance(context).shareGroupAccountLocalDataSource(),
            ZaimDatabase.getInstance(context).shareGroupAccountDetailLocalDataSource(),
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
