/*
 * Drives an analysis-information screen: startSync fills one UI state snapshot with premium
 * status, whether an update button shows and whether a manual fetch is needed, and
 * refreshOnlineAccounts later re-fetches online account data for the account chosen in startSync.
 * Results reach the screen through two StateFlows: uiState holds the current snapshot, while
 * events is a queue of one-off notices that the screen removes with consumeEvent after handling
 * them. selectedAccountId is set only by startSync, so a refresh before a startSync that requested
 * a fetch emits no event. Work runs in viewModelScope, with repository calls moved to
 * Dispatchers.IO and failures reported through Logger.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import app.accountwithdrawal.OnlineAccountProxySyncer
import premium.PremiumStatusResolver
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.UserRepositoryProvider
import app.review.AnalyzeInformationUiState

/**
 * Sentinel meaning startSync has not chosen an account; every branch keyed on it does no network
 * work.
 */
private const val ACCOUNT_ID_UNSET = -1L
/**
 * Account id meaning all accounts at once; startSync sets isUpdateAllAccounts when given it, and a
 * refresh then runs the all-accounts proxy sync.
 */
private const val ACCOUNT_ID_ALL = 0L

class AnalyzeInformationViewModel(
    private val accountRepository: AccountRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
    private val getPremiumStatusUseCase: PremiumStatusResolver,
    private val fetchAllOnlineAccount: OnlineAccountProxySyncer,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(AnalyzeInformationUiState())
    val uiState: StateFlow<AnalyzeInformationUiState> = mutableUiState.asStateFlow()

    /**
     * Held as a list rather than a single value so several notices, such as ProxyFetched followed
     * by RefreshCompleted, can wait until the screen consumes each one.
     */
    private val mutableEvents = MutableStateFlow(emptyList<AnalyzeInformationEvent>())
    val events: StateFlow<List<AnalyzeInformationEvent>> = mutableEvents.asStateFlow()

    /**
     * Becomes true once startSync's work succeeds or is skipped; it stays false after a failed
     * sync, so a later call can try again.
     */
    private var fetchStarted = false
    private var selectedAccountId = ACCOUNT_ID_UNSET

    /**
     * Removes every queued entry equal to consumedEvent, so equal duplicates disappear together.
     */
    fun consumeEvent(consumedEvent: AnalyzeInformationEvent) {
        mutableEvents.update { uiEvents -> uiEvents.filterNot { it == consumedEvent } }
    }

    fun startSync(
        paymentType: Int,
        requiredFetch: Boolean,
        accountId: Long,
    ) {
        // After a successful or skipped sync, further calls from the screen return without
        // fetching again.
        if (fetchStarted) {
            return
        }
        if (!requiredFetch) {
            fetchStarted = true
            return
        }

        // Stored before launching so existsOnlineAccount inside the coroutine and any later
        // refresh use this account.
        selectedAccountId = accountId
        viewModelScope.launch {
            try {
                // The three lookups run inside update, so the state changes only after all of them
                // return; an exception from the premium or account lookup skips both the update
                // and setting fetchStarted.
                mutableUiState.update { current ->
                    val isPremium = getPremiumStatusUseCase.getPremiumStatus(paymentType)
                    val showSync = existsOnlineAccount()
                    val required = checkFetchRequired()

                    current.copy(
                        premiumStatus = isPremium,
                        isShowUpdateButton = showSync,
                        isUpdateAllAccounts = accountId == ACCOUNT_ID_ALL,
                        hasManualAccount = required,
                    )
                }
                fetchStarted = true
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context).report(e)
            }
        }
    }

    fun refreshOnlineAccounts() {
        // Prevents overlapping refreshes while one is still marked as loading.
        if (uiState.value.isLoading) {
            return
        }

        viewModelScope.launch {
            try {
                mutableUiState.update { it.copy(isLoading = true) }
                syncOnlineAccounts()
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context).report(e)
                addEvent(AnalyzeInformationEvent.FetchFailed)
            } finally {
                // Runs on success and failure alike, so the loading flag and the guard above are
                // released.
                mutableUiState.update { it.copy(isLoading = false) }
            }
        }
    }

    private suspend fun syncOnlineAccounts() {
        when (selectedAccountId) {
            ACCOUNT_ID_ALL -> {
                fetchAllOnlineAccount.refreshAndStartProxies()
                addEvent(
                    AnalyzeInformationEvent.RefreshCompleted,
                )
            }

            // With no chosen account the refresh ends without any event, though isLoading still
            // toggles.
            ACCOUNT_ID_UNSET -> return

            else -> {
                // An unknown remote id ends the refresh quietly, with neither RefreshCompleted nor
                // FetchFailed.
                val account = accountRepository.findByRemoteId(selectedAccountId) ?: return
                val onlineAccount =
                    withContext(Dispatchers.IO) {
                        onlineAccountRepository.fetchOnlineAccount(account.onlineAccountId.toLong()).await()
                    }
                // Accounts not in status 10 stop here, also without a completion event.
                if (onlineAccount.statusCode != 10) {
                    return
                }

                val proxy =
                    withContext(Dispatchers.IO) {
                        onlineAccountRepository.requestOnlineAccountFetch(
                            onlineAccount.id,
                            1,
                        ).await()
                    }
                // A null response or one without a proxy just skips ProxyFetched; RefreshCompleted
                // is still queued.
                val proxyModel = proxy?.proxy
                if (proxyModel != null) {
                    addEvent(AnalyzeInformationEvent.ProxyFetched(proxyModel))
                }

                addEvent(
                    AnalyzeInformationEvent.RefreshCompleted,
                )
            }
        }
    }

    private suspend fun existsOnlineAccount(): Boolean =
        withContext(Dispatchers.IO) {
            when (selectedAccountId) {
                ACCOUNT_ID_UNSET -> {
                    false
                }

                ACCOUNT_ID_ALL -> {
                    accountRepository.existOnlineAccountSync()
                }

                else -> {
                    // isOnlineAccount may return null, which counts as false.
                    accountRepository.isOnlineAccount(selectedAccountId) == true
                }
            }
        }

    /**
     * True when an online account in status 10 with autoFetch 0 is linked to an active app
     * account; for example, server accounts {id 5, auto off} and {id 7, auto on} with app links
     * [7] give off ids [5], and 5 is not in [7], so the result is false. The result is stored as
     * hasManualAccount.
     */
    private suspend fun checkFetchRequired(): Boolean =
        try {
            val onlineAccounts =
                withContext(Dispatchers.IO) {
                    onlineAccountRepository.fetchOnlineAccounts().await()
                }
            val accountsOnApp =
                withContext(Dispatchers.IO) {
                    accountRepository.findAllActiveOnlineAccounts().await()
                }

            val onlineAccountIdsOnApp = accountsOnApp.map { it.onlineAccountId.toLong() }
            // Online accounts in status 10 whose automatic fetch is turned off
            val activeAutoFetchOffIds =
                onlineAccounts
                    .filter {
                        it.statusCode == 10 &&
                            it.autoFetch == 0
                    }
                    .map { it.id }

            activeAutoFetchOffIds.any { it in onlineAccountIdsOnApp }
        } catch (e: Exception) {
            // A failure in either fetch reads as no manual fetch needed rather than surfacing an
            // error.
            false
        }

    private fun addEvent(event: AnalyzeInformationEvent) {
        mutableEvents.update { uiEvents -> uiEvents + event }
    }

    companion object {
        val factory: ViewModelProvider.Factory =
            viewModelFactory { initializer { createFromExtras(this) } }

        /**
         * check throws IllegalStateException when the extras hold no application or one of another
         * type, so this factory works only under ZaimApplication.
         */
        private fun createFromExtras(extras: CreationExtras): AnalyzeInformationViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            check(application is ZaimApplication)
            return AnalyzeInformationViewModel(
                AccountRepositoryFactory.create(application, application.accountDataSource()),
                OnlineAccountProvider.provide(application),
                PremiumStatusResolver(UserRepositoryProvider.getUserRepository(application)),
                OnlineAccountProxySyncer(
                    application,
                    OnlineAccountProvider.provide(application),
                ),
            )
        }
    }
}
