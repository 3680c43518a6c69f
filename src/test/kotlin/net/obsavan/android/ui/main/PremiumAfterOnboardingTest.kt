/*
 * Starts the main activity from the package's launch intent for a new local user and checks that
 * it starts onboarding. It then records onboarding as completed and delivers a new intent to the
 * same activity, expecting the premium page and its shown flag. The controller is kept in a field
 * so the teardown can destroy it even when an assert fails midway. Started screens are read from
 * the activity's shadow one at a time, in the order they were started.
 */
package net.obsavan.android.ui.main

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.onboarding.OnboardingActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import testsupport.unstickComposeMainDispatcher

/** The premium page after onboarding opens when onboarding ends and brings the main screen back, once. */
@RunWith(RobolectricTestRunner::class)
class PremiumAfterOnboardingTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Null until the test builds the activity, so the teardown's safe calls skip a controller that
     * was never made.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun closeTheScreen() {
        main?.pause()?.stop()?.destroy()
        // Fifty rounds of idling and 20 ms sleeps, about a second, let work the destroyed screen
        // left behind end before the account is removed.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(0)
    }

    private fun nextScreen(activity: MainActivity): Intent {
        var next: Intent? = null
        // Each pass runs pending main-thread tasks and takes the next recorded start. Taking one
        // consumes it, so a second call returns the screen started after it. The wait fails the
        // test if nothing is started within 10 s.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next!!
    }

    @Test
    fun theEndOfOnboardingOpensThePremiumPageOnce() {
        unstickComposeMainDispatcher()
        dropLateRxErrors()
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        signInAfterFirstSync(app, USER_ID)
        val settings = SettingRepositoryHolder.getRepository(app)

        // a new user: the main screen opens onboarding first
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = main!!.get()
        assertEquals(OnboardingActivity::class.java.name, nextScreen(activity).component?.className)

        // onboarding ends and brings the main screen back: the premium page, recorded as shown
        runBlocking { settings.saveOnboardingCompleted(USER_ID, 1) }
        // newIntent reaches the activity that is already running, the way the end of onboarding
        // brings it back.
        main!!.newIntent(MainActivity.createIntent(app))
        assertEquals(BillingPremiumActivity::class.java.name, nextScreen(activity).component?.className)
        // The recorded flag is polled for up to 5 s instead of read once straight after the start
        // was seen.
        compose.waitUntil(5_000) { runBlocking { settings.isShownPremiumLPAfterOnboarding(USER_ID) } }
    }

    private companion object {
        /**
         * The one user id shared by the setup, the sign-in and the teardown.
         */
        const val USER_ID = 7
    }
}
