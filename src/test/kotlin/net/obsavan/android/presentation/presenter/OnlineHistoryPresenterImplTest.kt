/*
 * Drives OnlineHistoryPresenterImpl against the real money repository and database. Each view
 * callback is logged as a string in heard, so a test can assert the exact callback sequence. Setup
 * replaces the Rx io and main-thread schedulers with trampoline, so every presenter call finishes
 * before it returns. That lets a test call presenter methods one after another and then read heard
 * directly. Payments are saved through the repository; those given a remote id are then rewritten
 * by SQL into imports sent from the server.
 */
package net.obsavan.android.presentation.presenter

import android.app.Activity
import android.content.ContentValues
import androidx.activity.ComponentActivity
import app.repository.provider.MoneyRepositoryProvider
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.mvp.history.contract.OnlineHistoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/**
 * The unread online-import list's presenter over the real money repository, the Room database and
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineHistoryPresenterImplTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * JUnit builds a new test instance for each test, so every test gets its own set-up activity
     * and its own empty heard list.
     */
    private val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Callbacks in call order; assertions compare the whole list, so an extra, missing or
     * reordered callback fails the test.
     */
    private val heard = mutableListOf<String>()

    private val view = object : OnlineHistoryView {
        override fun getActivity(): Activity = screen
        override fun onUnreadCountLoaded(unreadCount: Long) { heard += "unread $unreadCount" }
        override fun onOfflineCountLoaded(offlineTransactionCount: Long) { heard += "offline $offlineTransactionCount" }
        override fun onMarkAsReadSucceeded() { heard += "read" }
        override fun onMarkAsReadFailed() { heard += "read failed" }
        override fun onUndoMarkAsReadFailed() { heard += "undo failed" }
        override fun onReadStateChanged() { heard += "undone" }
    }

    @Before
    fun start() {
        // Trampoline runs scheduled work on the calling thread at once. Without it the callbacks
        // would arrive after the assertions had already run.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        MoneyRepositoryProvider.reset()
        (screen.application as ZaimApplication).userId = 1
    }

    @After
    fun stop() {
        // Puts the default schedulers back so trampoline does not carry into other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** A payment saved on this device; [remoteId] > 0 makes it an online import the server sent. */
    private fun payment(amount: Long, remoteId: Long = 0): Long {
        // Saved for user 1; the returned row id is what the UPDATE below targets.
        val id = MoneyRepositoryProvider.get(screen, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", System.currentTimeMillis())
            put("amount", amount)
            put("original_amount", amount)
            put("currency_code", "JPY")
            put("category_id", 101L)
            put("genre_id", 10101L)
            put("from_account_id", 1L)
            put("calc_flag", 10)
        })
        // With the default remoteId of 0 the row stays a plain local entry. For example,
        // payment(1200, remoteId = 101) also sets asset_flag 1, remote_id 101 and active 1 on that
        // row.
        if (remoteId > 0) {
            ZaimDatabase.getInstance(screen).openHelper.writableDatabase.execSQL(
                "UPDATE users_money SET asset_flag = 1, remote_id = ?, active = 1 WHERE _id = ?",
                arrayOf<Any>(remoteId, id)
            )
        }
        return id
    }

    @Test
    fun marksTheUnreadImportsAsReadAndUndoesIt() {
        // Two imports (remote ids 101 and 102) and one local payment; only the imports are unread,
        // so the first load reports 2.
        payment(1200, remoteId = 101)
        payment(800, remoteId = 102)
        payment(500)
        val presenter = OnlineHistoryPresenterImpl(view)

        // Expected trace: load gives "unread 2", markAllAsRead gives "read", load gives "unread
        // 0", undo gives "undone", load gives "unread 2" again.
        presenter.loadUnreadCount()
        presenter.markAllAsRead()
        presenter.loadUnreadCount()
        presenter.undoMarkAsRead()
        presenter.loadUnreadCount()

        assertEquals(listOf("unread 2", "read", "unread 0", "undone", "unread 2"), heard)
    }

    @Test
    fun countsTheEntriesStillWaitingToBeSent() {
        // Neither payment has a remote id, so both are counted as waiting to be sent.
        payment(1200)
        payment(800)
        val presenter = OnlineHistoryPresenterImpl(view)

        presenter.loadOfflineCount()

        assertEquals(listOf("offline 2"), heard)
        // hasOfflineHistory is checked only after loadOfflineCount has reported 2.
        assertEquals(true, presenter.hasOfflineHistory())
    }
}
