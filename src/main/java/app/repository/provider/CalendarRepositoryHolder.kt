/*
 * Lazily builds one shared CalendarRepositoryImpl from a local data source and the shared
 * SettingRepository taken from SettingRepositoryHolder. clear() drops only this holder's instance.
 */
package app.repository.provider

import android.content.Context
import net.obsavan.android.data.repository.CalendarRepository
import net.obsavan.android.data.repository.impl.CalendarRepositoryImpl
import net.obsavan.android.data.source.local.impl.CalendarLocalDataSourceImpl

/**
 * CalendarRepository用
 */
object CalendarRepositoryHolder {

    private var instance: CalendarRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): CalendarRepository {
        return instance ?: synchronized(this) {
            if (instance == null) {
                // The SettingRepository captured here stays with this repository. If
                // SettingRepositoryHolder.clear() runs later, this repository keeps the old one
                // until this holder is also cleared.
                instance = CalendarRepositoryImpl(
                    CalendarLocalDataSourceImpl(context),
                    SettingRepositoryHolder.getRepository(context),
                )
            }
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
