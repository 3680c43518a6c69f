/*
 * Opens the settings screen on its household page as a signed-in user, clicks each preference, and
 * checks the screen or the type extra that each click starts. Setup signs the app and resets the
 * account-manager singleton and the repository holders. It then adds a server user and mirrors
 * that user in the local database, the setting repository and an Android account. Teardown removes
 * those accounts and clears the current one, so the next test starts signed out.
 */
package settings

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.ui.hashtag.setting.TagSettingsActivity
import net.obsavan.android.ui.place.setting.PlaceSettingActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.view.activity.TransferRuleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The household-book settings page as the settings screen shows it (default menu index): its
 * entries open the category, often-used, tag, place and transfer-rule screens.
 */
@RunWith(RobolectricTestRunner::class)
class HouseholdSettingsFragmentTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(app)

    @Before
    fun signIn() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        // The singleton's static sInstance is nulled by reflection, so the accounts getter builds
        // a fresh instance against this application.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        val userId = backend.server.addUser("hanako").toInt()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        // This account type is the one signOut lists by, so only accounts of this type are removed
        // afterwards.
        val account = Account("hanako", "net.obsavan")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        accounts.setUserId(account, userId)
    }

    @After
    fun signOut() {
        AccountManager.get(app).getAccountsByType("net.obsavan").forEach { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
    }

    @Test
    fun theEntriesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java,
            SettingsActivity.createHouseholdIntent(app)).setup().get()
        // Idling lets the activity's fragment transaction run, so the preference page is in the
        // container when it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

        // Each click is followed by idling, then the last started activity is popped, so each
        // check sees only the intent its own click produced.
        fun click(key: String): android.content.Intent {
            page.findPreference<Preference>(key)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity
        }

        click("category_payment").let {
            assertEquals(CategorySettingActivity::class.java.name, it.component!!.className)
            // The type extra defaults to -1 here, so -1 would mean the intent carried no type. The
            // payment entry must send 0, and the income entry must send 1 to the same screen.
            assertEquals(0, it.getIntExtra("type", -1))
        }
        assertEquals(1, click("category_income").getIntExtra("type", -1))
        assertEquals(4, click("input_often_used").getIntExtra("type", -1))
        assertEquals(TagSettingsActivity::class.java.name, click("tag_list").component!!.className)
        assertEquals(PlaceSettingActivity::class.java.name, click("input_places").component!!.className)
        assertEquals(TransferRuleActivity::class.java.name, click("input_transfer").component!!.className)
    }
}
