/*
 * Wraps the flow builder's collector so each mapped list is re-emitted unchanged, with emit
 * suspending until the downstream collector has taken the value.
 */
package app.accountwithdrawal

import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.AccountWithdrawalBillModel

/**
 * Forwards each list to the downstream collector.
 */
internal class ListForwardingCollector(private val collector: FlowCollector<List<AccountWithdrawalBillModel>>) :
    FlowCollector<List<AccountWithdrawalBillModel>> {
    override suspend fun emit(value: List<AccountWithdrawalBillModel>) {
        collector.emit(value)
    }
}
