/*
 * Checks the account repository's round trip. Accounts are posted through the remote API, pulled
 * into the database by syncRemoteToLocal, and read back as active or hidden lists. The
 * BackendStandIn rule is active for each test, and AccountRepositoryFactory is cleared first so
 * that get builds the repository for user 1 in this test. Hiding goes through the server, and a
 * rejected hide is handed back to the caller as HideAccountException.
 */
package net.obsavan.android.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.impl.AccountRepositoryImpl
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner

/**
 * The account repository as the app gets it (AccountRepositoryFactory), against the backend
 * stand-in and the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        AccountRepositoryFactory.clear()
    }

    @Test
    fun syncedAccountsAreListedInTheirOrderAndAHiddenOneMovesToTheHiddenList() {
        // Accounts another device put on the server.
        val api = ApiFactory[context].createApi(AccountRemoteDataSource::class)
        // The three names are posted in this order, and the active list below is expected in the
        // same order after the sync.
        listOf("Wallet", "Bank", "Card").forEach {
            api.createAccount(it, "#112233", null, "other", "JPY", 10).execute()
        }
        val repository = AccountRepositoryFactory.get(context, 1)

        // Pulls the server's accounts into the database; the returned stats count the rows that
        // were inserted.
        val stats = repository.syncRemoteToLocal("", false)

        assertEquals(3, stats.numInserts)
        val active = repository.findAllActiveSync()
        assertEquals(listOf("Wallet", "Bank", "Card"), active.map { it.name })

        // blockingAwait waits for the hide to finish and throws if it failed, so both lists below
        // are read after the change.
        repository.hide(active[1]).blockingAwait()

        assertEquals(listOf("Wallet", "Card"), repository.findAllActiveSync().map { it.name })
        assertEquals(listOf("Bank"), repository.findAllHiddenSync().map { it.name })
        // An account the server does not know: its error answer reaches the caller.
        val error = repository.hide(active[0].copy(remoteId = 999)).blockingGet()
        // blockingGet returned the failure as its value instead of throwing it, so its type can be
        // checked.
        assertTrue(error is AccountRepositoryImpl.HideAccountException)
    }
}
