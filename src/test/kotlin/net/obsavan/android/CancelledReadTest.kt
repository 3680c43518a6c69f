/*
 * Starts a notification read on an io thread against a local socket that accepts the connection
 * but never answers. The read is disposed while it is still in flight. The test then waits a
 * second and checks that no exception reached the thread's default uncaught handler. That default
 * handler is swapped for a collector during the test and restored afterwards, along with the base
 * URL property.
 */
package net.obsavan.android

import androidx.test.core.app.ApplicationProvider
import app.repository.provider.NotificationRepositoryProvider
import auth.ServerConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** A network read whose screen went away fails later with no one to tell: the app drops that error. */
@RunWith(RobolectricTestRunner::class)
class CancelledReadTest {

    @Test
    fun aReadCancelledOnTheWayEndsQuietly() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // the process starts anew: no handler an earlier test left
        RxJavaPlugins.reset()
        // Calling onCreate again after the reset lets the app install its own RxJava error
        // handling on the fresh plugins.
        app.onCreate()
        val uncaught = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Any error that escapes, from any thread, is collected here; the list is synchronized
        // because RxJava threads may write to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(uncaught) { uncaught += e } }
        try {
            ServerSocket(0).use { server ->
                server.soTimeout = 10_000
                // The repository is cleared after this property is set, so the next repository the
                // test gets sends its read to the silent local socket.
                System.setProperty(ServerConfig.PROPERTY_BASE_URL, "http://127.0.0.1:${server.localPort}/")
                NotificationRepositoryProvider.clearRepository()
                val read = NotificationRepositoryProvider.getNotificationRepository(app).sideMenuNotification()
                    .subscribeOn(Schedulers.io()).subscribe({}, {})
                // The read is disposed only after the server has accepted the connection, so it is
                // cancelled mid-request and its failure arrives after disposal.
                server.accept().use { read.dispose() }
            }
            // One second gives the failed read on the io thread time to report, if it is going to.
            Thread.sleep(1_000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
            System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
