/*
 * Backs a screen where the user picks their own color within a share group. The repository's group
 * stream sets the current selection to the user's stored color and supplies another member's
 * color. Those values are combined with the user's selection and a saving flag into a single UI
 * state. Saving writes the selected color through the repository and queues navigation or error
 * events, which the UI removes by calling consumeEvent.
 */
package net.obsavan.android.ui.share.invitation.mycolor

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import share.invitation.nav.ShareGroupIdArgs
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder

class ShareGroupInvitationMyColorViewModel(
    savedStateHandle: SavedStateHandle,
    settingRepository: SettingRepository,
    private val shareGroupRepository: ShareGroupRepository,
) : ViewModel() {
    /**
     * Read once at construction, so every repository call in this ViewModel uses the same group
     * for its whole lifetime.
     */
    val shareGroupId: Long = ShareGroupIdArgs(savedStateHandle).shareGroupId

    /**
     * Cold flow that runs only when uiState is collected, which happens after the constructor
     * finishes, so colorState is already initialized. Each new group emission overwrites any color
     * picked through selectColor.
     */
    private val memberColorFlow = shareGroupRepository
        .findByGroupId(shareGroupId)
        .onEach {
            // 自分の現在の色を選択中の色にする
            val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
            colorState.value = it?.members?.find { m -> m.userId == currentUserId }?.color
        }
        .transform {
            // 自分以外のメンバーの色
            val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
            // Takes the first member who is not the current user. If there is none, or the group
            // is null, nothing is emitted and uiState stays Loading.
            val selectedColor = it?.members?.find { m -> m.userId != currentUserId }?.color
            if (selectedColor != null) {
                emit(selectedColor)
            }
        }
    private val colorState: MutableStateFlow<String?> = MutableStateFlow(null)
    private val savingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * combine emits only after each of the three sources has produced a value, so memberColorFlow
     * decides when the state leaves Loading.
     */
    val uiState: StateFlow<ShareGroupInvitationMyColorUiState> = combine<String, String?, Boolean, ShareGroupInvitationMyColorUiState>(
        memberColorFlow,
        colorState,
        savingState,
    ) { otherMemberColor, selectedColor, isSaving ->
        ShareGroupInvitationMyColorUiState.Loaded(
            otherColor = otherMemberColor,
            selectColor = selectedColor,
            isSaving = isSaving,
        )
    }.catch {
        // Any upstream failure, such as from the repository or the user id lookup, is logged and
        // mapped to ShareGroupNotFound, after which the flow completes.
        Logger.get(AppContextHolder.context).error(it)
        emit(ShareGroupInvitationMyColorUiState.ShareGroupNotFound)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ShareGroupInvitationMyColorUiState.Loading,
    )

    /**
     * Events are kept as a list in state so that none is lost while no collector is active. The UI
     * removes each one after handling it.
     */
    private val _events = MutableStateFlow<List<ShareGroupInvitationMyColorEvent>>(emptyList())
    val events: StateFlow<List<ShareGroupInvitationMyColorEvent>> = _events.asStateFlow()

    /**
     * Removes every queued event equal to the consumed one, not just its first occurrence.
     */
    fun consumeEvent(consumedEvent: ShareGroupInvitationMyColorEvent) {
        _events.update { events ->
            events.filter { event -> event != consumedEvent }
        }
    }

    fun selectColor(color: String) {
        colorState.value = color
    }

    fun saveColor() {
        // Ignores taps while a save is still in progress.
        if (savingState.value) return
        viewModelScope.launch {
            try {
                savingState.value = true
                // Passes the selection as it is, which is null if the group never supplied the
                // user's color and nothing was picked.
                shareGroupRepository.updateMyColor(shareGroupId, colorState.value)
                _events.update { list -> list + ShareGroupInvitationMyColorEvent.NavToComplete }
            } catch (e: Exception) {
                Logger.get(AppContextHolder.context).error(e)
                _events.update { list -> list + ShareGroupInvitationMyColorEvent.ShowSaveFailed }
            } finally {
                // Cleared on success and on failure, so the user can retry after ShowSaveFailed.
                savingState.value = false
            }
        }
    }

    companion object ViewModelFactoryHolder {
        val factory: ViewModelProvider.Factory
            get() = FACTORY

        private val FACTORY = viewModelFactory {
            initializer {
                val app = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application)
                // Throws IllegalStateException if the application is any other class.
                check(app is ZaimApplication)

                ShareGroupInvitationMyColorViewModel(
                    createSavedStateHandle(),
                    SettingRepositoryHolder.getRepository(app),
                    ShareGroupRepositoryHolder.getRepository(app)
                )
            }
        }
    }
}
