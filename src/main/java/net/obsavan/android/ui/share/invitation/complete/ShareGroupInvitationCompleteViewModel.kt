/*
 * Supports the invitation completion screen. It reads the share group id from the saved navigation
 * state and observes that group through the share group repository. It then exposes the group as a
 * StateFlow of UI states mapped by ShareGroupCompleteStateFlow. The companion factory takes both
 * repositories from the application's repository holders.
 */
package net.obsavan.android.ui.share.invitation.complete

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import share.invitation.nav.ShareGroupIdArgs

class ShareGroupInvitationCompleteViewModel(
    savedStateHandle: SavedStateHandle,
    settingRepository: SettingRepository,
    shareGroupRepository: ShareGroupRepository
) : ViewModel() {
    /**
     * Read once at construction through ShareGroupIdArgs. It is exposed publicly alongside the
     * state.
     */
    val shareGroupId = ShareGroupIdArgs(savedStateHandle).shareGroupId
    private val shareGroupFlow = shareGroupRepository.findByGroupId(shareGroupId)
    /**
     * The upstream is collected only while there are subscribers, and it stops 5 seconds after the
     * last one leaves, so a brief gap keeps the source running. Loading is shown until the first
     * mapped value arrives.
     */
    val uiState: StateFlow<ShareGroupInvitationCompleteUiState> = ShareGroupCompleteStateFlow(
        flow = shareGroupFlow,
        repository = settingRepository,
    ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 5000),
        initialValue = ShareGroupInvitationCompleteUiState.Loading
    )

    companion object {
        val factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException if the application is not a ZaimApplication; after
                // this check the holders receive it as that type.
                check(application is ZaimApplication)
                ShareGroupInvitationCompleteViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application)
                )
            }
        }
    }
}
