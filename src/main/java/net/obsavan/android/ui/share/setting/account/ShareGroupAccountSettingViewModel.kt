/*
 * Shows the user's accounts and securities for one share group with check marks, and sends the
 * checked set when the user completes. The marks come from what the group allows for the current
 * user until the first change; from then on the local list overrides it. The saving flag is part
 * of the state, and the outcome of a send is delivered as a queued event that the screen removes
 * with consume.
 */
package net.obsavan.android.ui.share.setting.account

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.SecurityRepositoryHolder
import app.storage.SecurityColorPalette
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.ui.share.model.ShareGroupAccount
import net.obsavan.android.ui.share.model.ShareGroupAccount.ShareGroupAccountId
import sharegroup.ShareGroupAccountListUseCase

/**
 * The accounts the user shares with a group (group id under "key_group_id", as
 * ShareGroupAccountSettingActivity.createIntent puts it): the user's accounts and securities with
 * the ones now shared checked; complete sends the checked ones.
 */
class ShareGroupAccountSettingViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingRepository: SettingRepository,
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
    shareGroupAccountList: ShareGroupAccountListUseCase,
) : ViewModel() {
    /**
     * Throws IllegalStateException at creation if the group id is missing.
     */
    private val groupId: Long = checkNotNull(savedStateHandle.get<Long>("key_group_id"))

    /** The user's choice once changed; null while it still follows what the group holds. */
    private val checkedIds = MutableStateFlow<List<ShareGroupAccountId>?>(null)
    private val saving = MutableStateFlow(false)

    /**
     * While checkedIds is null the marks follow the repository, so later repository changes move
     * them; once the user changes anything they no longer do.
     */
    val state: StateFlow<ShareGroupAccountSettingUiState> = combine(
        shareGroupAccountList.observeShareGroupAccounts(),
        shareGroupAccountRepository.findAllowedGroupAccounts(groupId),
        checkedIds,
        saving,
    ) { accounts, allowed, checked, isSaving ->
        ShareGroupAccountSettingUiState.LoadedState(
            isSaving = isSaving,
            accounts = accounts,
            selectedAccountIds = checked ?: sharedByCurrentUser(allowed),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShareGroupAccountSettingUiState.LoadingState)

    /**
     * Reads the current user id on every emission and keeps only that user's rows; account types
     * other than the three mapped ones are dropped through mapNotNull.
     */
    private suspend fun sharedByCurrentUser(allowed: List<ShareGroupAllowedAccountModel>): List<ShareGroupAccountId> {
        val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
        return allowed.filter { it.userId == currentUserId }.mapNotNull {
            when (it.accountType) {
                ShareGroupAllowedAccountModel.AccountType.ACCOUNT -> ShareGroupAccountId.AccountIdValue(it.accountId)
                ShareGroupAllowedAccountModel.AccountType.SECURITY -> ShareGroupAccountId.SecurityIdValue(it.accountId)
                ShareGroupAllowedAccountModel.AccountType.NONE -> ShareGroupAccountId.NoneAccountId
                else -> null
            }
        }
    }

    private val _events = MutableStateFlow<List<ShareGroupAccountSettingEvent>>(emptyList())
    val events: StateFlow<List<ShareGroupAccountSettingEvent>> = _events.asStateFlow()

    fun consume(event: ShareGroupAccountSettingEvent) {
        _events.update { events -> events.filter { it != event } }
    }

    fun onCheckChange(id: ShareGroupAccountId, checked: Boolean) {
        // Ignored until the state has loaded, since there is no list to change before that.
        val loaded = state.value as? ShareGroupAccountSettingUiState.LoadedState ?: return
        val current = loaded.selectedAccountIds
        // Checking removes the id first, so it never appears twice and moves to the end; e.g. [A,
        // B] with A checked gives [B, A], and B unchecked gives [A].
        checkedIds.value = if (checked) (current - id) + id else current - id
    }

    /** Sends the checked accounts; a second tap while sending is ignored. */
    fun onCompleteClick() {
        // The flag is checked here but set inside the coroutine.
        if (saving.value) return
        viewModelScope.launch {
            try {
                saving.value = true
                // Suspends until a loaded state is available, so a tap during loading still sends
                // the list once it arrives.
                val selected = (state.first { it is ShareGroupAccountSettingUiState.LoadedState } as ShareGroupAccountSettingUiState.LoadedState)
                    .selectedAccountIds
                // "Records without an account" goes as type "none" with id 0, the row the group's
                // history query counts such records through.
                shareGroupAccountRepository.updateAllowedAccounts(
                    groupId,
                    selected.map { it.value },
                    selected.map {
                        // The ids and types are sent as two parallel lists with matching indexes;
                        // e.g. [SecurityIdValue(5), an account id 7] gives ids [5, 7] and types
                        // [SECURITY, ACCOUNT].
                        when (it) {
                            is ShareGroupAccountId.SecurityIdValue -> ShareGroupAllowedAccountModel.AccountType.SECURITY.value
                            ShareGroupAccountId.NoneAccountId -> ShareGroupAllowedAccountModel.AccountType.NONE.value
                            else -> ShareGroupAllowedAccountModel.AccountType.ACCOUNT.value
                        }
                    },
                )
                _events.update { it + ShareGroupAccountSettingEvent.ExitEvent }
            } catch (e: Exception) {
                Logger.get(AppContextHolder.context).error(e)
                _events.update { it + ShareGroupAccountSettingEvent.ShowSaveFailedEvent }
            } finally {
                // Reset in finally, so the button state recovers after a success or a failure.
                saving.value = false
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast fails if the key holds no Application, and the check throws
                // IllegalStateException if it is not ZaimApplication.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application
                check(app is ZaimApplication)
                ShareGroupAccountSettingViewModel(
                    createSavedStateHandle(),
                    SettingRepositoryHolder.getRepository(app),
                    ShareGroupAccountRepositoryHolder.getRepository(app),
                    ShareGroupAccountListUseCase(
                        AccountRepositoryFactory.getRepository(app, app.userId),
                        SecurityRepositoryHolder.getRepository(app, app.userId),
                        SecurityColorPalette(app),
                    ),
                )
            }
        }
    }
}
