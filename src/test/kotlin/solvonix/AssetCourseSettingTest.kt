package solvonix

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.view.adapter.AssetManagementAccountSettingAdapter
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.activity.CourseSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * The asset management course set up from its setting screen: the introduction, the accounts it
 * counts, the birth date (asked only while none is stored, then kept), and the goal calculator,
 * whose goal is sent as the asset management course.
 */
@RunWith(RobolectricTestRunner::class)
class AssetCourseSettingTest {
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
        // Emptying every table after the holders are reset leaves no user or course rows for the
        // next test.
        ZaimDatabase.getInstance(app).clearAllTables()
    }

    @Before
    fun signedInUser() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        // Removing birth_date makes the date step appear. commit writes the change synchronously,
        // so it is in place before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("birth_date").commit()
    }

    /**
     * Returns quietly when ten seconds pass, so a step that never comes fails at the cast or
     * assertion that follows, not here.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // idleFor advances the looper clock by 100 ms, so delayed posts run as well as due
            // ones, and the sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theStepsLeadToTheGoalSentAsTheAssetCourse() {
        val controller = Robolectric.buildActivity(CourseSettingActivity::class.java, CourseSettingActivity.createAssetManagementIntent(app)).setup()
        val screen = controller.get()
        val step = { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) }
        assertTrue(step() is InfoFragment)

        // The introduction's secondary button moves the screen on to the accounts step.
        screen.findViewById<Button>(R.id.secondary_button).performClick()
        idleUntil { step() is AssetManagementAccountSettingFragment }
        // the accounts step's buttons say what they do: start the course now, or go on to the goal
        val accounts = step()!!.requireView()
        assertEquals("Start the course", accounts.findViewById<Button>(R.id.primaryButton).text.toString())
        assertEquals("Next", accounts.findViewById<Button>(R.id.actionButton).text.toString())
        accounts.findViewById<Button>(R.id.actionButton).performClick()

        // not premium: the birth date is asked for and kept
        idleUntil { step() is DateOfBirthSettingFragment }
        val birth = step() as DateOfBirthSettingFragment
        // The stored value below reads 04 for the month argument 3, so this month counts from
        // zero.
        birth.onDateSet(1000, 1985, 3, 20)
        birth.requireView().findViewById<Button>(R.id.action_button).performClick()
        idleUntil { step() is CalculatorFragment }
        assertEquals("1985-04-20", PreferenceManager.getDefaultSharedPreferences(app).getString("birth_date", null))

        // the calculator proposes an age and a goal from the assets now
        val calculator = step()!!.requireView()
        // The age is proposed asynchronously, and waiting for it keeps the register click from
        // coming before the proposal.
        idleUntil { calculator.findViewById<EditText>(R.id.life_plan_age).text.isNotEmpty() }
        assertEquals("60", calculator.findViewById<EditText>(R.id.life_plan_age).text.toString())
        calculator.findViewById<Button>(R.id.life_plan_register).performClick()
        idleUntil { backend.server.records(1, "course").isNotEmpty() }
        val sent = backend.server.records(1, "course").single()
        assertEquals("asset_management", sent["course_type"].toString())
        // Only a positive target is checked, not an exact figure.
        assertTrue(sent["target_value"].toString().toLong() > 0)

        controller.pause().stop().destroy()
        // Idling after destroy runs the screen's queued main-thread work now, not during the next
        // test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Tapping "Start the course" twice starts the course once: the main screen opens once. */
    @Test
    fun startingTheCourseTwiceOpensTheMainScreenOnce() {
        val controller = Robolectric.buildActivity(CourseSettingActivity::class.java, CourseSettingActivity.createAssetManagementIntent(app)).setup()
        val screen = controller.get()
        val step = { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) }
        screen.findViewById<Button>(R.id.secondary_button).performClick()
        idleUntil { step() is AssetManagementAccountSettingFragment }
        val start = step()!!.requireView().findViewById<Button>(R.id.primaryButton)
        // Both taps come before any idling, so the second lands while the first is still in
        // progress.
        start.performClick()
        start.performClick()
        idleUntil { screen.isFinishing }
        // Extra idle rounds after finishing give a late second start the chance to be recorded
        // before counting.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        var opened = 0
        // Each call pops one recorded start and returns null when none remain, so the loop counts
        // them all.
        while (shadowOf(screen).nextStartedActivity != null) opened++
        assertEquals(1, opened)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An emptied age keeps the register button off even after a valid goal comes from the number pad. */
    @Test
    fun aValidGoalDoesNotEnableRegisteringWhileTheAgeIsEmpty() {
        // A stored birth date lets the calculator be shown directly, skipping the earlier steps.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("birth_date", "1985-04-20").commit()
        val controller = Robolectric.buildActivity(CourseSettingActivity::class.java, CourseSettingActivity.createAssetManagementIntent(app)).setup()
        val screen = controller.get()
        // commitNow places the calculator synchronously, so its view exists on the very next line.
        screen.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, CalculatorFragment.newInstance()).commitNow()
        val calculator = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CalculatorFragment
        val age = calculator.requireView().findViewById<EditText>(R.id.life_plan_age)
        idleUntil { age.text.isNotEmpty() }

        // The order under test is: the age is emptied after its proposal arrives, and only then
        // does a goal come from the number pad.
        age.setText("")
        calculator.sendAmount("20000", "JPY")
        assertFalse(calculator.requireView().findViewById<Button>(R.id.life_plan_register).isEnabled)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The accounts step's rows: each counted account's name and balance (the rows once failed to inflate). */
    @Test
    fun theCountedAccountsAreListedWithTheirBalances() {
        // The adapter is exercised alone, without the screen, by creating and binding one holder
        // by hand.
        val adapter = AssetManagementAccountSettingAdapter(app)
        adapter.setData(listOf(AccountModel(name = "Wallet", balance = 5000.0), AccountModel(name = "Bank", balance = 20000.0)), emptyList())
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val holder = adapter.onCreateViewHolder(list, 0)
        // Position 1 binds the second account, so the row must show Bank with a balance of 20000.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Bank", holder.binding.subtitleText.text.toString())
        // The name goes to subtitleText, and the balance, formatted as the scaled currency string,
        // goes to titleText.
        assertEquals(CurrencyFormatter.getInstance(app).formatWithSymbolScaled(20000.0), holder.binding.titleText.text.toString())
    }
}
