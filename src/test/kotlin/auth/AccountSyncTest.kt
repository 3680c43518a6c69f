/*
 * Drives alert.AccountSync through the framework's account and sync APIs as Robolectric shadows
 * them. Accounts are added through ZaimAccountManager and optionally tagged with a user id. They
 * are removed after each test, along with the current-account choice. requestSync finds the
 * account for a user id and asks for a sync without touching the cached repositories. startSync,
 * run off the main thread, replaces the setting repository and marks an account syncable only when
 * it has a user.
 */
package auth

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.data.helper.ZaimAccountManager
import net.openid.appauth.AuthState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowContentResolver

/** The account sync as the sign-in, the sync adapter and a user's sync request start it (alert.AccountSync). */
@RunWith(AndroidJUnit4::class)
class AccountSyncTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * This is the content authority whose sync state the assertions read.
     */
    private val authority = "net.obsavan.android"

    private val accounts get() = ZaimAccountManager.getInstance(context)
    private val added = mutableListOf<Account>()

    /**
     * A null userId leaves the account without a user, as with the fresh account in the second
     * test. Every account is recorded so tearDown can remove it.
     */
    private fun account(name: String, userId: Int?): Account {
        val account = accounts.addOAuth2Account(name, AuthState())
        if (userId != null) accounts.setUserId(account, userId)
        return account.also { added += it }
    }

    @After
    fun tearDown() {
        // The accounts are removed silently so that none carries over into the next test.
        added.forEach { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
    }

    @Test
    fun requestForAUserAsksTheFrameworkToSyncItsAccountAndKeepsTheRepositories() {
        val account = account("user42@example.test", 42)
        val setting = SettingRepositoryHolder.getRepository(context)

        alert.AccountSync.requestSync(context, 42)

        assertEquals(1, ContentResolver.getIsSyncable(account, authority))
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests)
        // The same instance comes back, so a requested sync leaves the setting repository alone.
        assertSame(setting, SettingRepositoryHolder.getRepository(context))
    }

    @Test
    fun startingTheSyncOfAnAccountDropsTheCachedRepositoriesAndMakesItSyncableOnceItHasItsUser() {
        val fresh = account("new@example.test", null)
        val verified = account("user7@example.test", 7)
        val setting = SettingRepositoryHolder.getRepository(context)

        // startSync refuses the main thread: the sign-in and the sync adapter call it from a worker.
        val worker = Thread {
            alert.AccountSync.startSync(context, fresh)
            alert.AccountSync.startSync(context, verified)
        }
        worker.start()
        worker.join()

        // -1 is the framework's unknown syncable state, which is left unchanged for the account
        // without a user.
        assertEquals(-1, ContentResolver.getIsSyncable(fresh, authority))
        assertEquals(1, ContentResolver.getIsSyncable(verified, authority))
        // The account with a user becomes syncable, but startSync issues no sync request for it.
        assertEquals(0, ShadowContentResolver.getStatus(verified, authority, true).syncRequests)
        // A different instance shows that the cached setting repository was dropped.
        assertNotSame(setting, SettingRepositoryHolder.getRepository(context))
    }
}
