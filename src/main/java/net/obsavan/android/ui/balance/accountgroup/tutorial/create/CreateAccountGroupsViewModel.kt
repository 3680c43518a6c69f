/*
 * Runs a step-by-step flow where the user defines account groups, picks accounts for each group in
 * turn, and then saves them all. The groups sit in a StateFlow list. currentIndex points at the
 * group being edited, and each group's picked accounts are kept in a map keyed by the group
 * object. saveAccountGroups reads the user id on the IO dispatcher, saves each group not saved
 * before together with its accounts, logs an analytics event, and marks the tutorial done. Its
 * progress is published through result.
 */
package net.obsavan.android.ui.balance.accountgroup.tutorial.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto.AccountGroupAccount
import net.obsavan.android.usecase.accountgroup.dto.toModel

internal class CreateAccountGroupsViewModel(
  private val settingRepository: SettingRepository,
  private val accountGroupRepository: AccountGroupRepository,
) : ViewModel() {
  private val mutableGroups = MutableStateFlow(emptyList<AccountGroupDto>())
  val groups = mutableGroups.asStateFlow()

  private val mutableResult =
    MutableStateFlow<CreateAccountGroupResult>(CreateAccountGroupResult.Idle)
  val result = mutableResult.asStateFlow()

  /**
   * Keyed by the group object itself, so removeGroup and clearAccounts have to keep it in step
   * with the list.
   */
  private val accountsByGroup = mutableMapOf<AccountGroupDto, List<AccountGroupAccount>>()

  // Groups already saved, so a retry does not save them again
  private var existingGroups = emptyList<AccountGroupDto>()

  /**
   * Flattens the selections of every group, so an account picked in two groups appears twice.
   */
  val accountIds: List<Long>
    get() = accountsByGroup.values.flatten().map { it.accountId }

  private var currentIndex = 0

  /**
   * Throws if the list is empty or currentIndex is past its last entry.
   */
  val currentGroup: AccountGroupDto
    get() = mutableGroups.value[currentIndex]

  fun addGroup(name: String) {
    mutableGroups.value += AccountGroupDto.createSelfGroup(name)
  }

  fun saveAccountGroups(fa: FirebaseAnalytics) {
    // Ignores repeated calls while a save is already running.
    if (result.value is CreateAccountGroupResult.Loading) {
      return
    }
    viewModelScope.launch {
      mutableResult.value = CreateAccountGroupResult.Loading
      try {
        val userId = withContext(Dispatchers.IO) { settingRepository.getCurrentUserIdAsync() }.toLong()
        // Filtering out existingGroups means a retry after an Error saves only the groups that
        // failed or were not reached.
        groups.value.filter { it !in existingGroups }.forEach { group ->
          val acconutGroupDto = group.copy(accountGroupAccounts = getAccountsForGroup(group))
          val accountGroupModel = acconutGroupDto.toModel(userId)
          accountGroupRepository.saveAccountGroup(userId, accountGroupModel)
          AnalyticsHelper.logAccountGroupCreate(fa, group.name)
          // Recorded only after saveAccountGroup returns, so a group whose save threw is tried
          // again on the next call.
          existingGroups += group
        }
        // Reached only when every pending group was saved without an exception.
        settingRepository.saveAccountGroupTutorialCompleted()
        mutableResult.value = CreateAccountGroupResult.Success
      } catch (e: Exception) {
        mutableResult.value = CreateAccountGroupResult.Error(e)
      } finally {
        if (mutableResult.value is CreateAccountGroupResult.Loading) {
          mutableResult.value = CreateAccountGroupResult.Idle
        }
      }
    }
  }

  /**
   * getOrPut stores an empty list on the first lookup, so even reading a group adds a map entry.
   */
  fun getAccountsForGroup(group: AccountGroupDto) = accountsByGroup.getOrPut(group) { emptyList() }

  /**
   * True while the cursor is before the last group: with three groups, index 0 and 1 give true and
   * index 2 gives false.
   */
  fun hasNextGroup() = currentIndex < mutableGroups.value.size - 1

  fun reset() {
    // Does not clear accountsByGroup or existingGroups.
    mutableGroups.value = DEFAULT_GROUPS
    currentIndex = 0
  }

  fun nextGroup() {
    if (hasNextGroup()) {
      currentIndex += 1
    }
  }

  fun setAccountSelected(item: AccountGroupAccount, selected: Boolean) {
    accountsByGroup[currentGroup] =
      if (selected) {
        // Adding an equal item twice keeps both copies, while the filter below removes every equal
        // copy.
        getAccountsForGroup(currentGroup) + item
      } else {
        getAccountsForGroup(currentGroup).filter { it != item }
      }
  }

  /**
   * Empties the current group's selection, then moves the cursor back one step, never below 0.
   */
  fun clearAccounts() {
    accountsByGroup[currentGroup] = emptyList()
    if (currentIndex > 0) {
      currentIndex -= 1
    }
  }

  fun removeGroup(group: AccountGroupDto) {
    // currentIndex is left unchanged when a group is removed.
    mutableGroups.value = mutableGroups.value.filter { it != group }
    accountsByGroup.remove(group)
  }

  sealed interface CreateAccountGroupResult {
    object Idle : CreateAccountGroupResult

    object Loading : CreateAccountGroupResult

    object Success : CreateAccountGroupResult

    /**
     * Carries the caught exception, and a later saveAccountGroups call can run again from this
     * state.
     */
    data class Error(val error: Exception) : CreateAccountGroupResult
  }

  companion object {
    /**
     * Applied only by reset, since the groups flow starts out empty.
     */
    private val DEFAULT_GROUPS =
      listOf(
        AccountGroupDto.createSelfGroup("使う"),
        AccountGroupDto.createSelfGroup("貯める"),
        AccountGroupDto.createSelfGroup("増やす"),
      )
  }
}
