/*
 * Checks that a link in the app's scheme, opened from outside the app, resolves to
 * UrlSchemeReceiveActivity, and checks where that screen forwards it. Before each test the app is
 * signed and the setting and user holders are cleared. openLink builds a browser-style intent,
 * checks which activity the package manager resolves it to, runs the receiver and returns the
 * activity it started. One test follows the forwarded intent into MainActivity as a signed-in
 * user, and the other expects the sign-in screen when there is no user. Teardown destroys the
 * collected MainActivity controllers and removes the test account, so the next test starts signed
 * out.
 */
package net.obsavan.android.ui.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors

/** A zaim:// link opened from outside the app: the system hands it to the link screen, which opens the page it names. */
@RunWith(RobolectricTestRunner::class)
class UrlSchemeReceiveActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * MainActivity controllers started by tests, kept so signOut can destroy them.
     */
    private val mains = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun signApp() {
        dropLateRxErrors()
        signTheApp(context)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
    }

    @After
    fun signOut() {
        // The activities are destroyed first, then the looper is idled 50 times, 20 ms apart, so
        // their pending work runs before the account is removed.
        mains.forEach { it.pause().stop().destroy() }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(context)
        // Only the account for USER_ID is removed, and only if it exists. The current account is
        // then cleared and the saved current user is reset to 0.
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0)
    }

    /** The link as another app sends it, resolved by the system to the screen registered for it. */
    private fun openLink(link: String): Intent {
        // Built the way a browser builds it: ACTION_VIEW on the link with CATEGORY_BROWSABLE.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The package manager resolves the intent to the activity registered for the link, and !!
        // fails the test if none is found.
        val target = context.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(UrlSchemeReceiveActivity::class.java.name, target.name)
        val receiver = Robolectric.buildActivity(UrlSchemeReceiveActivity::class.java, view).setup().get()
        // The receiver is expected to finish during setup, and the first activity it started is
        // returned.
        assertTrue(receiver.isFinishing)
        return shadowOf(receiver).nextStartedActivity
    }

    @Test
    fun theImportLinkOpensTheHistoryPageOfASignedInUser() {
        // The local user row with this id is stored before signInAfterFirstSync is called for the
        // same id.
        ZaimDatabase.getInstance(context).userDao().insert(listOf(UserModel(remoteId = USER_ID).toLocalEntity()))
        signInAfterFirstSync(context, USER_ID)

        val next = openLink("zaim://import_qr_code")
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The forwarded intent is launched as MainActivity, and its controller is kept in mains
        // for teardown.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).also { mains += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The link should leave the history fragment shown and the home fragment hidden.
        assertFalse(main.supportFragmentManager.findFragmentByTag("history")!!.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
    }

    @Test
    fun withoutAUserTheNewRecordLinkOpensTheSignIn() {
        // No user is stored or signed in for this test.
        val next = openLink("zaim://new_record")

        assertEquals(TopLoginActivity::class.java.name, next.component?.className)
    }

    private companion object {
        /**
         * Used for both sign-in and teardown, so signOut removes exactly the account the first
         * test created.
         */
        const val USER_ID = 7
    }
}
