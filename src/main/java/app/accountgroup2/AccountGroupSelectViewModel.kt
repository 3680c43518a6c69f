/*
 * Keeps the chosen account IDs as strings in a state flow that starts empty and is read through
 * getSelectedAccounts. Each updateSelectedAccounts call turns both ID lists into Long values, asks
 * fetchSecurities for accounts, and replaces the state with those accounts' IDs as strings.
 */
package app.accountgroup2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.balance.AccountGroupDependencies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountGroupSelectViewModel(
    private val getAccountGroupIncludableAccounts: AccountGroupDependencies
) : ViewModel() {

    private val selectedAccountsFlow = MutableStateFlow(emptyList<String>())
    private val selectedAccounts = selectedAccountsFlow.asStateFlow()

    fun getSelectedAccounts(): StateFlow<List<String>> {
        return selectedAccounts
    }

    /**
     * 指定された勘定IDをもとに取得した結果でステートを更新
     * @param selectedAccountIds 選択された勘定ID一覧
     * @param otherSelectedAccountIds その他の選択済み勘定ID一覧
     */
    fun updateSelectedAccounts(selectedAccountIds: List<String>, otherSelectedAccountIds: List<String>) {
        // Each call launches its own coroutine. When calls overlap, whichever fetch finishes last
        // sets the state.
        viewModelScope.launch {
            selectedAccountsFlow.value =
                getAccountGroupIncludableAccounts.fetchSecurities(selectedAccountIds.map { it.toLong() }, otherSelectedAccountIds.map { it.toLong() })
                    .map { it.accountId.toString() }
        }
    }
}
