package net.obsavan.android.ui.license

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.unstickComposeMainDispatcher

/**
 * The license screen (opened from the About settings page) lists the libraries of the license
 * index, and a tap on one shows its text read from the license file.
 */
@RunWith(RobolectricTestRunner::class)
class LicenseActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = unstickComposeMainDispatcher()

    @Test
    fun theListShowsTheIndexedLibrariesAndATapShowsTheLicenseText() {
        ActivityScenario.launch(LicenseActivity::class.java).use {
            compose.waitUntil(5_000) { compose.onAllNodesWithText("RxJava").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Joda-Time").assertExists()

            compose.onNodeWithText("RxJava").performClick()

            compose.waitUntil(5_000) {
                compose.onAllNodesWithText("LICENSE-2.0", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
