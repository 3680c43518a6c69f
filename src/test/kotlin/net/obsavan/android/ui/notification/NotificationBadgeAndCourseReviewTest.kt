package net.obsavan.android.ui.notification

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.isVisible
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.activity.CourseReviewActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The notifications the server keeps for the side menu: the navigation panel counts the unread ones,
 * the list shows them under the month's course review, whose header opens the review.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationBadgeAndCourseReviewTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun post(title: String, location: String) {
        val form = mapOf(
            "title" to title, "description" to "$title.", "location" to location, "icon_url" to "",
            "transition_url" to "https://app.example/discovery", "target_date" to DateTime.now().minusDays(1).toString("yyyy-MM-dd HH:mm:ss"),
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(backend.server.baseUrl() + "/home/push_notification").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Reading the response code sends the request and waits for the answer.
        assertEquals(200, connection.responseCode)
    }

    /** The signed-in account goes with the test: later tests start signed out. */
    @After
    fun signOut() {
        val accounts = ZaimAccountManager.getInstance(context)
        accounts.findAccountByUserId(7)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0)
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 20 ms for background threads, for at
     * most 10 s of wall-clock time. A timeout is left to the following assert.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theUnreadNotificationsAreCountedAndTheListOpensTheCourseReview() {
        unstickComposeMainDispatcher()
        signTheApp(context)
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, NotificationRepositoryProvider::clearRepository,
            PremiumProvider::clear, StatusRepositoryProvider::reset, CourseRepositoryProvider::reset).forEach { it() }
        signInAfterFirstSync(context, 7)
        val db = ZaimDatabase.getInstance(context)
        db.userDao().insert(listOf(UserModel(remoteId = 7, active = 1, created = "2020-01-01 00:00:00").toLocalEntity()))
        // a savings course that started last month: this month reviews it
        val start = DateTime.now().minusMonths(1)
        // The course starts the month before the current one and ends in the same month a year
        // later. If it is now March, it runs from February to February of next year.
        db.courseDao().insertAll(listOf(CourseLocalEntity(null, 7, 1, "savings", 300000, start.year, start.monthOfYear,
            start.plusYears(1).year, start.monthOfYear, null, 1, "2020-01-01 00:00:00", "2020-01-01 00:00:00")))
        // Two notices go to the side menu and one to the home banner. The badge expects 2, so only
        // the side-menu ones are counted.
        post("Rent reminder", "side_menu")
        post("New feature", "side_menu")
        post("Home banner", "home_pr")

        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context)).setup()
        val main = controller.get()
        val badge = main.findViewById<TextView>(R.id.navigation_notification_badge)
        // The wait also passes over a badge that is visible but still reads 0.
        idleUntil { badge.isVisible && badge.text.toString() != "0" }
        assertEquals("2", badge.text.toString())
        main.findViewById<View>(R.id.navigation_notifications_row).performClick()
        // The click only records the start. nextStartedActivity returns that intent, and the next
        // step launches the list with it.
        val list = shadowOf(main).nextStartedActivity
        assertEquals(NotificationListActivity::class.java.name, list.component?.className)

        ActivityScenario.launch<NotificationListActivity>(list).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Rent reminder").fetchSemanticsNodes().isNotEmpty() }
            // The review header is matched by its leading words only, since its full text goes on
            // past them.
            compose.onNodeWithText("Review your course for", substring = true).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The review's start is looked up on the application's shadow, not on the list
            // activity's.
            assertEquals(CourseReviewActivity::class.java.name, shadowOf(context as Application).nextStartedActivity?.component?.className)
        }
        // The main activity is taken down only after the list scenario has closed.
        controller.pause().stop().destroy()
    }
}
