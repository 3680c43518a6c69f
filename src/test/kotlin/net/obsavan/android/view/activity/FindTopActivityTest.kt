package net.obsavan.android.view.activity

import alert.CustomTabsHelper
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkHandler
import app.repository.provider.DiscoveryRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import solvonix.DiscoveryFragment
import solvonix.FindTopFragment
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/**
 * Discover (the discovery link): a user without discoveries sees the discovery top; a recommended
 * keyword opens the discovery editor on it, whose saved title goes to the server; back on the
 * top, the list is fetched again and shows the discovery.
 */
@RunWith(RobolectricTestRunner::class)
class FindTopActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Holds every activity controller this test builds, so teardown can close them in the order
     * they were added.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signedInUser() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // The discovery provider is reset as well, so the list comes from this test's server
        // rather than from one an earlier test used.
        DiscoveryRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 1, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        app.setUserId(1)
    }

    @After
    fun close() {
        // Each screen is taken through pause, stop and destroy, and the looper is then idled so
        // that messages posted during teardown run.
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances 100 ms of looper time and sleeps 20 ms of real time per round, up to 10 s. It never
     * fails on its own; the caller's assertion does that.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun aRecommendedKeywordBecomesASavedDiscoveryThatTheListShows() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // The handler is given a launcher built on the host; the discovery link is then expected
        // to start a screen rather than open a browser.
        val launcher = BrowserLauncher.LauncherFactory(host.get(), CustomTabsHelper(host.get())).createLauncher(null)
        runBlocking {
            DeepLinkHandler(launcher).handleDeepLink(
                DeepLinkData(DeepLinkSource.DEEPLINK, Uri.parse("https://app.example/discovery"), DeepLinkDestination.DISCOVERY),
                host.get(),
            )
        }
        // The host is only needed to capture this intent, so it is destroyed right after, and the
        // intent starts the real top screen.
        val started = shadowOf(host.get()).nextStartedActivity
        host.destroy()
        assertEquals(FindTopActivity::class.java.name, started.component!!.className)

        val top = Robolectric.buildActivity(FindTopActivity::class.java, started).setup().also { controllers += it }
        // The fragment list changes as the screen loads, so this is a lambda that reads the list
        // again on each call.
        val fragments = { top.get().supportFragmentManager.fragments }
        // Waiting until the fragment has a view means the keyword row below can already be found.
        idleUntil { fragments().any { it is FindTopFragment && it.view != null } }
        assertTrue(fragments().any { it is FindTopFragment })

        // a tap on the keyword lands on its row
        val keywordView = top.get().findViewById<TextView>(R.id.detailListAccount)
        // The keyword is read before the tap, because the saved title is built from it.
        val keyword = keywordView.text.toString()
        // The click listener sits on an ancestor of the text, so the walk climbs parents until it
        // finds one with a listener; first throws if no ancestor has one.
        generateSequence(keywordView as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The started-for-result record keeps the intent, which is used to build the editor and
        // later to route its result back.
        val search = shadowOf(top.get()).nextStartedActivityForResult
        assertEquals(FindSearchActivity::class.java.name, search.intent.component!!.className)

        val editor = Robolectric.buildActivity(FindSearchActivity::class.java, search.intent).setup().also { controllers += it }
        // an empty title is refused
        editor.get().findViewById<EditText>(R.id.find_search_title_input).setText("")
        // One idle is enough to show the refusal: no discovery record for user 1 reaches the
        // server.
        editor.get().findViewById<Button>(R.id.find_search_save_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.server.records(1, "discovery").isEmpty())

        editor.get().findViewById<EditText>(R.id.find_search_title_input).setText("Cheaper $keyword")
        editor.get().findViewById<Button>(R.id.find_search_save_button).performClick()
        // Finishing the editor marks the save as done; only then are the result code and the
        // stored title checked.
        idleUntil { editor.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).resultCode)
        assertEquals("Cheaper $keyword", backend.server.records(1, "discovery").single()["title"])

        // Delivers RESULT_OK with no data to the top screen, as if the editor had returned, and
        // the top screen fetches its list again.
        shadowOf(top.get()).receiveResult(search.intent, Activity.RESULT_OK, null)
        // Returns null until a DiscoveryFragment exists and has a view, so shown stays false
        // during loading.
        val list = { fragments().filterIsInstance<DiscoveryFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        val shown = {
            val recycler = list()
            // the discovery is the row after the limit note and the list header
            recycler?.scrollToPosition(2)
            recycler != null && (0 until recycler.childCount).any { i ->
                recycler.getChildAt(i).findViewById<TextView>(R.id.profileFirstText)?.text?.toString() == "Cheaper $keyword"
            }
        }
        idleUntil(shown)
        // idleUntil returns quietly on timeout, so the check is repeated here as an assertion.
        assertTrue(shown())
    }
}
