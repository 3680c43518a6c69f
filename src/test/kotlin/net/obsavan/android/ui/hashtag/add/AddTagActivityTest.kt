/*
 * Tests AddTagActivity's Compose form with current user 3. The rules are chained backend, then
 * user, then compose, so the user resource saves the current user and clears the tag repository
 * holder before the compose rule launches the activity. The test types 31 characters and expects a
 * disabled Add button and the length message. It then replaces the text with "#week end", adds it,
 * waits for the activity to finish and reads user 3's tags back from the repository.
 */
package net.obsavan.android.ui.hashtag.add

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyTagRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/** Adding a tag: the name is kept without spaces and leading '#'; names over 30 characters cannot be added. */
@RunWith(RobolectricTestRunner::class)
class AddTagActivityTest {
    /**
     * These are plain fields, not rules; they only run as rules through the chain below.
     */
    private val backend = BackendStandIn()
    private val compose = createAndroidComposeRule<AddTagActivity>()
    /**
     * Runs between the backend and the compose rule, so its setup is done before the activity
     * starts.
     */
    private val user = object : ExternalResource() {
        override fun before() {
            unstickComposeMainDispatcher()
            val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
            SettingRepositoryHolder.clear()
            SettingRepositoryHolder.getRepository(app).saveCurrentUserId(3)
            MoneyTagRepositoryProvider.clearRepository()
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(user).around(compose)

    /**
     * The matcher requires both the text "Add" and a click action, so a plain label reading Add
     * does not match.
     */
    private val addButton = hasText("Add") and hasClickAction()

    @Test
    fun aNameOverThirtyCharactersIsRefusedAndAValidOneIsAdded() {
        val field = compose.onNode(hasSetTextAction())
        // 31 characters, one over the limit.
        field.performTextInput("x".repeat(31))
        compose.onNode(addButton).assertIsNotEnabled()
        // The length message must appear exactly once.
        assertEquals(1, compose.onAllNodesWithText("Tag names can have up to 30 characters.").fetchSemanticsNodes().size)

        // Replaces the whole field rather than appending to the 31 characters.
        field.performTextReplacement("#week end")
        compose.onNode(addButton).assertIsEnabled().performClick()
        // Waits up to 10 s for the activity to finish after the add.
        compose.waitUntil(10_000) { compose.activity.isFinishing }

        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // Takes the first emission of user 3's tags.
        val tags = runBlocking { MoneyTagRepositoryProvider.getMoneyTagRepository(app).get(3).first() }
        assertEquals(listOf("weekend"), tags.map { it.name })
    }
}
