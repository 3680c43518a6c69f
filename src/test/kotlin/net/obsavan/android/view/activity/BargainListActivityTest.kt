package net.obsavan.android.view.activity

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.BargainRepositoryHolder
import fragment.WebViewFragment
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The bargain list: the stores' bargains the server keeps, one row each; a tap opens the store's
 * bargain page in the bargain screen when no bargain app is installed.
 */
@RunWith(RobolectricTestRunner::class)
class BargainListActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The repository holder keeps this test's application; the next test gets a fresh one. */
    @After
    fun releaseRepository() {
        BargainRepositoryHolder.clear()
    }

    @Before
    fun freshRepository() {
        BargainRepositoryHolder.clear()
    }

    /** What the bargain service publishes for the user, posted to the stand-in as its form fields. */
    private fun publish(name: String, url: String, refreshed: String) {
        val body = mapOf("name" to name, "url" to url, "refreshed" to refreshed)
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(backend.server.baseUrl() + "/v2/home/bargain").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theListShowsEachStoresBargainsAndATapOpensItsPage() {
        publish("Green Market", "https://shop.example/green", "2026-12-14 09:00:00")
        publish("Corner Store", "https://shop.example/corner", "2026-12-13 18:30:00")

        val controller = Robolectric.buildActivity(BargainListActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.bargain_recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 && list.findViewHolderForAdapterPosition(1) != null }

        val names = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.bargain_name).text.toString() }
        assertEquals(setOf("Green Market", "Corner Store"), names.toSet())
        assertEquals(app.getString(R.string.bargain_list_title), controller.get().supportActionBar!!.title)

        val row = names.indexOf("Corner Store")
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BargainActivity::class.java.name, opened.component!!.className)
        assertEquals("https://shop.example/corner", opened.getStringExtra("url"))
        assertEquals("Corner Store", opened.getStringExtra("title"))

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A screen recreated after its first fetch failed (so no list was kept) fetches again and shows the bargains. */
    @Test
    fun aScreenRecreatedAfterAFailedFetchStillShowsTheBargains() {
        publish("Green Market", "https://shop.example/green", "2026-12-14 09:00:00")
        backend.server.setRequireToken(true)
        val controller = Robolectric.buildActivity(BargainListActivity::class.java).setup()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        backend.server.setRequireToken(false)

        controller.recreate()
        val list = controller.get().findViewById<RecyclerView>(R.id.bargain_recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 }
        assertEquals(1, list.adapter!!.itemCount)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Back on the bargain page after following a link inside it goes back a page instead of closing the screen. */
    @Test
    fun backAfterFollowingALinkGoesBackAPage() {
        val controller = Robolectric.buildActivity(BargainActivity::class.java,
            BargainActivity.newIntent(app, "Corner Store", "https://shop.example/corner")).setup()
        val activity = controller.get()
        val web = activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single().view as WebView
        // the page opened, then a link inside it followed
        shadowOf(web).pushEntryToHistory("https://shop.example/corner")
        shadowOf(web).pushEntryToHistory("https://shop.example/corner/sale")

        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("https://shop.example/corner", web.url)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
