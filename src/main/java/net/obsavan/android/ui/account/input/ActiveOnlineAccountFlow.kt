/*
 * Exposes a withdrawal-record flow as a flow of account lists. Each collect call subscribes to the
 * source again with a fresh ActiveOnlineAccountCollector, so every collector runs its own lookups.
 */
package net.obsavan.android.ui.account.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalModel

class ActiveOnlineAccountFlow(
    private val source: Flow<AccountWithdrawalModel>,
    private val viewModel: AccountInputViewModel
) : Flow<List<AccountModel>> {

    override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
        val activeOnlineAccountCollector = ActiveOnlineAccountCollector(collector, viewModel)
        // Suspends until the source completes; any exception from the source or the repository
        // reaches the caller.
        source.collect(activeOnlineAccountCollector)
    }
}
