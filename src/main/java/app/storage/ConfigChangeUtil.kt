/*
 * Tests whether a configuration change mask, such as an activity's changingConfigurations, has the
 * CONFIG_ORIENTATION bit set.
 */
package app.storage

import android.app.Activity
import android.content.pm.ActivityInfo

object ConfigChangeUtil {

    @JvmStatic
    fun isOrientationChange(changingConfigurations: Int): Boolean {
        return (ActivityInfo.CONFIG_ORIENTATION and changingConfigurations) > 0
    }

    @JvmStatic
    fun isActivityOrientationChanging(activity: Activity): Boolean {
        return isOrientationChange(activity.changingConfigurations)
    }
}
