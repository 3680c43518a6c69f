package net.obsavan.android.ui.history.input

import android.content.ContentValues
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.ZaimApplication
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/**
 * The entry screen as the history list opens it for a stored entry (createHistoryEditIntent): it
 * shows the entry read back from the money repository.
 */
@RunWith(RobolectricTestRunner::class)
class EditInputActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        MoneyRepositoryProvider.reset()
        app.userId = 1
    }

    @Test
    fun theHistoryEditScreenShowsTheStoredEntry() {
        val id = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", DateTime(2026, 3, 10, 12, 0).millis)
            put("amount", 1200L)
            put("original_amount", 1200L)
            put("currency_code", "JPY")
            put("category_id", 101L)
            put("genre_id", 10101L)
            put("from_account_id", 1L)
            put("comment", "Lunch")
            put("calc_flag", 10)
        })

        val intent = EditInputActivity.createHistoryEditIntent(app, id, "HistoryDetailActivity")
        val activity = Robolectric.buildActivity(EditInputActivity::class.java, intent).setup().get()

        val text = (activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
        assertTrue(text, text.contains("payment") && text.contains("1200 JPY") && text.contains("2026-03-10") && text.contains("Lunch"))
    }
}
