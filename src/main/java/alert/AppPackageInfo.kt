/*
 * Reads facts about the running app's own installed package and builds a view intent for a store
 * page. The getters share one private lookup, getPackageInfo, and each falls back to a fixed
 * default (0, 0L or an empty string) when that lookup returns null, so callers never receive null.
 */
package alert

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import net.obsavan.android.ZaimApplication

object AppPackageInfo {
    @JvmStatic
    fun createPlayStoreIntent(): Intent {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.photos")
        return intent
    }

    @JvmStatic
    fun getCurrentUserId(context: Context): Int {
        // The cast throws ClassCastException if the application object is not of this application
        // class.
        return (context.applicationContext as ZaimApplication).userId
    }

    @JvmStatic
    fun getFirstInstallTime(context: Context): Long {
        val packageInfo = this.getPackageInfo(context)
        return if (packageInfo != null) packageInfo.firstInstallTime else 0L
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        val packageName = context.packageName
        var packageInfo: PackageInfo? = null
        try {
             // API 33 and later take the flags wrapped in PackageInfoFlags; older levels use the
             // int overload.
             packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                val flags = PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                 context.packageManager.getPackageInfo(packageName, flags)
            } else {
                 context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing package is caught here; its stack trace is printed and null is
            // returned, while any other exception propagates.
            e.printStackTrace()
        }
        return packageInfo
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packageInfo = this.getPackageInfo(context)
        return if (packageInfo != null) PackageInfoCompat.getLongVersionCode(packageInfo).toInt() else 0
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        val packageInfo = this.getPackageInfo(context)
        return if (packageInfo?.versionName != null) packageInfo.versionName else ""
    }
}
