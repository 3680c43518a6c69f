/*
 * Adds an account through InputAccountActivity while a BalanceScreenFragment stays open in a plain
 * FragmentActivity. It then checks the form, the records BackendStandIn's server kept, and the
 * tab's updated total. Order matters here: the tab is created and waited on until it holds a
 * balance before the form opens, so a later change to its state can be told apart from its first
 * load. The form first refuses a save with no name, then takes a name, a 50,000 balance typed on
 * its keypad, and a save that finishes the activity.
 */
package net.obsavan.android.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.BalanceRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.balance.Balance
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenViewModel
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
 * The add-account form as the balance tab opens it (InputAccountActivity.newIntent): a name and a
 * balance typed on its keypad, kept in the total balance.
 */
@RunWith(RobolectricTestRunner::class)
class InputAccountActivityTest {
    /**
     * A JUnit rule, so the backend is in place around each test and its server can be read
     * afterwards through backend.server.
     */
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        // Clears the three repository holders before setUserId(1), so none of them starts from a
        // previous test's state.
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        BalanceRepositoryProvider.clear()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Twenty passes of 20 ms of looper time plus 10 ms sleeps let work posted during the test
        // run out before Firebase is deleted.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Polls up to 300 times, advancing the looper 20 ms and sleeping 20 ms each round (about six
     * seconds of wall time at most); it returns nothing on timeout, so callers assert the state
     * afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Drains the looper after each click so its handlers run before the next key is pressed.
     */
    private fun click(activity: InputAccountActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewAccountWithABalanceIsSavedInTheTotal() {
        // The balance tab stays open while the account is added, as on the main screen.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().setTheme(R.style.AppTheme)
        val fragment = BalanceScreenFragment.newInstance()
        // commitNow adds the fragment at once, so the ViewModelProvider below reads the view model
        // of a fragment that is already attached.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val tab = ViewModelProvider(fragment)[BalanceScreenViewModel::class.java]
        // Waits for the tab's first balance, so the later wait for 50000.0 sees the change the
        // save caused and not the initial load.
        idleUntil { tab.uiState.value.balance != null }

        val controller = Robolectric.buildActivity(InputAccountActivity::class.java, InputAccountActivity.newIntent(app)).setup()
        val activity = controller.get()
        assertEquals("Included in total balance", activity.findViewById<TextView>(R.id.text_aggregate).text.toString())
        // No name: refused.
        click(activity, R.id.button_save)
        // A save with no name only shows this toast; the activity stays open for the next steps.
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.edit_name).setText("Savings box")
        click(activity, R.id.layout_balance)
        // Keys 5, 0, 0 and 00 build 5, 50, 500 and then 50000; the equal key commits the value.
        listOf(R.id.key_5, R.id.key_0, R.id.key_0, R.id.key_00, R.id.equal_button).forEach { click(activity, it) }
        // Only digits and commas are compared, so any currency sign or spacing around the number
        // does not affect the check.
        assertEquals("50,000", activity.findViewById<TextView>(R.id.text_balance).text.toString().filter { it.isDigit() || it == ',' })
        click(activity, R.id.button_save)
        // idleUntil does not report a timeout, so the finish is asserted separately after the
        // wait.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // The server keeps the account (in the total) and its balance, set as an amount into it.
        val account = backend.server.records(1, "account").single()
        assertEquals(listOf("Savings box", 10L), listOf(account["name"], account["calc_flag"]))
        val money = backend.server.records(1, "money").single()
        // The balance is kept as a money record of mode "balance" into the new account's id, with
        // the amount read back as the Double 50000.0.
        assertEquals(listOf("balance", account["id"], 50000.0), listOf(money["mode"], money["to_account_id"], money["amount"]))

        // The open tab counts the account in its total at once, from the balance record the save kept.
        idleUntil { tab.uiState.value.balance?.totalAmount == 50000.0 }
        // Throws if the wait above ran out before any balance arrived.
        val balance = tab.uiState.value.balance!!
        // The one included account must be the new one at 50000.0; the cast fails if the entry is
        // another IncludeAccount kind.
        assertEquals(listOf("Savings box" to 50000.0), balance.includeAccounts.map { (it as Balance.IncludeAccount.Account).account.let { a -> a.name to a.balance } })
        assertTrue(balance.excludeAccounts.isEmpty())
        // The balance transition reads the record back in the user's currency.
        assertEquals(listOf(50000L to "JPY"), MoneyRepositoryProvider.get(app, 1).getMoneyListByPeriod(0, Long.MAX_VALUE).map { it.amount to it.currency })
        // Ends the host activity, and with it the fragment, so neither outlives the test.
        host.pause().stop().destroy()
    }
}
