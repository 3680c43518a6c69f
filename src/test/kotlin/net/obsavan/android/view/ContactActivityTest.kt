package net.obsavan.android.view

import android.os.Looper
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The contact screen: the help questions' categories and genres, a genre's form, and the message sent to the server. */
@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {
    /**
     * Runs as the outer rule, so it is up before the signed-in resource writes anything and is
     * torn down after it.
     */
    private val backend = BackendStandIn()
    /**
     * Signs in a local user before each test. The cached setting and user repositories are cleared
     * first, so they are rebuilt on this test's application rather than kept from an earlier one.
     */
    private val signedIn = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
            // The id saved as current must match the remoteId of the user inserted just above.
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        }
    }

    /**
     * outerRule(backend).around(signedIn): backend's before runs first and its after runs last.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn)

    /**
     * Nullable so tearDown does nothing when the test failed before the screen was built.
     */
    private var controller: ActivityController<ContactActivity>? = null

    @After
    fun tearDown() {
        // Safe calls skip the lifecycle steps when no screen was opened. Idling afterwards runs
        // whatever the pause, stop and destroy steps posted to the main thread.
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A record the server keeps, posted as the app posts its forms. */
    private fun post(resource: String, vararg fields: Pair<String, String>): Long {
        val connection = URL(backend.server.baseUrl() + "/home/" + resource).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Only values are URL-encoded; names are written as given. For example, "name" to
        // "Records" becomes name=Records, and several pairs are joined with "&".
        connection.outputStream.use { out ->
            out.write(fields.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        // Fails the test on any status other than 200, before the body is read.
        assertEquals(200, connection.responseCode)
        val body = connection.inputStream.bufferedReader().readText()
        connection.disconnect()
        // Takes the first "id":digits match in the response body. A body containing "id":3 returns
        // 3, and a body with no id throws on the !!.
        return Regex("\"id\":(\\d+)").find(body)!!.groupValues[1].toLong()
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps 20 ms and idles the main looper, so results
     * posted from background work reach the views. The condition is checked once more at the end,
     * and the assert fails if it is still false.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun aMessageAboutAGenreIsSentToTheServer() {
        // The returned id is needed later to read back the contact records stored for this user.
        val userId = backend.server.addUser("user")
        val category = post("question_category", "name" to "Records")
        // The category's id links the genre to it, and the genre's id then links the question.
        val genre = post("question_genre", "category_id" to category.toString(), "name" to "Receipts")
        post("question", "genre_id" to genre.toString(), "question" to "How do I read a receipt?")

        val screen = Robolectric.buildActivity(ContactActivity::class.java, ContactActivity.createIntent(ApplicationProvider.getApplicationContext())).setup()
        controller = screen
        val activity = screen.get()
        val index = activity.findViewById<ExpandableListView>(R.id.contact_question_index)
        // The adapter is only set once the index has loaded, so its presence marks the data as
        // arrived.
        waitFor { index.expandableListAdapter != null }
        assertEquals("Records", (index.expandableListAdapter.getGroup(0) as net.obsavan.android.data.model.QuestionIndexModel.QuestionCategoryModel).name)

        // The category opens on its genres; the genre opens its form with the genre's questions.
        index.expandGroup(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 is a flat position. With group 0 expanded, position 0 is the category header
        // and position 1 is its first genre.
        index.performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { activity.findViewById<TextView>(R.id.label_primary)?.text == "How do I read a receipt?" }
        assertEquals("About Receipts", activity.findViewById<TextView>(R.id.helper_text).text.toString())

        activity.findViewById<TextView>(R.id.input_field).text = "The total is read wrong."
        // On this form the send action sits on the view with id negative_button.
        activity.findViewById<android.view.View>(R.id.negative_button).performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == "Sent. Thank you." }
        // single() fails if the server holds no contact record for the user or more than one.
        val sent = backend.server.records(userId, "contact").single()
        assertEquals("The total is read wrong.", sent["body"])
        assertTrue(activity.isFinishing)
    }
}
