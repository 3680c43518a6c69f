package util

import android.content.Context
import androidx.preference.PreferenceManager
import net.obsavan.android.data.source.ZaimDatabase

/** Removes what the app keeps of its users on this device, after the account is deleted. */
object UserDeletionUtils {

    /** Empties every table of the app database and the app's default preferences. */
    @JvmStatic
    fun deleteUserData(context: Context) {
        ZaimDatabase.getInstance(context).clearAllTables()
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit()
    }

    /** Deletes the app's stored files and cache (images, receipts, exports). */
    @JvmStatic
    fun deleteUserFiles(context: Context) {
        context.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
