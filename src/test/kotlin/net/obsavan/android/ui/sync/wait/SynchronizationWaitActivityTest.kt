package net.obsavan.android.ui.sync.wait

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
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.history.list.HistoryListAdapter
import net.obsavan.android.ui.history.list.HistoryListFragment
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
 * The records waiting for synchronization (the user settings page opens this screen): while the
 * sync has not sent a record, it is listed; once the sync has sent it, the list is empty.
 */
@RunWith(RobolectricTestRunner::class)
class SynchronizationWaitActivityTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val controller by lazy { Robolectric.buildActivity(SynchronizationWaitActivity::class.java, SynchronizationWaitActivity.createIntent(app)) }

    @Before
    fun setUp() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        ZaimDatabase.getInstance(app).clearAllTables()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    private fun pay(amount: Long, item: String) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", "payment")
        put("date", DateTime(2026, 3, 10, 12, 0).millis)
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

    /** What an upload does to a record the server took: its remote id, and marked as sent. */
    private fun sent(localId: Long) = ZaimDatabase.getInstance(app).moneyLocalDataSource().updateHistory(localId, 500L + localId, "2026-03-10 12:00:00", null)

    /** Waits until the list fragment's query has answered. */
    private fun settle(view: View) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.findViewById<View>(R.id.list_progress_bar).visibility != View.VISIBLE) return
            Thread.sleep(20)
        }
    }

    private fun View.shows(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun theUnsentRecordIsListedUntilTheSyncHasSentIt() {
        val bread = pay(300, "Bread")
        sent(pay(1200, "Lunch"))
        val activity = controller.setup().get()
        assertEquals("Waiting for synchronization", activity.supportActionBar!!.title)
        val fragment = activity.supportFragmentManager.findFragmentByTag("WAIT") as HistoryListFragment
        val view = fragment.requireView()
        settle(view)

        // Its header slot and the one record the sync has not sent.
        val list = view.findViewById<RecyclerView>(R.id.list_recycler_view)
        val adapter = (list.adapter as ConcatAdapter).adapters.filterIsInstance<HistoryListAdapter>().single()
        assertEquals(2, adapter.itemCount)
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }.itemView
        assertTrue(row.shows("Bread"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.list_notice_message).visibility)
        // The plain toolbar shows; the bulk-edit row waits for a selection.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar_layout_toolbar).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iconRowContainer).visibility)

        // The sync ends: the record is sent, and the list shows none waiting.
        sent(bread)
        fragment.onRefresh()
        settle(view)
        assertEquals(1, adapter.itemCount)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.list_notice_message).visibility)
    }
}
