/*
 * Backs the screen shown after a share group is created. The group id comes from the saved
 * navigation arguments, and the repository's flow for that group is combined with a loading flag
 * into the UI state. A share request builds an invite link in a coroutine and appends the outcome
 * to an event list. The screen must remove each handled event through consumeEvent.
 */
package net.obsavan.android.ui.share.create.complete

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import sharegroup.ShareGroupInvitation
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.analytics.FirebaseAnalyticsService
import app.analytics.share.*
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import navigation.ShareGroupCompleteArgs

class ShareGroupCreateCompleteViewModel(
    private val analyticsService: AnalyticsService,
    savedStateHandle: SavedStateHandle,
    private val settingRepository: SettingRepository,
    shareGroupRepository: ShareGroupRepository,
    private val getShareGroupInviteUrl: ShareGroupInvitation
) : ViewModel() {
    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[APPLICATION_KEY]
                // Fails fast with IllegalStateException when the application is not
                // ZaimApplication, since both repository holders are fetched from it.
                check(application is ZaimApplication)
                ShareGroupCreateCompleteViewModel(
                    analyticsService = FirebaseAnalyticsService(Firebase.analytics),
                    savedStateHandle = this.createSavedStateHandle(),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                    getShareGroupInviteUrl = ShareGroupInvitation(ShareGroupRepositoryHolder.getRepository(application))
                )
            }
        }
    }

    /**
     * Read once at construction; the group query and every invite request use this id.
     */
    val groupId = ShareGroupCompleteArgs(savedStateHandle).shareGroupId
    /**
     * True only while an invite request runs; it blocks repeat requests and feeds
     * Loaded.isLoading.
     */
    private val isLoadingState = MutableStateFlow(false)
    private val shareGroupFlow: Flow<ShareGroupModel?> =
        shareGroupRepository.findByGroupId(groupId)

    val uiState: StateFlow<ShareGroupCreateCompleteUiState> =
        combine(isLoadingState, shareGroupFlow) { isLoading, shareGroup ->
            val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
            // A group the repository does not have yet keeps the screen in Loading, whatever the
            // flag says.
            if (shareGroup == null) {
                ShareGroupCreateCompleteUiState.Loading
            } else {
                ShareGroupCreateCompleteUiState.Loaded(
                    goal = shareGroup.goal,
                    isLoading = isLoading,
                    myColor = shareGroup.members.find { it.userId == currentUserId }?.color
                )
            }
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = ShareGroupCreateCompleteUiState.Loading
            )


    /**
     * Events are queued in a list rather than being dropped, so each result stays queued until the
     * screen has handled it and consumes it.
     */
    private val eventsState = MutableStateFlow(emptyList<ShareGroupCreateCompleteEvent>())
    val events: StateFlow<List<ShareGroupCreateCompleteEvent>> = eventsState.asStateFlow()

    fun consumeEvent(event: ShareGroupCreateCompleteEvent) {
        // Removes every queued entry equal to the given event, so equal duplicates are dropped
        // together.
        eventsState.update { events -> events.filter { it != event } }
    }

    fun loadInviteUrl() {
        if (isLoadingState.value) return

        viewModelScope.launch {
            try {
                analyticsService.logAccountShareInviteIntro()
                isLoadingState.value = true
                val inviteLink = getShareGroupInviteUrl.createInviteLink(groupId)
                // Appends rather than replaces, so an earlier result that has not been consumed
                // yet is kept.
                eventsState.update {
                    it + ShareGroupCreateCompleteEvent.ShareButtonClicked(inviteLink.inviteUrl, inviteLink.expires)
                }
            } catch (th: Exception) {
                th.printStackTrace()
                // Any exception from the invite call becomes a failure event that carries the
                // exception for the screen to report.
                eventsState.update { it + ShareGroupCreateCompleteEvent.FailedToCreateInviteUrl(th) }
            } finally {
                // Cleared after both success and failure, so the next request is accepted again.
                isLoadingState.value = false
            }
        }
    }
}
