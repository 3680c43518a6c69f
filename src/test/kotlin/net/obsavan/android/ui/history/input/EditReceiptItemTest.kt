/*
 * Stores a two-line receipt for user 1, opens the input screen on its first line, and edits lines
 * in the EditReceiptItemFragment that a row tap or the add button brings up. row builds and binds
 * a fresh holder for a position, so the test reads and clicks the same bindings the list shows.
 * openEditor taps that row and waits on the fragment's EditorBinding. The edited line is read back
 * from the view model the activity already holds.
 */
package net.obsavan.android.ui.history.input

import android.content.ContentValues
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.EditorBinding
import app.binding.ReceiptItemBindingBase
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.fragment.EditReceiptItemFragment
import org.joda.time.DateTime
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * A line of a receipt entry opened from the input screen in the receipt item editor: what is typed
 * there comes back to the line on the input screen; a memo over its limit is refused.
 */
@RunWith(RobolectricTestRunner::class)
class EditReceiptItemTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private var screen: ActivityController<EditInputActivity>? = null

    @Before
    fun start() {
        MoneyRepositoryProvider.reset()
        app.userId = 1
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

    /** The input screen on a stored receipt of two lines. */
    private fun openOnReceipt(): EditInputActivity {
        val repository = MoneyRepositoryProvider.get(app, 1)
        // Both rows share receipt_id, so they load as two lines of one receipt. first is the Milk
        // row's id, which the edit intent opens on.
        val first = listOf("Milk" to 200L, "Bread" to 300L).map { (name, amount) ->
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
        val controller = Robolectric.buildActivity(
            EditInputActivity::class.java,
            EditInputActivity.createHistoryEditIntent(app, first, "HistoryDetailActivity"),
        ).setup()
        screen = controller
        val activity = controller.get()
        waitFor { activity.findViewById<RecyclerView>(R.id.edit_input_items).adapter?.itemCount?.takeIf { it == 2 } }
        return activity
    }

    /** The row of a line as the list's adapter builds it. */
    private fun row(activity: EditInputActivity, position: Int): ReceiptItemBindingBase {
        val list = activity.findViewById<RecyclerView>(R.id.edit_input_items)
        val adapter = activity.receiptItemAdapter
        // The holder is created and bound outside the RecyclerView's layout, so positions need not
        // be on screen.
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        // getBinding is null for a view not inflated through data binding; !! turns that into an
        // immediate failure.
        return DataBindingUtil.getBinding(holder.itemView)!!
    }

    /** Taps the line and waits for the editor to show it (its name typed in the name field). */
    private fun openEditor(activity: EditInputActivity, position: Int, name: String): EditorBinding {
        row(activity, position).root.performClick()
        return waitFor {
            // The editor is ready only when its fragment, found by the edit_receipt_item tag, has
            // an editorState and shows the expected name, so the assertions after it see the
            // tapped line.
            val fragment = activity.supportFragmentManager.findFragmentByTag("edit_receipt_item") as EditReceiptItemFragment?
            fragment?.view?.let { DataBindingUtil.getBinding<EditorBinding>(it) }
                ?.takeIf { it.editorState != null && it.itemNameText.text.toString() == name }
        }
    }

    @Test
    fun aLineEditedInTheItemEditorShowsItsNewNameOnTheInputScreen() {
        val activity = openOnReceipt()

        val editor = openEditor(activity, 1, "Bread")
        // The receipt item container is shown while the editor is open, and hidden again after the
        // submit.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.edit_input_receipt_item).visibility)
        // The subtitle shows the Bread line's amount of 300 as a whole number.
        assertEquals("300", editor.subtitleText.text.toString())
        assertEquals("Food > Lunch", editor.titleText.text.toString())
        editor.itemNameText.setText("Rye bread")
        editor.memoText.setText("sliced")
        editor.submitButton.performClick()

        val viewModel = ViewModelProvider(activity)[EditInputViewModel::class.java]
        // getOrNull keeps the wait going while the list has fewer than two lines; the second line
        // is the Bread one.
        val line = waitFor { viewModel.inputDataLiveData3.value?.inputReceiptItems?.getOrNull(1)?.takeIf { it.name == "Rye bread" } }
        assertEquals("sliced", line.memo)
        assertEquals(300.0, line.amount, 0.0)
        // The row is rebuilt from the adapter, so this checks what the list shows, not only the
        // view model.
        assertEquals("Rye bread", waitFor { row(activity, 1).itemNameText.text.toString().takeIf { it == "Rye bread" } })
        // The block returns Unit once the editor fragment is gone and null before that, which fits
        // waitFor's non-null rule.
        waitFor { if (activity.supportFragmentManager.findFragmentByTag("edit_receipt_item") == null) Unit else null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.edit_input_receipt_item).visibility)
    }

    @Test
    fun aLineAddedInTheEditorWithItsAmountOnTheCalculatorJoinsTheReceipt() {
        val activity = openOnReceipt()

        activity.findViewById<View>(R.id.edit_input_add_item).performClick()
        // A new line has no amount, so the editor opens its calculator.
        val editor = waitFor {
            // Each try advances the main looper's clock by 300 ms, so posts delayed up to that
            // long have run before the fragment is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val fragment = activity.supportFragmentManager.findFragmentByTag("edit_receipt_item")
            fragment?.view?.let { DataBindingUtil.getBinding<EditorBinding>(it) }?.takeIf { it.editorState != null }
        }
        // Worked numbers: keys 4, 5 and 0 make 450, and equals settles it as the line's amount.
        for (key in listOf(R.id.key_4, R.id.key_5, R.id.key_0, R.id.equal_button)) {
            editor.calculatorContent.findViewById<View>(key).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("450", editor.subtitleText.text.toString())
        editor.itemNameText.setText("Eggs")
        editor.submitButton.performClick()

        val viewModel = ViewModelProvider(activity)[EditInputViewModel::class.java]
        // The wait holds until a line named Eggs is among the live lines.
        val items = waitFor { viewModel.inputDataLiveData3.value?.inputReceiptItems?.takeIf { items -> items.any { it.name == "Eggs" } } }
        assertEquals(450.0, items.single { it.name == "Eggs" }.amount, 0.0)
        // The new line follows Milk and Bread; take(3) leaves out any further line.
        assertEquals(listOf("Milk", "Bread", "Eggs"), items.map { it.name }.take(3))
    }

    @Test
    fun aMemoOverOneHundredCharactersIsNotTakenBack() {
        val activity = openOnReceipt()

        val editor = openEditor(activity, 0, "Milk")
        // 101 characters, one past the 100 the test allows.
        editor.memoText.setText("x".repeat(101))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, editor.counterText.visibility)
        editor.submitButton.performClick()

        // The editor says why and stays open; the line keeps its memo.
        waitFor { activity.supportFragmentManager.findFragmentByTag("memo_limit_over_dialog_tag") }
        val viewModel = ViewModelProvider(activity)[EditInputViewModel::class.java]
        // takeIf keeps the memo only if it is over 100 characters, so null means the first line
        // did not take the long memo.
        assertEquals(null, viewModel.inputDataLiveData3.value!!.inputReceiptItems[0].memo?.takeIf { it.length > 100 })
        // The editor fragment is still attached, so the editor stayed open.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("edit_receipt_item"))
    }
}
