/*
 * Seeds three March payments in categories 101, 105 and 102, then opens HistoryListActivity
 * through createCategoryIntent for categories 101 and 105 and checks the title, the row count and
 * the row order. setUp runs in a fixed order: it signs the app, starts Firebase if needed, empties
 * the database, resets the repository provider and sets user 1, so pay writes into an empty store
 * for that user. The test then drains the main looper and finds the HistoryListAdapter inside the
 * list's ConcatAdapter. It binds each row past position 0 by hand and reads its text.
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
 * The history list the home trend card's count opens (createCategoryIntent): the month's payments
 * of every category of the set (dining out is several), none of the others, under the card's title.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryCategoryListTest {
    /**
     * A getter, not a stored field, so each use gets the application context Robolectric builds
     * for the current test.
     */
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        // Guarded because a default FirebaseApp can be initialized only once until it is deleted;
        // tearDown deletes every app, so each test starts Firebase anew.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // Empties every table so payments left by another test cannot add to the adapter's count.
        net.obsavan.android.data.source.ZaimDatabase.getInstance(app).clearAllTables()
        // Runs after the clear and before setUserId(1), so pay's get(app, 1) does not start from
        // the provider's earlier state.
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Deletes each FirebaseApp so the next setUp finds none and initializes again.
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Saves one 1000 JPY payment at noon on the given March 2026 day; genre_id is derived as
     * categoryId * 100 + 1, so category 101 gives genre 10101 and 105 gives 10501.
     */
    private fun pay(day: Int, categoryId: Long, item: String) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", "payment")
        put("date", DateTime(2026, 3, day, 12, 0).millis)
        put("amount", 1000L)
        put("original_amount", 1000L)
        put("currency_code", "JPY")
        put("category_id", categoryId)
        put("genre_id", categoryId * 100 + 1)
        put("from_account_id", 1L)
        put("name", item)
        put("calc_flag", 10)
        put("receipt_id", 0L)
    })

    /**
     * True when this view or any descendant shows text containing the argument; findViewsWithText
     * matches on contained text, ignoring case.
     */
    private fun View.shows(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun theCardsCategorySetListsItsPaymentsUnderItsTitle() {
        // Cafe (105) on the 11th and Lunch (101) on the 10th are in the set, so newest first puts
        // Cafe before Lunch; Soap's category 102 is in the month but outside the set.
        pay(10, 101, "Lunch")
        pay(11, 105, "Cafe")
        pay(12, 102, "Soap")
        val title = app.getString(R.string.history_category_title, "Dining out")
        // The range covers all of March, so all three payments are in the period, and only the
        // list 101, 105 narrows the rows to two.
        val intent = HistoryListActivity.createCategoryIntent(app, title, 999L, listOf(101L, 105L), "2026-03-01", "2026-03-31")
        val controller = Robolectric.buildActivity(HistoryListActivity::class.java, intent)
        // Set on the activity before setup creates it, so its layout inflates under
        // AppTheme_NoActionBar.
        controller.get().setTheme(R.style.AppTheme_NoActionBar)
        val activity = controller.setup().get()
        // 100 looper drains with 20 ms sleeps, about two seconds, give the list's load time to
        // post its result before the list is read.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val list = activity.findViewById<View>(R.id.history_list_contents).findViewById<RecyclerView>(R.id.list_recycler_view)
        // single() fails the test unless exactly one HistoryListAdapter sits among the
        // ConcatAdapter's parts.
        val adapter = (list.adapter as ConcatAdapter).adapters.filterIsInstance<HistoryListAdapter>().single()
        // Position 0 is the adapter's header slot, so binding starts at 1; with itemCount 3 this
        // builds two rows, rows[0] from position 1 and rows[1] from position 2.
        val rows = (1 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }

        assertEquals(title, activity.supportActionBar?.title)
        // its header slot, then the set's two payments, newest first; the other category's is not listed
        assertEquals(3, adapter.itemCount)
        assertTrue(rows[0].shows("Cafe"))
        assertTrue(rows[1].shows("Lunch"))
        // Runs the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
