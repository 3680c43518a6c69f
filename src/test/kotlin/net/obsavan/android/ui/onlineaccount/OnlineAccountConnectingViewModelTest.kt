package net.obsavan.android.ui.onlineaccount

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingViewModel.LoginState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
 * the new online account and, once the server reports the account connected, ends as succeeded.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineAccountConnectingViewModelTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun aConnectedAccountEndsThePollingAsSucceeded() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        OnlineAccountProvider.clear()
        val repository = OnlineAccountProvider.get(app)
        // What the login page sends; the server answers with the new account's id.
        val id = repository.connectOnlineAccountCall("{\"login_id\":\"user\"}", mapOf("website_id" to "5"))
            .blockingGet().onlineAccountIdOnly.id
        // The aggregator has logged in: status 2.
        OkHttpClient().newCall(
            Request.Builder().url(backend.server.baseUrl() + "/home/online_account/$id")
                .put(FormBody.Builder().add("status", "2").build()).build()
        ).execute().close()

        val viewModel = OnlineAccountConnectingViewModel(
            SavedStateHandle(mapOf("online_account_id" to id)), app, repository, SettingRepositoryHolder.getRepository(app)
        )
        repeat(300) {
            if (!viewModel.isCompletedState.value) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(20) }
        }

        assertTrue(viewModel.isCompletedState.value)
        assertEquals(LoginState.AUTHENTICATION_SUCCEEDED, viewModel.loginState.value)
    }
}
