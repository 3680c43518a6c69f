package net.obsavan.android.ui.setting.user.profile

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import testsupport.signTheApp
import testsupport.unstickComposeMainDispatcher
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/** The cover and icon screen the user settings page opens: a bundled icon chosen and saved reaches the server and the user record. */
@RunWith(RobolectricTestRunner::class)
class CoverIconSettingActivityTest {
    /**
     * These two carry no rule annotation; only the chain applies them, which is what gives them
     * their order.
     */
    private val backend = BackendStandIn()
    private val compose = createAndroidComposeRule<CoverIconSettingActivity>()

    /** The signed-in user exists before the screen starts. */
    private val signedIn = object : ExternalResource() {
        // This runs inside the backend rule and before the activity launches, so the screen finds
        // user 7 stored and selected as current.
        override fun before() {
            unstickComposeMainDispatcher()
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            signTheApp(app)
            SettingRepositoryHolder.clear()
            UserRepositoryProvider.clearRepository()
            ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn).around(compose)

    @Test
    fun aBundledIconIsUploadedAndKeptOnTheUser() {
        // Save starts disabled, before any choice is made.
        compose.onNodeWithTag("save").assertIsNotEnabled()

        // Index 2 is the third node tagged bundled_icon; the test fails if fewer than three exist.
        compose.onAllNodesWithTag("bundled_icon")[2].performClick()
        compose.onNodeWithTag("save").assertIsEnabled().performClick()
        // The activity finishing is taken as the end of the save, waiting at most ten seconds.
        compose.waitUntil(10_000) { compose.activity.isFinishing }

        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        val url = UserRepositoryProvider.getUserRepository(app).findByRemoteIdSync(7)!!.profileImageUrl
        assertTrue(url, url!!.startsWith(backend.server.baseUrl() + "/images/"))
    }
}
