package net.obsavan.android.ui.popup

import android.content.pm.Signature
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.main.MainActivity
import net.openid.appauth.AuthState
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import testsupport.unstickComposeMainDispatcher

/**
 * The NPS question on the home tab: the main screen, as the launcher starts it, asks a user who
 * never saw it for a score once; the next start does not ask again.
 */
@RunWith(RobolectricTestRunner::class)
class NpsPopupTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun closeTheScreens() {
        controllers.forEach { it.pause().stop().destroy() }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
    }

    private fun npsDialog(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("NpsFeedbackDialogFragment") as DialogFragment?

    @Test
    fun theHomeTabAsksANewUserForTheScoreOnce() {
        unstickComposeMainDispatcher()
        dropLateRxErrors()
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("01"))
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // a signed-in user past onboarding and the premium page after it, nothing spent yet
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.setUserId(accounts.addOAuth2Account("hanako", AuthState()), USER_ID)
        val settings = SettingRepositoryHolder.getRepository(app)
        settings.saveCurrentUserId(USER_ID)
        settings.saveInitialSynced(true)
        runBlocking {
            settings.saveOnboardingCompleted(USER_ID, 1)
            settings.savePremiumLPAfterOnboardingShown(USER_ID)
        }

        val first = launch()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            npsDialog(first)?.dialog?.isShowing == true
        }
        // the dialog's own send button; the showing is recorded
        assertTrue(compose.onAllNodes(hasText("점수 전달") and hasClickAction()).fetchSemanticsNodes().isNotEmpty())
        compose.waitUntil(5_000) { runBlocking { settings.getLastDisplayedNpsDate() } != null }
        assertFalse(runBlocking { settings.isNpsAnswered() })
        controllers.removeAt(0).pause().stop().destroy()

        val second = launch()
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(npsDialog(second))
    }

    private companion object {
        const val USER_ID = 7
    }
}
