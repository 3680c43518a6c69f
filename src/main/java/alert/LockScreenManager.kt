/*
 * Hides an activity's content and brings up LockScreenActivity while a passcode lock is active.
 * lockActive is shared across the process: it is read from "prefs_lock" on the first
 * onActivityStarted, set by engageLock when an activity resumes with the lock on and
 * ActivityCounter reports the app is not in the foreground, and cleared by unlockSession. While
 * skipLock is true, the lifecycle hooks and onKeyguardEvent do nothing.
 */
package alert

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import app.res.ActivityCounter
import app.storage.ConfigChangeUtil
import net.obsavan.android.view.activity.LockScreenActivity

object LockScreenManager {

    @JvmStatic
    fun resetLock(context: Context) {
        // Removes both lock preferences and clears lockActive, so no lock screen shows for the
        // rest of the session.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove("lock_type")
            .remove("prefs_lock")
            .apply()
        unlockSession()
    }

    /** true の間はロック関連の処理をすべてスキップする。 */
    @JvmStatic
    var skipLock = false

    /**
     * false: セッション中ロック解除済み、true: ロック待ち/表示中。
     */
    private var lockActive = false

    @JvmStatic
    fun unlockSession() {
        lockActive = false
    }

    @JvmStatic
    fun onKeyguardEvent(context: Context, event: Int) {
        if (skipLock) return
        // Clears the lock only when ConfigChangeUtil reports an orientation change and the
        // keyguard is not locked.
        if (isLockEvent(event) && !isKeyguardLocked2(context)) {
            unlockSession()
        }
    }

    @JvmStatic
    fun engageLock() {
        lockActive = true
    }

    @JvmStatic
    fun applySecureFlag(activity: Activity) {
        val shouldBlockScreenshots = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("prefs_lock", false)
        if (shouldBlockScreenshots) {
            activity.window.addFlags(SCREENSHOT_SECURE_FLAGS)
        } else {
            activity.window.clearFlags(SCREENSHOT_SECURE_FLAGS)
        }
    }

    @JvmStatic
    fun onActivityStarted(activity: Activity) {
        if (skipLock) return

        syncLockStateFromPreferences(activity)

        if (lockActive) {
            // Hides the content before the lock screen starts so it cannot show behind it. The
            // transitions below are set to none for the same switch.
            hideActivityContent(activity)
            activity.startActivity(
                Intent(activity, LockScreenActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(0, 0, 0)
            } else {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
            // ロック画面の起動後、一定時間おいて元の Activity の内容を再表示する。
            Handler(Looper.getMainLooper()).postDelayed(
                { relockActivity(activity) },
                RELOCK_DELAY
            )
        } else {
            showActivityContent(activity)
        }
    }

    /**
     * 初回のみプリファレンスからロック状態を読み込む。
     */
    private var firstLaunch = true
    private fun syncLockStateFromPreferences(activity: Activity) {
        // Runs once per process. Later starts keep whatever engageLock and unlockSession have set.
        if (!firstLaunch) return
        firstLaunch = false
        lockActive = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs_lock", false)
    }

    private fun relockActivity(activity: Activity) {
        showActivityContent(activity)
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (skipLock) return
        val shouldLock = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("prefs_lock", false)

        // Engages the lock when it is enabled and ActivityCounter does not report the app as in
        // the foreground.
        if (shouldLock && !ActivityCounter.isInForeground()) {
            engageLock()
        }

        // On every resume, content visibility follows lockActive.
        if (lockActive) {
            hideActivityContent(activity)
        } else {
            showActivityContent(activity)
        }
    }

    @JvmStatic
    fun isKeyguardLocked2(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked
    }

    private fun showActivityContent(activity: Activity?) {
        if (activity == null) return
        val contentView: View = activity.window.decorView.findViewById(android.R.id.content)
        contentView.visibility = View.VISIBLE
    }

    private fun hideActivityContent(activity: Activity?) {
        if (activity == null) return
        val contentView: View = activity.window.decorView.findViewById(android.R.id.content)
        contentView.visibility = View.INVISIBLE
    }

    private fun isLockEvent(event: Int): Boolean {
        return ConfigChangeUtil.isOrientationChange(event)
    }

    private const val RELOCK_DELAY = 500L
    private const val SCREENSHOT_SECURE_FLAGS = WindowManager.LayoutParams.FLAG_SECURE
}
