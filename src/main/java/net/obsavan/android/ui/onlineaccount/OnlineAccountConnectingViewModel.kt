/*
 * Polls an online account's connection status and exposes the result as state flows for a screen
 * to observe. The factory builds the view model from the Android application and gets both
 * repositories from their holders. On creation it reads the account id from saved state, picks a
 * random waiting message and starts polling. Each poll maps the account's status and input codes
 * to a LoginState and copies its official website if present. A poll then waits five seconds and
 * either polls again or finishes. Polling ends on any state other than NOT_AUTHENTICATED, on an
 * exception, or after ten waiting polls, and each of these ends sets isCompletedState to true.
 */
package net.obsavan.android.ui.onlineaccount

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.SettingRepository
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.SettingRepositoryHolder
import app.res.LayoutIds

class OnlineAccountConnectingViewModel(
    savedStateHandle: SavedStateHandle,
    application: Application,
    private val onlineAccountRepository: OnlineAccountRepository,
    private val settingRepository: SettingRepository
) : ViewModel() {
    companion object {
        val factory = viewModelFactory {
            initializer {
                val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY)
                // check throws IllegalStateException unless the application is a ZaimApplication,
                // so this factory works only in that application class.
                check(application is ZaimApplication)
                OnlineAccountConnectingViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    application = application,
                    onlineAccountRepository = OnlineAccountProvider.getOnlineAccountRepository(application),
                    settingRepository = SettingRepositoryHolder.getRepository(application)
                )
            }
        }
    }

    /**
     * NOT_AUTHENTICATED is the only state that leads to another poll; every other state ends
     * polling.
     */
    enum class LoginState {
        NOT_AUTHENTICATED,
        AUTHENTICATION_SUCCEEDED,
        LOGIN_INFORMATION_ERROR,
        WAITING_FOR_ADDITIONAL_AUTHENTICATION,
        AUTHENTICATION_TIMEOUT,
        AUTHENTICATION_ERROR,
    }

    private val _loginState = MutableStateFlow(LoginState.NOT_AUTHENTICATED)
    val loginState = _loginState.asStateFlow()

    /**
     * Counts waiting polls; a final result sets it straight to 10.
     */
    private val _retryCountState = MutableStateFlow(0)
    val retryCountState = _retryCountState.asStateFlow()

    private val _isCompletedState = MutableStateFlow(false)
    val isCompletedState = _isCompletedState.asStateFlow()

    /**
     * Holds the notification-suggestion flag from SettingRepository, read again on each poll.
     */
    private val _isAbortedState = MutableStateFlow(false)
    val isAbortedState = _isAbortedState.asStateFlow()

    private val _message = MutableStateFlow("")
    val messageState = _message.asStateFlow()

    /**
     * Replaced only when a poll finds a non-null officialWebsite, and never reset afterwards.
     */
    private val _officialWebsiteState = MutableStateFlow(
        WebsiteModel(
            0L,
            "",
            null,
            0,
            0,
            null,
            null,
            null,
            null,
            null,
            null
        )
    )
    val officialWebsiteState = _officialWebsiteState.asStateFlow()

    private val onlineAccountId: Long

    init {
        // Opening this screen without a Long "online_account_id" argument makes construction
        // throw.
        onlineAccountId = savedStateHandle.get<Long>("online_account_id") ?: throw IllegalArgumentException("Required value was null.")

        pickRandomMessage(application)
        createStartUpFlow(onlineAccountId)
    }

    /**
     * Each call launches one coroutine that polls once; if the account is still waiting, it calls
     * this function again and then ends. Because launch returns at once, the recursion does not
     * grow the stack, and only one poll is in flight at a time.
     */
    private fun createStartUpFlow(onlineAccountId: Long) {
        viewModelScope.launch {
            // 定期的にオンライン口座情報を取得する
            try {
                // A null account fails the !! check, and the catch below turns that into
                // AUTHENTICATION_ERROR.
                val onlineAccount = onlineAccountRepository.getOnlineAccount(onlineAccountId)!!
                _isAbortedState.value = settingRepository.isNotificationSuggestShownOnOnlineAccountConnected()

                // For example, statusCode 30 with inputStatus 2 gives
                // WAITING_FOR_ADDITIONAL_AUTHENTICATION, and inputStatus 1 or 3 gives
                // LOGIN_INFORMATION_ERROR. Status 30 with any other input status, or a status
                // other than 2, 10 or 30, stays NOT_AUTHENTICATED.
                _loginState.value = when (onlineAccount.statusCode) {
                    2, 10 ->
                        // 認証が完了
                        LoginState.AUTHENTICATION_SUCCEEDED
                    30 ->
                        when (onlineAccount.inputStatus) {
                            1 ->
                                // ログイン情報に誤りがある
                                LoginState.LOGIN_INFORMATION_ERROR
                            2 ->
                                // 追加認証が要求されている
                                LoginState.WAITING_FOR_ADDITIONAL_AUTHENTICATION
                            3 ->
                                LoginState.LOGIN_INFORMATION_ERROR
                            else ->
                                // 認証待ち
                                LoginState.NOT_AUTHENTICATED
                        }
                    else ->
                        // 認証待ち
                        LoginState.NOT_AUTHENTICATED
                }

                if (onlineAccount.officialWebsite != null) {
                    _officialWebsiteState.value = onlineAccount.officialWebsite
                }

                // 認証完了したフラグを立てて一定時間後に処理を終了する
                // オンライン口座情報を取得し続けて10回分のタイムアウト時間にて終了する
                if (loginState.value == LoginState.NOT_AUTHENTICATED) {
                    // 認証待ちな場合
                    _retryCountState.value = _retryCountState.value + 1
                    // With five seconds between polls, ten waiting polls reach the timeout after
                    // about fifty seconds.
                    delay(5000)
                } else {
                    _retryCountState.value = 10
                    // Observers see the final login state for five seconds before completion is
                    // signalled.
                    delay(5000)
                    _isCompletedState.value = true
                    return@launch
                }
            } catch (e: Exception) {
                // 何か処理中に失敗した場合
                _loginState.value = LoginState.AUTHENTICATION_ERROR
                _isCompletedState.value = true
                return@launch
            }

            try {
                // 接続待ちのリトライ回数オーバー
                if (retryCountState.value >= 10) {
                    _loginState.value = LoginState.AUTHENTICATION_TIMEOUT
                    _isCompletedState.value = true
                    return@launch
                }

                // 認証待ちの場合は再度この関数を呼び出す
                createStartUpFlow(onlineAccountId)
            } catch (e: Exception) {
                _loginState.value = LoginState.AUTHENTICATION_ERROR
                _isCompletedState.value = true
            }
        }
    }

    private fun pickRandomMessage(application: Application) {
        // random() throws on an empty array, so this resource must have at least one entry or
        // construction fails.
        val messageSet = application.resources.getStringArray(LayoutIds.connectingMessages)
        _message.value = messageSet.random()
    }

    /**
     * Writes the flag only when it is not yet set, so repeated calls save it at most once; the
     * launched Job is returned.
     */
    fun showNotificationSuggestIfNeeded() = viewModelScope.launch {
        if (!settingRepository.isNotificationSuggestShownOnOnlineAccountConnected()) {
            settingRepository.saveNotificationSuggestShownOnOnlineAccountConnected()
        }
    }
}
