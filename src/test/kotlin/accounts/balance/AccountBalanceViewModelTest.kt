/*
 * Runs under Robolectric and first resets the repository providers. It signs in user 7, creates
 * one bank account through the API and syncs it into the local store. It then saves two payments:
 * 1200 from the bank and 500 with no account. It builds AccountBalanceViewModel from the same
 * repositories the page uses and reloads a period that encloses both payments. It expects exactly
 * one emitted list: the Bank row followed by the unselected-account row, each carrying its amount.
 */
package accounts.balance

import android.content.ContentValues
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.balance.AccountBalanceSelector
import app.repository.provider.AccountGroupProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds2
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import net.obsavan.android.helper.SyncHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The balance-by-account analysis page: for a period, each account row carries what left it, and
 * the entries recorded without an account are summed into a row of their own at the end.
 */
@RunWith(RobolectricTestRunner::class)
class AccountBalanceViewModelTest {
    /**
     * As a JUnit rule it is set up before and torn down after the test, around the API calls made
     * below.
     */
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Builds a money-history row as saveNewHistory takes it. The fixed date lies between the
     * reload bounds 1_772_000_000_000 and 1_774_000_000_000 used below, so both payments fall in
     * the queried period.
     */
    private fun record(mode: String, from: Long, to: Long, amount: Long) = ContentValues().apply {
        put("mode", mode)
        put("date", 1_773_000_000_000L)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", from)
        // Passing 0 for both account ids gives an entry recorded without any account.
        put("to_account_id", to)
        put("calc_flag", 10)
    }

    @Test
    fun periodTotalsReachTheAccountRowAndTheNoAccountRow() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // Drops the repositories these providers hold, so the ones fetched below are built for
        // this test's app and user.
        listOf(AccountRepositoryFactory::clear, SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository,
            AccountGroupProvider::clear, MoneyRepositoryProvider::reset).forEach { it() }
        // The user repository's cookie store keys its encryption on the app's signature, so
        // signing comes before any repository is built.
        signTheApp(app)
        app.setUserId(7)
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        ApiFactory[app].createApi(AccountRemoteDataSource::class).createAccount("Bank", "#112233", null, "bank", "JPY", 10).execute()
        val accounts = AccountRepositoryFactory.get(app, app.getUserId())
        // Pulls the account created just above into the local store. single() on the next line
        // fails unless exactly one active account results.
        accounts.syncRemoteToLocal("", false)
        val bank = accounts.findAllActiveSync().single()
        val money = MoneyRepositoryProvider.get(app, app.getUserId())
        money.saveNewHistory(record("payment", bank.remoteId, 0, 1200))
        money.saveNewHistory(record("payment", 0, 0, 500))
        // The view model as the factory builds it for the page.
        val users = UserRepositoryProvider.getUserRepository(app)
        val viewModel = AccountBalanceViewModel(app, users, accounts, money, StorageSettingRepositoryProvider.get(app),
            SyncHelper(app, app.getUserId()), AccountBalanceSelector(accounts, AccountGroupProvider.get(app), users))
        val shown = mutableListOf<List<AccountModel>>()
        // observeForever needs no lifecycle owner. Each emission is appended, so the test can
        // check how many lists arrived.
        viewModel.accountsLiveData.observeForever { shown += it }

        viewModel.reloadAccounts(1_772_000_000_000L, 1_774_000_000_000L, null)
        // Waits at most 200 rounds of a main-looper idle plus a 20 ms sleep, about 4 seconds. Once
        // a list has arrived, the remaining rounds do nothing.
        repeat(200) { if (shown.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        // single() also asserts that the reload emitted exactly one list.
        val rows = shown.single()
        assertEquals(listOf("Bank", app.getString(ResourceIds2.unselectedAccountName)), rows.map { it.name })
        // The bank row is read through its transfer-excluding field and the no-account row through
        // the plain one. In both cases the payment's full amount is expected.
        assertEquals(1200.0, rows[0].temporalFromAmountIgnoreTransfer, 0.0)
        assertEquals(500.0, rows[1].temporalFromAmount, 0.0)
    }
}
