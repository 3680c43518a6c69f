/*
 * Creates one Play Core AppUpdateManager on the first request and returns that stored instance on
 * later calls.
 */
package app.storage

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

object AppUpdateManagerHolder {
    private var appUpdateManager: AppUpdateManager? = null

    fun getAppUpdateManager(context: Context): AppUpdateManager {
        if (appUpdateManager != null) {
            return appUpdateManager!!
        }
        val manager =
            synchronized(this) {
                // The context from the creating call builds the manager; contexts passed on later
                // calls are ignored.
                AppUpdateManagerFactory.create(context).also { appUpdateManager = it }
            }
        return manager
    }

}
