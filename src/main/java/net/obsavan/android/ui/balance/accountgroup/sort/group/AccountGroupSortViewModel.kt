/*
 * Holds the user's own account groups in the order shown for sorting and saves that order.
 * loadAccountGroups fills groups from the repository, and updateGroups replaces the list as the
 * user reorders it. saveSortOrder compares the current ids with a fresh read and writes only when
 * they differ, reporting progress through state.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.SettingRepository

class AccountGroupSortViewModel(
    private val settingRepository: SettingRepository,
    private val accountGroupRepository: AccountGroupRepository,
) : ViewModel() {

    private val mutableGroups = MutableStateFlow<List<AccountGroupModel>>(
        emptyList()
    )
    val groups: StateFlow<List<AccountGroupModel>> = mutableGroups.asStateFlow()

    private val mutableState: MutableStateFlow<SortState> = MutableStateFlow(SortState.IdleState)
    val state: StateFlow<SortState> = mutableState.asStateFlow()

    fun loadAccountGroups() {
        viewModelScope.launch {
            val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
            mutableGroups.value = accountGroupRepository.getSelfAccountGroups(currentUserId)
        }
    }

    fun updateGroups(items: List<AccountGroupModel>) {
        mutableGroups.value = items
    }

    fun saveSortOrder() {
        // A second call while a save is running is ignored, so rapid taps do not start parallel
        // writes.
        if (state.value is SortState.LoadingState) return
        mutableState.value = SortState.LoadingState
        viewModelScope.launch {
            try {
                val currentUserId = settingRepository.getCurrentUserIdAsync().toLong()
                val initialIds = accountGroupRepository
                    .getSelfAccountGroups(currentUserId)
                    .map { it.id }
                val latestIds = groups.value.map { it.id }
                // List equality depends on order, so the same groups in a new order count as a
                // change: ids [1,2,3] against [2,1,3] trigger a write, while identical lists skip
                // it.
                if (initialIds != latestIds) {
                    accountGroupRepository.sortAccountGroups(currentUserId, latestIds)
                }
                // Saved and Error are kept as the final state, so collectors of the StateFlow
                // observe the outcome of the save.
                mutableState.value = SortState.SavedState
            } catch (e: Exception) {
                // Any exception from reading the user id or from either repository call ends here,
                // so collectors get Error carrying the cause.
                mutableState.value = SortState.Error(e)
            } finally {
                // Back to idle only if the save attempt ended without reporting an outcome
                if (mutableState.value is SortState.LoadingState) {
                    mutableState.value = SortState.IdleState
                }
            }
        }
    }

    /**
     * Tracks saveSortOrder: Idle before any save, Loading while one runs, then Saved or Error.
     */
    sealed interface SortState {
        object IdleState : SortState
        object LoadingState : SortState
        data class Error(
            val e: Exception
        ) : SortState
        object SavedState : SortState
    }
}
