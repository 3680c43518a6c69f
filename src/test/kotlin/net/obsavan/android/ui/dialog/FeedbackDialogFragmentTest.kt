/*
 * Tests FeedbackDialogFragment's Compose content inside a bare FragmentActivity that implements
 * the dialog's analysis listener. show builds the host, shows a dialog of the given type with a
 * fixed title and message, and idles the looper so the compose rule can find nodes by text. For a
 * weekly total, the analysis button reports WEEKLY_TOTAL to the host and closes the dialog. For
 * yearly feedback there is no analysis button, and Later closes the dialog without reporting.
 */
package net.obsavan.android.ui.dialog

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.unstickComposeMainDispatcher

/** The feedback dialog: a total's dialog offers the analysis and tells its screen which one was asked for; the yearly one only closes. */
@RunWith(RobolectricTestRunner::class)
class FeedbackDialogFragmentTest {
    /**
     * The host records every type passed to onClickWatchAnalysis, so tests can check both which
     * type was reported and how many times.
     */
    class Host : FragmentActivity(), FeedbackDialogFragment.OnClickWatchAnalysisListener {
        val asked = mutableListOf<FeedbackDialogFragment.FeedbackDialogType>()
        override fun onClickWatchAnalysis(feedbackDialogType: FeedbackDialogFragment.FeedbackDialogType) {
            asked += feedbackDialogType
        }
    }

    /**
     * An empty compose rule launches no activity of its own; it queries the dialog's content shown
     * inside Host.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Kept for tearDown, and null if show never ran.
     */
    private var host: ActivityController<Host>? = null

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(type: FeedbackDialogFragment.FeedbackDialogType): Pair<Host, FeedbackDialogFragment> {
        // Called before the host is built, ahead of any composition.
        unstickComposeMainDispatcher()
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        host = controller
        val fragment = FeedbackDialogFragment.newInstance(type, "Last week", "You spent 12,000 from 1/5 to 1/11.")
        fragment.show(controller.get().supportFragmentManager, "FeedbackDialogFragment")
        // Idling commits the show transaction and composes the dialog before any node is queried.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get() to fragment
    }

    @Test
    fun theWeeklyTotalOpensItsAnalysis() {
        val (activity, fragment) = show(FeedbackDialogFragment.FeedbackDialogType.WEEKLY_TOTAL)
        compose.onNodeWithText("Last week").assertExists()
        compose.onNodeWithText("You spent 12,000 from 1/5 to 1/11.").assertExists()
        compose.onNodeWithText("Later").assertExists()

        compose.onNodeWithText("See the analysis").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one report, of WEEKLY_TOTAL, and the fragment is no longer added after the
        // click.
        assertEquals(listOf(FeedbackDialogFragment.FeedbackDialogType.WEEKLY_TOTAL), activity.asked)
        assertFalse(fragment.isAdded)
    }

    @Test
    fun theYearlyFeedbackOnlyCloses() {
        val (activity, fragment) = show(FeedbackDialogFragment.FeedbackDialogType.YEARLY_FEEDBACK)
        compose.onNodeWithText("See the analysis").assertDoesNotExist()

        compose.onNodeWithText("Later").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Later reports nothing to the host but still removes the fragment.
        assertEquals(emptyList<FeedbackDialogFragment.FeedbackDialogType>(), activity.asked)
        assertFalse(fragment.isAdded)
    }
}
