/*
 * Stores a receipt of three payment lines for user 1, opens the input screen on its first line and
 * works the bulk bar through the adapter's own rows. select makes a fresh row for a position,
 * binds it and clicks its separator, which is how a line is marked; the bar then counts the marks.
 * The view model fetched from the activity's store is the one the screen uses, so the test reads
 * the lines from its live data. stored() reads the repository after the save.
 */
package net.obsavan.android.ui.history.input

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.ReceiptItemBindingBase
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.MailVerificationActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The bulk edit of a receipt entry's lines on the input screen: selected lines are deleted
 * together when the entry is saved, and changing their category is for premium users only.
 */
@RunWith(RobolectricTestRunner::class)
class EditInputBulkEditTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * The controller of the one screen a test opens, taken down in drain.
     */
    private var screen: ActivityController<EditInputActivity>? = null

    @Before
    fun start() {
        MoneyRepositoryProvider.reset()
        app.userId = 1
        // The user repository's encrypted storage is keyed on the app's signature.
        signTheApp(app)
        storeFoodCategory(app, 1)
    }

    @After
    fun drain() {
        screen?.let { runCatching { it.pause().stop().destroy() } }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun stored() = kotlinx.coroutines.runBlocking { MoneyRepositoryProvider.get(app, 1).getMoneyListWithoutOnlineHistory().orEmpty() }

    /** A receipt of three lines; the id of its first line. */
    private fun storeReceipt(): Long {
        val repository = MoneyRepositoryProvider.get(app, 1)
        // All three rows share one receipt_id, which makes them a single receipt of 750 in total.
        // map keeps the list order, so first is the id of the Milk row.
        return listOf("Milk" to 200L, "Bread" to 300L, "Eggs" to 250L).map { (name, amount) ->
            repository.saveNewHistory(ContentValues().apply {
                put("mode", "payment")
                put("date", DateTime(2026, 3, 10, 12, 0).millis)
                put("amount", amount)
                put("original_amount", amount)
                put("currency_code", "JPY")
                put("category_id", 101L)
                put("genre_id", 10101L)
                put("from_account_id", 0L)
                put("name", name)
                put("receipt_id", 1773100000L)
                put("calc_flag", 10)
            })
        }.first()
    }

    /**
     * The edit intent names HistoryDetailActivity as the caller; the screen is ready once its list
     * adapter holds all three lines.
     */
    private fun openOnReceipt(): EditInputActivity {
        val controller = Robolectric.buildActivity(
            EditInputActivity::class.java,
            EditInputActivity.createHistoryEditIntent(app, storeReceipt(), "HistoryDetailActivity"),
        ).setup()
        screen = controller
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.edit_input_items)
        waitFor { list.adapter?.itemCount?.takeIf { it == 3 } }
        return activity
    }

    /** The selection mark of a line, as the user taps it on the row the list's adapter builds. */
    private fun select(activity: EditInputActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.edit_input_items)
        val adapter = activity.receiptItemAdapter
        // The holder is made and bound outside the RecyclerView's own layout, so a click reaches
        // the same binding code a shown row would use without depending on rows being laid out.
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        (DataBindingUtil.getBinding<ViewDataBinding>(holder.itemView) as ReceiptItemBindingBase).separator.performClick()
        // Idling runs any main-thread work the click queued before the bar is checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun selectedLinesAreDeletedTogetherWhenTheEntryIsSaved() {
        val activity = openOnReceipt()
        select(activity, 1)
        select(activity, 2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.edit_input_bulk_bar).visibility)
        // Two marks, on Bread and Eggs, give the count in the bar title.
        assertEquals("2 selected", activity.findViewById<TextView>(R.id.edit_input_bulk_title).text.toString())

        activity.findViewById<View>(R.id.edit_input_bulk_delete).performClick()
        // ViewModelProvider on the activity returns the view model the screen already holds, not a
        // new one.
        val viewModel = ViewModelProvider(activity)[EditInputViewModel::class.java]
        // The wait holds until neither deleted name is left among the live lines.
        waitFor { viewModel.inputDataLiveData3.value?.inputReceiptItems?.takeIf { items -> items.none { it.name == "Bread" || it.name == "Eggs" } } }
        // Once the marked lines are gone, the bar hides again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.edit_input_bulk_bar).visibility)
        activity.findViewById<View>(R.id.edit_input_save).performClick()

        // The receipt keeps its total: what the deleted lines held stays as the adjustment line.
        val left = waitFor { stored().takeIf { rows -> rows.isNotEmpty() && rows.none { it.itemName == "Bread" || it.itemName == "Eggs" } } }
        // Worked numbers: the receipt held 200 + 300 + 250 = 750. Milk keeps 200 and the
        // adjustment line takes 300 + 250 = 550, and sorting by amount puts Milk first.
        assertEquals(
            listOf("Milk" to 200L, app.getString(R.string.input_receipt_adjust) to 550L),
            left.map { it.itemName to it.amount }.sortedBy { it.second },
        )
    }

    @Test
    fun changingTheCategoryOfSelectedLinesAsksAFreeUserForPremium() {
        val activity = openOnReceipt()
        select(activity, 0)

        activity.findViewById<View>(R.id.edit_input_bulk_edit).performClick()

        // The premium screen, or first the mail verification for a user whose mail is not verified.
        val opened = shadowOf(activity).nextStartedActivity.component!!.className
        // The class name is passed as the message, so a failure shows which screen opened instead.
        assertTrue(opened, opened in setOf(BillingPremiumActivity::class.java.name, MailVerificationActivity::class.java.name))
        // All three rows are still stored: the refused change touched none of them.
        assertEquals(3, stored().size)
    }
}
