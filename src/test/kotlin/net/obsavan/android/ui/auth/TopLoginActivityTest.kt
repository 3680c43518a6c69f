package net.obsavan.android.ui.auth

import android.accounts.Account
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.zaim.ApiFactory
import app.repository.provider.UserRepositoryProvider
import auth.ServerConfig
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.ui.sync.InitialSyncActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.RenamingAccountManager
import testsupport.SignInStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * Sign-in from the top screen against the stand-in: the "Sign in" button opens the
 * authorization page, the stand-in issues the code, the answer comes back to the screen and the
 * login flow stores the account with its token; the initial sync of that user starts next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RenamingAccountManager::class]) // the framework's rename, which Robolectric lacks
class TopLoginActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<TopLoginActivity>()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(context)
    private var account: Account? = null

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        SignInStandIn.prepare(context)
        // The account helper is a singleton: one an earlier test made holds an account manager without the rename shadow.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        ApiFactory.clear()
        UserRepositoryProvider.clearRepository()
    }

    @After
    fun tearDown() {
        account?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun signingInFromTheTopScreenStoresTheAccountWithAValidToken() {
        // The test screen is small: the button lies below the fold until scrolled to.
        compose.onNodeWithText("Sign in").performScrollTo().performClick()
        val activity = compose.activity
        // The view model builds the page's intent off the main thread; the screen's effects run on compose frames.
        SignInStandIn.awaitUntil { compose.waitForIdle(); shadowOf(activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity // the page also stands first in the started list

        val answer = SignInStandIn.authorize(page.intent)
        shadowOf(activity).receiveResult(page.intent, android.app.Activity.RESULT_OK, answer)
        SignInStandIn.awaitUntil { compose.waitForIdle(); shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(InitialSyncActivity::class.java.name, next.component?.className)
        val stored = accounts.findAccountByUserId(next.getIntExtra("user_id", 0))!!.also { account = it }
        assertEquals(SignInStandIn.userId.toInt(), accounts.getUserId(stored))
        assertTrue(accounts.hasValidToken(stored))
    }
}
