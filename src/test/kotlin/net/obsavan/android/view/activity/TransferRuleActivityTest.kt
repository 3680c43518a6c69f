package net.obsavan.android.view.activity

import android.os.Looper
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.TransferRuleRepositoryProvider
import app.zaim.ApiFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import solvonix.TransferRuleFragment
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/**
 * The transfer-rule screen the household-book settings open: it lists the server's rules (after
 * one header row) and deleting one from its row menu deletes it on the server.
 */
@RunWith(RobolectricTestRunner::class)
class TransferRuleActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    private fun postRule(fields: String) {
        val connection = URL(backend.server.baseUrl() + "/home/transfer_rule").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(fields.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    /**
     * At most 200 rounds of 25 ms, about 5 s, running the main looper before each check.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun listsTheServersRulesAndDeletesOneOnTheServer() {
        val userId = backend.server.addUser("hanako")
        // Both singletons are cleared so the screen's repository talks to this test's server.
        ApiFactory.clear()
        TransferRuleRepositoryProvider.clearRepository()
        postRule("transfer_type=card&calc_flag=1")
        postRule("transfer_type=bank&calc_flag=1")
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()

        val activity = Robolectric.buildActivity(TransferRuleActivity::class.java,
            TransferRuleActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Three rows: the header plus the two posted rules.
        waitFor { list.adapter!!.itemCount == 3 }

        val fragment = activity.supportFragmentManager.findFragmentByTag("TRANSFER_RULE") as TransferRuleFragment
        val ruleId = backend.server.records(userId, "transfer_rule").first()["id"] as Long
        // The popup menu this opens is taken from the shadow as the latest one shown; its first
        // item is the delete action.
        fragment.clickDeleteIcon(list, ruleId)
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        menu.menu.performIdentifierAction(menu.menu.getItem(0).itemId, 0)
        // The rule stays in the server's records, marked with active -1 rather than removed.
        waitFor { backend.server.records(userId, "transfer_rule").first { it["id"] == ruleId }["active"] == -1L }
    }
}
