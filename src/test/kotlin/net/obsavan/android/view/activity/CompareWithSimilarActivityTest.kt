/*
 * Drives the compare link end to end. A bare host activity hands the link to DeepLinkHandler, and
 * the test keeps the intent that the handler started. It then builds CompareWithSimilarActivity
 * from that same intent and presses its compare button. Before each test, the repository holders
 * are cleared and one user row is stored, with its id saved both in settings and on the
 * application. Polling the main looper lets the screen's asynchronous loading finish before views
 * are read. The genre id from the link's last path segment is checked at each hop: the first
 * intent, the settings store and the comparison intent.
 */
package net.obsavan.android.view.activity

import alert.CustomTabsHelper
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkHandler
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.R
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The compare link of a notification (…/home/compares/show/{genre}) for a user with no household
 * set: the compare-with-similar screen opens on the genre, asks for the household, and its compare
 * button opens the comparison of that genre and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class CompareWithSimilarActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    /**
     * The getter asks for the application on every access, so it always returns the application of
     * the test that is running.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signedInUserWithoutHousehold() {
        signTheApp(app)
        // The holders are cleared before the insert, so the repository that getRepository(app)
        // builds later reads this test's application and database.
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 1, name = "Hanako").toLocalEntity()))
        // The saved id, the application's id and the inserted row's remoteId are all 1, so the
        // screen finds a user with no household.
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        app.setUserId(1)
    }

    /**
     * Each round advances the main looper's clock by 100 ms and sleeps 20 ms of real time, so
     * background work can post back. The loop stops as soon as done holds, or after 10 s of wall
     * clock; a timeout returns quietly, and the assertion that follows reports it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theCompareLinkOpensTheScreenWhoseButtonComparesTheGenre() {
        // The handler needs an activity to start from; a plain ComponentActivity is enough, and
        // its started intent can be read through its shadow.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val launcher = BrowserLauncher.LauncherFactory(host.get(), CustomTabsHelper(host.get())).createLauncher(null)
        val uri = Uri.parse("https://content.app.example/home/compares/show/10101")
        // handleDeepLink runs inside runBlocking, so the started intent is queued before the next
        // line reads it.
        runBlocking {
            DeepLinkHandler(launcher).handleDeepLink(DeepLinkData(DeepLinkSource.DEEPLINK, uri, DeepLinkDestination.COMPARE_USER), host.get())
        }
        val started = shadowOf(host.get()).nextStartedActivity
        // The host is destroyed once its intent is taken; the same intent then starts the real
        // screen below.
        host.destroy()
        assertEquals(CompareWithSimilarActivity::class.java.name, started.component!!.className)
        // getLongExtra falls back to 0, so a missing genre_id fails this check rather than passing
        // unnoticed.
        assertEquals(10101L, started.getLongExtra("genre_id", 0))
        // the tapped genre is kept for the next notification
        assertEquals(10101L, SettingRepositoryHolder.getRepository(app).lastTappedGenreIdFromCompareUserNotification)

        val controller = Robolectric.buildActivity(CompareWithSimilarActivity::class.java, started).setup()
        val activity = controller.get()
        // The button only exists once the screen's layout is in place, so the test waits for it
        // before reading the header.
        idleUntil { activity.findViewById<Button>(R.id.compare_with_similar_compare_button) != null }
        assertEquals(
            activity.getString(R.string.compare_with_similar_header_not_entered_family),
            activity.findViewById<TextView>(R.id.compare_with_similar_header_text).text.toString(),
        )

        // One click both starts the comparison and finishes this screen; the next three checks
        // cover both effects.
        activity.findViewById<Button>(R.id.compare_with_similar_compare_button).performClick()
        val compare = shadowOf(activity).nextStartedActivity
        assertEquals(AnalyzeCompareUserActivity::class.java.name, compare.component!!.className)
        assertEquals(10101L, compare.getLongExtra("genre_id", 0))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        // Idling after destroy drains messages that teardown posted, so none of them leak into the
        // next test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
