package net.obsavan.android.activity

import alert.LockScreenManager
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.res.ActivityCounter
import net.obsavan.android.view.activity.AnalyzeCompareUserActivity
import net.obsavan.android.view.activity.LockScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The passcode lock as the app's screens run it (BaseActivity's hooks): going from one screen of
 * the app to another keeps it open; leaving the app and coming back shows the lock screen.
 */
@RunWith(RobolectricTestRunner::class)
class PasscodeLockReturnTest {
    @Test
    fun theLockScreenShowsWhenTheAppComesBackNotBetweenItsScreens() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // no screen of an earlier test is left in front
        ActivityCounter.pausedCount = ActivityCounter.resumedCount
        LockScreenManager.skipLock = false
        val intent = AnalyzeCompareUserActivity.createIntent(context, 101L, false)
        val first = Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java, intent).setup()
        // the passcode is set in the app (the setting ends the locked session)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_lock", true).commit()
        LockScreenManager.unlockSession()

        // another screen opens over the first, as Android orders it: no lock screen
        first.pause()
        val second = Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java, intent).setup()
        first.stop()
        assertNull(shadowOf(second.get()).nextStartedActivity)

        // the app goes to the background and comes back: the lock screen comes first
        second.pause().stop()
        second.restart().resume()
        assertEquals(LockScreenActivity::class.java.name, shadowOf(second.get()).nextStartedActivity.component?.className)
        second.pause().stop().destroy()
        first.destroy()
        // the lock is the process's: no later test starts locked
        LockScreenManager.unlockSession()
    }
}
