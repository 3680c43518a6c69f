/*
 * Opens the settings screen on its about page for a signed-in user and checks that the version
 * preference shows the package's versionName. Before the activity is built, the test adds an
 * account to the system AccountManager, links it to user id 1, signs the app and stores 1 as the
 * current user. signOut undoes these steps after each test, so later tests start signed out.
 */
package app.about

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.view.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The about page of the settings screen (menu index 4) shows the installed version.
 */
@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        // Removes every account of the net.obsavan type without prompting, then resets the current
        // account and the stored user id to 0.
        val accounts = ZaimAccountManager.getInstance(app)
        AccountManager.get(app).getAccountsByType("net.obsavan").forEach { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    @Test
    fun theVersionEntryShowsTheInstalledVersion() {
        // Clears the private static sInstance field by reflection, so the getInstance calls below
        // build a new manager rather than one kept in the static field earlier in the run.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val account = Account("hanako", "net.obsavan")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        ZaimAccountManager.getInstance(app).setUserId(account, 1)
        // The signed-in user is the current one (kept in the app's encrypted settings: the app is signed).
        signTheApp(app)
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        // Robolectric's shadow package manager lets the test write the versionName the app reads,
        // so the expected summary is known.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "4.51.0"

        val activity = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).putExtra("menu_index", 4)).setup().get()
        // Runs pending main-looper work so the fragment transaction that adds the page has run
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

        assertEquals("4.51.0", page.findPreference<Preference>("version")!!.summary)
    }
}
