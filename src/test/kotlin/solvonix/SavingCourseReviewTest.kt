/*
 * Each test inserts one course straight into the local database, writes income and payment records
 * through the money repository, and opens CourseReviewActivity for last month on one page through
 * courseReview, which also checks the page count. Views are read through lambdas that idleUntil
 * polls, because a page's figures appear only after the looper has run. Every opened activity is
 * kept in controllers and torn down after the test. The repository holders and all database tables
 * are cleared then as well, so no test sees another's course or records.
 */
package solvonix

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.view.activity.CourseEditActivity
import net.obsavan.android.view.activity.CourseReviewActivity
import net.obsavan.android.view.fragment.SavingPredictionFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The monthly review of a savings course as the notification list opens it: the pager holds the
 * savings pages, and the prediction page computes what is left to save from the month's stored
 * income and payments; a goal out of reach leads to the course edit screen, which saves the new goal.
 */
@RunWith(RobolectricTestRunner::class)
class SavingCourseReviewTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The repository holders keep this test's application; the next test gets fresh ones. */
    @After
    fun releaseRepositories() {
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        MoneyRepositoryProvider.reset()
        // Empties every table, so the next test starts with no user, course or records.
        ZaimDatabase.getInstance(app).clearAllTables()
    }
    /**
     * Each activity a test opens is added here, so closeScreens can pause, stop and destroy it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signedInUser() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        CourseRepositoryProvider.reset()
        // User 7 is stored in the database and also made current, both in the settings repository
        // and on the application.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
    }

    @After
    fun closeScreens() {
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Inserts one course for user 7 from start's month to end's month with the given target; the
     * type defaults to savings, and asset_management gives the asset course.
     */
    private fun savingsCourse(start: DateTime, end: DateTime, target: Int, type: String = "savings") =
        ZaimDatabase.getInstance(app).courseDao().insertAll(listOf(CourseLocalEntity(null, 7, 1, type, target,
            start.year, start.monthOfYear, end.year, end.monthOfYear, null, 1, "2026-01-01 00:00:00", "2026-01-01 00:00:00")))

    /**
     * An income record goes into account 1 and a payment leaves it; the other side is 0.
     */
    private fun record(mode: String, date: DateTime, amount: Long) = ContentValues().apply {
        put("mode", mode)
        put("date", date.millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", if (mode == "payment") 1L else 0L)
        put("to_account_id", if (mode == "income") 1L else 0L)
        put("calc_flag", 10)
    }

    /**
     * Polls done for up to 10 s of wall-clock time, advancing the main looper 100 ms and sleeping
     * 20 ms on each pass; on timeout it returns and the next assertion fails instead.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private val month = DateTime.now().minusMonths(1)
    /**
     * A getter, computed again from the app and last month on each read.
     */
    private val periodStart get() = DateUtils.getPeriodStart(app, month.year, month.monthOfYear)

    /** Opens last month's review of the course on the given page (a savings course has 7, an asset course 6). */
    private fun courseReview(position: Int, pages: Int = 7): ActivityController<CourseReviewActivity> {
        val controller = Robolectric.buildActivity(
            CourseReviewActivity::class.java,
            CourseReviewActivity.createIntent(app, DateUtils.convertTimeToShortString(periodStart.millis)),
        ).setup()
        // Registered before any wait, so the activity is still torn down if the page-count
        // assertion fails.
        controllers += controller
        // The content root's first child is cast to ViewPager2.
        val pager = (controller.get().findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ViewPager2
        idleUntil { pager.adapter != null }
        assertEquals(pages, pager.adapter!!.itemCount)
        pager.setCurrentItem(position, false)
        return controller
    }

    /** Opens last month's review on its prediction page and waits for the page's figures. */
    private fun predictionPage(): View {
        // Page 3 of the savings review is the prediction page.
        val controller = courseReview(3)
        val page = { controller.get().supportFragmentManager.fragments.filterIsInstance<SavingPredictionFragment>().singleOrNull()?.view }
        // The page counts as ready once its title text is filled; the tests then read its other
        // texts without waiting.
        idleUntil { page()?.findViewById<TextView>(R.id.scroll_form_title_text)?.text?.isNotEmpty() == true }
        return page()!!
    }

    private fun formatted(amount: Double) =
        CurrencyFormatter.getInstance(app).formatWithSymbolAndCode(amount, StorageSettingRepositoryProvider.get(app).getUsingCurrencyCode())

    @Test
    fun thePredictionPageShowsWhatIsLeftToSaveAndThePace() {
        val now = DateTime.now()
        // The course runs from three months back to eight months ahead with a 100,000 goal, so
        // last month lies inside it.
        savingsCourse(now.minusMonths(3), now.plusMonths(8), 100000)
        val money = MoneyRepositoryProvider.get(app, 7)
        // Income of 50,000 on day 1 and a payment of 20,000 on day 4 of last month's period.
        money.saveNewHistory(record("income", periodStart.plusDays(1).plusHours(12), 50000))
        money.saveNewHistory(record("payment", periodStart.plusDays(4).plusHours(12), 20000))

        val page = predictionPage()

        // 50,000 in less 20,000 out: 30,000 saved of the 100,000 goal
        assertEquals(formatted(70000.0), page.findViewById<TextView>(R.id.scroll_form_title_text).text.toString())
        // With these figures the page shows the possible message and the ongoing footer.
        assertEquals(app.getString(R.string.message_possible), page.findViewById<TextView>(R.id.scroll_form_second_text).text.toString())
        assertEquals(app.getString(R.string.footer_ongoing), page.findViewById<TextView>(R.id.scroll_form_footer_text).text.toString())
    }

    @Test
    fun aGoalOutOfReachOpensTheCourseEditWhichSavesTheNewGoal() {
        val now = DateTime.now()
        // The course runs from six months back to two months ahead with a 100,000 goal, and the
        // review month has only 10,000 of income; the page is expected to show the goal as out of
        // reach.
        savingsCourse(now.minusMonths(6), now.plusMonths(2), 100000)
        MoneyRepositoryProvider.get(app, 7).saveNewHistory(record("income", periodStart.plusDays(1).plusHours(12), 10000))

        val page = predictionPage()
        assertEquals(app.getString(R.string.message_impossible), page.findViewById<TextView>(R.id.scroll_form_second_text).text.toString())
        val button = page.findViewById<Button>(R.id.scroll_form_primary_button)
        assertEquals(app.getString(R.string.button_possibility_impossible), button.text.toString())
        // The click starts CourseEditActivity; Robolectric only records the intent, so the test
        // builds the edit screen from it.
        button.performClick()

        val edit = shadowOf(app).nextStartedActivity
        assertEquals(CourseEditActivity::class.java.name, edit.component!!.className)
        val controller = Robolectric.buildActivity(CourseEditActivity::class.java, edit).setup()
        controllers += controller
        val screen = controller.get()
        // Opened this way, the edit screen shows the level-up message.
        assertEquals(app.getString(R.string.course_edit_message_level_up), screen.findViewById<TextView>(R.id.course_edit_message).text.toString())
        // an empty goal is refused and nothing is sent
        screen.findViewById<EditText>(R.id.course_edit_target).setText("")
        screen.findViewById<Button>(R.id.course_edit_save).performClick()
        // Runs whatever the save posted before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.course_edit_invalid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(backend.server.records(1, "course").isEmpty())
        screen.findViewById<EditText>(R.id.course_edit_target).setText("60000")
        // A valid goal is sent, and the screen is expected to finish.
        screen.findViewById<Button>(R.id.course_edit_save).performClick()

        // Waits for the finish; the assertion after it fails if 10 s pass first.
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // single() requires exactly one course to have been sent; it keeps the savings type and
        // carries the new 60,000 target.
        val saved = backend.server.records(1, "course").single()
        assertEquals("savings", saved["course_type"].toString())
        assertEquals("60000", saved["target_value"].toString())
    }

    @Test
    fun theComparisonPageShowsTheReviewMonthsPaymentsInItsColumn() {
        val now = DateTime.now()
        savingsCourse(now.minusMonths(3), now.plusMonths(8), 100000)
        // The category and genre holders are dropped, so they are built again over the database
        // that holds the category inserted below.
        CategoryRepositoryHolder.clear()
        GenreRepositoryProvider.reset()
        // A payment category named Food, stored straight into the local database.
        ZaimDatabase.getInstance(app).categoryLocalDataSource().insert(
            CategoryLocalEntity(null, 101, 7, 0, "payment", "Food", 0, "#ff0000", "icon", "on", 1, 1, 1, 0, "2024-01-01", "2024-01-01"))
        // One 20,000 payment on day 4 of last month's period.
        MoneyRepositoryProvider.get(app, 7).saveNewHistory(record("payment", periodStart.plusDays(4).plusHours(12), 20000))

        // Page 5 is the comparison page.
        val controller = courseReview(5)
        val cells = {
            controller.get().supportFragmentManager.fragments.filterIsInstance<CompareLastMonthFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.comment_list)
        }
        // 13 month headers, then the totals of the 13 months up to the review month
        idleUntil { (cells()?.adapter?.itemCount ?: 0) > 25 && cells()!!.findViewHolderForAdapterPosition(25) != null }

        // Reads the label of the cell bound at a given list position; it fails if that position is
        // not bound.
        val total = { position: Int -> cells()!!.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.label).text.toString() }
        // With the 13 headers at positions 0 to 12, the totals take positions 13 to 25: 25 is the
        // review month with its 20,000, and 24 is the month before, with nothing.
        assertEquals(formatted(20000.0), total(25))
        assertEquals(formatted(0.0), total(24))
    }

    @Test
    fun anAssetCourseReviewOpensOnItsCoverWithTheGoal() {
        val now = DateTime.now()
        val end = now.plusMonths(24)
        // An asset course from three months back to 24 months ahead, with a 1,000,000 goal.
        savingsCourse(now.minusMonths(3), end, 1000000, type = "asset_management")

        // An asset course's review has 6 pages, and page 0 is its cover.
        val controller = courseReview(0, pages = 6)
        val cover = { controller.get().supportFragmentManager.fragments.filterIsInstance<CourseReviewFragment4>().singleOrNull()?.view }
        // The cover counts as loaded once it shows the user's name.
        idleUntil { cover()?.findViewById<TextView>(R.id.detail_summary_text)?.text?.toString() == "Hanako" }

        assertEquals("Hanako", cover()!!.findViewById<TextView>(R.id.detail_summary_text).text.toString())
        // The goal line is built from the end month as yyyy/MM and the goal formatted with the
        // currency symbol.
        val goal = app.getString(R.string.course_target_summary_format, end.toString("yyyy/MM"),
            CurrencyFormatter.getInstance(app).formatWithSymbol(1000000.0))
        assertEquals(goal, cover()!!.findViewById<TextView>(R.id.detail_name_text).text.toString())
    }

    @Test
    fun theTotalAssetPageGivesTheReviewMonthFromItsStartToItsEnd() {
        val now = DateTime.now()
        savingsCourse(now.minusMonths(3), now.plusMonths(24), 1000000, type = "asset_management")

        // Page 1 of the asset review holds the total-asset subtitle.
        val controller = courseReview(1, pages = 6)
        val subtitle = {
            controller.get().supportFragmentManager.fragments.filterIsInstance<SavingGoalFragment>().singleOrNull()
                ?.view?.findViewById<TextView>(R.id.scroll_form3_subtitle_text)?.text?.toString()
        }
        idleUntil { !subtitle().isNullOrEmpty() }

        val format = app.getString(R.string.string_date_format_short)
        val periodEnd = DateUtils.getPeriodEnd(app, month.year, month.monthOfYear)
        // The subtitle spans last month's period, with both ends in the short date format, joined
        // by a spaced dash.
        assertEquals(periodStart.toString(format) + " - " + periodEnd.toString(format), subtitle())
    }
}
