/*
 * Opens the tutorial activity through a Compose rule with user 4 selected, then checks its title,
 * its disabled save button and that close finishes the screen. The RuleChain fixes the setup
 * order: the backend starts first, then the user resource prepares the dispatcher and settings,
 * and only then does the Compose rule launch the activity. The screen therefore starts with the
 * user already set.
 */
package net.obsavan.android.ui.place.setting.tutorial

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ZaimApplication
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/** The place-setting tutorial the history list opens: with no uncategorized places nothing can be saved; close leaves. */
@RunWith(RobolectricTestRunner::class)
class PlaceSettingTutorialActivityTest {
    private val backend = BackendStandIn()
    private val compose = createAndroidComposeRule<PlaceSettingTutorialActivity>()
    /**
     * Sets user 4 both on the application and in the settings repository, after clearing the
     * repository holder.
     */
    private val user = object : ExternalResource() {
        override fun before() {
            unstickComposeMainDispatcher()
            SettingRepositoryHolder.clear()
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            app.setUserId(4)
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(4)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(user).around(compose)

    @Test
    fun withoutUncategorizedPlacesSavingIsOffAndCloseLeaves() {
        compose.onNodeWithText("Set categories for your places").assertExists()
        compose.onNode(hasText("Save categories") and hasClickAction()).assertIsNotEnabled()
        compose.onNode(hasText("Close") and hasClickAction()).performClick()
        // Closing is checked by the activity starting to finish, awaited for up to five seconds.
        compose.waitUntil(5_000) { compose.activity.isFinishing }
    }
}
