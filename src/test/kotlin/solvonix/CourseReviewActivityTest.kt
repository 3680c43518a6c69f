/*
 * Each test seeds signed-in user 7 and a basic course in the local database, writes money records
 * around last month's period through the money repository, then opens CourseReviewActivity for
 * that month and moves its pager to one page. A page's views fill in only after the looper has
 * run, so every check first waits in idleUntil, which advances Robolectric's main looper while it
 * polls a view. At its end each test pauses, stops and destroys its activity, then idles the
 * looper so that callbacks posted during teardown run inside the test.
 */
package solvonix

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.R
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.view.activity.CourseReviewActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The monthly review of a basic course as the notification list opens it (createIntent with the
 * review month): the pages come from the user's course; the recorded-days page counts the days of
 * the month that have records in the local database.
 */
@RunWith(RobolectricTestRunner::class)
class CourseReviewActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * Builds the column values of one payment record for saveNewHistory: the amount doubles as the
     * original amount, in JPY, from account 1 to account 0, in category 101 unless a test passes
     * another.
     */
    private fun record(date: DateTime, amount: Long, categoryId: Long = 101L) = ContentValues().apply {
        put("mode", "payment")
        put("date", date.millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", categoryId)
        put("genre_id", 10101L)
        put("from_account_id", 1L)
        put("to_account_id", 0L)
        put("calc_flag", 10)
    }

    @Before
    fun signedInUserWithABasicCourse() {
        // The repository holders are cleared so that they are built again for this test's
        // application rather than kept from an earlier one.
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        CourseRepositoryProvider.reset()
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
        val db = ZaimDatabase.getInstance(app)
        // budgets are kept per category
        db.userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako", budgetFlag = 1).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        // The course starts three months back, so the review month, one month back, lies inside
        // it.
        val start = DateTime.now().minusMonths(3)
        db.courseDao().insertAll(listOf(CourseLocalEntity(null, 7, 1, "basic", null, start.year, start.monthOfYear, null, null, null, 1, "2026-01-01 00:00:00", "2026-01-01 00:00:00")))
    }

    /**
     * Polls done for at most 10 s of wall-clock time, moving the main looper's clock 100 ms and
     * sleeping 20 ms on each pass; on timeout it returns quietly and the caller's assertion
     * reports the failure.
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
     * A getter, so the period start of last month is computed again from the app on each read.
     */
    private val periodStart get() = DateUtils.getPeriodStart(app, month.year, month.monthOfYear)

    /**
     * The intent carries the period start as DateUtils' short date string; setup() takes the
     * activity through create, start and resume.
     */
    private fun openReview() = Robolectric.buildActivity(
        CourseReviewActivity::class.java,
        CourseReviewActivity.createIntent(app, DateUtils.convertTimeToShortString(periodStart.millis)),
    ).setup()

    private fun pagerOf(controller: org.robolectric.android.controller.ActivityController<CourseReviewActivity>): ViewPager2 {
        // The content root's first child is cast to ViewPager2; the pages are counted only once
        // the pager's adapter is set.
        val pager = (controller.get().findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ViewPager2
        idleUntil { pager.adapter != null }
        return pager
    }

    @Test
    fun theRecordedDaysPageCountsTheDaysWithRecords() {
        val money = MoneyRepositoryProvider.get(app, 7)
        // Two records on day 2 of the period and one on day 9 make three records on two days, so
        // the page should show 2.
        money.saveNewHistory(record(periodStart.plusDays(2).plusHours(12), 1200))
        money.saveNewHistory(record(periodStart.plusDays(2).plusHours(13), 800))
        money.saveNewHistory(record(periodStart.plusDays(9).plusHours(12), 3000))
        // a record of the month before is not a day of this review
        money.saveNewHistory(record(periodStart.minusDays(3).plusHours(12), 500))

        val controller = openReview()
        val pager = pagerOf(controller)
        // A basic course's review has 7 pages.
        assertEquals(7, pager.adapter!!.itemCount)

        // Page 1 is the recorded-days calendar; false switches pages without the smooth-scroll
        // animation.
        pager.setCurrentItem(1, false)
        // A lambda, so each poll looks up the fragment and its view again; singleOrNull gives null
        // until exactly one calendar fragment exists.
        val page = { controller.get().supportFragmentManager.fragments.filterIsInstance<ReviewCalendarFragment>().singleOrNull()?.view }
        idleUntil { page()?.findViewById<TextView>(R.id.review_calendar_count_text)?.text?.toString() == "2" }

        assertEquals("2", page()!!.findViewById<TextView>(R.id.review_calendar_count_text).text.toString())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBudgetPageShowsTheMonthsBudgetSpendingAndRest() {
        val categories = ApiFactory[app].createApi(CategoryRemoteDataSource::class)
        fun post(name: String, budget: Int) = categories.createCategory(
            mapOf("mode" to "payment", "name" to name, "budget" to "$budget", "calc" to "on", "parent_category_id" to "0")
        ).execute().body()!!.category
        val food = post("Food", 30000)
        val rent = post("Rent", 80000)
        // Pulls the new categories and their budgets into the local database before the review
        // opens.
        CategoryRepositoryHolder.getRepository(app, 7).syncRemoteToLocal("", false)
        val money = MoneyRepositoryProvider.get(app, 7)
        // In the review month, 12,000 goes on Food and 70,000 on Rent, so 82,000 is spent.
        money.saveNewHistory(record(periodStart.plusDays(2).plusHours(12), 12000, food.id.toLong()))
        money.saveNewHistory(record(periodStart.plusDays(5).plusHours(12), 70000, rent.id.toLong()))
        // spending of another month is not this month's
        money.saveNewHistory(record(periodStart.minusDays(3).plusHours(12), 5000, food.id.toLong()))

        val controller = openReview()
        val pager = pagerOf(controller)
        // Page 4 is the budget page.
        pager.setCurrentItem(4, false)
        val list = {
            controller.get().supportFragmentManager.fragments.filterIsInstance<ReviewBudgetFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.review_budget_secondary_list)
        }
        // The totals sit at positions 3 to 5, so the list must hold more than 5 items and have
        // bound position 5.
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 5 && list()!!.findViewHolderForAdapterPosition(5) != null }

        val format = CurrencyFormatter.getInstance(app)
        val code = StorageSettingRepositoryProvider.get(app).getUsingCurrencyCode()
        val totals = (3..5).map { list()!!.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.label).text.toString() }
        // Budgets 30,000 + 80,000 = 110,000, spent 12,000 + 70,000 = 82,000, rest 110,000 − 82,000
        // = 28,000; the 5,000 of the month before is left out. Each figure is formatted with the
        // app's currency code.
        assertEquals(listOf(110000.0, 82000.0, 28000.0).map { format.formatWithSymbolAndCode(it, code) }, totals)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun leavingTheReviewWhileTheRecordCountCountsUpDoesNotCrash() {
        // Frames come every 16 ms of the clock, as on a phone, so the count-up runs only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val controller = openReview()
        // Page 2 holds the record count.
        pagerOf(controller).setCurrentItem(2, false)
        val page = { controller.get().supportFragmentManager.fragments.filterIsInstance<ReviewFragment>().singleOrNull()?.view }
        // the caption is set in the same callback that starts the 750 ms count-up
        idleUntil { page()?.findViewById<TextView>(R.id.review_count_caption)?.text?.isNotEmpty() == true }

        // Tears the activity down while the count-up is still waiting for frames.
        controller.pause().stop().destroy()
        // One second of clock is more than the 750 ms count-up, so any frames still due run after
        // destroy; the test passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
