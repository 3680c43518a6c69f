package net.obsavan.android.ui.balance.calculation

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.zaim.ApiFactory
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import net.obsavan.android.ui.balance.calculation.manualinput.ManualWithdrawalInputEvent
import net.obsavan.android.ui.balance.calculation.manualinput.ManualWithdrawalInputViewModel
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * An account's manual withdrawals as its balance calculation page keeps them: each entered through
 * the manual input sheet's view model, the page's total adds the payments and takes off the
 * incomes (500 paid, 200 received: 300 due), and a reset clears them. Both view models come from
 * their own factories, with the account id in the screen's arguments.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceCalculationViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun drain() {
        // Late main-thread work of the screen ends here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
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

    private fun screen(accountId: Long) =
        Robolectric.buildActivity(ComponentActivity::class.java, Intent().putExtra("key_account_id", accountId)).setup()

    private fun enter(accountId: Long, mode: AccountManualWithdrawalBillModel.Mode, name: String, amount: String) {
        val sheet = screen(accountId)
        val input = ViewModelProvider(sheet.get(), ManualWithdrawalInputViewModel.factory)[ManualWithdrawalInputViewModel::class.java]
        input.updateMode(mode)
        input.updateName(name)
        input.updateAmount(amount)
        input.save()
        waitFor { input.events.value.takeIf { ManualWithdrawalInputEvent.Dismiss in it } }
        sheet.pause().stop().destroy()
    }

    @Test
    fun manualPaymentsAddAndIncomesSubtract() {
        AccountRepositoryFactory.clear()
        val serverUser = backend.server.addUser("taro")
        ApiFactory[app].createApi(AccountRemoteDataSource::class).createAccount("Bank", "#112233", null, "other", "JPY", 10).execute()
        // An account whose balance the user keeps (the server's balance_flag 1): it has a calculation page.
        backend.server.records(serverUser, "account").forEach { it["balance_flag"] = 1L }
        val bank = AccountRepositoryFactory.create(app, app.repositoryContext()).apply { syncRemoteToLocal("", false) }
            .findAllActiveSync().single()

        enter(bank.remoteId, AccountManualWithdrawalBillModel.Mode.PAYMENT, "Rent", "500")
        enter(bank.remoteId, AccountManualWithdrawalBillModel.Mode.INCOME, "Refund", "200")

        val page = screen(bank.remoteId)
        val calculation = ViewModelProvider(page.get(), BalanceCalculationViewModel.getViewModelFactory())[BalanceCalculationViewModel::class.java]
        var state: BalanceCalculationUiState = BalanceCalculationUiState.Loading
        page.get().lifecycleScope.launch { calculation.uiState.collect { state = it } }
        val content = waitFor { state as? BalanceCalculationUiState.Content }
        assertEquals(listOf("Rent", "Refund"), content.manualWithdrawals.map { it.name })
        assertEquals(300.0, content.totalAmount, 0.0)
        // No card withdraws from any account yet: the page offers the card setup.
        assertEquals(true, content.showCardAccountSetup)

        calculation.clearManualWithdrawals()
        val cleared = waitFor { (state as? BalanceCalculationUiState.Content)?.takeIf { it.manualWithdrawals.isEmpty() } }
        assertEquals(0.0, cleared.totalAmount, 0.0)
        page.pause().stop().destroy()
    }
}
