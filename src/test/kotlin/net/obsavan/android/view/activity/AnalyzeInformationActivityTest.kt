/*
 * Checks two pages of AnalyzeInformationActivity over a local database seeded for each test. The
 * TRANSITION page shows the update button only for the account with an online id, and lists an
 * account's balance by date. The CONTAIN page compares the stored payments of the twelve months up
 * to the filter's month. Before each test, user 7 is signed in and given two accounts written
 * straight into the accounts table. Afterwards the repository holders and all tables are cleared.
 * Each check opens the screen with Robolectric, polls the main looper until data shows, and binds
 * adapter rows directly.
 */
package net.obsavan.android.view.activity

import android.content.ContentValues
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import app.onlineaccount.answer.ComparePeriodFragment
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.content.ContentValues as Values
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import org.joda.time.DateTime
import java.time.Duration

/**
 * The analysis information of one account (as the account analysis opens it): the button that asks
 * the bank for new records shows for an online account only. The compared periods (as the analysis
 * header opens them): the stored payments of the twelve months up to the filter's month.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyzeInformationActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The repository holders keep this test's application; the next test gets fresh ones. */
    @After
    fun releaseRepositories() {
        // Each holder is cleared so it does not keep this test's database or application into the
        // next test.
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        MoneyRepositoryProvider.reset()
        // Empties every table, so the accounts and histories seeded here do not carry over.
        ZaimDatabase.getInstance(app).clearAllTables()
    }

    @Before
    fun signedInUserWithTwoAccounts() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako", created = "2025-01-01 00:00:00").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        // The application's user id, the saved current id and the inserted user all use 7, and the
        // accounts and histories below belong to that user.
        app.setUserId(7)
        // Account 501 has a nonzero online account id and account 502 has 0; the update-button
        // test depends on this difference.
        account(501, "Online bank", onlineAccountId = 31)
        account(502, "Wallet", onlineAccountId = 0)
    }

    /**
     * Writes an account row straight into users_accounts for user 7, in JPY and active. Its sort
     * value equals its remote id.
     */
    private fun account(remoteId: Long, name: String, onlineAccountId: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 7); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", remoteId); put("online_account_id", onlineAccountId)
        })

    /**
     * Opens the TRANSITION page for one account and waits up to 5 seconds for the update button to
     * become visible. If it never does, the last visibility is returned. For the wallet this means
     * GONE after the full wait. The screen is destroyed before returning, so each call starts
     * fresh.
     */
    private fun updateButtonOf(accountId: Long): Int {
        val params = Bundle().apply { putLong("from_account_id", accountId) }
        val controller = Robolectric.buildActivity(
            AnalyzeInformationActivity::class.java,
            AnalyzeInformationActivity.createIntent(app, params, AnalyzeInformationActivity.Type.TRANSITION),
        ).setup()
        val button = controller.get().findViewById<View>(R.id.analyze_information_update)
        val deadline = System.currentTimeMillis() + 5_000
        while (button.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val visibility = button.visibility
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return visibility
    }

    @Test
    fun theUpdateButtonShowsForAnOnlineAccountOnly() {
        assertEquals(View.VISIBLE, updateButtonOf(501))
        assertEquals(View.GONE, updateButtonOf(502))
    }

    /**
     * Saves a payment from the wallet (502) through the money repository for user 7. It is timed
     * at noon of the given day, away from the day's boundaries.
     */
    private fun pay(year: Int, month: Int, day: Int, amount: Long) = MoneyRepositoryProvider.get(app, 7).saveNewHistory(Values().apply {
        put("mode", "payment"); put("date", DateTime(year, month, day, 12, 0).millis); put("amount", amount)
        put("original_amount", amount); put("currency_code", "JPY"); put("category_id", 101L); put("genre_id", 10101L)
        put("from_account_id", 502L); put("name", "Item"); put("calc_flag", 10); put("receipt_id", 0L)
    })

    @Test
    fun theComparedPeriodsShowTheStoredPaymentsOfTheTwelveMonths() {
        pay(2026, 1, 10, 300)
        pay(2026, 2, 3, 1200)
        pay(2026, 2, 20, 500)
        pay(2026, 3, 5, 800)
        // Being outside the window is why the subtitle total and the average leave this 5000 out.
        pay(2025, 3, 9, 5000) // the thirteenth month back: a grey bar, out of the total and average
        val params = Bundle().apply {
            // Filters payments by month, with the filter month's first and last days as the range.
            putInt("type", 0); putString("mode", "payment"); putString("period", "month")
            putString("start_date", "2026-03-01"); putString("end_date", "2026-03-31")
        }
        val controller = Robolectric.buildActivity(
            AnalyzeInformationActivity::class.java,
            AnalyzeInformationActivity.createIntent(app, params, AnalyzeInformationActivity.Type.CONTAIN),
        ).setup()
        val activity = controller.get()
        // single() fails unless exactly one ComparePeriodFragment is attached.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ComparePeriodFragment>().single().requireView()
        val title = page.findViewById<TextView>(R.id.chartTitle)
        val deadline = System.currentTimeMillis() + 10_000
        // The title is empty until the periods have loaded, so a non-empty title marks the page as
        // ready.
        while (title.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val money = CurrencyFormatter.getInstance(app)
        val list = page.findViewById<RecyclerView>(R.id.chartList)
        val adapter = list.adapter!!
        // Creates and binds a fresh view holder for a position, then returns its title and value
        // texts. This reads any row without the list being laid out.
        fun row(position: Int): List<String> =
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
                .let { listOf(it.findViewById<TextView>(R.id.period_title).text.toString(), it.findViewById<TextView>(R.id.period_value).text.toString()) }

        assertEquals("Totals Apr 2025 \u301C Mar 2026", title.text.toString())
        // The subtitle total is 300 + 1200 + 500 + 800 = 2800, the payments of the twelve months
        // only.
        assertEquals(money.formatWithSymbolScaled(2800.0), page.findViewById<TextView>(R.id.chartSubtitle).text.toString())
        // The average row, then the months newest first; the thirteenth month after a blank row.
        assertEquals(15, adapter.itemCount)
        // The average is 2800 divided by 12, which is 233.33, shown as 233.
        assertEquals(listOf("Average", money.formatWithSymbolScaled(233.0)), row(0))
        assertEquals(listOf("03, 2026", money.formatWithSymbolScaled(800.0)), row(1))
        // The second month's row sums its two payments: 1200 + 500 = 1700.
        assertEquals(listOf("02, 2026", money.formatWithSymbolScaled(1700.0)), row(2))
        assertEquals(listOf("03, 2025", money.formatWithSymbolScaled(5000.0)), row(14))

        // A month's row opens that month's payments in the history.
        adapter.createViewHolder(list, adapter.getItemViewType(2)).also { adapter.bindViewHolder(it, 2) }.itemView.performClick()
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(HistoryListActivity::class.java.name, history.component?.className)
        // The history gets the payment mode and the first and last days of the clicked month.
        assertEquals(listOf("payment", "2026-02-01", "2026-02-28"),
            listOf("mode", "start_date", "end_date").map { history.getStringExtra(it) })
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Saves a history for user 7, dated noon of the day daysAgo before today, with explicit from
     * and to accounts. 0 stands for no account on that side.
     */
    private fun money(mode: String, amount: Long, from: Long, to: Long, daysAgo: Int) = MoneyRepositoryProvider.get(app, 7).saveNewHistory(Values().apply {
        put("mode", mode); put("date", DateTime.now().withTimeAtStartOfDay().minusDays(daysAgo).plusHours(12).millis); put("amount", amount)
        put("original_amount", amount); put("currency_code", "JPY"); put("category_id", 101L); put("genre_id", 10101L)
        put("from_account_id", from); put("to_account_id", to); put("name", "Item"); put("calc_flag", 10); put("receipt_id", 0L)
    })

    /** The dates and balances the TRANSITION page lists for the account (0: all), as its rows bind them. */
    private fun transitionRowsOf(accountId: Long): List<Pair<String, String>> {
        val params = Bundle().apply { putLong("from_account_id", accountId) }
        val controller = Robolectric.buildActivity(
            AnalyzeInformationActivity::class.java,
            AnalyzeInformationActivity.createIntent(app, params, AnalyzeInformationActivity.Type.TRANSITION),
        ).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.transition_list)
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 seconds for more than two items. Only positions from 2 on are the dated
        // rows read below.
        while ((list.adapter?.itemCount ?: 0) <= 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The period tabs and the chart above the rows, on screen.
        assertEquals(listOf("30 days", "6 months", "1 year", "All"), listOf(R.id.firstText, R.id.thirdText, R.id.fourthText, R.id.secondText)
            .map { controller.get().findViewById<TextView>(it).text.toString() })
        // The chart must be shown with a nonzero height, not just present.
        assertTrue(controller.get().findViewById<View>(R.id.line_chart).let { it.isShown && it.height > 0 })
        val adapter = list.adapter!!
        // Each row is bound through a fresh holder, which gives its date text and balance text as
        // a pair.
        val rows = (2 until adapter.itemCount).map { position ->
            val row = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
            row.findViewById<TextView>(R.id.titleText).text.toString() to row.findViewById<TextView>(R.id.subtitleText).text.toString()
        }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return rows
    }

    @Test
    fun theTransitionPageShowsTheStoredBalanceByDate() {
        money("income", 10000, 0, 502, 40) // before the thirty days shown: the first day's balance
        money("payment", 1200, 502, 0, 5)
        money("payment", 300, 501, 0, 3)
        money("income", 2000, 0, 502, 2)
        val money = CurrencyFormatter.getInstance(app)
        // Dates are formatted with the app's own transition date format, so they match what the
        // rows bind.
        fun day(daysAgo: Int) = DateTime.now().minusDays(daysAgo).toString(app.getString(R.string.transition_date_format))
        // The wallet's balance on the first day shown, then on each day it moved; the bank's payment is not its own.
        assertEquals(listOf(30 to 10000.0, 5 to 8800.0, 2 to 10800.0).map { (daysAgo, balance) -> day(daysAgo) to money.formatWithSymbolScaled(balance) },
            transitionRowsOf(502))
    }
}
