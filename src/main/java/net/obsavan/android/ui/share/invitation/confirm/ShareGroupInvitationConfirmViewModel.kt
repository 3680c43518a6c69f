/*
 * Holds the state for the screen that confirms joining a share group from an invitation. The UI
 * state combines the current user stream with a joining flag. It stays Loading until a user is
 * present, then becomes Loaded and carries the flag. joinGroup joins using the token from saved
 * state, logs the join, tries to fetch the group's accounts, requests a manual sync and queues a
 * navigation event. Any exception queues ShowInvalidToken instead. The screen reads events and
 * calls consumeEvent for each one it handles.
 */
package net.obsavan.android.ui.share.invitation.confirm

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.analytics.AnalyticsService
import app.analytics.FirebaseAnalyticsService
import app.analytics.share.*
import app.firebase.AppContextHolder
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import logging.Logger
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import share.invitation.nav.InvitationTokenArgs

class ShareGroupInvitationConfirmViewModel(
    private val application: Application,
    private val analyticsService: AnalyticsService,
    savedStateHandle: SavedStateHandle,
    userRepository: UserRepository,
    private val shareGroupRepository: ShareGroupRepository,
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
) : ViewModel() {

    companion object {
        val FACTORY = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // check throws IllegalStateException when the application is not a
                // ZaimApplication, so the factory only builds with it.
                check(application is ZaimApplication)
                ShareGroupInvitationConfirmViewModel(
                    application = application,
                    analyticsService = FirebaseAnalyticsService(Firebase.analytics),
                    savedStateHandle = createSavedStateHandle(),
                    userRepository = UserRepositoryProvider.getUserRepository(application),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                    shareGroupAccountRepository = ShareGroupAccountRepositoryHolder.getRepository(application),
                )
            }
        }
    }

    /**
     * The invitation token from the navigation arguments is used as the id passed to
     * joinShareGroup.
     */
    private val groupId: String = InvitationTokenArgs(savedStateHandle).token

    private val currentUser = userRepository.findCurrentUser()

    /**
     * True while a join coroutine runs. It blocks repeated joins and is shown as Loaded.isJoining.
     */
    private val joining = MutableStateFlow(false)

    /**
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves, so a quick rotation does not restart it.
     */
    val uiState: StateFlow<ShareGroupInvitationConfirmUiState> = combine(
        currentUser,
        joining,
        ::Pair
    )
        .map { (currentUserModel, joining) ->
            if (currentUserModel == null) {
                ShareGroupInvitationConfirmUiState.Loading
            } else {
                ShareGroupInvitationConfirmUiState.Loaded(
                    isJoining = joining,
                    user = currentUserModel,
                )
            }
        }
        .stateIn(
            viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ShareGroupInvitationConfirmUiState.Loading,
        )

    private val mutableEvents = MutableStateFlow<List<ShareGroupInvitationConfirmEvent>>(emptyList())
    val events: StateFlow<List<ShareGroupInvitationConfirmEvent>> = mutableEvents.asStateFlow()

    fun consumeEvent(event: ShareGroupInvitationConfirmEvent) {
        // Removes every queued element equal to event, so two equal events queued together are
        // both dropped.
        mutableEvents.update { events -> events.filter { it != event } }
    }

    fun joinGroup() {
        // A second call while a join is in flight returns without doing anything.
        if (joining.value) {
            return
        }
        viewModelScope.launch {
            try {
                joining.value = true

                val shareGroup = shareGroupRepository.joinShareGroup(groupId)
                analyticsService.logAccountShareGroupJoined()

                // Failures here are ignored; a sync is requested afterwards.
                runCatching {
                    // If joinShareGroup returned null, this !! throws and runCatching swallows it.
                    // The !! on the navigation event then throws into the catch, which queues
                    // ShowInvalidToken.
                    shareGroupAccountRepository.fetchAllowedGroupAccounts(shareGroup!!.id)
                }

                // Runs whether or not the account fetch succeeded.
                SyncHelper.requestManualSync(application, false)

                // Events build up in a list rather than being emitted once; the screen takes each
                // off with consumeEvent once handled, so it is not seen again after rotation.
                mutableEvents.update { it + ShareGroupInvitationConfirmEvent.NavToColor(shareGroup!!.id) }

            } catch (e: Exception) {
                // Reached by an exception from joining, logging, the sync request or the final !!.
                // No navigation event is queued in that case.
                Logger.getInstance(AppContextHolder).e(e)
                mutableEvents.update { it + ShareGroupInvitationConfirmEvent.ShowInvalidToken }
            } finally {
                // Runs after success and failure alike, so the user can try joining again.
                joining.value = false
            }
        }
    }
}
