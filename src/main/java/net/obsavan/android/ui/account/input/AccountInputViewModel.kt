/*
 * Backs the add / edit account form: it loads an account by its remote id (or builds defaults for
 * a new one), the server's balance for it and its withdrawal cards, then edits a Loaded copy of
 * that state as the user picks values. Screen actions come in through the on... methods. Anything
 * the screen must show once, such as dialogs, pickers or an exit, goes out through the events
 * channel rather than the state. A save passes through up to three steps (onSaveClick,
 * onDiffConfirmed, onBalanceChangeConfirmed), each reading the current Loaded state, and ends in
 * save, which runs the blocking write off the main thread.
 */
package net.obsavan.android.ui.account.input

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.BalanceRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.helper.SyncHelper
import org.joda.time.DateTime
import provider.BalanceCalculatorProvider
import res.R
import viewmodel.InputAccountViewModel

/**
 * The account form of [InputAccountActivity]: the account of the remote id the screen was opened
 * with (a new one for 0), its balance as the server has it, and the active linked cards whose bills
 * are paid from it (its withdrawal). A changed balance is checked against the local records and
 * confirmed before it is saved; the chosen cards are saved as the account's withdrawal.
 */
class AccountInputViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {
    private val app = getApplication<ZaimApplication>()
    private val userId = app.getUserId().toLong()
    val repository: AccountRepository = AccountRepositoryFactory.get(app, app.getUserId())
    private val withdrawalRepository = AccountWithdrawalRepositoryProvider.get(app)
    /**
     * Read from the extras the screen was opened with; a missing id gives 0, which load treats as
     * a new account.
     */
    private val accountId = savedStateHandle.get<Long>(EXTRA_ACCOUNT_ID) ?: 0L
    /**
     * The latest withdrawal record, null until one exists; load keeps it current from the
     * repository flow, so card selection and saving start from the newest one.
     */
    private var withdrawal: AccountWithdrawalModel? = null

    private val _uiState = MutableStateFlow<InputAccountUiState>(InputAccountUiState.Loading(accountId))
    val uiState: StateFlow<InputAccountUiState> = _uiState.asStateFlow()

    /**
     * The buffer is unlimited, so trySend in send never fails for lack of room, and events sent
     * before the activity starts collecting wait in the channel; as a flow, each event reaches
     * only one collector.
     */
    private val _events = Channel<InputAccountEvent>(Channel.UNLIMITED)
    val events = _events.receiveAsFlow()

    /**
     * Null while loading or after a failed load, so every handler that goes through loaded or
     * update does nothing until the account is shown.
     */
    private val loaded get() = _uiState.value as? InputAccountUiState.Loaded

    init {
        viewModelScope.launch { load(savedStateHandle.get<Boolean>(EXTRA_OPEN_CARDS) == true) }
    }

    private suspend fun load(openCards: Boolean) {
        // With no remote id, it builds a fresh account with default icon, colour, group and the
        // formatter's currency, a balance of 0.0 and no server balance; the missing server balance
        // later makes onSaveClick add the account rather than update it.
        if (accountId <= 0) {
            val account = AccountModel(
                iconUrl = "https://assets.example/public/images/accounts/defaults/saving.png", color = "#4b9832",
                accountGroup = "money", balanceFlag = 1, calcFlag = AccountModel.CALC_FLAG_INCLUDE_BALANCE,
                currencyCode = CurrencyFormatter.getInstance(app).currency.code,
            )
            _uiState.value = InputAccountUiState.Loaded(account, 0.0, null, emptyList<AccountModel>(), false)
            return
        }
        val account = repository.findByRemoteId(accountId)
        // The server balance for this account: an account missing from the list counts as 0.0,
        // while a failed request becomes null through runCatching.
        val remotePrice = withContext(Dispatchers.IO) {
            runCatching { BalanceRepositoryProvider.provide(app).getBalances().blockingGet().firstOrNull { it.accountId == accountId }?.amount ?: 0.0 }.getOrNull()
        }
        // If either lookup fails, the screen closes with the load error.
        if (account == null || remotePrice == null) {
            _events.send(InputAccountEvent.Exit(R.string.error_load))
            return
        }
        _uiState.value = InputAccountUiState.Loaded(account, remotePrice, remotePrice, emptyList<AccountModel>(), false)
        val withdrawals = withdrawalRepository.findWithdrawalByAccountIdFlow(userId, accountId)
        // Waits for the first withdrawal (possibly null), so that onCardsClick starts from the
        // cards already chosen when the screen was opened to pick cards.
        withdrawal = withdrawals.first()
        if (openCards) onCardsClick()
        // Collects for the life of viewModelScope: each non-null withdrawal also updates the
        // field, and each card list emitted replaces withdrawalsCards in the state.
        ActiveOnlineAccountFlow(withdrawals.filterNotNull().onEach { withdrawal = it }, this).collect { cards ->
            update { it.copy(withdrawalsCards = cards) }
        }
    }

    /**
     * Applies change only to a Loaded state; in any other state the change is dropped.
     */
    private fun update(change: (InputAccountUiState.Loaded) -> InputAccountUiState.Loaded) {
        loaded?.let { _uiState.value = change(it) }
    }

    private fun send(event: InputAccountEvent) {
        _events.trySend(event)
    }

    /**
     * These click handlers only ask the screen to open a picker with the current value; the
     * matching on...Selected handlers copy the chosen value into the account.
     */
    fun onBalanceClick() = loaded?.let { send(InputAccountEvent.ShowCalculator(it.currentAmount)) }

    fun onAmountEntered(amount: Double) {
        update { it.copy(currentAmount = amount) }
        send(InputAccountEvent.CloseCalculator)
    }

    fun onIconClick() = loaded?.let { send(InputAccountEvent.OpenSelectIcon(it.account.iconUrl)) }

    fun onIconSelected(iconUrl: String) = update { it.copy(account = it.account.copy(iconUrl = iconUrl)) }

    fun onColorClick() = loaded?.let { send(InputAccountEvent.OpenSelectColor(it.account.color)) }

    fun onColorSelected(colorCode: String) = update { it.copy(account = it.account.copy(color = colorCode)) }

    fun onAggregateClick() = loaded?.let { send(InputAccountEvent.ShowSelectAggregate(it.account.calcFlag)) }

    fun onAggregateSelected(calcFlag: Int) = update { it.copy(account = it.account.copy(calcFlag = calcFlag)) }

    fun onDeleteClick() = loaded?.let { send(InputAccountEvent.ShowConfirmDelete(it.account.isOnlineAccount, it.account.name.orEmpty())) }

    /**
     * Hides the account through HideAccountCoroutine. Any exception becomes the save error
     * message; on success the screen is told to close with the hidden result.
     */
    fun onDeleteConfirmed() = loaded?.let { state ->
        viewModelScope.launch {
            runCatching { HideAccountCoroutine(this@AccountInputViewModel, state.account)() }
                .onSuccess { send(InputAccountEvent.CompleteAccountDelete) }
                .onFailure { send(InputAccountEvent.ShowMessage(R.string.error_save)) }
        }
    }

    /** The cards ticked on the card selection become the account's withdrawal; a sync brings it back. */
    fun onCardsClick() = send(InputAccountEvent.OpenSelectCards(accountId, withdrawal?.billAccountIds.orEmpty()))

    fun onCardsSelected(cardIds: List<Long>) {
        viewModelScope.launch {
            runCatching {
                // Copies the current withdrawal, or a new empty one for this account, with the
                // chosen card ids. The withdrawal field is not set here; it changes when the
                // repository flow collected in load emits again.
                withdrawalRepository.saveAccountWithdrawal(userId, (withdrawal ?: AccountWithdrawalModel.createEmpty(accountId)).copy(billAccountIds = cardIds))
            }.onSuccess { SyncHelper.requestManualSync(app, false) }.onFailure { send(InputAccountEvent.ShowMessage(R.string.error_save)) }
        }
    }

    /**
     * An empty name is refused. A linked account's changed balance is confirmed first
     * (ShowConfirmDiff); a changed balance that the local records do not match is refused
     * (ShowMismatchBalanceAlert), else its difference is confirmed (ShowConfirmBalanceChange).
     */
    fun onSaveClick(name: String) {
        val state = loaded ?: return
        // While a save is running, a second one is blocked until save clears isSaving.
        if (state.isSaving) return
        if (name.isEmpty()) return send(InputAccountEvent.ShowMessage(R.string.error_empty_name))
        // The name is written into the account object itself rather than through copy, so the
        // state flow emits nothing and the name reaches save with the account.
        state.account.name = name
        // Example: with a server balance of 1200.0 and 1500.0 entered on an unlinked account, the
        // save goes to onDiffConfirmed. Equal amounts save with no balance, and a new account with
        // no server balance is added with its entered amount.
        when {
            state.remotePrice == null -> save(state, true, state.currentAmount)
            state.currentAmount == state.remotePrice -> save(state, false, null)
            state.account.isOnlineAccount -> send(InputAccountEvent.ShowConfirmDiff(state.currentAmount, state.remotePrice))
            else -> onDiffConfirmed()
        }
    }

    fun onDiffConfirmed() {
        val state = loaded ?: return
        // A new account has no server balance, so there is nothing to compare.
        val remotePrice = state.remotePrice ?: return
        viewModelScope.launch {
            val local = withContext(Dispatchers.IO) {
                // The balance the local records give for this account at the start of today.
                BalanceCalculatorProvider.provide(app, app.database).getBalanceAt(accountId, DateTime.now().withTimeAtStartOfDay().millis)
            }
            // With local 1200.0, server 1200.0 and 1500.0 entered, the user is asked to confirm a
            // change of 300. Any difference between local and server shows the mismatch alert
            // instead, and nothing is saved. The difference is cut to an Int, so 300.9 becomes
            // 300.
            send(
                if (local != remotePrice) InputAccountEvent.ShowMismatchBalanceAlert(local, remotePrice)
                else InputAccountEvent.ShowConfirmBalanceChange((state.currentAmount - remotePrice).toInt())
            )
        }
    }

    /**
     * The last step after ShowConfirmBalanceChange: saves the entered amount as the balance.
     */
    fun onBalanceChangeConfirmed() = loaded?.let { save(it, false, it.currentAmount) }

    private fun save(state: InputAccountUiState.Loaded, add: Boolean, balance: Double?) {
        // isSaving shows the progress and blocks onSaveClick until the result arrives. The Boolean
        // from saveSync goes to the screen, which finishes on success and stays open otherwise.
        update { it.copy(isSaving = true) }
        viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) { InputAccountViewModel.saveSync(app, state.account, add, balance) }
            update { it.copy(isSaving = false) }
            send(InputAccountEvent.CloseAtResponse(ok))
        }
    }

    companion object {
        const val EXTRA_ACCOUNT_ID = "account_id"
        const val EXTRA_OPEN_CARDS = "open_cards"
    }
}
