/*
 * Keeps the current account's stored OAuth token details in a StateFlow for display and lets the
 * UI revoke the token. Outcomes are reported as one-shot text messages through a channel. On
 * construction it reads the current account's auth token JSON and deserializes it with AppAuth's
 * AuthState. It then publishes the expiry, access token and refresh token. With no account or no
 * token, all three stay null. Revocation runs the service call on the IO dispatcher and sends a
 * success or failure message.
 */
package accesstoken

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import net.obsavan.android.data.helper.ZaimAccountManager
import org.joda.time.DateTime

class OAuthTokenViewModel(
    private val app: Application,
    private val userAccountHelper: ZaimAccountManager,
) : ViewModel() {
    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get(APPLICATION_KEY)
                // check throws IllegalStateException if the application is not ZaimApplication, so
                // creation fails instead of building the view model with another application type.
                check(application is ZaimApplication)
                OAuthTokenViewModel(
                    app = application,
                    userAccountHelper = ZaimAccountManager.getInstance(application),
                )
            }
        }
    }

    private val mutableState: MutableStateFlow<AccessTokenUiState> = MutableStateFlow(
        AccessTokenUiState(),
    )
    val state: StateFlow<AccessTokenUiState> = mutableState.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until a collector receives. receiveAsFlow
     * hands each message to only one collector, once.
     */
    private val messageChannel: Channel<String> = Channel()
    val messages: Flow<String> = messageChannel.receiveAsFlow()

    init {
        loadAuthState()
    }

    private fun loadAuthState() {
        viewModelScope.launch {
            val account = userAccountHelper.getCurrentAccount()
            val accountJson = account?.let { account ->
                userAccountHelper.getAuthToken(account)
            }
            val authState = if (accountJson != null) {
                AuthState.jsonDeserialize(accountJson)
            } else {
                null
            }

            // The state is replaced as a whole. The expiration time, in epoch milliseconds,
            // becomes a Joda DateTime, and a missing value stays null.
            mutableState.value = AccessTokenUiState(
                expireAt = authState?.accessTokenExpirationTime?.let { DateTime(it) },
                accessToken = authState?.accessToken,
                refreshToken = authState?.refreshToken,
            )
        }
    }

    fun revokeToken() {
        viewModelScope.launch {
            try {
                // With no current account the coroutine ends early and no message is sent.
                val account = userAccountHelper.getCurrentAccount() ?: return@launch
                val service = OAuth2ServiceFactory.getServiceForAccount(app, account)
                val result = withContext(Dispatchers.IO) {
                    service.revokeToken(app, account)
                }
                if (result) {
                    messageChannel.send("トークンを破棄しました")
                } else {
                    messageChannel.send("トークンの破棄に失敗しました")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                messageChannel.send("トークンの破棄に失敗しました")
            }
        }
    }
}
