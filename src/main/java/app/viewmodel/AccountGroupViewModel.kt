/*
 * Holds the accounts that can be included in an account group and, separately, the ones the user
 * has ticked. updateSelection refreshes the includable list asynchronously through state, while
 * setAccountSelected edits the selection that getSelectedAccounts returns as a copy.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.balance.AccountGroupDependencies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto.AccountGroupAccount

class AccountGroupViewModel(
    private val getIncludableAccounts: AccountGroupDependencies,
) : ViewModel() {

    private val _state = MutableStateFlow(listOf<AccountGroupDto.AccountGroupAccount>())
    val state = _state.asStateFlow()

    private val selectedAccounts = mutableListOf<AccountGroupAccount>()

    fun getSelectedAccounts(): List<AccountGroupAccount> {
        return selectedAccounts.toList()
    }

    fun updateSelection(
        includeAccountIds: List<Long>,
        excludeAccountIds: List<Long>,
    ) {
        viewModelScope.launch {
            // The fetch runs in viewModelScope, so it is cancelled along with the view model, and
            // when two calls overlap, state keeps whichever result is assigned last.
            _state.value = getIncludableAccounts.fetchSecurities(
                includeAccountIds,
                excludeAccountIds,
            )
        }
    }

    fun setAccountSelected(account: AccountGroupAccount, isSelected: Boolean) {
        if (isSelected) {
            // += appends without checking for an existing entry, and -= removes only one matching
            // element, as decided by the account's equals.
            selectedAccounts += account
        } else {
            selectedAccounts -= account
        }
    }
}
