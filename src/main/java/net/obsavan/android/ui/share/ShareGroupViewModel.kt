/*
 * Builds the share-group screen's state from the group, the accounts its members allow and their
 * total balance, and holds the screen's own switches: display mode, the two expanded sections,
 * transition period and coach mark. The main uiState is derived by combining repository flows with
 * the local MutableStateFlows, so a toggle method only has to write its flow. The balance
 * transition is loaded on demand per period rather than observed, and invite links are requested
 * once at a time. Both results go out as StateFlows: invite links as queued events that the screen
 * removes with consumeEvent after handling them.
 */
package net.obsavan.android.ui.share

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.ui.share.model.TransitionPeriod
import org.joda.time.DateTime
import sharegroup.AllowedBalanceUseCase
import sharegroup.ShareGroupBalanceCalculator
import sharegroup.ShareGroupInvitation

/**
 * The group's members' balances screen (ShareGroupScreen): the members and the accounts each one
 * shares, the group's total balance and its change over the last month, the balance transition for
 * the chosen period, the coach mark and the invitation link.
 */
internal class ShareGroupViewModel(
    private val savedStateHandle: SavedStateHandle,
    currentUserId: Long,
    shareGroupRepository: ShareGroupRepository,
    shareGroupAccountRepository: ShareGroupAccountRepository,
    allowedBalance: AllowedBalanceUseCase,
    private val balanceCalculator: ShareGroupBalanceCalculator,
    private val invitation: ShareGroupInvitation,
) : ViewModel() {

    /** The group opened; ShareGroupActivity.createIntent puts it under this key. */
    val shareGroupId: Long = requireNotNull(savedStateHandle.get<Long>("key_group_id"))

    /**
     * Each of these three holds a screen switch and is combined into uiState, so writing one
     * re-emits the loaded state.
     */
    private val displayState = MutableStateFlow(ShareGroupDisplayState.TOTAL_BALANCE)
    private val otherExpanded = MutableStateFlow(true)
    private val selfExpanded = MutableStateFlow(true)

    /**
     * Taken once at construction, so "now" and "a month ago" stay fixed for the ViewModel's
     * lifetime.
     */
    private val now = DateTime.now()
    /**
     * Pairs the current total with its change over a month; e.g. 120000 now and 100000 a month ago
     * give (120000, 20000). If either total is null the change is null.
     */
    private val balances = combine(
        allowedBalance.observeTotalBalance(shareGroupId, now),
        allowedBalance.observeTotalBalance(shareGroupId, now.minusMonths(1)),
    ) { total, monthAgo -> total to if (total != null && monthAgo != null) total - monthAgo else null }

    /**
     * combine takes at most five typed flows here, so the two expanded flags are first joined into
     * a pair to fit.
     */
    val uiState: StateFlow<ShareGroupUiState> = combine(
        shareGroupRepository.findByGroupId(shareGroupId),
        shareGroupAccountRepository.findAllowedGroupAccountsWithBalance(shareGroupId),
        balances,
        displayState,
        combine(otherExpanded, selfExpanded) { other, self -> other to self },
    ) { group, accounts, (total, diff), display, (other, self) ->
        if (group == null) {
            // A missing group maps to the not-found state no matter what the other flows emit.
            ShareGroupUiState.ShareGroupNotFoundState
        } else {
            ShareGroupUiState.LoadedState(
                isOtherExpanded = other,
                isSelfExpanded = self,
                displayState = display,
                currentUserId = currentUserId,
                members = group.members,
                allowedAccounts = accounts.groupBy { it.userId },
                totalBalance = total,
                diffAmount = diff,
                groupGoal = group.goal,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShareGroupUiState.LoadingState)

    private val _transitionPeriod = MutableStateFlow(TransitionPeriod.MONTH)
    val transitionPeriod: StateFlow<TransitionPeriod> = _transitionPeriod.asStateFlow()

    private val _balanceTransitionUiState =
        MutableStateFlow<BalanceTransitionUiState>(BalanceTransitionUiState.Loading)
    val balanceTransitionUiState: StateFlow<BalanceTransitionUiState> = _balanceTransitionUiState.asStateFlow()

    /**
     * Backed by the saved-state key, so closing the coach mark survives process recreation; an
     * absent key means it is not shown.
     */
    val coachMarkUiState: StateFlow<CoachMarkUiState> = savedStateHandle
        .getStateFlow("key_show_coach_mark", false)
        .map { show -> if (show) CoachMarkUiState.ShowState else CoachMarkUiState.NoneState }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CoachMarkUiState.NoneState)

    private val _events = MutableStateFlow<List<ShareGroupEvent>>(emptyList())
    val events: StateFlow<List<ShareGroupEvent>> = _events.asStateFlow()

    /**
     * Guards against a second invite request while one is running; it is reset in finally whether
     * the request succeeds or throws.
     */
    private var requestingInvitation = false

    init {
        loadTransition(_transitionPeriod.value)
    }

    fun onDisplayChange() {
        displayState.update { it.toggle() }
    }

    fun onTransitionPeriodChange(period: TransitionPeriod) {
        // Choosing the current period again does nothing, so no reload starts.
        if (period == _transitionPeriod.value) return
        _transitionPeriod.value = period
        loadTransition(period)
    }

    fun onOtherExpandChange(expanded: Boolean) {
        otherExpanded.value = expanded
    }

    fun onSelfExpandChange(expanded: Boolean) {
        selfExpanded.value = expanded
    }

    fun onCoachMarkClose() {
        savedStateHandle["key_show_coach_mark"] = false
    }

    fun onInviteClick() {
        // A failed request is only logged; no event reaches the screen.
        if (requestingInvitation) return
        requestingInvitation = true
        viewModelScope.launch {
            try {
                val link = invitation.createInviteLink(shareGroupId)
                _events.update { it + ShareGroupEvent.ShowShareInvitation(link.inviteUrl, link.expires) }
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context).error(e)
            } finally {
                requestingInvitation = false
            }
        }
    }

    fun consumeEvent(event: ShareGroupEvent) {
        // Removes every entry equal to the event, so equal duplicates are dropped together.
        _events.update { events -> events.filter { it != event } }
    }

    /**
     * Resets the card to Loading before each load; if the load throws, it stays Loading and the
     * error is only logged.
     */
    private fun loadTransition(period: TransitionPeriod) {
        _balanceTransitionUiState.value = BalanceTransitionUiState.Loading
        viewModelScope.launch {
            try {
                val transition = balanceCalculator.getBalanceTransition(shareGroupId, period)
                // Drops results for a period the user has since left; e.g. after switching from
                // period A to B, a late result for A is ignored and only B's is shown.
                if (_transitionPeriod.value == period) {
                    _balanceTransitionUiState.value = BalanceTransitionUiState.Content(transition.balances)
                }
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context).error(e)
            }
        }
    }

    companion object {
        fun provideFactory() = viewModelFactory {
            initializer {
                val application = get(APPLICATION_KEY)
                // Throws IllegalStateException if the application is not ZaimApplication.
                check(application is ZaimApplication)
                // The same account and security repositories are passed to both the balance use
                // case and the calculator.
                val accountRepository = ShareGroupAccountRepositoryHolder.getRepository(application)
                val securityRepository = ShareGroupSecurityRepositoryProvider.get(application)
                ShareGroupViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    currentUserId = application.userId.toLong(),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                    shareGroupAccountRepository = accountRepository,
                    allowedBalance = AllowedBalanceUseCase(accountRepository, securityRepository),
                    balanceCalculator = ShareGroupBalanceCalculator(
                        accountRepository,
                        ShareGroupMoneyRepositoryHolder.getRepository(application),
                        securityRepository,
                    ),
                    invitation = ShareGroupInvitation(ShareGroupRepositoryHolder.getRepository(application)),
                )
            }
        }
    }
}
