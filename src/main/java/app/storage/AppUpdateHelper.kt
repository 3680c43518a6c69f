/*
 * Asks the Play in-app update service whether a newer build exists and, when an immediate update
 * is allowed with priority at least 4, starts that flow through the caller's result launcher. One
 * process-wide flag gates the check. It starts true, and every attempt clears it in the finally
 * block, including failed ones. refreshUpdateEnabled sets it from whether an activity is in front.
 * The query runs in the activity's lifecycle coroutine scope, so it is cancelled when that
 * activity is destroyed.
 */
package app.storage

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.firebase.AppContextHolder
import logging.Logger
import app.res.ActivityCounter
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import kotlinx.coroutines.launch

object AppUpdateHelper {
    private var updateEnabled = true

    @JvmStatic
    fun setUpdateEnabled(enabled: Boolean) {
        updateEnabled = enabled
    }

    @JvmStatic
    fun checkForUpdate(
            activity: AppCompatActivity,
            activityResultLauncher: ActivityResultLauncher<IntentSenderRequest?>,
            forceUpdate: Boolean = false
    ) {
        // forceUpdate bypasses the flag: with updateEnabled false and forceUpdate true the check
        // still runs.
        if (!updateEnabled && !forceUpdate) {
            return
        }
        val application = activity.application
        val appUpdateManager = AppUpdateManagerHolder.getAppUpdateManager(application)
        activity.lifecycleScope.launch {
            try {
                // Suspends until the Play service answers. A failure here goes to the catch below
                // and still clears the flag in finally.
                val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()
                if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
                    return@launch
                }
                val updateOptions: AppUpdateOptions
                // Only immediate updates are started, and only when the update priority is at least 4. Flexible
                // updates are never offered.
                updateOptions = if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        && appUpdateInfo.updatePriority() >= 4) {
                    AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
                } else {
                    return@launch
                }
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        updateOptions
                )
            } catch (e: Exception) {
                Logger.of(AppContextHolder).e(e)
            } finally {
                // 一度チェックしたら、以降は強制時以外チェックしない
                setUpdateEnabled(false)
            }
        }
    }

    @JvmStatic
    fun refreshUpdateEnabled() {
        // Re-enables checking only while no activity of the app is in front.
        updateEnabled = !ActivityCounter.isInForeground()
    }
}
