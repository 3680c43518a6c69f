/*
 * Two tests cover the launch lock. State lives in the default shared preferences and in
 * LockScreenManager, so there is no rule or setup method. The first test hosts LaunchLockFragment
 * in a bare FragmentActivity and sets a passcode there. A mismatched confirmation must show an
 * error, and a matching one must set prefs_lock. Then LockScreenActivity must refuse a wrong code
 * and finish on the right one. The second test engages the lock before a screen is built, checks
 * that the screen is secured, hidden and sends the user to the lock screen, and checks that it
 * shows again after an unlock and a resume.
 */
package net.obsavan.android.view.activity

import alert.LockScreenManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.onlineaccount.answer.LaunchLockFragment
import net.obsavan.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The launch lock: a passcode set on the lock setting screen (a mistyped confirmation refused
 * first), then the lock screen keeps the app locked on a wrong code and closes on that passcode.
 */
@RunWith(RobolectricTestRunner::class)
class LockScreenActivityTest {
    /**
     * idle runs every message already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPasscodeSetOnTheSettingScreenIsTheOnlyOneThatOpensTheLockScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its form views can be found on the next
        // lines.
        settings.supportFragmentManager.beginTransaction().add(android.R.id.content, LaunchLockFragment.newInstance(1)).commitNow()
        val code = settings.findViewById<EditText>(R.id.form_input)
        val next = settings.findViewById<View>(R.id.form_submit_button)
        val hint = settings.findViewById<TextView>(R.id.form_hint_text)
        // The first submit enters the code; the second, which differs, is the confirmation that
        // gets refused.
        code.setText("2468"); next.performClick()
        code.setText("2469"); next.performClick()
        assertEquals(context.getString(R.string.lock_mismatch_error), hint.text.toString())
        // The third submit matches the first code; after it, prefs_lock must be true.
        code.setText("2468"); next.performClick()
        idle()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_lock", false))

        // The lock screen is built after the passcode is stored, so it checks input against 2468.
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        idle()
        val input = lock.findViewById<EditText>(R.id.pass_code_input)
        input.setText("1111")
        // The code is submitted as the done action, not through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(context.getString(R.string.pass_code_error), lock.findViewById<TextView>(R.id.pass_code_message).text.toString())
        // After a wrong code, the logout button is visible and the screen stays open.
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.logout_button).visibility)
        assertFalse(lock.isFinishing)

        input.setText("2468")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun aLockedSessionHidesEveryScreenBehindTheLockScreenUntilItEnds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // commit() writes synchronously, so the flag is stored before the screen below is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_lock", true).commit()
        LockScreenManager.engageLock()
        val controller = Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java).setup()
        val screen = controller.get()
        val content = screen.findViewById<View>(android.R.id.content)
        // FLAG_SECURE is tested as a bit in the window's flags, so other flags set on the window
        // don't affect the result.
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals(LockScreenActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(View.INVISIBLE, content.visibility)

        LockScreenManager.unlockSession()
        // Pausing and resuming makes the screen check the lock again; with the session unlocked,
        // its content shows.
        controller.pause().resume()
        assertEquals(View.VISIBLE, content.visibility)
        controller.pause().stop().destroy()
        // leaving the last screen with the lock on engages it again: no later test starts locked
        LockScreenManager.unlockSession()
    }
}
