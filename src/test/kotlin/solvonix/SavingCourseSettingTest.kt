package solvonix

import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.view.activity.CourseStatusActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The savings course set up from its setting screen (as the premium screen opens it): past its
 * introduction a monthly pace is chosen, the course is sent with twelve months of it as its goal, the pace summary
 * follows and its button opens the course status with the course read back from the server.
 */
@RunWith(RobolectricTestRunner::class)
class SavingCourseSettingTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The repository holders keep this test's application; the next test gets fresh ones. */
    @After
    fun releaseRepositories() {
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        MoneyRepositoryProvider.reset()
        // Empties every table, so the next test finds no user or course.
        ZaimDatabase.getInstance(app).clearAllTables()
    }

    @Before
    fun signedInUser() {
        // The app is signed in, and the holders are cleared so that they are built for this test's
        // application.
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
    }

    /**
     * Polls done for up to 10 s of wall-clock time, moving the main looper 100 ms and sleeping 20
     * ms on each pass; it returns quietly on timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theChosenPaceBecomesTheSavingsGoalAndTheStatusOpens() {
        val controller = Robolectric.buildActivity(CourseSettingActivity::class.java, CourseSettingActivity.createSavingsIntent(app)).setup()
        val screen = controller.get()
        val format = CurrencyFormatter.getInstance(app)
        // the course's introduction first, then its pace
        screen.findViewById<Button>(R.id.scroll_form_second_button).performClick()
        idleUntil { screen.supportFragmentManager.findFragmentById(R.id.fragment_container) is SimulationFragment }

        // the first pace: 10,000 a month, 120,000 a year
        screen.findViewById<RadioButton>(R.id.firstOption).performClick()
        // The options title shows 12 × 10,000 = 120,000 as the yearly amount, formatted without
        // decimals.
        assertEquals(
            app.getString(R.string.yearly_amount_format, format.formatWithSymbolAndExcludeFloat(120000.0)),
            screen.findViewById<TextView>(R.id.optionsTitleText).text.toString(),
        )
        screen.findViewById<Button>(R.id.primaryButton).performClick()
        idleUntil { screen.supportFragmentManager.findFragmentById(R.id.fragment_container) is PaceAmountFragment }

        val sent = backend.server.records(1, "course").single()
        assertEquals("savings", sent["course_type"].toString())
        // The goal sent is the yearly amount, 120,000.
        assertEquals("120000", sent["target_value"].toString())

        val confirm = screen.findViewById<Button>(R.id.confirm_button)
        assertEquals("Start the course", confirm.text.toString())
        confirm.performClick()
        var opened: android.content.Intent? = null
        // nextStartedActivity is read on every pass and kept in opened; the loop ends at the first
        // started intent.
        idleUntil { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(CourseStatusActivity::class.java.name, opened!!.component!!.className)

        // Tears the activity down and runs whatever that posts before the test ends.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
