/*
 * Drives the screen that begins accepting a share-group invitation. The uiState flow checks
 * whether the user already belongs to a group and exposes the result as Loading,
 * MemberOfExistingGroup, Invitation or Error. Separately, loadJoinedGroups refetches the groups,
 * tries to prefetch the first group's accounts, requests a manual sync and queues a navigation
 * event. Events stay in a list until the UI passes each one back to consumeEvent.
 */
package net.obsavan.android.ui.share.invitation.start

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.logger
import logtag.LogTag
import share.invitation.nav.InvitationTokenArgs
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.helper.SyncHelper
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder

class InvitationStartViewModel(
  private val application: Application,
  savedStateHandle: SavedStateHandle,
  private val shareGroupRepository: ShareGroupRepository,
  private val shareGroupAccountRepository: ShareGroupAccountRepository,
) : ViewModel() {
  companion object {
    val factory: ViewModelProvider.Factory
      get() = FACTORY

    private val FACTORY = viewModelFactory {
      initializer<InvitationStartViewModel> {
        val application = get(APPLICATION_KEY)
        // The check throws IllegalStateException when the application is not a ZaimApplication, so
        // this factory works only under that application class.
        check(application is ZaimApplication)
        InvitationStartViewModel(
          application = application,
          savedStateHandle = createSavedStateHandle(),
          shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
          shareGroupAccountRepository = ShareGroupAccountRepositoryHolder.getRepository(application),
        )
      }
    }
  }

  /**
   * Makes loadJoinedGroups return early while a load is already running; it is cleared in finally
   * so a failed load does not block later calls.
   */
  private var isLoading: Boolean = false
  /**
   * Read once from the navigation arguments when the view model is built.
   */
  val shareId: String = InvitationTokenArgs(savedStateHandle).token

  /**
   * Starts as Loading; with WhileSubscribed(5_000) the upstream stops 5 seconds after the last
   * collector leaves, and a new collector after that runs the fetch again.
   */
  val uiState =
    flow {
        val joinedGroups = shareGroupRepository.fetchJoinedGroups()
        if (joinedGroups.isNotEmpty()) {
          // Only the first group is shown, even when several are returned.
          emit(ShareGroupInvitationStartUiState.MemberOfExistingGroup(joinedGroups.first()))
        } else {
          emit(ShareGroupInvitationStartUiState.Invitation)
        }
      }
      .catch { exception ->
        logger(LogTag).e(exception)
        emit(ShareGroupInvitationStartUiState.Error)
      }
      .stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        ShareGroupInvitationStartUiState.Loading,
      )

  private val mutableEvents: MutableStateFlow<List<ShareGroupInvitationStartEvent>> =
    MutableStateFlow(emptyList())
  val events: StateFlow<List<ShareGroupInvitationStartEvent>> = mutableEvents.asStateFlow()

  fun consumeEvent(consumedEvent: ShareGroupInvitationStartEvent) {
    // The filter drops every entry equal to consumedEvent, so equal duplicates are all removed at
    // once.
    mutableEvents.update { currentEvents ->
      currentEvents.filter { event -> event != consumedEvent }
    }
  }

  fun loadJoinedGroups() {
    if (isLoading) return

    viewModelScope.launch {
      try {
        isLoading = true
        val joinedGroups = shareGroupRepository.fetchJoinedGroups()
        val groupId = joinedGroups.firstOrNull()?.id

        // When there is no joined group, nothing is fetched or synced and no event is added.
        if (groupId != null) {
          // 口座情報の取得に失敗しても続行する
          runCatching { shareGroupAccountRepository.fetchAllowedGroupAccounts(groupId) }
          SyncHelper.requestManualSync(application, false)
          mutableEvents.update { currentEvents ->
            currentEvents + ShareGroupInvitationStartEvent.NavToShareGroup(groupId)
          }
        }
      } catch (e: Exception) {
        // This catches failures from fetchJoinedGroups and the sync request, while account fetch
        // errors are already swallowed by runCatching.
        logger(LogTag).e(e)
        mutableEvents.update { currentEvents ->
          currentEvents + ShareGroupInvitationStartEvent.ShowFetchGroupFailed
        }
      } finally {
        isLoading = false
      }
    }
  }
}
