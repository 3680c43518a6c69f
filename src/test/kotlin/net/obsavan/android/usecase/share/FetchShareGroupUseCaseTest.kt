package net.obsavan.android.usecase.share

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.zaim.ApiFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.helper.SyncHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver
import testsupport.BackendStandIn

/**
 * The share-group entry of the navigation drawer: FetchShareGroupUseCase as
 * NavigationViewModel builds it, against the backend stand-in and the database.
 */
@RunWith(RobolectricTestRunner::class)
class FetchShareGroupUseCaseTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private val accounts get() = ZaimAccountManager.getInstance(app)
    /**
     * The sync authority under which ShadowContentResolver records the requests.
     */
    private val authority = "net.obsavan.android"
    private var userId = 0

    @Before
    fun setUp() {
        ApiFactory.clear()
        SettingRepositoryHolder.clear()
        ShareGroupRepositoryHolder.clear()
        ShareGroupAccountRepositoryHolder.clear()
        // The account manager helper is process-wide: a fresh one for this test's application and its accounts.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        userId = backend.server.addUser("hanako").toInt()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
    }

    @After
    fun tearDown() {
        AccountManager.get(app).getAccountsByType("net.obsavan").forEach { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
    }

    /** A signed-in account without a token: its calls go out unauthenticated, as the stand-in's first user. */
    private fun signedInAccount(): Account = Account("hanako", "net.obsavan").also {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
        accounts.setUserId(it, userId)
    }

    @Test
    fun theFirstJoinedGroupIsFetchedWithItsAllowedAccountsAndAFullSyncIsRequested() = runBlocking {
        val account = signedInAccount()
        val group = ShareGroupRepositoryHolder.getRepository(app).createShareGroup("Household", "red")!!
        // Ids and kinds are comma-joined in matching order, so 501 and 502 are both given the kind
        // security.
        ApiFactory[app].createApi(ShareGroupRemoteDataSource::class).putAllowedAccounts(group.id, "501,502", "security,security")
        val useCase = FetchShareGroupUseCase(
            app,
            ShareGroupRepositoryHolder.getRepository(app),
            ShareGroupAccountRepositoryHolder.getRepository(app),
        )

        val result = useCase.fetchFirstShareGroup()

        assertEquals(FetchShareGroupUseCase.Result.Success(group.id), result)
        // first() reads the flow's current value once instead of collecting forever.
        val allowed = ZaimDatabase.getInstance(app).shareGroupAccountDetailLocalDataSource()
            .findAllAllowedGroupSecurityAccountIds(group.id).first()
        // Sorted so the check does not depend on the order in which the rows come back.
        assertEquals(listOf(501L, 502L), allowed.sorted())
        val status = ShadowContentResolver.getStatus(account, authority)
        // Exactly one request; a count of two would mean the use case asked for a sync twice.
        assertEquals(1, status.syncRequests)
        // A manual, expedited sync that downloads too (not upload_only).
        assertEquals(listOf(true, true, false), listOf(ContentResolver.SYNC_EXTRAS_MANUAL, ContentResolver.SYNC_EXTRAS_EXPEDITED, "upload_only").map { status.syncExtras.getBoolean(it) })
    }

    @Test
    fun withoutASignedInAccountNoSyncIsRequested() {
        // No account was added in this test. getStatus with create set to false returns null
        // instead of making a new status, so null means no sync request was ever recorded for that
        // account.
        SyncHelper.requestManualSync(app, false)

        // No account to sync: nothing is asked of the framework.
        assertNull(ShadowContentResolver.getStatus(Account("hanako", "net.obsavan"), authority, false))
    }
}
