/*
 * Turns each incoming withdrawal record into a list of accounts. Each record's bill account ids
 * are resolved through the view model's repository, and one filtered list is passed to the
 * downstream collector.
 */
package net.obsavan.android.ui.account.input

import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalModel

class ActiveOnlineAccountCollector(
    private val downstream: FlowCollector<List<AccountModel>>,
    private val viewModel: AccountInputViewModel
) : FlowCollector<AccountWithdrawalModel> {

    // Looks up every bill account and emits only the active online ones.
    override suspend fun emit(value: AccountWithdrawalModel) {
        val activeOnlineAccounts = mutableListOf<AccountModel>()
        // An id with no matching account is skipped silently; the result keeps the order of
        // billAccountIds.
        value.billAccountIds.forEach { id ->
            viewModel.repository.findByRemoteId(id)?.let { account ->
                activeOnlineAccounts.add(account)
            }
        }
        // A list is emitted even when it is empty, so the downstream collector gets exactly one
        // list per withdrawal record.
        activeOnlineAccounts.filter { it.active > 0 && it.isOnlineAccount }.let { filteredAccounts ->
            downstream.emit(filteredAccounts)
        }
    }
}
