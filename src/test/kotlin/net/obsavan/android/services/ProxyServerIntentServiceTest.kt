/*
 * Starts a real BackendServer on a free port and points the ServerConfig base-URL property at it.
 * OnlineAccountProvider is cleared so the repository built in the test talks to that server. The
 * test creates two auto-fetch accounts through the API and runs the syncer. It takes the single
 * service intent recorded by Robolectric's shadow and runs that service by hand. lastFetched is
 * read through the repository before and after the service runs.
 */
package net.obsavan.android.services

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.accountwithdrawal.OnlineAccountProxySyncer
import app.repository.provider.OnlineAccountProvider
import app.zaim.ApiFactory
import auth.ServerConfig
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.remote.OnlineAccountRemoteDataSource
import net.obsavan.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The fetch through the app: OnlineAccountProxySyncer asks the server (stand-in) to fetch the
 * auto-fetch accounts with app_proxy=1 and starts ProxyServerIntentService with the proxy it gets;
 * the service opens the account's site for the server, which then reports the account fetched.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyServerIntentServiceTest {
    private lateinit var server: BackendServer
    private val context: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Port 0 lets the server pick a free port; baseUrl() reports the one chosen, and "/" is
        // appended to form the base URL.
        server = BackendServer.start(0)
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        OnlineAccountProvider.clear()
    }

    @After
    fun stop() {
        server.stop()
        // Clears the property so later tests do not call a server that has stopped.
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun anAutoFetchAccountIsFetchedThroughTheServiceTheSyncerStarts() {
        val api = ApiFactory[context].createApi(OnlineAccountRemoteDataSource::class)
        // Statuses 10 and 30; only the account in status 10 leads to a service start.
        api.connectOnlineAccount("bank", mapOf("auto_fetch" to "1", "status" to "10")).blockingAwait()
        api.connectOnlineAccount("card", mapOf("auto_fetch" to "1", "status" to "30")).blockingAwait()
        val repository = OnlineAccountProvider.get(context)
        // The destructuring assumes fetchOnlineAccounts lists the bank before the card.
        val (bank, card) = repository.fetchOnlineAccounts().blockingGet()

        // runBlocking makes the test wait until refreshAndStartProxies has finished before it
        // inspects the started services.
        runBlocking { OnlineAccountProxySyncer(context, repository).refreshAndStartProxies() }

        // One service start, for the account in status 10 only.
        val started = shadowOf(context).nextStartedService
        assertEquals(ProxyServerIntentService::class.java.name, started.component!!.className)
        // A second poll returning null proves there was exactly one start.
        assertNull(shadowOf(context).nextStartedService)
        // Still null before the service runs, so a later non-null value can only come from the
        // service.
        assertNull(repository.fetchOnlineAccount(bank.id).blockingGet().lastFetched)

        // Robolectric records started services but does not run them; buildIntentService with the
        // captured intent and handleIntent runs it synchronously.
        Robolectric.buildIntentService(ProxyServerIntentService::class.java, started).create().handleIntent()

        assertNotNull(repository.fetchOnlineAccount(bank.id).blockingGet().lastFetched)
        assertNull(repository.fetchOnlineAccount(card.id).blockingGet().lastFetched)
    }
}
