/*
 * Drives sign-up end to end under Robolectric. SignInStandIn answers the sign-up intent, and
 * OAuth2ServiceImpl turns that answer into an authorization result through a callback. The user
 * repository then fetches the new user on a worker thread. setUp prepares SignInStandIn and clears
 * ApiFactory and the user repository provider, and tearDown removes the created account, clears
 * the current account and drops the base-URL property.
 */
package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import auth.ServerConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignInStandIn
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Signing up (the top screen's sign-up button) makes a new user whose mail address is still to be confirmed. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(context)
    /**
     * Set only once authorization succeeds; while it is still null, tearDown skips the removal.
     */
    private var account: Account? = null

    @Before
    fun setUp() {
        SignInStandIn.prepare(context)
        ApiFactory.clear()
        UserRepositoryProvider.clearRepository()
    }

    @After
    fun tearDown() {
        account?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        // System properties are JVM-wide, so a base URL left here would reach later tests in the
        // same run.
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun aNewUserHasAMailAddressToConfirm() {
        val result = SignInStandIn.authorize(OAuth2ServiceImpl.createSignUpIntent(context))
        var outcome: OAuth2Service.AuthorizationResult? = null
        // The callback may run later, so outcome is polled below instead of being read right after
        // this call.
        OAuth2ServiceImpl.handleAuthorizationResult(context, result, object : OAuth2Service.AuthorizationCallback {
            override fun onCompleted(result: OAuth2Service.AuthorizationResult) { outcome = result }
        })
        SignInStandIn.awaitUntil { outcome != null }
        // The cast throws if the result is anything but Success, which fails the test here.
        account = (outcome as OAuth2Service.AuthorizationResult.Success).account

        // userVerify runs on its own single-thread executor. After the wait below, get with a
        // one-second timeout returns its user or rethrows its failure wrapped in
        // ExecutionException.
        val future = Executors.newSingleThreadExecutor().submit(Callable { UserRepositoryProvider.createUserRepository(context).userVerify() })
        SignInStandIn.awaitUntil { future.isDone }
        val me = future.get(1, TimeUnit.SECONDS)!!
        assertTrue(me.isUnauthorizedMail)
        assertFalse(me.loginName == "hanako")
    }
}
