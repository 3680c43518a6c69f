/*
 * Seeds payments of 300 and 1200 JPY in March and one of 500 JPY in April, then opens
 * HistoryListActivity through createFilteredIntent for March. It checks the history title, that
 * only March's two rows are listed newest first, and that the add button is visible. setUp signs
 * the app, starts Firebase once, empties the database, resets the repository provider and sets
 * user 1 before any payment is stored. After setup the test drains the main looper before reading
 * the list, and binds positions 1 and 2 of the HistoryListAdapter by hand to read their text.
 */
package net.obsavan.android.activity

import android.content.ContentValues
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.history.list.HistoryListAdapter
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The history list screen as the app opens it (createFilteredIntent for a month of payments): the
 * stored payments of the month show as rows of its list, under the history title.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryListActivityTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        // Guarded because a default FirebaseApp can be initialized only once until deleted;
        // tearDown deletes it after each test.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // Runs before the reset and setUserId, so the repository pay writes through starts over an
        // empty store.
        net.obsavan.android.data.source.ZaimDatabase.getInstance(app).clearAllTables()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Saves one JPY payment in category 101, genre 10101, at noon of the given 2026 day, with
     * amount and original_amount equal.
     */
    private fun pay(month: Int, day: Int, amount: Long, item: String) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", "payment")
        put("date", DateTime(2026, month, day, 12, 0).millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", 1L)
        put("name", item)
        put("calc_flag", 10)
        put("receipt_id", 0L)
    })

    private fun View.shows(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun theScreenShowsTheStoredPaymentsOfItsMonth() {
        // Bread on 10 March and Lunch on 12 March fall inside 2026-03-01..2026-03-31; Rice on 2
        // April falls outside it.
        pay(3, 10, 300, "Bread")
        pay(3, 12, 1200, "Lunch")
        pay(4, 2, 500, "Rice")
        // Filters on mode "payment" over March with the "month" period; the two 0L ids are passed
        // as they stand, and the title stays the plain history title.
        val intent = HistoryListActivity.createFilteredIntent(app, 0L, 0L, "payment", "2026-03-01", "2026-03-31", "month")
        val controller = Robolectric.buildActivity(HistoryListActivity::class.java, intent)
        controller.get().setTheme(net.obsavan.android.R.style.AppTheme_NoActionBar)
        val activity = controller.setup().get()
        val content = activity.findViewById<View>(R.id.history_list_contents)
        // 100 passes of a looper drain and a 20 ms sleep, about two seconds, for the month's rows
        // to load; a slower load would leave itemCount short and fail below.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val list = content.findViewById<RecyclerView>(R.id.list_recycler_view)
        // The list's own adapter after the header rows: its header slot, then March's two payments,
        // newest first; April's is not in the month.
        val adapter = (list.adapter as ConcatAdapter).adapters.filterIsInstance<HistoryListAdapter>().single()
        // Only positions 1 and 2, since 0 is the header slot: Lunch (12 March) binds at 1 and
        // Bread (10 March) at 2.
        val rows = (1..2).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }

        assertEquals(activity.getString(R.string.screen_title_history), activity.supportActionBar?.title)
        // 3 is one header slot plus March's two payments; a count of 4 would mean April's Rice was
        // listed too.
        assertEquals(3, adapter.itemCount)
        assertTrue(rows[0].shows("Lunch"))
        assertTrue(rows[1].shows("Bread"))
        // The plain list offers the add button.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab).visibility)
        // Finishes the activity's lifecycle so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
