/*
 * Opens InputAccountActivity for bank account 31 with the cards flag set and captures the
 * card-selection intent it starts for a result. It answers that intent with card 32 and checks the
 * withdrawal record the BackendStandIn server received. It then syncs withdrawals down and waits
 * for the form to show the card's name. idleUntil polls the main looper between steps because the
 * form's work completes asynchronously.
 */
package net.obsavan.android.ui.account.input

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.BalanceRepositoryProvider
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.account.cardselection.CardAccountSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The account form as the balance calculation page's "Add a card" opens it (createIntent with
 * openCards): it goes on to the card selection, and the cards chosen there become the account's
 * withdrawal on the server; once synced, the form lists them.
 */
@RunWith(RobolectricTestRunner::class)
class InputAccountActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * Writes the row straight into users_accounts; the bank gets online account id 0 and the card
     * 5.
     */
    private fun account(remoteId: Long, name: String, group: String, onlineAccountId: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 1); put("name", name); put("account_group", group)
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", remoteId); put("online_account_id", onlineAccountId)
        })

    /**
     * Up to 300 rounds of a 20 ms looper advance plus a 20 ms sleep, about 12 seconds. On timeout
     * it returns quietly and the assertions that follow report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theCardsChosenForAnAccountBecomeItsWithdrawal() {
        // Providers are cleared before the user id is set and the rows are inserted, so the form
        // reads these rows.
        AccountRepositoryFactory.clear()
        AccountWithdrawalRepositoryProvider.reset()
        BalanceRepositoryProvider.clear()
        app.setUserId(1)
        account(31, "City bank", "bank", 0)
        account(32, "Visa card", "card", 5)

        // Account 31 is the one being edited; true makes the form go straight on to the card
        // selection.
        val controller = Robolectric.buildActivity(InputAccountActivity::class.java, InputAccountActivity.createIntent(app, 31, true)).setup()
        val activity = controller.get()
        var next: Intent? = null
        // The started intent is kept in next through also, and the wait ends as soon as one has
        // been started.
        idleUntil { shadowOf(activity).nextStartedActivityForResult?.intent?.also { next = it } != null }
        assertEquals(CardAccountSelectionActivity::class.java.name, next!!.component!!.className)
        // Nothing is preselected, since no cards were chosen for account 31 yet.
        assertEquals(0, next!!.getLongArrayExtra("key_selected_account_ids")!!.size)

        // Answers as if card 32 alone had been ticked.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, Intent().putExtra("key_result_account_ids", longArrayOf(32)))
        // Waits until the server has stored user 1's withdrawal record.
        idleUntil { backend.server.records(1, "account/withdrawal").isNotEmpty() }
        val withdrawal = backend.server.records(1, "account/withdrawal").single()
        // With one card chosen, the record holds withdrawal account 31 and bill account 32.
        assertEquals(listOf(31L, 32L), listOf(withdrawal["withdrawal_account_id"], withdrawal["bill_account_ids"]))

        // The sync the form asks for brings the withdrawal down; the form lists the card.
        AccountWithdrawalRepositoryProvider.get(app).syncRemoteToLocal(1, null, false)
        // Waits for the form to pick up the synced withdrawal and show the card's name.
        idleUntil { activity.findViewById<TextView>(R.id.text_withdrawal_cards).text.toString() == "Visa card" }
        assertEquals("Visa card", activity.findViewById<TextView>(R.id.text_withdrawal_cards).text.toString())
        // Drives the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy()
    }
}
