package nps.feedback

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.NpsRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ZaimApplication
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
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/** The NPS dialog: the scale runs from 0 to 10, a score must be picked before it can be sent, and sending it closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class NpsFeedbackDialogFragmentTest {
    private val backend = BackendStandIn()
    private val compose = createEmptyComposeRule()
    private val reset = object : ExternalResource() {
        override fun before() {
            unstickComposeMainDispatcher()
            // The app is signed (its encrypted preferences are keyed on the signature).
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            @Suppress("DEPRECATION")
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
                arrayOf(android.content.pm.Signature("01"))
            SettingRepositoryHolder.clear()
            // The repository keeps the client of the server it was first made for.
            NpsRepositoryProvider.clearRepository()
            // A signed-in user, as the app has when it asks for the score.
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(reset).around(compose)

    private var host: ActivityController<FragmentActivity>? = null

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aScoreFromZeroToTenMustBePickedBeforeSending() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host = controller
        val fragment = NpsFeedbackDialogFragment.createFragment()
        fragment.show(controller.get().supportFragmentManager, "nps")
        shadowOf(Looper.getMainLooper()).idle()

        // The send button's label is the dialog's own text ("send score").
        val send = hasText("점수 전달") and hasClickAction()
        compose.onNode(send).assertIsNotEnabled()
        // The scale runs from 0 to 10.
        compose.onNodeWithText("10").assertExists()
        compose.onNodeWithText("11").assertDoesNotExist()
        compose.onNodeWithText("7").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Easy to use")
        compose.onNode(send).assertIsEnabled()
    }

    @Test
    fun sendingTheScorePostsItAndClosesTheDialog() {
        val userId = backend.server.addUser("hanako")
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host = controller
        val fragment = NpsFeedbackDialogFragment.createFragment()
        fragment.show(controller.get().supportFragmentManager, "nps")
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("9").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Easy to use")
        // The send button sits below the text field: scrolled into the dialog's view first.
        compose.onNode(hasText("점수 전달") and hasClickAction()).performScrollTo().performClick()

        // The server keeps the score and the words; the dialog closes.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            !fragment.isAdded
        }
        val review = backend.server.records(userId, "review").single()
        assertEquals("9", review["point"].toString())
        assertEquals("Easy to use", review["feedback"])
    }
}
