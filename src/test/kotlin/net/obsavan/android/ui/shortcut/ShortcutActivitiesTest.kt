/*
 * Drives the two shortcut activities under Robolectric. CreateShortcutActivity, launched with
 * ACTION_CREATE_SHORTCUT, must list one row per Shortcut entry and finish with RESULT_OK after a
 * tap. InputActivity, launched with a shortcut's intent, must forward to the input-method screen
 * for a signed-in user and to sign-in otherwise. Each test starts from a signed app with the
 * account-manager singleton and the setting and user repository holders cleared. Each test ends by
 * removing every account of the app's type, so a signed-in state does not carry into the next
 * test.
 */
package net.obsavan.android.ui.shortcut

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.auth.TopLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/** Home-screen shortcuts: the picker hands back the chosen shortcut; the shortcut's input activity opens its mode. */
@RunWith(RobolectricTestRunner::class)
class ShortcutActivitiesTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(app)

    @Before
    fun reset() {
        signTheApp(app)
        // Nulls the static sInstance field so the accounts getter does not keep a helper built in
        // an earlier test.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
    }

    @After
    fun signOut() {
        // The third test depends on there being no account at all, so every account of this type
        // is removed and the helper's current account is cleared.
        AccountManager.get(app).getAccountsByType("net.obsavan").forEach { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
    }

    private fun signInSynced() {
        val userId = backend.server.addUser("hanako").toInt()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        SettingRepositoryHolder.getRepository(app).saveInitialSynced(true)
        val account = Account("hanako", "net.obsavan")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        accounts.setUserId(account, userId)
    }

    @Test
    fun thePickerListsTheShortcutsAndReturnsTheChosenOne() {
        val controller = Robolectric.buildActivity(CreateShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup()
        val activity = controller.get()
        val list = activity.findViewById<ListView>(R.id.shortcut_list)
        assertEquals(Shortcut.entries.size, list.adapter.count)

        // The position comes from the enum ordinal, so the check relies on the adapter listing
        // rows in Shortcut.entries order; the ordinal also serves as the item id.
        val position = Shortcut.INPUT_SIMPLE.ordinal
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // Runs pending main-looper work so the click's handling has set the result and called
        // finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun aSimpleShortcutOpensTheSimpleInputForASignedInUser() {
        signInSynced()
        val controller = Robolectric.buildActivity(InputActivity::class.java, Shortcut.INPUT_SIMPLE.createIntent(app)).setup()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(SelectInputMethodActivity::class.java.name, started.component!!.className)
        // Bundle has no value equality, so both sets of extras are turned into key-to-value maps;
        // the expected map is built from createSimpleIntent, so the check follows whatever extras
        // that method sets.
        assertEquals(
            SelectInputMethodActivity.createSimpleIntent(app).extras!!.keySet().associateWith { SelectInputMethodActivity.createSimpleIntent(app).extras!!.get(it) },
            started.extras!!.keySet().associateWith { started.extras!!.get(it) },
        )
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun withoutASignedInUserTheShortcutGoesToSignIn() {
        // signInSynced is not called, so with the holders cleared and no accounts present, even
        // INPUT_NORMAL must lead to TopLoginActivity.
        val controller = Robolectric.buildActivity(InputActivity::class.java, Shortcut.INPUT_NORMAL.createIntent(app)).setup()
        assertEquals(TopLoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.destroy()
    }
}
