package app.repository.provider

import android.content.Context
import androidx.preference.PreferenceManager
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.impl.SharedPreferencesStorageSettingRepository

/**
 * Settings kept on the device in the default SharedPreferences (the file the settings screens write).
 */
object StorageSettingRepositoryProvider {

    private var repository: StorageSettingRepository? = null

    @JvmStatic
    operator fun get(context: Context): StorageSettingRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: SharedPreferencesStorageSettingRepository(PreferenceManager.getDefaultSharedPreferences(context)).also { repository = it }
        }
    }

    @JvmStatic
    fun getInstance(context: Context): StorageSettingRepository = get(context)

    @JvmStatic
    fun getStorageSettingRepository(context: Context): StorageSettingRepository = get(context)

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
