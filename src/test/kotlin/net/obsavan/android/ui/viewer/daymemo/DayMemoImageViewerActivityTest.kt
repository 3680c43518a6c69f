package net.obsavan.android.ui.viewer.daymemo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import net.obsavan.android.ZaimApplication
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
import org.robolectric.android.controller.ActivityController
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher
import java.time.Duration

/**
 * The day memo's photo viewer, opened through its contract as the calendar's day memo opens it:
 * deleting a photo asks first, the memo keeps the others on the server, and once the last one is
 * gone the viewer closes with the memo's id as its result.
 */
@RunWith(RobolectricTestRunner::class)
class DayMemoImageViewerActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val contract = DayMemoImageViewerActivity.ImageViewerContract()
    private val first = "/nonexistent/memo-1.jpg"
    private val second = "/nonexistent/memo-2.jpg"
    private var viewer: ActivityController<DayMemoImageViewerActivity>? = null

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        DayOfMonthMemoRepositoryProvider.reset()
        app.userId = 1
    }

    @After
    fun tearDown() {
        viewer?.pause()?.stop()?.destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        DayOfMonthMemoRepositoryProvider.reset()
    }

    private fun open(): DayMemoImageViewerActivity {
        val intent = contract.createIntent(app, DayMemoImageViewerActivity.ImageViewerInput("2026-12-10", listOf(first, second)))
        return Robolectric.buildActivity(DayMemoImageViewerActivity::class.java, intent).setup().also { viewer = it }.get()
    }

    /** Runs the main thread (and lets background work finish) until [done] holds, for up to 10 s. */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            unstickComposeMainDispatcher()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Every Compose node shown, in the activity's window and in its dialogs' windows. */
    private fun nodes(): List<SemanticsNode> {
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return windows.toList().mapNotNull { find(it) }.flatMap { it.semanticsOwner.rootSemanticsNode.all() }
    }

    private fun described(description: String) =
        nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    private fun tap(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** How far the viewer's pager can scroll: 0 once one photo is left. */
    private fun pagerScrollRange(): Float? = nodes()
        .firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) }?.maxValue?.invoke()

    /** The viewer's trailing button (after close) asks to delete the page shown. */
    private fun askToDeleteThePageShown() {
        assertTrue(idleUntil { nodes().count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 2 })
        tap(nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[1])
        assertTrue("no delete confirmation", idleUntil { described("delete image") != null })
    }

    @Test
    fun deletingBothPhotosOfADayKeepsTheRestOnTheServerThenHandsBackTheMemo() {
        val serverUser = backend.server.addUser("taro")
        val screen = open()
        assertTrue(idleUntil { (pagerScrollRange() ?: 0f) > 0f })

        askToDeleteThePageShown()
        tap(described("delete image")!!)
        assertTrue(idleUntil {
            backend.server.records(serverUser, "calendar/daily").singleOrNull()?.get("image_urls") == listOf(second)
        })
        // The viewer pages the one photo left (nothing left to scroll to).
        assertTrue(idleUntil { pagerScrollRange() == 0f })

        askToDeleteThePageShown()
        tap(described("delete image")!!)
        // The last photo gone, the viewer closes with the memo's id as its result.
        assertTrue(idleUntil { screen.isFinishing })

        val memo = backend.server.records(serverUser, "calendar/daily").single()
        assertEquals(emptyList<String>(), memo["image_urls"])
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(memo["id"].toString().toLong(), contract.parseResult(result.resultCode, result.resultIntent))
    }

    @Test
    fun aCancelledDeleteKeepsThePhotosAndSendsNothing() {
        val serverUser = backend.server.addUser("taro")
        val screen = open()

        askToDeleteThePageShown()
        tap(described("cancel delete")!!)
        assertTrue(idleUntil { described("delete image") == null })

        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        assertTrue(backend.server.records(serverUser, "calendar/daily").isEmpty())
        assertFalse(screen.isFinishing)
    }
}
