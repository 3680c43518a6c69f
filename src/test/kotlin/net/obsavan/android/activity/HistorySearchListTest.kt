/*
 * Opens HistoryListActivity from createSearchIntent with a SearchFilter on the memo "Groceries",
 * over one stored payment whose comment contains that word. The test waits until the
 * HistoryListHeaderAdapter inside the list's ConcatAdapter reports two items, binds its first row
 * and checks that it shows the memo. It then clicks the header's edit to bring up the bulk edit
 * bar, and select all to fill the bar's title. Each step polls with idleUntil, because its result
 * appears only after looper passes and the next click needs the previous state on screen.
 */
package net.obsavan.android.activity

import android.content.ContentValues
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import app.search.SearchFilter
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.history.list.HistoryListHeaderAdapter
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.After
import testsupport.signTheApp

/**
 * The history list a search opens (HistoryListActivity.createSearchIntent): its filter row names
 * what was searched for, and its header's edit starts the bulk edit, whose bar counts the entries
 * its select all selects.
 */
@RunWith(RobolectricTestRunner::class)
class HistorySearchListTest {
    /**
     * A getter, so each use gets the application context of the current test.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        // Initialized only when no FirebaseApp exists, since tearDown deletes it after every test.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        net.obsavan.android.data.source.ZaimDatabase.getInstance(app).clearAllTables()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
        // The one entry the search must find: a 3480 JPY payment dated now, whose comment contains
        // the memo searched for.
        MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", DateTime.now().millis); put("amount", 3480L); put("original_amount", 3480L)
            put("currency_code", "JPY"); put("category_id", 101L); put("genre_id", 10101L); put("from_account_id", 0L)
            put("comment", "Groceries for the week"); put("calc_flag", 10); put("receipt_id", 0L)
        })
    }

    @After
    fun tearDown() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    private fun View.shows(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * Drains the main looper up to 200 times, 20 ms apart (about four seconds), and returns true
     * as soon as done() holds after a drain, or false if it never does, so callers can assert on
     * it.
     */
    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun theResultListShowsItsFilterAndItsHeadersEditStartsTheBulkEdit() {
        // fillBundle writes the memo filter into a new Bundle, which createSearchIntent carries to
        // the activity along with the flag true.
        val filter = SearchFilter(memo = "Groceries").fillBundle(android.os.Bundle())
        val controller = Robolectric.buildActivity(HistoryListActivity::class.java, HistoryListActivity.createSearchIntent(app, filter, true))
        controller.get().setTheme(R.style.AppTheme_NoActionBar)
        val screen = controller.setup().get()
        // The filter row above the rows names the memo searched for.
        val list = screen.findViewById<RecyclerView>(R.id.list_recycler_view)
        // Kept as a lambda so the ConcatAdapter's parts are read again on every call, and each
        // poll sees the adapter the list holds at that moment.
        val headers = { (list.adapter as ConcatAdapter).adapters.filterIsInstance<HistoryListHeaderAdapter>().single() }
        // Waits for both header items before binding, so row 0 is in place.
        assertTrue(idleUntil { headers().itemCount == 2 })
        // Creates and binds header position 0 into a detached view holder, so its text can be
        // searched without the list laying it out.
        val filterRow = headers().let { h -> h.createViewHolder(list, h.getItemViewType(0)).also { h.bindViewHolder(it, 0) }.itemView }
        assertTrue(filterRow.shows("Groceries"))

        screen.findViewById<View>(R.id.history_header_edit).performClick()
        // The bar must be visible before select all is clicked, since the select-all view is
        // looked up on the screen afterwards.
        assertTrue(idleUntil { screen.findViewById<View>(R.id.bulk_edit_action_view).visibility == View.VISIBLE })
        // Select all selects the one entry found; the bar counts it.
        screen.findViewById<View>(R.id.history_header_select_all).performClick()
        val title = screen.findViewById<android.widget.TextView>(R.id.bulk_edit_action_title)
        // The expected title is formatted with a count of 1, the single stored payment; any other
        // count keeps idleUntil false and fails the assertion.
        assertTrue(idleUntil { title.text.toString() == app.getString(R.string.screen_title_bulk_edit_payment, 1) })
        // Finishes the activity's lifecycle so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
