package net.obsavan.android.ui.history.list

import android.content.ContentValues
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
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
 * The history list as a search result opens it (createWithSearchOption, header 1): the stored
 * histories of the period come from the presenter's query as rows, a tap on one opens its detail;
 * a period with none shows the empty text.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryListFragmentTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @Before
    fun setUp() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        net.obsavan.android.data.source.ZaimDatabase.getInstance(app).clearAllTables()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // Late work of the list's Compose parts runs here, not in the next test (it would leave
        // Compose's shared main dispatcher stuck).
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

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
        put("receipt_id", 0L)  // a history of its own, not a line of a receipt
    })

    /** Shows the list for March 2026 and waits until its query has answered. */
    private fun showMarch(): View {
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val option = Bundle().apply { putString("start_date", "2026-03-01"); putString("end_date", "2026-03-31") }
        val fragment = HistoryListFragment.createWithSearchOption(option, 1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.findViewById<View>(R.id.list_progress_bar).visibility != View.VISIBLE) return view
            Thread.sleep(20)
        }
        return view
    }

    private fun View.shows(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun theStoredHistoriesShowAsRowsAndATapOpensTheDetail() {
        val bread = pay(3, 10, 300, "Bread")
        pay(3, 12, 1200, "Lunch")
        pay(4, 2, 500, "Rice")
        val view = showMarch()
        val list = view.findViewById<RecyclerView>(R.id.list_recycler_view)
        assertEquals(View.GONE, view.findViewById<View>(R.id.list_notice_message).visibility)
        // The list's own adapter after the header rows: its header slot, then March's two
        // histories, newest first; April's is not in the period.
        val adapter = (list.adapter as ConcatAdapter).adapters.filterIsInstance<HistoryListAdapter>().single()
        assertEquals(3, adapter.itemCount)
        val rows = (1..2).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        assertTrue(rows[0].shows("Lunch"))
        assertTrue(rows[1].shows("Bread"))

        (rows[1].findViewById<View>(R.id.history_content).parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(HistoryDetailActivity::class.java.name, opened.component?.className)
        assertEquals(bread, opened.getLongExtra("key_history_id", 0L))
    }

    @Test
    fun aPeriodWithNoHistoriesShowsTheEmptyText() {
        pay(4, 2, 500, "Rice")
        val view = showMarch()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.list_notice_message).visibility)
    }
}
