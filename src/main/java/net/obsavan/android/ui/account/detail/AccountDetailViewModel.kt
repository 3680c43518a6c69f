/*
 * Backs an account detail screen: loadAccount fetches the account, whether it supports online
 * updating, and the current user's premium status into two state flows that uiState combines into
 * Empty or Loaded. checkOnlineAccount refreshes only the account part. updateOnlineAccount reads
 * the current Loaded state, so it does nothing until loading has filled both flows. It reports
 * progress, refusal or failure as queued one-shot events that the screen reads from eventFlow and
 * removes with consumeEvent. The companion factory builds the dependencies from the application
 * object.
 */
package net.obsavan.android.ui.account.detail

import app.analytics.FirebaseAnalyticsService
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import premium.PremiumStatusResolver
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.UserRepositoryProvider
import resources.R
import app.analytics.online.logAccountDetail

class AccountDetailViewModel(
    private val accountRepository: AccountRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
    private val userRepository: UserRepository,
    private val getPremiumStatus: PremiumStatusResolver,
    private val analyticsService: AnalyticsService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Read from saved state under "account_id"; when absent, -1 is used and passed to every
     * repository lookup.
     */
    val accountId: Long = savedStateHandle["account_id"] ?: -1L

    /**
     * True only while an update coroutine runs, so updateOnlineAccount can skip a second request
     * while one is in flight.
     */
    private val updatingOnlineAccount = MutableStateFlow(false)
    /**
     * Pairs the account with its online-support flag; the flag is nullable, and only true enables
     * the update option.
     */
    private val accountState = MutableStateFlow<Pair<AccountModel, Boolean?>?>(null)
    private val onlineAccountState = MutableStateFlow<PremiumStatusModel?>(null)

    /**
     * Stays Empty until both flows hold values, so a missing account keeps the screen Empty even
     * after premium status arrives. The combine stays active for 5 seconds after the last
     * collector leaves, so a quick resubscribe doesn't restart it.
     */
    val uiState: StateFlow<AccountDetailUiState> =
        combine(accountState, onlineAccountState) { account, premiumStatus ->
            if (account == null || premiumStatus == null) {
                AccountDetailUiState.Empty
            } else {
                AccountDetailUiState.Loaded(
                    account = account.first,
                    enableUpdateOnlineAccount = account.second == true,
                    premiumStatus = premiumStatus,
                )
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), AccountDetailUiState.Empty)

    /**
     * Events are held in a list rather than emitted once, so they stay until the screen consumes
     * them.
     */
    private val pendingEvents = MutableStateFlow<List<AccountDetailEvent>>(emptyList())
    val eventFlow: StateFlow<List<AccountDetailEvent>> = pendingEvents.asStateFlow()

    fun consumeEvent(consumedEvent: AccountDetailEvent) {
        // Removes every queued event equal to the consumed one, not only the first, so equal
        // duplicates go together.
        pendingEvents.update { events -> events.filterNot { it == consumedEvent } }
    }

    fun loadAccount(): Job =
        viewModelScope.launch {
            try {
                // The account and its online flag are fetched concurrently while the current user
                // is read. The premium lookup must wait for the user because it takes the user's
                // remote id, or -1 when there is no current user.
                val accountDeferred = async { accountRepository.findByRemoteId(accountId) }
                val onlineAccountSupportDeferred = async { accountRepository.isOnlineAccount(accountId) }
                val user = userRepository.findCurrentUser().first()
                val premiumStatusDeferred = async(Dispatchers.IO) {
                    getPremiumStatus.getPremiumStatus(user?.remoteId ?: -1)
                }

                val account = accountDeferred.await()
                // When no account is found, the online-support result is never awaited and uiState
                // stays Empty.
                if (account == null) {
                    accountState.value = null
                } else {
                    accountState.value = account to onlineAccountSupportDeferred.await()
                }
                // Set after accountState, so uiState turns Loaded once this value lands, provided
                // an account was found.
                onlineAccountState.value = premiumStatusDeferred.await()
            } catch (e: Exception) {
                // Failures are only recorded; the state keeps whatever was set before the
                // exception.
                Firebase.crashlytics.recordException(e)
            }
        }

    fun checkOnlineAccount() {
        viewModelScope.launch {
            try {
                // A missing account returns early and leaves the previous account state in place
                // instead of clearing it; premium status is not reloaded here.
                val account = accountRepository.findByRemoteId(accountId) ?: return@launch
                val onlineAccountSupported = accountRepository.isOnlineAccount(accountId)
                accountState.value = account to onlineAccountSupported
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
            }
        }
    }

    fun updateOnlineAccount() {
        // Works only on Loaded state, so calls made before loading finishes are silently ignored.
        val state = uiState.value as? AccountDetailUiState.Loaded ?: return

        // The premium check comes before the in-progress check, so a user without the feature gets
        // UpdateDisabled on every call.
        if (!state.premiumStatus.isEnableUpdateOnlineAccount) {
            pendingEvents.update { events -> events + AccountDetailEvent.UpdateDisabled }
            return
        }

        if (updatingOnlineAccount.value) return

        // Logged once per accepted attempt, before the wait message is queued and before any
        // network work starts.
        analyticsService.logAccountDetail()

        pendingEvents.update { events ->
            events + AccountDetailEvent.ShowMessage(R.string.message_wait_update)
        }

        viewModelScope.launch {
            updatingOnlineAccount.value = true
            try {
                val fetchOnlineAccountResult = withContext(Dispatchers.IO) {
                    onlineAccountRepository.fetchOnlineAccount(state.account.onlineAccountId.toLong()).await()
                }

                // A follow-up request, with the result's id and 1, is sent only when the status
                // code equals 10; other codes end with no further event.
                if (fetchOnlineAccountResult.statusCode == 10) {
                    val requestFetchOnlineAccountResult = withContext(Dispatchers.IO) {
                        onlineAccountRepository.requestOnlineAccountFetch(fetchOnlineAccountResult.id, 1).await()
                    }
                    // OpenProxy is queued only when both the request result and its proxy are
                    // non-null.
                    requestFetchOnlineAccountResult?.proxy?.let { proxy ->
                        pendingEvents.update { events ->
                            events + AccountDetailEvent.OpenProxy(proxy)
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception from either request, or from the id conversion, becomes a
                // cant-update message.
                pendingEvents.update { events ->
                    events + AccountDetailEvent.ShowMessage(R.string.message_cant_update)
                }
            } finally {
                // Cleared in finally, so a failed update does not block later attempts.
                updatingOnlineAccount.value = false
            }
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    val application = get(APPLICATION_KEY)
                    // Throws IllegalStateException unless the application is the app's own
                    // application class, which the repository providers are given.
                    check(application is ZaimApplication)
                    AccountDetailViewModel(
                        accountRepository = AccountRepositoryFactory.getAccountRepository(
                            context = application,
                            userId = application.database(),
                        ),
                        onlineAccountRepository = OnlineAccountProvider.getOnlineAccountRepository(
                            context = application,
                        ),
                        userRepository = UserRepositoryProvider.getUserRepository(
                            context = application,
                        ),
                        getPremiumStatus = PremiumStatusResolver(
                            userRepository = UserRepositoryProvider.getUserRepository(
                                context = application,
                            ),
                        ),
                        analyticsService = FirebaseAnalyticsService(
                            firebaseAnalytics = Firebase.analytics,
                        ),
                        savedStateHandle = createSavedStateHandle(),
                    )
                }
            }
    }
}
