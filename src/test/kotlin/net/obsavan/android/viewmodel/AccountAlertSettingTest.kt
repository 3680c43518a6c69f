package net.obsavan.android.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.ViewModelFactoryProvider
import testsupport.BackendStandIn

/**
 * An online account's alert page: the alert switch and limit the user sets are kept in
 * the account repository, and the page is handed back the stored account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountAlertSettingTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun changedAlertSettingIsStoredAndShownBack() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // Cleared before the repository is fetched, so it is built against this test's server.
        AccountRepositoryFactory.clear()
        ApiFactory[app].createApi(AccountRemoteDataSource::class).createAccount("Bank", "#112233", null, "bank", "JPY", 10).execute()
        val repository = AccountRepositoryFactory.get(app, app.getUserId())
        repository.syncRemoteToLocal("", false)
        val account: AccountModel = repository.findAllActiveSync().single()
        // The page's view model as the page gets it (the provider's factory).
        val viewModel = ViewModelFactoryProvider(app).create(AccountAlertViewModel::class.java)
        val shown = mutableListOf<AccountModel?>()
        // observeForever needs no lifecycle owner, and every posted value is collected in order.
        viewModel.accountLiveData.observeForever { shown += it }

        account.alertFlag = 1
        account.overusingAlertValue = 30000
        viewModel.saveAlertSettings(account)
        // Runs the main looper with 20 ms sleeps only while nothing has been shown, for at most
        // 100 rounds.
        repeat(100) { if (shown.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        val stored = repository.findByRemoteIdSync(account.remoteId)!!
        assertTrue(stored.isAlertOn)
        assertEquals(30000, stored.overusingAlertValue)
        // One shown value means the page was handed the account once, carrying the new limit.
        assertEquals(listOf(30000), shown.map { it?.overusingAlertValue })
    }
}
