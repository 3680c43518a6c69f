package net.obsavan.android.ui.account.cardselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.repository.provider.AccountRepositoryFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository

/** What the card account selection shows: nothing while the cards load, then the cards and the ones ticked. */
sealed interface CardAccountSelectionUiState {
    data object Loading : CardAccountSelectionUiState

    data class Content(val accounts: List<AccountModel>, val selectedIds: List<Long>) : CardAccountSelectionUiState
}

/** The user's active card accounts (AccountRepository.findAllActiveCard) and the ones ticked, by remote id. */
class CardAccountSelectionViewModel(private val accountRepository: AccountRepository, initialIds: List<Long> = emptyList()) : ViewModel() {

    private val accounts = MutableStateFlow<List<AccountModel>?>(null)
    private val selected = MutableStateFlow(initialIds)

    /** The ticked cards' remote ids, in the order they were ticked. */
    val selectedIds: List<Long> get() = selected.value

    val uiState: StateFlow<CardAccountSelectionUiState> =
        combine(accounts, selected) { cards, ids ->
            if (cards == null) CardAccountSelectionUiState.Loading else CardAccountSelectionUiState.Content(cards, ids)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, CardAccountSelectionUiState.Loading)

    init {
        viewModelScope.launch { accounts.value = accountRepository.findAllActiveCard() }
    }

    fun onCardCheckChanged(remoteId: Long, checked: Boolean) {
        selected.update { ids -> if (checked) (ids - remoteId) + remoteId else ids - remoteId }
    }

    companion object {
        const val EXTRA_SELECTED_IDS = "key_selected_account_ids"

        val Factory = viewModelFactory {
            initializer {
                val application = this[APPLICATION_KEY] as ZaimApplication
                CardAccountSelectionViewModel(
                    AccountRepositoryFactory[application, application.getUserId()],
                    createSavedStateHandle().get<LongArray>(EXTRA_SELECTED_IDS)?.toList().orEmpty(),
                )
            }
        }
    }
}
