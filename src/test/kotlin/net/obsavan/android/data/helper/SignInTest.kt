package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import auth.ServerConfig
import net.obsavan.android.data.network.ExpiredAuthBroadcastReceiver
import net.obsavan.server.BackendServer
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Sign-in (job 1) against the stand-in: the OAuth2 service's authorization request goes out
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
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        server.setRequireToken(true)
        // HTTPS trusts the stand-in's certificate: the URL connections (AppAuth, the "browser") through
        // the default socket factory, which may have been made before; the shared API client was
        // built before the stand-in ran
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingStandIn())
        ApiFactory.clear()
        UserRepositoryProvider.clearRepository()
        installBrowser()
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

    /** The user's side of the sign-in: AppAuth opens the page, the stand-in answers with a code. */
    private fun authorize(request: Intent): Intent {
        val auth = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, request).setup()
        val page = shadowOf(auth.get()).nextStartedActivity
        val browser = URL(page.data.toString()).openConnection() as HttpURLConnection
        browser.instanceFollowRedirects = false
        val redirect = Uri.parse(browser.getHeaderField("Location"))

        val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create()
        auth.pause().newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
        val result = shadowOf(auth.get()).resultIntent
        auth.pause().stop().destroy()
        receiver.destroy()
        return result
    }

    /** Sign-in through the service alone (no user check afterwards), for the token tests. */
    private fun signIn(): Account {
        val result = authorize(OAuth2ServiceImpl.createAuthorizationIntent(context))
        var outcome: OAuth2Service.AuthorizationResult? = null
        OAuth2ServiceImpl.handleAuthorizationResult(context, result, object : OAuth2Service.AuthorizationCallback {
            override fun onCompleted(result: OAuth2Service.AuthorizationResult) { outcome = result }
        })
        awaitUntil { outcome != null }
        return (outcome as OAuth2Service.AuthorizationResult.Success).account.also { account = it }
    }

    private fun storedState(account: Account) = AuthState.jsonDeserialize(accounts.getAuthToken(account)!!)

    private fun trustingStandIn(): SSLSocketFactory {
        val store = KeyStore.getInstance("PKCS12")
        BackendServer.trustStore().inputStream().use { store.load(it, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory
    }

    /** Network calls run off the main thread; AppAuth answers on the main looper, idled here. */
    private fun <T> offMain(block: () -> T): T {
        val future = Executors.newSingleThreadExecutor().submit(Callable(block))
        awaitUntil { future.isDone }
        return future.get(1, TimeUnit.SECONDS)
    }

    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * AppAuth opens the page in a browser app: one is installed on the test device. The app itself
     * gets a signature (its encrypted preferences are keyed on it).
     */
    private fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(context.packageManager)
        @Suppress("DEPRECATION")
        packages.getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("01"))
        packages.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    companion object {
        /** One stand-in for the run: OAuth2ServiceImpl takes its endpoints once, at first use. */
        private val server: BackendServer by lazy {
            BackendServer.trustItsCertificate()
            BackendServer.startHttps(0).also { hanako = it.addUser("hanako") }
        }

        /** The user the stand-in keeps first: the sign-in page issues its codes for this one. */
        private var hanako = 0L
    }
}
