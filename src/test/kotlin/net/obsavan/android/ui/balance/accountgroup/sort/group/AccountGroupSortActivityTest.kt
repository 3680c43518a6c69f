package net.obsavan.android.ui.balance.accountgroup.sort.group

import android.os.Looper
import accountgroup.sort.title.AccountGroupsAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountGroupProvider
import app.zaim.ApiFactory
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.remote.AccountGroupRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The account group sort screen as the balance tab opens it (createIntent): the user's own groups
 * in their order; a group dragged up and saved is sent to the server in its new place, the local
 * groups follow and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class AccountGroupSortActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun drain() {
        // Late main-thread work of the screen ends here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aGroupMovedUpIsSavedInItsNewPlace() {
        val serverUser = backend.server.addUser("taro")
        val userId = app.currentUserId().toLong()
        val remote = ApiFactory[app].createApi(AccountGroupRemoteDataSource::class)
        runBlocking { listOf("Daily", "Savings", "Cards").forEach { remote.create(it, "self", "", "") } }
        val groups = AccountGroupProvider.get(app)
        groups.syncRemoteToLocal(userId, null, false)

        val controller = Robolectric.buildActivity(AccountGroupSortActivity::class.java, AccountGroupSortActivity.createIntent(app)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Under the title row, one row (AccountGroupsAdapter) a group.
        fun shown(): List<String> = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? AccountGroupsAdapter.AccountGroupItemComposeView)?.accountGroup?.name }
        val deadline = System.currentTimeMillis() + 10_000
        while (shown().size < 3 && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20); list.measure(0, 0); list.layout(0, 0, 1080, 1920) }
        assertEquals(listOf("Daily", "Savings", "Cards"), shown())

        // Drag "Cards" above "Savings" (what the touch helper reports on a drag: its start, the
        // move, its end), then save.
        val helper = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val cards = list.findViewHolderForAdapterPosition(3)!!
        callback.onSelectedChanged(cards, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(list, cards, list.findViewHolderForAdapterPosition(2)!!)
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        idle()
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }

        assertTrue(activity.isFinishing)
        assertEquals(listOf("Daily", "Cards", "Savings"), backend.server.records(serverUser, "account_group").sortedBy { it["sort"] as Long }.map { it["name"] })
        assertEquals(listOf("Daily", "Cards", "Savings"), runBlocking { groups.getSelfAccountGroups(userId) }.map { it.name })
        controller.pause().stop().destroy()
    }
}
