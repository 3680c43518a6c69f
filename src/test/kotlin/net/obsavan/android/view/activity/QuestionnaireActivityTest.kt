package net.obsavan.android.view.activity

import android.os.Looper
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The account questionnaire: the ticked account types are kept and the account tutorial offers those types' accounts. */
@RunWith(RobolectricTestRunner::class)
class QuestionnaireActivityTest {
    /**
     * Not a rule on its own: the chain below applies it, so the server is up before the sign-in
     * resource runs.
     */
    private val backend = BackendStandIn()
    private val signedIn = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            // The holders are cleared so the repositories are rebuilt for the user inserted next,
            // not kept from an earlier test.
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn)

    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sleeps and runs the main looper in turns for up to 10 s. The final assertEquals fails the
     * test if the condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(true, condition())
    }

    @Test
    fun theTickedAccountTypesAreKeptAndTheTutorialFollows() {
        // Nothing in the app opens the questionnaire yet: started by its class.
        val screen = Robolectric.buildActivity(QuestionnaireActivity::class.java).setup()
        controllers += screen
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.question_list)
        // The answers as laid out now (each tap redraws the list).
        fun answers(): List<CheckBox> {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
        }
        assertEquals(listOf("Bank accounts", "Credit cards", "Online shopping", "Shops and point cards"), answers().map { it.text.toString() })

        // The list is read again before each click, since a tap redraws it and earlier CheckBox
        // references can go stale.
        answers()[0].performClick()
        answers()[2].performClick()
        assertEquals(listOf(true, false, true, false), answers().map { it.isChecked })
        // The send button is joined once the screen knows whether this is a repeat answer.
        val submit = activity.findViewById<android.view.View>(R.id.submit_button)
        waitFor { submit.hasOnClickListeners() }
        submit.performClick()

        val settings = SettingRepositoryHolder.getRepository(activity)
        // Ticking the first and third answers stores the codes bank and ec; runBlocking reads the
        // suspend getter on each poll.
        waitFor { runBlocking { settings.getAccountTutorialSelectedAccountType() } == listOf("bank", "ec") }
        assertEquals(AccountTutorialListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
