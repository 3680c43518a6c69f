/*
 * Seeds one savings course that began two months before today and runs eleven months further, then
 * launches CourseStatusActivity through ActivityScenario and drives its Compose content. Every
 * expected label is built from the same start DateTime as the seeded row, so the test holds in any
 * month. The start month and the month after it have reviews; the current month has none. Clicking
 * the first review checks which month it opens. Choosing another course and confirming the dialog
 * should end in CourseSelectActivity. The @After hook clears the holders and every table, so later
 * tests start empty.
 */
package net.obsavan.android.view.activity

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/**
 * The course status the course callers open: a savings course that started two months ago shows
 * its goal and its two finished months to review (the review opens on the month), and choosing
 * another course deletes it on the server and opens the course choice.
 */
@RunWith(RobolectricTestRunner::class)
class CourseStatusActivityTest {
    private val backend = BackendStandIn()
    /**
     * Neither field is a rule by itself; the chain below owns both.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theCourseItsReviewMonthsAndAnotherCourse() {
        unstickComposeMainDispatcher()
        signTheApp(app)
        // The three holders are emptied before any repository is built, so repositories made later
        // read this test's application and database.
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CourseRepositoryProvider::reset).forEach { it() }
        val db = ZaimDatabase.getInstance(app)
        // User 7 is also the user id in the course row below, and the current user id is set in
        // both places to match it.
        db.userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        // Worked example: if the current month is 5, start falls on month 3, and end (3 + 11 = 14)
        // wraps to month 2 of the next year.
        val start = DateTime.now().minusMonths(2)
        val end = start.plusMonths(11)
        db.courseDao().insertAll(listOf(CourseLocalEntity(null, 7, 1, "savings", 300000, start.year, start.monthOfYear,
            end.year, end.monthOfYear, null, 1, "2020-01-01 00:00:00", "2020-01-01 00:00:00")))
        // The model passed to the screen mirrors the stored row: the same id, kind, amount and
        // months. Its last two strings are empty.
        val course = CourseModel(1, "savings", 300000, start.year, start.monthOfYear, end.year, end.monthOfYear, null, 1, "", "")

        ActivityScenario.launch<CourseStatusActivity>(CourseStatusActivity.createIntent(app, course)).use {
            // The labels use monthOfYear as an Int, so month 3 appears as 3, not 03.
            val first = "Review of ${start.year}/${start.monthOfYear}"
            val second = start.plusMonths(1).let { "Review of ${it.year}/${it.monthOfYear}" }
            // The first review label is the sign that the content has loaded; the wait gives up
            // after 10 s.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(first).fetchSemanticsNodes().isNotEmpty() }
            assertEquals(1, compose.onAllNodesWithText("Savings course").fetchSemanticsNodes().size)
            // The goal's end month is zero-padded by yyyy/MM. The match is on a substring because
            // the node's text holds more than the goal.
            assertEquals(1, compose.onAllNodesWithText("300,000 by ${end.toString("yyyy/MM")}", substring = true).fetchSemanticsNodes().size)
            assertEquals(1, compose.onAllNodesWithText(second).fetchSemanticsNodes().size)
            // this month is not reviewed yet
            assertEquals(0, compose.onAllNodesWithText("Review of ${DateTime.now().year}/${DateTime.now().monthOfYear}").fetchSemanticsNodes().size)

            // The target may lie below the visible area, so the scrollable node is scrolled to it
            // before the click.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(first))
            compose.onNodeWithText(first).performClick()
            // Idling runs the click's work, so the review intent is queued before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            val review = shadowOf(app as Application).nextStartedActivity
            assertEquals(CourseReviewActivity::class.java.name, review.component?.className)
            // The expected month is the first day of the start month; a start in month 3 gives a
            // string ending in -03-01.
            assertEquals(DateTime(start.year, start.monthOfYear, 1, 0, 0).toString("yyyy-MM-dd"), review.getStringExtra("review_target_month"))

            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Choose another course"))
            compose.onNodeWithText("Choose another course").performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // nextStartedActivity removes the intent it returns, so the first non-null one is
            // kept. The main looper is idled on every check, because the course choice only opens
            // after the confirmation's work completes.
            var opened: android.content.Intent? = null
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                opened = opened ?: shadowOf(app as Application).nextStartedActivity
                opened != null
            }
            assertEquals(CourseSelectActivity::class.java.name, opened!!.component?.className)
        }
    }

    /** The repository holders and the database keep this test's data; the next test starts empty. */
    @After
    fun release() {
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CourseRepositoryProvider::reset).forEach { it() }
        // clearAllTables removes the seeded user and course rows that the holder reset leaves in
        // the shared database.
        ZaimDatabase.getInstance(app).clearAllTables()
    }
}
