package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import auth.ServerConfig
import net.obsavan.android.data.network.ExpiredAuthBroadcastReceiver
import net.openid.appauth.AuthState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignInStandIn
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Sign-in against the stand-in: the OAuth2 service's authorization request goes out
 * through AppAuth's activity to the "browser" (the stand-in issues the code); the redirect comes
 * back through RedirectUriReceiverActivity, the code is exchanged and the account stored. Then
 * the API client of ApiFactory uses the token, refreshes it (60 s before expiry, or after a 401)
 * and, once the refresh token is revoked, gives it up with the expired-auth broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(context)
    private var account: Account? = null

    @Before
    fun setUp() {
        SignInStandIn.prepare(context)
        // the shared API client was built before the stand-in ran
        ApiFactory.clear()
        UserRepositoryProvider.clearRepository()
    }

    @After
    fun tearDown() {
        account?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        server.setAccessTokenLifetimeSeconds(3600)
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun signingInStoresAnAccountWhoseTokenTheServerAccepts() {
        val account = signIn()

        assertEquals("net.obsavan", account.type)
        assertTrue(accounts.hasValidToken(account))
        assertEquals(OAuthType.KUFU_ID, accounts.getOAuthType(account))
        val me = offMain { UserRepositoryProvider.createUserRepository(context).userVerify() }!!
        assertEquals(hanako.toInt() to "hanako", me.remoteId to me.loginName)
    }

    @Test
    fun aTokenAboutToExpireIsRefreshedBeforeTheCallAndALongLivedOneIsNot() {
        server.setAccessTokenLifetimeSeconds(30)
        val account = signIn()
        val first = storedState(account).accessToken
        server.setAccessTokenLifetimeSeconds(3600)

        assertTrue(offMain { UserRepositoryProvider.createUserRepository(context).userVerify() } != null)
        val refreshed = storedState(account).accessToken
        offMain { UserRepositoryProvider.createUserRepository(context).userVerify() }

        assertNotEquals(first, refreshed)
        assertEquals(refreshed, storedState(account).accessToken)
    }

    @Test
    fun aTokenTheServerNoLongerAcceptsIsRenewedAfterItsUnauthorizedAnswer() {
        val account = signIn()
        val stale = storedState(account).accessToken!!
        accounts.addOAuth2Account(account.name, AuthState.jsonDeserialize(accounts.getAuthToken(account)!!.replace(stale, "stale")))

        val me = offMain { UserRepositoryProvider.createUserRepository(context).userVerify() }

        assertEquals("hanako", me!!.loginName)
        assertNotEquals("stale", storedState(account).accessToken)
    }

    @Test
    fun aRevokedRefreshTokenEndsInTheExpiredAuthBroadcast() {
        server.setAccessTokenLifetimeSeconds(30)
        val account = signIn()
        var expired = 0
        val receiver = ExpiredAuthBroadcastReceiver.register(context, object : ExpiredAuthBroadcastReceiver.Callback {
            override fun onExpiredAuthentication() { expired++ }
        })
        assertTrue(offMain { OAuth2ServiceFactory.getServiceForAccount(context, account).revokeToken(context, account) })

        val me = offMain { UserRepositoryProvider.createUserRepository(context).userVerify() }
        shadowOf(Looper.getMainLooper()).idle()
        receiver.unregister()

        assertNull(me)
        assertEquals(1, expired)
        assertNull(storedState(account).accessToken)
    }

    /** Sign-in through the service alone (no user check afterwards), for the token tests. */
    private fun signIn(): Account {
        val result = SignInStandIn.authorize(OAuth2ServiceImpl.createAuthorizationIntent(context))
        var outcome: OAuth2Service.AuthorizationResult? = null
        OAuth2ServiceImpl.handleAuthorizationResult(context, result, object : OAuth2Service.AuthorizationCallback {
            override fun onCompleted(result: OAuth2Service.AuthorizationResult) { outcome = result }
        })
        awaitUntil { outcome != null }
        return (outcome as OAuth2Service.AuthorizationResult.Success).account.also { account = it }
    }

    private fun storedState(account: Account) = AuthState.jsonDeserialize(accounts.getAuthToken(account)!!)

    /** Network calls run off the main thread; AppAuth answers on the main looper, idled here. */
    private fun <T> offMain(block: () -> T): T {
        val future = Executors.newSingleThreadExecutor().submit(Callable(block))
        awaitUntil { future.isDone }
        return future.get(1, TimeUnit.SECONDS)
    }

    private fun awaitUntil(done: () -> Boolean) = SignInStandIn.awaitUntil(done)

    companion object {
        private val server get() = SignInStandIn.server

        /** The user the stand-in keeps first: the sign-in page issues its codes for this one. */
        private val hanako get() = SignInStandIn.userId
    }
}
