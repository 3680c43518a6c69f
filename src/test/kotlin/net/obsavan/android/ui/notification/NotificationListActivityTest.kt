package net.obsavan.android.ui.notification

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.activity.FindTopActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The notification list: the side-menu notifications the server holds are listed, and the list's showing is kept;
 * a tapped notification opens the screen its link names.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationListActivityTest {
    private val backend = BackendStandIn()
    /**
     * This rule launches the activity itself, so it sits innermost in the chain.
     */
    private val compose = createAndroidComposeRule<NotificationListActivity>()

    private val signedIn = object : ExternalResource() {
        override fun before() {
            unstickComposeMainDispatcher()
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            // The repositories keep the API client of the server they first met: this test's server.
            NotificationRepositoryProvider.clearRepository()
            PremiumProvider.clear()
            StatusRepositoryProvider.reset()
            CourseRepositoryProvider.reset()
            // The user is only stored locally and saved as current; no account is added to the
            // account manager here.
            ZaimDatabase.getInstance(app).userDao().insert(
                listOf(UserModel(remoteId = 7, created = "2020-01-01 00:00:00").toLocalEntity())
            )
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
            post("Rent reminder", "Your rent is due on Friday.", "side_menu")
            // Only this notification carries its own link, which the tap test follows; the others
            // keep post's default link.
            post("New feature", "Budgets now carry over.", "side_menu", "https://app.example/discovery")
            post("Home banner", "Shown on the home tab only.", "home_pr")
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn).around(compose)

    /** A notification the server keeps, as its push-notification endpoint takes it. */
    private fun post(title: String, description: String, location: String, link: String = "https://moneybook.example/news") {
        // The form is URL-encoded and sent with an explicit content type. Every notification gets
        // the same fixed target date and an empty icon URL.
        val form = mapOf(
            "title" to title, "description" to description, "location" to location,
            "target_date" to "2030-01-01 09:00:00", "icon_url" to "", "transition_url" to link,
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(backend.server.baseUrl() + "/home/push_notification").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Reading the response code sends the form and waits. A status other than 200 fails the
        // setup, and the connection is closed after.
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }

    @Test
    fun theSideMenuNotificationsAreListed() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Rent reminder").fetchSemanticsNodes().isNotEmpty() }
        // Exactly one node: the notice is listed once, not repeated.
        assertEquals(1, compose.onAllNodesWithText("New feature").fetchSemanticsNodes().size)
        // The home_pr notice is left out of the list.
        assertEquals(0, compose.onAllNodesWithText("Home banner").fetchSemanticsNodes().size)
        // Both are dated after the list was last shown: marked new.
        assertEquals(2, compose.onAllNodesWithText("New").fetchSemanticsNodes().size)

        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // Showing the list moves the user's last-shown date on from its default.
        compose.waitUntil(10_000) {
            // Polled for up to 10 s; the compared string is the value the settings hold until the
            // list has been shown.
            StorageSettingRepositoryProvider.get(app).getNotificationShowDate(7) != "2000-01-01 00:00:00"
        }
    }

    @Test
    fun aTappedNotificationOpensTheScreenItsLinkNames() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("New feature").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("New feature").performClick()
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        var started: Intent? = null
        // Each pass runs pending main-thread tasks and takes the next start recorded on the
        // application's shadow. The Elvis keeps the first one found.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            started = started ?: shadowOf(app).nextStartedActivity
            started != null
        }
        // The link posted with this notice must lead to the find screen.
        assertEquals(FindTopActivity::class.java.name, started!!.component?.className)
    }
}
