/*
 * Stores one payment for user 1 through the money repository, launches the detail screen on the
 * returned local id inside an ActivityScenario, and reads each shown text back. signIn resets the
 * repository provider before it sets the user, so every test starts from a fresh store. open polls
 * the main looper until the amount view is filled, and only then are the other views read.
 */
package net.obsavan.android.ui.history.detail

import android.content.ContentValues
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The history detail the list opens (createIntent with the history's local id) shows the stored
 * record as its view model maps it.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDetailActivityTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // Reset comes first so the repository fetched later for user 1 is built anew rather than
        // left over from an earlier test.
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    private fun textOf(scenario: ActivityScenario<HistoryDetailActivity>, id: Int): String {
        var text = ""
        // onActivity runs the block on the main thread before it returns, so text holds the view's
        // value by the time it is returned.
        scenario.onActivity { text = it.requireViewById<TextView>(id).text.toString() }
        return text
    }

    private fun open(id: Long): ActivityScenario<HistoryDetailActivity> =
        ActivityScenario.launch<HistoryDetailActivity>(HistoryDetailActivity.createIntent(app, id)).also {
            // The record is read off the main thread; wait until the screen shows it.
            repeat(50) { _ ->
                ShadowLooper.idleMainLooper()
                // Returns the scenario from open as soon as the amount has text. After 50 rounds
                // of idle plus 20 ms, about one second, the loop ends and also hands the scenario
                // back anyway, and the assertions then decide.
                if (textOf(it, R.id.history_detail_amount).isNotEmpty()) return it
                Thread.sleep(20)
            }
        }

    @Test
    fun aStoredPaymentShowsItsDateAmountPlaceAndMemo() {
        val date = DateTime(2026, 3, 10, 12, 0)
        val id = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", date.millis)
            put("amount", 1200L)
            put("original_amount", 1200L)
            put("currency_code", "JPY")
            put("category_id", 101L)
            put("genre_id", 10101L)
            put("from_account_id", 1L)
            put("place", "Corner shop")
            put("name", "Bread")
            put("comment", "for the weekend")
        })
        open(id).use {
            assertEquals("Payment", textOf(it, R.id.history_detail_mode))
            assertEquals("2026-03-10", textOf(it, R.id.history_detail_date))
            assertEquals("Corner shop", textOf(it, R.id.history_detail_place))
            assertEquals("Bread", textOf(it, R.id.history_detail_item_name))
            assertEquals("for the weekend", textOf(it, R.id.history_detail_memo))
            assertEquals(true, textOf(it, R.id.history_detail_amount).contains("1,200"))
        }
    }
}
