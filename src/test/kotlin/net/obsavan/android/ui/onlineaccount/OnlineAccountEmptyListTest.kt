/*
 * Launches OnlineAccountActivity for a freshly registered user who has no accounts and checks the
 * empty-state text. The text must become visible, lie fully within a 1080 by 1920 screen, and read
 * the expected message. Before launch, the user is created on the BackendStandIn server, inserted
 * into the local user table, and set as current in both settings and the application.
 */
package net.obsavan.android.ui.onlineaccount

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/** Linked accounts before the user has any account: the page says what to do. */
@RunWith(RobolectricTestRunner::class)
class OnlineAccountEmptyListTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun aUserWithNoAccountIsToldToConnectOne() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        signTheApp(app)
        val userId = backend.server.addUser("hanako").toInt()
        // The local row is keyed by the server's id, so the signed-in user exists in the database
        // as well.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        app.setUserId(userId)

        ActivityScenario.launch<OnlineAccountActivity>(Intent(app, OnlineAccountActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                val empty = activity.findViewById<TextView>(R.id.refresh_text)
                // Polls the main looper up to 300 times, 20 ms apart (about 6 s), until the text
                // is visible; once it is, the remaining iterations do nothing.
                repeat(300) { if (empty.visibility != View.VISIBLE) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
                val root = activity.window.decorView
                // An exact measure and layout of the whole window gives the views real sizes and
                // positions to check.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 1920)
                // onScreen[1] is the text's top edge in window coordinates. For example, a top of
                // 1800 with a height of 150 reaches 1950, past 1920, and fails the check.
                val onScreen = IntArray(2).also { empty.getLocationInWindow(it) }
                // Shown within the screen, not pushed below it by the emptied list.
                assertTrue(empty.isShown && empty.height > 0 && onScreen[1] + empty.height <= 1920)
                assertEquals("No accounts yet. Tap Connect an account to link a bank or card.", empty.text.toString())
            }
        }
    }
}
