package net.obsavan.android.view.activity

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import net.obsavan.android.listener.OnLockActionListener
import solvonix.PassCodeLockFragment

/**
 * Lock screen that LockScreenManager brings in front of the app while the passcode lock is on. It
 * shows the passcode screen and closes once the right code is entered (PassCodeLockFragment has
 * already ended the locked session then). Back sends the app to the background instead of going
 * past the lock. Not a BaseActivity: the lock's own hooks must not run on the lock screen.
 */
class LockScreenActivity : AppCompatActivity(), OnLockActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PassCodeLockFragment.newInstance())
                .commit()
        }
        onBackPressedDispatcher.addCallback(this) { moveTaskToBack(true) }
    }

    override fun onUnLockForLaunch() {
        finish()
    }

    override fun onUnLockForSetting(lockType: Int) {
        finish()
    }

    /**
     * Closes the app with the lock still on. Logging the user out (alert.UserSettingsLogger) is not
     * in the build yet.
     */
    override fun onLogout() {
        finishAffinity()
    }
}
