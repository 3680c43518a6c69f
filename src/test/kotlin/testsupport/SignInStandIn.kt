package testsupport

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import auth.ServerConfig
import net.obsavan.server.BackendServer
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * The sign-in side of the backend stand-in for tests: one HTTPS stand-in for the run with one user
 * the sign-in page issues codes for, a browser app on the test device, and the user's side of the
 * authorization (AppAuth opens the page, the stand-in answers with a code, the redirect comes back).
 */
object SignInStandIn {
    /** One stand-in for the run: OAuth2ServiceImpl's requests are built on its address. */
    val server: BackendServer by lazy {
        BackendServer.trustItsCertificate()
        BackendServer.startHttps(0).also { userId = it.addUser("hanako") }
    }

    /** The user the stand-in keeps first: the sign-in page issues its codes for this one. */
    var userId = 0L
        private set

    /** Points the app at the stand-in (tokens required), trusts it, signs the app, installs a browser. */
    fun prepare(context: Context) {
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        server.setRequireToken(true)
        // HTTPS trusts the stand-in's certificate: the URL connections (AppAuth, the "browser") go
        // through the default socket factory, which may have been made before
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingStandIn())
        installBrowser(context)
    }

    /** The user's side of the sign-in: AppAuth opens the page, the stand-in answers with a code. */
    fun authorize(request: Intent): Intent {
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

    /** Network calls run off the main thread; AppAuth answers on the main looper, idled here. */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun trustingStandIn(): SSLSocketFactory {
        val store = KeyStore.getInstance("PKCS12")
        BackendServer.trustStore().inputStream().use { store.load(it, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory
    }

    /**
     * AppAuth opens the page in a browser app: one is installed on the test device. The app itself
     * gets a signature (its encrypted preferences are keyed on it).
     */
    fun installBrowser(context: Context) {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(context.packageManager)
        signTheApp(context)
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
}
