package app.repository.provider

import android.content.Context
import androidx.preference.PreferenceManager
import net.obsavan.android.data.repository.StorageRepository
import net.obsavan.android.data.repository.impl.StorageRepositoryImpl

/**
 * Hands out one shared StorageRepository; reset drops it (after a sync or a change of user).
 */
object StorageRepositoryProvider {

    private var repository: StorageRepository? = null

    @JvmStatic
    fun get(context: Context): StorageRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: StorageRepositoryImpl(PreferenceManager.getDefaultSharedPreferences(context)).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
