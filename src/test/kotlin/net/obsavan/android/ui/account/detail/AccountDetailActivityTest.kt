/*
 * Creates an account through the API on the BackendStandIn server and syncs it into the local
 * repository. It saves an income into that account and a payment out of it, then launches
 * AccountDetailActivity for the account's remote id. The screen loads off the main thread, so the
 * test polls the balance view while idling the main looper. It then checks the name and that the
 * balance shows 3,800 (5,000 income less 1,200 payment).
 */
package net.obsavan.android.ui.account.detail

import android.content.ContentValues
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.zaim.ApiFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The account screen the history list's withdrawal-account button opens (createIntent with the
 * account's remote id): the account's name and its balance, income to it less payments from it.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The view model reads the user through the encrypted store, which needs the app's signature.
        signTheApp(app)
        // The providers are cleared and the user id is set before any repository is fetched for
        // user 1 below.
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        app.setUserId(1)
    }

    /**
     * An account id of 0 leaves that side of the record empty: an income runs from 0 to the
     * wallet, and a payment from the wallet to 0. The date is fixed so both records share one
     * date.
     */
    private fun record(mode: String, amount: Long, from: Long, to: Long) = ContentValues().apply {
        put("mode", mode)
        put("date", DateTime(2026, 3, 10, 12, 0).millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("from_account_id", from)
        put("to_account_id", to)
        put("calc_flag", 10)
        put("receipt_id", 0L)
    }

    @Test
    fun theAccountShowsItsNameAndBalance() {
        // The account exists only on the server until the sync on the next line.
        ApiFactory[app].createApi(AccountRemoteDataSource::class).createAccount("Wallet", "#112233", null, "other", "JPY", 10).execute()
        // Pulls the server's accounts into the local store; single() fails unless exactly one
        // active account results.
        val accounts = AccountRepositoryFactory.get(app, 1).apply { syncRemoteToLocal("", false) }
        val wallet = accounts.findAllActiveSync().single()
        val money = MoneyRepositoryProvider.get(app, 1)
        // 5000 in and 1200 out give an expected balance of 3,800.
        money.saveNewHistory(record("income", 5000, 0, wallet.remoteId))
        money.saveNewHistory(record("payment", 1200, wallet.remoteId, 0))

        ActivityScenario.launch<AccountDetailActivity>(AccountDetailActivity.createIntent(app, wallet.remoteId)).use { scenario ->
            var balance = ""
            // The account is read off the main thread; wait until the screen shows it.
            for (attempt in 1..50) {
                // Each of up to 50 attempts idles the main looper, reads the balance text and
                // stops once it is non-empty, sleeping 20 ms otherwise.
                ShadowLooper.idleMainLooper()
                scenario.onActivity { balance = it.requireViewById<TextView>(R.id.account_detail_balance).text.toString() }
                if (balance.isNotEmpty()) break
                Thread.sleep(20)
            }
            scenario.onActivity { assertEquals("Wallet", it.requireViewById<TextView>(R.id.account_detail_name).text.toString()) }
            // Only the grouped digits are checked, so any symbol or wording around the amount does
            // not matter.
            assertEquals(true, balance.contains("3,800"))
        }
    }
}
