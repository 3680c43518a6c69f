/*
 * Lazily builds one shared SettingRepositoryImpl from the database's setting local source and a
 * remote source. The Calendar and ShareGroup holders pass this shared instance into their own
 * repositories. The ShareGroup holders' create() methods use create() here for an unshared copy,
 * whose API factory call passes true. clear() drops only this holder's instance.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ZaimApiHolder
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.impl.SettingRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.SettingRemoteDataSource

/**
 * SettingRepository用
 */
object SettingRepositoryHolder {

    private var instance: SettingRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): SettingRepository {
        // A null read locks and checks again, so racing first callers share one repository.
        return instance ?: synchronized(this) {
            if (instance == null) {
                instance = SettingRepositoryImpl(
                    preferenceStore = ZaimDatabase.getInstance(context).settingLocalDataSource(),
                    remoteDataSource = (
                            ZaimApiHolder.ApiFactory.get(context)
                                .createApi(SettingRemoteDataSource::class)
                            )
                )
            }
            return instance!!
        }
    }

    /**
     * 生成
     */
    @JvmStatic
    fun create(context: Context): SettingRepository {
        // Not stored, so every call yields a separate repository that clear() does not affect.
        return SettingRepositoryImpl(
            preferenceStore = ZaimDatabase.getInstance(context).settingLocalDataSource(),
            remoteDataSource = (
                    ZaimApiHolder.ApiFactory.get(context, true)
                        .createApi(SettingRemoteDataSource::class)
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
