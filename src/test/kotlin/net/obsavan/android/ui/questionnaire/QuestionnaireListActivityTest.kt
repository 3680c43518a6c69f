/*
 * Opens the questionnaire list through a Compose rule after a chained setup signs in user 7 and
 * posts four notifications to the backend rule's server. The chain runs the backend first so the
 * posts reach it, then signedIn, then the Compose rule, which launches the activity with the data
 * already on the server. The test checks which notifications appear and under which header. It
 * also checks that the list's show date gets stored and that the opinions entry starts the contact
 * screen and the questions page.
 */
package net.obsavan.android.ui.questionnaire

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.ContactActivity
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

/** The questionnaire list: the open questionnaires and past results the server holds, and the opinions entry. */
@RunWith(RobolectricTestRunner::class)
class QuestionnaireListActivityTest {
    private val backend = BackendStandIn()
    private val compose = createAndroidComposeRule<QuestionnaireListActivity>()

    /**
     * Runs before the activity launches: holders are cleared, a user row with a fixed created date
     * is inserted, user 7 becomes current, then the notifications are posted.
     */
    private val signedIn = object : ExternalResource() {
        override fun before() {
            unstickComposeMainDispatcher()
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(
                listOf(UserModel(remoteId = 7, created = "2020-01-01 00:00:00").toLocalEntity())
            )
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
            // Two open questionnaires, one result and one side_menu notification, which the list
            // must leave out.
            post("Survey on saving habits", "enquete")
            post("Survey on travel costs", "enquete")
            post("What users spend on food delivery", "enquete_result")
            post("Rent reminder", "side_menu")
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn).around(compose)

    /** A notification the server keeps, as its push-notification endpoint takes it. */
    private fun post(title: String, location: String) {
        // Each value is URL-encoded so spaces, colons and the URL's characters arrive intact; the
        // keys are plain words and are sent as they are.
        val form = mapOf(
            "title" to title, "description" to "", "location" to location, "subtitle" to "",
            "target_date" to "2030-01-01 09:00:00", "icon_url" to "", "transition_url" to "https://moneybook.example/enquete",
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(backend.server.baseUrl() + "/home/push_notification").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Reading responseCode waits for the server; any status other than 200 fails setup here.
        assertEquals(200, connection.responseCode)
        // Disconnecting after the answer has been read releases the connection.
        connection.disconnect()
    }

    @Test
    fun theQuestionnairesAndTheirResultsAreListed() {
        // Waits up to ten seconds for the first questionnaire, the sign that the server's list has
        // loaded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Survey on saving habits").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, compose.onAllNodesWithText("Survey on travel costs").fetchSemanticsNodes().size)
        // Results come under their own header; other notifications are not listed.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("What users spend on food delivery"))
        assertEquals(1, compose.onAllNodesWithText("Results of past questionnaires").fetchSemanticsNodes().size)
        assertEquals(1, compose.onAllNodesWithText("What users spend on food delivery").fetchSemanticsNodes().size)
        // The side_menu notification is not listed anywhere.
        assertEquals(0, compose.onAllNodesWithText("Rent reminder").fetchSemanticsNodes().size)

        // Showing the list moves the user's last-shown date on (the panel's badge counts from it).
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // Waits until the stored show date differs from 2000-01-01 00:00:00, which means the
        // screen has recorded its showing.
        compose.waitUntil(10_000) {
            StorageSettingRepositoryProvider.get(app).getQuestionnaireListShowDate(7) != "2000-01-01 00:00:00"
        }

        // The opinions entry asks what the user wants; writing to support opens the contact screen.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Opinions and requests"))
        // Opens the opinions entry, which offers the support and questions actions clicked next.
        compose.onNodeWithText("Opinions and requests").performClick()
        compose.onNodeWithText("Write to support").performClick()
        // nextStartedActivity takes the intent off the queue, so the check after the next click
        // reads the intent that click started.
        assertEquals(ContactActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
        // reading the questions and answers opens their page
        compose.onNodeWithText("Read questions and answers").performClick()
        // The questions page is opened by URL, so the intent's data string is compared with
        // Constants.questionsUrl.
        assertEquals(Constants.questionsUrl, shadowOf(compose.activity).nextStartedActivity.dataString)
    }
}
