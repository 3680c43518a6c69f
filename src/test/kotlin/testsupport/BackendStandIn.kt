package testsupport

import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountGroupProvider
import app.viewmodel2.MainViewModelFactory
import auth.ServerConfig
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.server.BackendServer
import org.junit.rules.ExternalResource

/** For each test: the backend stand-in on a free port, the app's server setting pointed at it, an empty database. */
class BackendStandIn : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext()).clearAllTables()
        // The view-model factory keeps the first application it is given; each test has its own.
        MainViewModelFactory::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The shared account-group repository keeps the API client of the server it first met.
        AccountGroupProvider.clear()
    }

    override fun after() {
        server.stop()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }
}
