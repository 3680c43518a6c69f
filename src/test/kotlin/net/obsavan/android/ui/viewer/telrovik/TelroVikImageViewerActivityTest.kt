package net.obsavan.android.ui.viewer.telrovik

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import net.obsavan.android.ZaimApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * The day memo's photo viewer, opened through its contract as the calendar's day memo opens it:
 * deleting a photo asks first, the memo keeps the others on the server, and once the last one is
 * gone the memo's id goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class TelroVikImageViewerActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val contract = TelroVikImageViewerActivity.ImageViewerContract()
    private val first = "/nonexistent/memo-1.jpg"
    private val second = "/nonexistent/memo-2.jpg"

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        DayOfMonthMemoRepositoryProvider.reset()
        app.userId = 1
    }

    @After
    fun drain() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private fun open() = ActivityScenario.launchActivityForResult<TelroVikImageViewerActivity>(
        contract.createIntent(app, TelroVikImageViewerActivity.ImageViewerInput("2026-12-10", listOf(first, second)))
    )

    /** The viewer's trailing button (after close) asks to delete the page shown. */
    private fun askToDeleteThePageShown() = compose.onAllNodes(hasClickAction())[1].performClick()

    private fun pagerScrollRange(): Float? = compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes()
        .singleOrNull()?.config?.getOrNull(SemanticsProperties.HorizontalScrollAxisRange)?.maxValue?.invoke()

    @Test
    fun deletingBothPhotosOfADayKeepsTheRestOnTheServerThenHandsBackTheMemo() {
        val serverUser = backend.server.addUser("taro")
        open().use { scenario ->
            compose.waitUntil(10_000) { (pagerScrollRange() ?: 0f) > 0f }
            askToDeleteThePageShown()
            compose.onNodeWithContentDescription("delete image").performClick()
            compose.waitUntil(10_000) {
                backend.server.records(serverUser, "calendar/daily").singleOrNull()?.get("image_urls") == listOf(second)
            }
            // The viewer pages the one photo left (nothing left to scroll to).
            compose.waitUntil(10_000) { pagerScrollRange() == 0f }

            askToDeleteThePageShown()
            compose.onNodeWithContentDescription("delete image").performClick()
            // The last photo gone, the viewer closes with the memo's id as its result.
            compose.waitUntil(10_000) { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }

            val memo = backend.server.records(serverUser, "calendar/daily").single()
            assertEquals(emptyList<String>(), memo["image_urls"])
            assertEquals(memo["id"].toString().toLong(), contract.parseResult(scenario.result.resultCode, scenario.result.resultData))
        }
    }

    @Test
    fun aCancelledDeleteKeepsThePhotosAndSendsNothing() {
        val serverUser = backend.server.addUser("taro")
        open().use { scenario ->
            askToDeleteThePageShown()
            compose.onNodeWithContentDescription("cancel delete").performClick()
            compose.waitForIdle()

            assertEquals(0, compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("delete image")).fetchSemanticsNodes().size)
            assertTrue(backend.server.records(serverUser, "calendar/daily").isEmpty())
            assertEquals(Lifecycle.State.RESUMED, scenario.state)
        }
    }
}
