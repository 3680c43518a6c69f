/*
 * Saves two payments for user 1 through the money repository and shows them in a history list
 * fragment limited to their month. Then it runs the presenter's select-all and delete against that
 * activity. The view given to the presenter logs only the bar and delete callbacks into heard, so
 * the order of those calls is checked, along with the repository being empty afterward. Firebase
 * is initialized once for the app and deleted after each test.
 */
package net.obsavan.android.presentation.presenter

import android.app.Activity
import android.content.ContentValues
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.obsavan.android.ZaimApplication
import net.obsavan.android.mvp.history.contract.BulkEditView
import net.obsavan.android.ui.history.list.HistoryListFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * Bulk delete of the history list: every row of the month selected in the list fragment, the
 * confirmation accepted, the rows are gone from the money repository and the view hears the count.
 */
@RunWith(RobolectricTestRunner::class)
class BulkEditPresenterImplTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Logs BulkEditView callbacks in the order the presenter makes them.
     */
    private val heard = mutableListOf<String>()

    @Before
    fun setUp() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        // Firebase apps outlive a test in the process, so initialization happens only when none
        // exists.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        MoneyRepositoryProvider.reset()
        // User 1 matches the id passed to MoneyRepositoryProvider.get below.
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Saves one payment at noon on the given day of the test month, with amount and original
     * amount equal.
     */
    private fun pay(day: Int, amount: Long) = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
        put("mode", "payment")
        put("date", DateTime(2026, 3, day, 12, 0).millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", 1L)
        put("calc_flag", 10)
        put("receipt_id", 0L)
    })

    @Test
    fun deletingTheSelectionRemovesItsEntries() {
        pay(10, 300)
        pay(12, 1200)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(net.obsavan.android.R.style.AppTheme)
        val option = Bundle().apply { putString("start_date", "2026-03-01"); putString("end_date", "2026-03-31") }
        val fragment = HistoryListFragment.createWithSearchOption(option, 1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "HISTORY").commitNow()
        // The list loads asynchronously; fifty rounds of idle plus a 20 ms sleep give it about a
        // second to show both rows before selection.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val presenter = BulkEditPresenterImpl(object : BulkEditView {
            override fun getActivity(): Activity = activity
            override fun setupBulkEditActions() {}
            override fun showBulkEditActionView() { heard += "bar shown" }
            override fun hideBulkEditActionView() { heard += "bar hidden" }
            override fun updateBulkEditTitle(mode: Int, selectCount: Int) {}
            override fun showDeletedMessage(selectCount: Int) { heard += "deleted $selectCount" }
            override fun showChangedMessage(selectCount: Int) {}
            override fun showAggregationChangedMessage(selectCount: Int) {}
            override fun showMessage(message: String, duration: Int) {}
            override fun showFab() {}
            override fun hideFab() {}
        })

        presenter.enterBulkEditMode()
        presenter.selectAll()
        presenter.deleteSelected()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Both saved payments count: 2 is the number that selectAll selected.
        assertEquals(listOf("bar shown", "deleted 2", "bar hidden"), heard)
        // The range runs from the first of the month to one millisecond before the first of the
        // next, so both noon entries, on the 10th and the 12th, fall inside it.
        assertEquals(0, MoneyRepositoryProvider.get(app, 1).getMoneyListByPeriod(
            DateTime(2026, 3, 1, 0, 0).millis, DateTime(2026, 4, 1, 0, 0).millis - 1).size)
    }
}
