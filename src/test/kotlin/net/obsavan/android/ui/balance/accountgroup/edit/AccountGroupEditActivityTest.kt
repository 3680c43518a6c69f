package net.obsavan.android.ui.balance.accountgroup.edit

import android.content.ContentValues
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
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
import org.robolectric.shadows.ShadowToast
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * A new account group as the balance tab opens it (AccountGroupEditActivity.EditMode.create()):
 * a name and the accounts picked, saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountGroupEditActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        AccountRepositoryFactory.clear()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * The sort value sets the list order: Wallet (1) comes first at position 0, and Bank (2) at
     * position 1.
     */
    private fun account(remoteId: Long, name: String, sort: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", sort)
        })

    /**
     * Unlike the detail test's wait, this one does not push Compose snapshots. It gives up after
     * 200 rounds, about 8 s, without failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aGroupIsSavedWithItsNameAndThePickedAccounts() {
        account(11, "Wallet", 1)
        account(12, "Bank", 2)
        val controller = Robolectric.buildActivity(
            AccountGroupEditActivity::class.java,
            AccountGroupEditActivity.newIntent(app, AccountGroupEditActivity.EditMode.create()),
        ).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.account_group_edit_accounts)
        // Both inserted accounts must be listed before any row can be bound by position.
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 }

        // No name: refused.
        activity.findViewById<Button>(R.id.account_group_edit_save).performClick()
        assertEquals("Enter a group name", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.account_group_edit_name).setText("Daily")
        // The second row (Bank) is ticked.
        val adapter = list.adapter!!
        // A new holder bound to position 1 routes its checkbox click through the adapter's
        // handling for Bank.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1))
        adapter.bindViewHolder(row, 1)
        row.itemView.findViewById<CheckBox>(R.id.avatar_check_box).performClick()
        activity.findViewById<Button>(R.id.account_group_edit_save).performClick()
        // Saving ends the activity, so the test waits for isFinishing before reading the server.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // single() checks that exactly one group was saved for server user 1.
        val group = backend.server.records(1, "account_group").single()
        assertEquals("Daily", group["name"])
        // The value is compared through toString, since the stored value need not be a String.
        assertEquals("12", group["account_ids"].toString())
    }

    @Test
    fun thePickedAccountsAreSavedInTheOrderTheyAreDraggedTo() {
        account(11, "Wallet", 1)
        account(12, "Bank", 2)
        val controller = Robolectric.buildActivity(
            AccountGroupEditActivity::class.java,
            AccountGroupEditActivity.newIntent(app, AccountGroupEditActivity.EditMode.create()),
        ).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.account_group_edit_accounts)
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        activity.findViewById<EditText>(R.id.account_group_edit_name).setText("Daily")
        val adapter = list.adapter!!
        fun tick(position: Int) {
            val row = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(row, position)
            row.itemView.findViewById<CheckBox>(R.id.avatar_check_box).performClick()
        }
        // Both ticked (each pick also becomes a row of the group's accounts, above the list).
        tick(0)
        // Ticking Wallet at position 0 adds a group row above the list, which pushes Bank from
        // position 1 to 2.
        tick(2)
        // Two rows for the picked accounts plus the two account rows make 4.
        assertEquals(4, adapter.itemCount)
        // The list from its top: the group's rows.
        list.scrollToPosition(0)
        // The list is measured and laid out by hand at 1080x1920 so that holders for positions 0
        // and 1 exist to be found.
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(1) != null }

        // Bank dragged above Wallet (what the touch helper reports: the drag's start, the move, its end).
        val helper = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Position 1 is Bank's row among the group's rows, which are in picked order: Wallet, then
        // Bank.
        val bank = list.findViewHolderForAdapterPosition(1)!!
        callback.onSelectedChanged(bank, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(list, bank, list.findViewHolderForAdapterPosition(0)!!)
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        activity.findViewById<Button>(R.id.account_group_edit_save).performClick()
        idleUntil { activity.isFinishing }
        controller.pause().stop().destroy()

        // After the move onto position 0, Bank's id comes first.
        assertEquals("12,11", backend.server.records(1, "account_group").single()["account_ids"].toString())
    }
}
