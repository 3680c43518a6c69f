/*
 * Checks what the account-sharing settings view model sends to the server and shows afterwards,
 * for one wallet account plus the no-account choice. setUp prepares the current user as the other
 * share-group tests do, and also clears the account repository factory. settingOf starts
 * collecting the view model's state at once, and selected reads the ticked ids once the state is
 * loaded. The test ticks both choices, completes, reopens the setting before any sync and expects
 * both still ticked. It then checks the pairs the server kept.
 */
package net.obsavan.android.ui.share.setting.account

import android.content.ContentValues
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.storage.SecurityColorPalette
import app.zaim.ApiFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel.AccountType
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.share.model.ShareGroupAccount.ShareGroupAccountId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharegroup.ShareGroupAccountListUseCase
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The accounts a user shares with the group: the wallet and "Records without an account"
 * are sent as the group's history query reads them, and show ticked again before any sync.
 */
@RunWith(RobolectricTestRunner::class)
class ShareGroupSharedAccountsTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Collects the view models' state flows on the main looper. tearDown cancels it.
     */
    private val watchers = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var userId = 0L

    @Before
    fun setUp() {
        signTheApp(app)
        ApiFactory.clear()
        SettingRepositoryHolder.clear()
        ShareGroupRepositoryHolder.clear()
        ShareGroupAccountRepositoryHolder.clear()
        // Cleared as well, because settingOf builds its account list from this factory.
        AccountRepositoryFactory.clear()
        userId = backend.server.addUser("hanako")
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId.toInt()).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId.toInt())
        app.setUserId(userId.toInt())
    }

    @After
    fun tearDown() {
        watchers.cancel()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /**
     * The group id is passed under key_group_id. The state is collected from creation onwards, so
     * loading starts without a separate call.
     */
    private fun settingOf(groupId: Long) = ShareGroupAccountSettingViewModel(
        SavedStateHandle(mapOf("key_group_id" to groupId)),
        SettingRepositoryHolder.getRepository(app),
        ShareGroupAccountRepositoryHolder.getRepository(app),
        ShareGroupAccountListUseCase(
            AccountRepositoryFactory.getRepository(app, app.userId),
            SecurityRepositoryHolder.getRepository(app, app.userId),
            SecurityColorPalette(app),
        ),
    ).also { it.state.launchIn(watchers) }

    /**
     * null until the state is LoadedState. Converted to a set so that order does not matter in
     * comparisons.
     */
    private fun selected(viewModel: ShareGroupAccountSettingViewModel) =
        (viewModel.state.value as? ShareGroupAccountSettingUiState.LoadedState)?.selectedAccountIds?.toSet()

    /**
     * At most 300 rounds of idling and a 20 ms sleep, after which done() must hold.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertTrue(done())
    }

    @Test
    fun theWalletAndRecordsWithoutAnAccountAreSentAndShownTickedBeforeTheNextSync() {
        // A group of the user's own, plus one wallet account with remote id 11 written straight
        // into the local accounts table.
        val group = runBlocking { ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Trip", "#2196F3") }!!
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", 11); put("user_id", userId); put("name", "Household wallet"); put("account_group", "wallet")
            put("currency_code", "JPY"); put("calc_flag", 10); put("balance_flag", 1); put("active", 1); put("sort", 1)
        })

        val setting = settingOf(group.id)
        // A new group starts with nothing ticked.
        waitFor { selected(setting) == emptySet<ShareGroupAccountId>() }
        setting.onCheckChange(ShareGroupAccountId.AccountIdValue(11), true)
        waitFor { selected(setting) == setOf(ShareGroupAccountId.AccountIdValue(11)) }
        // The no-account choice is ticked alongside the wallet, making two selected ids.
        setting.onCheckChange(ShareGroupAccountId.NoneAccountId, true)
        waitFor { selected(setting)?.size == 2 }
        setting.onCompleteClick()
        // ExitEvent marks that the selection was saved.
        waitFor { ShareGroupAccountSettingEvent.ExitEvent in setting.events.value }

        // Opened again, with the group's accounts not yet synced: both still ticked.
        val again = settingOf(group.id)
        // Waits only until the state is loaded, then compares the exact set.
        waitFor { selected(again) != null }
        assertEquals(setOf(ShareGroupAccountId.AccountIdValue(11), ShareGroupAccountId.NoneAccountId), selected(again))

        // The stand-in kept the wallet and the "none" row with id 0 that the history query counts through.
        val repository = ShareGroupAccountRepositoryHolder.getRepository(app)
        // The server's list is fetched first, and first() then reads the allowed accounts as the
        // local flow first emits them.
        val kept = runBlocking {
            repository.fetchAllowedGroupAccounts(group.id)
            repository.findAllowedGroupAccounts(group.id).first()
        }
        // The no-account choice is kept as a NONE row with account id 0, next to the wallet as an
        // ACCOUNT row with id 11.
        assertEquals(setOf(AccountType.ACCOUNT to 11L, AccountType.NONE to 0L), kept.map { it.accountType to it.accountId }.toSet())
    }
}
