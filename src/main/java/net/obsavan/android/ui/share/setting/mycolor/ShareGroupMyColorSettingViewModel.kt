/*
 * The view model merges three sources into one screen state: the stored group, the colour being
 * picked and whether a save is running. Every emission of the group resets the picked colour to
 * the current user's stored colour, and onColorChange replaces it until the next such emission.
 * onCompleteClick saves whatever colour is picked at that moment and queues a Finish or
 * ShowSnackbar event. The screen has to call consumeEvent for each event it handles, or the event
 * stays queued in events.
 */
package net.obsavan.android.ui.share.setting.mycolor

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository

/**
 * The colour setting of a member of a share group (group id under "key_group_id", as
 * ShareGroupMyColorSettingActivity.createIntent puts it): the user's colour and the other member's,
 * saved to the group on complete.
 */
class ShareGroupMyColorSettingViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingRepository: SettingRepository,
    private val shareGroupRepository: ShareGroupRepository,
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when the extra is missing, so the view model
     * cannot be built without a group id.
     */
    private val shareGroupId: Long = checkNotNull(savedStateHandle.get<Long>("key_group_id"))

    /**
     * Stays null until the group first emits, and also when the user has no member entry or no
     * colour; a null is passed to updateMyColor unchanged.
     */
    private val colorState = MutableStateFlow<String?>(null)
    /**
     * Blocks a second save while one is running, and feeds isSaving of the Loaded state.
     */
    private val savingState = MutableStateFlow(false)

    /** The group as stored; each change resets the picked colour to the user's saved one. */
    private val groupFlow = shareGroupRepository.findByGroupId(shareGroupId).onEach { group ->
        val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
        // This runs on every group emission, so an unsaved pick is replaced whenever the
        // repository emits the group again.
        colorState.value = group?.members?.find { it.userId == currentUserId }?.color
    }

    /**
     * combine needs one value from each flow; colorState and savingState start with values, so the
     * first state after Loading follows the first group emission. Upstream is collected only while
     * subscribed, plus 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<ShareGroupMyColorSettingUiState> = combine(groupFlow, colorState, savingState) { group, color, saving ->
        toUiState(group, color, saving)
    }.catch {
        // An exception from the group flow or from toUiState ends the upstream after this fallback
        // is emitted.
        Logger.get(AppContextHolder.context).error(it)
        emit(ShareGroupMyColorSettingUiState.ShareGroupNotFound)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShareGroupMyColorSettingUiState.Loading)

    private suspend fun toUiState(group: ShareGroupModel?, color: String?, saving: Boolean): ShareGroupMyColorSettingUiState {
        group ?: return ShareGroupMyColorSettingUiState.ShareGroupNotFound
        val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
        // The other member is the first one whose user id differs from the current user's. For
        // example, with members 1 (red) and 2 (blue) and current user 1, otherSelectColor is blue;
        // with no other member it is null.
        return ShareGroupMyColorSettingUiState.Loaded(
            otherSelectColor = group.members.find { it.userId != currentUserId }?.color,
            selectColor = color,
            isSaving = saving,
        )
    }

    /**
     * A list rather than a single value, so events from successive saves all wait until they are
     * consumed.
     */
    private val _events = MutableStateFlow<List<ShareGroupMyColorSettingEvent>>(emptyList())
    val events: StateFlow<List<ShareGroupMyColorSettingEvent>> = _events.asStateFlow()

    fun consumeEvent(event: ShareGroupMyColorSettingEvent) {
        // Removes every queued entry equal to the event; both events are data objects, so
        // consuming Finish drops every queued Finish.
        _events.update { events -> events.filter { it != event } }
    }

    fun onColorChange(color: String) {
        colorState.value = color
    }

    /** Saves the picked colour; a second tap while saving is ignored. */
    fun onCompleteClick() {
        if (savingState.value) return
        viewModelScope.launch {
            try {
                savingState.value = true
                shareGroupRepository.updateMyColor(shareGroupId, colorState.value)
                // Queued only when updateMyColor returns without throwing.
                _events.update { it + ShareGroupMyColorSettingEvent.Finish }
            } catch (e: Exception) {
                Logger.get(AppContextHolder.context).error(e)
                _events.update { it + ShareGroupMyColorSettingEvent.ShowSnackbar }
            } finally {
                // Reset on both outcomes, so the user can try again after a failure.
                savingState.value = false
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // createSavedStateHandle below is where key_group_id is read from; check throws
                // IllegalStateException for any other application class.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application
                check(app is ZaimApplication)
                ShareGroupMyColorSettingViewModel(
                    createSavedStateHandle(),
                    SettingRepositoryHolder.getRepository(app),
                    ShareGroupRepositoryHolder.getRepository(app),
                )
            }
        }
    }
}
