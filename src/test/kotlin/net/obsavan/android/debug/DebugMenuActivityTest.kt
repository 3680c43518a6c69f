/*
 * Drives the debug menu under Robolectric: each test builds the menu activity, finds an item in
 * its list by label, clicks it and follows what the click starts. The rule chain brings up backend
 * first and then stores user 7 as the signed-in user, so repositories read that user before any
 * screen is created. Activity controllers a test opens are kept in controllers and torn down after
 * it. Every step that posts work idles the main looper before its result is checked.
 */
package net.obsavan.android.debug

import android.os.Looper
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import com.google.android.material.textfield.TextInputLayout
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.TestFcmActivity
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.onboarding.OnboardingActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import res.ViewIds
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The debug menu: its items run from the list, and the push test screen sends its request to the server. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuActivityTest {
    private val backend = BackendStandIn()
    /**
     * Seeds a signed-in user before each test. The cached setting and user repositories are
     * cleared first so none from an earlier test is reused, then user 7 is written to the local
     * database and saved as the current user id.
     */
    private val signedIn = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        }
    }

    /**
     * outerRule(backend).around(signedIn) starts backend before the user is seeded and keeps it
     * running until the test has ended.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn)

    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Each opened controller goes through pause, stop and destroy; the looper is idled
        // afterward so work posted during destruction runs before the next test.
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMenuItem(name: String): DebugMenuActivity {
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java, DebugMenuActivity.createIntent(ApplicationProvider.getApplicationContext())).setup()
        controllers += menu
        val list = menu.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Position of the first adapter item equal to the label; first throws if no item matches,
        // which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        // The click's effects may be posted, so the looper is idled before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return menu.get()
    }

    @Test
    fun theOnboardingItemStartsTheOnboarding() {
        val menu = openMenuItem("オンボーディング")

        // The item asks what to do; "start the onboarding" opens the onboarding screen.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity returns the intent recorded by the dialog's click, so its class name
        // shows which screen was opened.
        assertEquals(OnboardingActivity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
    }

    @Test
    fun thePushTestIsSentToTheServer() {
        val menu = openMenuItem("Push通知テスト")
        // The push test item starts another screen; its intent is reused to build that screen, so
        // it is created with the same extras the menu sent.
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(TestFcmActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(TestFcmActivity::class.java, intent).setup()
        controllers += screen
        val activity = screen.get()

        // Type 2 asks for all three values; the count picker is hidden.
        activity.findViewById<Spinner>(ViewIds.push_test_type_spinner).setSelection(1)
        // Idling lets the spinner's selection listener run, so the form shows the fields of type 2
        // before they are filled.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextInputLayout>(ViewIds.push_test_first_input).editText!!.setText("12")
        activity.findViewById<TextInputLayout>(ViewIds.push_test_second_input).editText!!.setText("3")
        activity.findViewById<TextInputLayout>(ViewIds.push_test_third_input).editText!!.setText("45")
        activity.findViewById<android.view.View>(ViewIds.send_button).performClick()

        // The sent records are read under the id the server returns from addUser.
        val userId = backend.server.addUser("user")
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms, idling the main looper each round so posted results run, until a
        // toast appears or ten seconds pass; on timeout the next assertion sees null.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("送信完了", ShadowToast.getTextOfLatestToast())
        // single fails unless exactly one request reached this path. The typed texts arrive as
        // numbers, so "12" is checked as 12L under account_id, "3" as 3L under status and "45" as
        // 45L under input_status.
        val sent = backend.server.records(userId, "device/test_push").single()
        assertEquals(2L, sent["type"])
        assertEquals(12L, sent["account_id"])
        assertEquals(3L, sent["status"])
        assertEquals(45L, sent["input_status"])
    }
}
