package net.obsavan.android.ui.onlineaccount

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingViewModel.LoginState
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import io.reactivex.subjects.PublishSubject
import net.obsavan.android.data.source.local.utils.MoneyUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The connecting screen after a login was sent: its view model (built as its factory builds it) polls
 * the new online account and, once the server reports the account connected, ends as succeeded; the
 * linked account and its records then reach the app.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineAccountConnectingViewModelTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun aConnectedAccountEndsThePollingAsSucceeded() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        app.setUserId(1)
        OnlineAccountProvider.clear()
        AccountRepositoryFactory.clear()
        MoneyRepositoryProvider.reset()
        val repository = OnlineAccountProvider.get(app)
        // What the login page sends; the server answers with the new account's id, and signs in to the site.
        val id = repository.connectOnlineAccountCall("{\"login_id\":\"user\"}", mapOf("website_id" to "5"))
            .blockingGet().onlineAccountIdOnly.id

        val viewModel = OnlineAccountConnectingViewModel(
            SavedStateHandle(mapOf("online_account_id" to id)), app, repository, SettingRepositoryHolder.getRepository(app)
        )
        repeat(300) {
            if (!viewModel.isCompletedState.value) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(20) }
        }

        assertTrue(viewModel.isCompletedState.value)
        assertEquals(LoginState.AUTHENTICATION_SUCCEEDED, viewModel.loginState.value)
        // The fetched site's account and its statement line come down with the next sync, the line unread.
        AccountRepositoryFactory.get(app, 1).syncRemoteToLocal("", false)
        MoneyRepositoryProvider.get(app, 1).downloadRemoteData("", MoneyUtils.SyncType.NORMAL, PublishSubject.create())
        assertEquals(listOf(id.toInt()), AccountRepositoryFactory.get(app, 1).findAllActiveSync().map { it.onlineAccountId })
        assertEquals(1L, MoneyRepositoryProvider.get(app, 1).getUnreadOnlineHistoryCount().blockingGet())
    }
}
